/*
 * Edits two figures of an annual report, sale income and tax total, together with a visibility
 * flag for each. With status "01", the report and flag lists come in as intent extras, and the
 * edited lists are sent back in a broadcast. For any other status, the report is loaded by POST,
 * then its flags are loaded in a second POST keyed on the loaded report, and completion saves both
 * lists by POST. `detail` and `publish` are element 0 of `detailList` and `publishList` once
 * loaded, so setting values on them changes what gets serialized and sent.
 */
package cn.com.zennelia.annual.activity.individual;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.AnnualReportDetail;
import cn.com.zennelia.annual.mode.Publish;
import cn.com.zennelia.annual.mode.SaveResult;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.Base64Util;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_individual_assets)
public class IndividualAssetsActivity extends BaseActivity {
	// 年度
	@Extra("year")
	String year;
	// 状态
    @Extra("status")
	String status;
	// 业务编号
	@Extra("ID")
	String ID;
	// 营业总收入
	@ViewById(R.id.SALE_INCOME)
	EditText SALE_INCOME;
	// 营业总收入T
	@ViewById(R.id.SALE_INCOME_T)
	TextView SALE_INCOME_T;
	// 营业总收入PUBLISH
	@ViewById(R.id.SALE_INCOME_PUBLISH)
	ImageView SALE_INCOME_PUBLISH;
	// 纳税总金额
	@ViewById(R.id.TAX_TOTAL)
	EditText TAX_TOTAL;
	// 纳税总金额T
	@ViewById(R.id.TAX_TOTAL_T)
	TextView TAX_TOTAL_T;
	// 纳税总金额PUBLISH
	@ViewById(R.id.TAX_TOTAL_PUBLISH)
	ImageView TAX_TOTAL_PUBLISH;

	/**
	 * These placeholders are replaced by the intent extras or by the server responses. Until a
	 * response with at least one element arrives, they stay empty defaults.
	 */
	private AnnualReportDetail detail = new AnnualReportDetail();
	private List<AnnualReportDetail> detailList = new ArrayList<>();
	private List<Publish> publishList = new ArrayList<>();
	private Publish publish = new Publish();
	/**
	 * Shared by both figure fields. The entered value is multiplied by 10000 and warned about at
	 * 100,000,000 or more. For example, 10000 gives 1e8 and shows `capi_error`, while 9999.99
	 * gives 99,999,900 and passes. Text that doesn't parse, such as "" or "-", throws, and the
	 * exception is silently ignored.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			try {
				Double number = 0d;
				// Only the focused field is checked. If neither field has focus, `number` stays 0
				// and no warning is shown.
				if (SALE_INCOME.isFocused()) {
					number = Double.parseDouble(SALE_INCOME.getText()
							.toString()) * 10000;
				}
				if (TAX_TOTAL.isFocused()) {
					number = Double.parseDouble(TAX_TOTAL.getText().toString()) * 10000;
				}
				if (number >= 100000000) {
					tip(R.string.capi_error);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		setTitleText(R.string.asset_title);
		setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    // With status "01", nothing is saved to the server; the edited lists are
                    // broadcast and the screen closes.
                    if (status.equals("01")) {
                        //如果是资产录入，则发送Intent
                        sendNotification();
                        finish();
                    } else {
                        saveAnnualReportDetail();
                    }
                }
            }
        });
		// Both extras must be present and hold at least one element, since `get(0)` is called on
		// them directly.
		if (status.equals("01")) {
			detailList = (List<AnnualReportDetail>) getIntent().getSerializableExtra("annualReportDetailList");
			publishList = (List<Publish>) getIntent().getSerializableExtra("publishList");
			detail = detailList.get(0);
			publish = publishList.get(0);
			SALE_INCOME.setText(detail.getSALE_INCOME());
			TAX_TOTAL.setText(detail.getTAX_TOTAL());
			setPublish();
		} else {
			queryAnnualReportDetail();
		}
		// The watcher is removed before it is added, so gaining focus many times still leaves one
		// registration on the field.
		SALE_INCOME.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SALE_INCOME.removeTextChangedListener(textWatcher);
                    SALE_INCOME.addTextChangedListener(textWatcher);
                }
            }
        });
		TAX_TOTAL.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TAX_TOTAL.removeTextChangedListener(textWatcher);
                    TAX_TOTAL.addTextChangedListener(textWatcher);
                }
            }
        });
	}
	

	/**
	 * 发送资产录入经营信息广播
	 */
	void sendNotification() {
	    // The broadcast carries both lists, including the edits made through `detail` and
	    // `publish`. It is limited to this app's package by `setPackage`.
	    Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("publishList", (Serializable) publishList);
        bundle.putSerializable("annualReportDetailList", (Serializable) detailList);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_ASSET");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
	}

	private boolean checkIsEmpty() {
		boolean result = false;
		boolean isFinish = true;
		setFinishColor(SALE_INCOME_T);
		setFinishColor(TAX_TOTAL_T);
		if (SALE_INCOME.getText().toString().isEmpty()) {
			setUnfinishedColor(SALE_INCOME_T);
			isFinish = false;
		}
		if (TAX_TOTAL.getText().toString().isEmpty()) {
			setUnfinishedColor(TAX_TOTAL_T);
			isFinish = false;
		}

		// Emptiness is checked first, and the number format is checked only when both fields are
		// filled.
		if (!isFinish) {
			tip(R.string.input_empty);
		} else {
			// The pattern accepts an optional sign, digits, and an optional fraction: "12" and
			// "-3.5" pass, while ".5", "3." and "1e3" fail. Only the first failing field is marked
			// and reported.
			String reg = "^[\\-\\+]?\\d+(\\.\\d+)?$";
			if (!SALE_INCOME.getText().toString().matches(reg)) {
				tip(R.string.asset_number_error);
				setUnfinishedColor(SALE_INCOME_T);
			} else if (!TAX_TOTAL.getText().toString().matches(reg)) {
				tip(R.string.asset_number_error);
				setUnfinishedColor(TAX_TOTAL_T);
			} else {
				// When all eight visibility flags are empty or missing, they are all set to "N", so a
				// record with empty flags is sent with every item hidden. If any flag is
				// non-empty, the flags are left as they are.
				if (TextUtils.isEmpty(publish.getNET_AMOUNT()) && TextUtils.isEmpty(publish.getTOTAL_EQUITY()) && TextUtils.isEmpty(publish.getSALE_INCOME()) && TextUtils.isEmpty(publish.getSERV_FARE_INCOME())&& TextUtils.isEmpty(publish.getPROFIT_TOTAL())
						&& TextUtils.isEmpty(publish.getPROFIT_RETA()) && TextUtils.isEmpty(publish.getTAX_TOTAL()) && TextUtils.isEmpty(publish.getDEBT_AMOUNT())) {
					publish.setNET_AMOUNT("N");
					publish.setTOTAL_EQUITY("N");
					publish.setSALE_INCOME("N");
					publish.setSERV_FARE_INCOME("N");
					publish.setPROFIT_TOTAL("N");
					publish.setPROFIT_RETA("N");
					publish.setTAX_TOTAL("N");
					publish.setDEBT_AMOUNT("N");
				}
				// These writes go into element 0 of `detailList`, so they are included in both the
				// broadcast and the save.
				detail.setSALE_INCOME(SALE_INCOME.getText().toString());
				detail.setTAX_TOTAL(TAX_TOTAL.getText().toString());

				result = true;
			}
		}
		return result;
	}

	void queryAnnualReportDetail() {
		Map<String, String> map = new HashMap<>();
		map.put("queryAnnualReportDetail", "true");
		map.put("REPORT_YEAR", year);
		// The current time string gives each request a different parameter value.
		map.put("tmp", new Date().toString());
		String url = "https://www.zenvimex.gov.cn:58889/province";
		// With status "01", the record ID is sent and a different endpoint path is used.
		if (status.equals("01")) {
			map.put("ID", "" + ID);
			url += "/InformationCorrectionServlet.json";
		} else {
			url += "/DomesticCompanyServlet.json";
		}
		new OkHttpRequest.Builder()
				.url(url).params(map)
				.post(new ResultCallback<List<AnnualReportDetail>>() {

					@Override
					public void onError(Request request, Exception e) {
						// Failing to load closes the screen, since there would be nothing to edit.
						tip("服务器异常，请稍后重试！");
						finish();
					}

					@Override
					public void onResponse(List<AnnualReportDetail> response) {
						// A null or empty response leaves the defaults in place and skips the flag
						// query, so the flags stay unset.
						if (response != null && response.size() > 0) {
							detailList = response;
							detail = response.get(0);
							SALE_INCOME.setText(detail.getSALE_INCOME());
							TAX_TOTAL.setText(detail.getTAX_TOTAL());
							// The flags are looked up only after the report arrives, because the
							// query needs its ID and OPERATE_TYPE.
							queryIfPublish("" + detail.getID(), detail.getOPERATE_TYPE());
						}
					}
				}, this, null);
	}
	
	void queryIfPublish(String ID, String type) {
		Map<String, String> map = new HashMap<>();
		map.put("queryIfPublish", "true");
		map.put("ID", ID);
		map.put("OPERATE_TYPE", type);
		map.put("tmp", new Date().toString());
		new OkHttpRequest.Builder()
				.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map)
				.post(new ResultCallback<List<Publish>>() {

					@Override
					public void onError(Request request, Exception e) {
						tip("服务器异常，请稍后重试！");
						finish();
					}

					@Override
					public void onResponse(List<Publish> response) {
						// An empty response leaves `publish` as it was and does not update the
						// icons.
						if (response != null && response.size() > 0) {
							publishList = response;
							publish = publishList.get(0);
							setPublish();
						}
					}
				}, null, null);
	}
	
	void setPublish() {
		// Anything other than "Y" shows the hidden icon. The flag must be non-null, since `equals`
		// is called on it.
		if (publish.getSALE_INCOME().equals("Y")) {
			SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_yes);
		} else {
			SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_no);
		}
		if (publish.getTAX_TOTAL().equals("Y")) {
			TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
		} else {
			TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
		}
	}
	
	@Click({ R.id.SALE_INCOME_PUBLISH, R.id.TAX_TOTAL_PUBLISH })
	void clickPublish(View v) {
		switch (v.getId()) {
		case R.id.SALE_INCOME_PUBLISH:
			// A null flag counts as not "Y", so the first tap sets it to "Y".
			if ("Y".equals(publish.getSALE_INCOME())) {
				publish.setSALE_INCOME("N");
				SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_no);
			} else {
				publish.setSALE_INCOME("Y");
				SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_yes);
			}
			break;
		case R.id.TAX_TOTAL_PUBLISH:
			if ("Y".equals(publish.getTAX_TOTAL())) {
				publish.setTAX_TOTAL("N");
				TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
			} else {
				publish.setTAX_TOTAL("Y");
				TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
			}
			break;
		}
	}

	void saveAnnualReportDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("saveAnnualReportDetail", "true");
		map.put("ID", "" + detail.getID());
		// Both lists are serialized to JSON and then Base64-encoded. The remaining fields are sent
		// separately, and the entries with the "_all" suffix come from `detail` and `publish`.
		String report_vlaue = Base64Util.encodeData(new Gson().toJson(detailList));
		String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
		map.put("REPORT_VALUE", report_vlaue);
		map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
		map.put("REPORT_YEAR", "" + detail.getREPORT_YEAR());
		map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
		map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
		map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
		map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
		map.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
		map.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
		map.put("PARENT_REG_NO", detail.getPARENT_REG_NO());
		map.put("tmp", new Date().toString());

		new OkHttpRequest.Builder()
				.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
				.params(map).post(new ResultCallback<SaveResult>() {
			
			@Override
			public void onError(Request request, Exception e) {
				// On a network error, a toast is shown and the screen stays open, so the user can
				// retry.
				Toast.makeText(IndividualAssetsActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(SaveResult response) {
				// Only a true result shows `save_success` and closes the screen. Otherwise the
				// screen stays open with the edits intact.
				if (response != null && response.isResult()) {
					tip(R.string.save_success);
					finish();
				}
			}
		}, null, null);
	}
}
