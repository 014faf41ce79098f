/*
 * Edits the sales income, tax total and net profit figures of the report's property info, each
 * with a checkbox that decides whether that figure is published. createview takes propertyInfo
 * from the report's corporation or starts a new one, restores the checkboxes with setPublish, then
 * wires the focus, text and check listeners. On complete, checkIsEmpty copies the three texts into
 * propertyInfo. sendNotification then attaches it to the corporation and either saves locally or
 * posts it to the server first.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.branch;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.PropertyInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Views and extras come from the generated subclass. The three figures are kept as text in
 * propertyInfo, not as numbers.
 */
@EActivity(R.layout.activity_product_manage)
public class ProductionManagementActivity extends BaseActivity {
	@ViewById(R.id.SALE_INCOME)
	EditText saleIncome;
	@ViewById(R.id.SALE_INCOME_T)
	TextView saleIncomeTv;
	@ViewById(R.id.SALE_INCOME_PUBLISH)
	CheckBox saleIncomePublish;
	@ViewById(R.id.TAX_TOTAL)
	EditText taxTotal;
	@ViewById(R.id.TAX_TOTAL_T)
	TextView taxTotalTv;
	@ViewById(R.id.TAX_TOTAL_PUBLISH)
	CheckBox taxTotalPublish;
	@ViewById(R.id.PROFIT_RETA)
	EditText profitReta;
	@ViewById(R.id.PROFIT_RETA_T)
	TextView profitRetaTv;
	@ViewById(R.id.PROFIT_RETA_PUBLISH)
	CheckBox profitRetaPublish;
	@Extra("ID")
	String inforId;
	@Extra("year")
	String year;
	/**
	 * The checkbox listeners write the publish flags into this object at once. The three figures
	 * are written only by checkIsEmpty on complete.
	 */
	private PropertyInfo propertyInfo;
	@Extra("status")
	String status;

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		setTitleText(R.string.production_management_title);
		setRight(R.string.complete, 0, new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (checkIsEmpty()) {
					sendNotification();
				}
			}
		});
		// setPublish runs here, before the checkbox listeners below are attached, so restoring the
		// checked states does not fire them.
		if (annualReportInfo != null && annualReportInfo.getCorporation().getPropertyInfo() != null) {
			propertyInfo = annualReportInfo.getCorporation().getPropertyInfo();
			saleIncome.setText(propertyInfo.getTotalSale());
			profitReta.setText(propertyInfo.getNetProfit());
			taxTotal.setText(propertyInfo.getTotalRatal());
			setPublish();
		} else
			propertyInfo = new PropertyInfo();
		// Each field registers the shared watcher when it gains focus. Removing it first keeps a
		// field from holding the watcher twice after repeated focus changes.
		saleIncome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					saleIncome.removeTextChangedListener(textWatcher);
					saleIncome.addTextChangedListener(textWatcher);
				}
			}
		});
		taxTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					taxTotal.removeTextChangedListener(textWatcher);
					taxTotal.addTextChangedListener(textWatcher);
				}
			}
		});
		profitReta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					profitReta.removeTextChangedListener(textWatcher);
					profitReta.addTextChangedListener(textWatcher);
				}
			}
		});
		// Each checkbox toggles its flag in propertyInfo and switches its label between the
		// published and unpublished text.
		saleIncomePublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				propertyInfo.setOpenTotalSale(isChecked);
				if (isChecked) {
					saleIncomePublish.setText("公示");
				} else
					saleIncomePublish.setText("不公示");
			}
		});
		taxTotalPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				propertyInfo.setOpenTotalRatal(isChecked);
				if (isChecked) {
					taxTotalPublish.setText("公示");
				} else
					taxTotalPublish.setText("不公示");
			}
		});
		profitRetaPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				propertyInfo.setOpenNetProfit(isChecked);
				if (isChecked) {
					profitRetaPublish.setText("公示");
				} else
					profitRetaPublish.setText("不公示");

			}
		});
		// All three figures get the same checkCharacterLength arguments.
		checkCharacterLength(saleIncome, 12, 6, false);
		checkCharacterLength(taxTotal, 12, 6, false);
		checkCharacterLength(profitReta, 12, 6, false);
	}

	/**
	 * A null status or "01" saves locally through SharedPredUtil, broadcasts save_annualreportinf
	 * and closes. Other statuses go through savePropertyInfo and close only when the server
	 * accepts.
	 */
	void sendNotification() {
		Intent intent = new Intent();
		annualReportInfo.getCorporation().setPropertyInfo(propertyInfo);
		if (annualReportInfo.getStatus() != null) {
			if (annualReportInfo.getStatus().equals("01")) {
				SharedPredUtil.save(context, annualReportInfo);
				intent.setAction("save_annualreportinf");
				sendBroadcast(intent);
				finish();
			} else {
				savePropertyInfo();
			}
		} else {
			SharedPredUtil.save(context, annualReportInfo);
			intent.setAction("save_annualreportinf");
			sendBroadcast(intent);
			finish();
		}
	}

	/**
	 * The body is only the property info as JSON, and the report identifier travels as report_id
	 * alongside the sign and token. The sign is built from a map holding only the access token. On
	 * code 1 with body success it saves, broadcasts and closes; otherwise an error dialog explains
	 * the failure.
	 */
	private void savePropertyInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
		String requestSign = ShA1Util.signRequestParameters(params);
		String signKey = ShA1Util.shA1Digest(requestSign);

		String json = new Gson().toJson(annualReportInfo.getCorporation().getPropertyInfo()).toString();

		String param = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + signKey + "&access_token="
				+ preferences.getString("ACCESS_TOKEN", "");
		new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8081/api/corps/reports/save_property_info" + param).json(json)
				.postJson(new ResultCallback<ResponseDetail<String>>() {

					@Override
					public void onError(Request request, Exception e) {
						errorDialog(e.getMessage());
					}

					@Override
					public void onResponse(ResponseDetail<String> response) {
						if (response != null)
							if (response.getCode() == 1) {
								if (response.getBody().getSuccess()) {
									SharedPredUtil.save(context, annualReportInfo);
									Intent intent = new Intent();
									intent.setAction("save_annualreportinf");
									sendBroadcast(intent);
									finish();
								} else {
									errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
								}
							} else {
								errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
							}
					}
				}, this, null);
	}

	/**
	 * All three labels are reset before checking, so stale warnings clear. Values reach
	 * propertyInfo only when none is empty; an empty field leaves the earlier values untouched and
	 * shows a tip.
	 */
	private boolean checkIsEmpty() {
		setAnnualFinishColor(saleIncomeTv);
		setAnnualFinishColor(taxTotalTv);
		setAnnualFinishColor(profitRetaTv);
		boolean isFinish = true;
		if (saleIncome.getText().toString().isEmpty()) {
			setUnfinishedColor(saleIncomeTv);
			isFinish = false;
		}
		if (taxTotal.getText().toString().isEmpty()) {
			setUnfinishedColor(taxTotalTv);
			isFinish = false;
		}
		if (profitReta.getText().toString().isEmpty()) {
			setUnfinishedColor(profitRetaTv);
			isFinish = false;
		}
		if (!isFinish) {
			tip(R.string.annual_input_empty);
		} else {
			propertyInfo.setTotalSale(saleIncome.getText().toString());
			propertyInfo.setNetProfit(profitReta.getText().toString());
			propertyInfo.setTotalRatal(taxTotal.getText().toString());
			isFinish = true;
		}
		return isFinish;
	}

	/**
	 * Mirrors the three flags onto the checkboxes, setting both the checked state and the label
	 * because the listeners are not yet attached to do it.
	 */
	void setPublish() {
		if (propertyInfo.isOpenTotalSale()) {
			saleIncomePublish.setChecked(true);
			saleIncomePublish.setText("公示");
		} else {
			saleIncomePublish.setChecked(false);
			saleIncomePublish.setText("不公示");
		}
		if (propertyInfo.isOpenTotalRatal()) {
			taxTotalPublish.setText("公示");
			taxTotalPublish.setChecked(true);
		} else {
			taxTotalPublish.setChecked(false);
			taxTotalPublish.setText("不公示");
		}
		if (propertyInfo.isOpenNetProfit()) {
			profitRetaPublish.setChecked(true);
			profitRetaPublish.setText("公示");
		} else {
			profitRetaPublish.setChecked(false);
			profitRetaPublish.setText("不公示");

		}
	}

	/**
	 * Shared by all three fields, with the focused field deciding which text is parsed. The value
	 * is multiplied by 10000 and compared with 100000000, so an entry of 10000 gives 100000000 and
	 * shows the capi_error tip, while 9999.99 gives 99999900 and does not. The tip only warns and
	 * the text is kept.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				Double capi = 0.0;
				if (saleIncome.isFocused()) {
					capi = Double.parseDouble(saleIncome.getText().toString()) * 10000;
				}
				if (profitReta.isFocused()) {
					capi = Double.parseDouble(profitReta.getText().toString()) * 10000;
				}
				if (taxTotal.isFocused()) {
					capi = Double.parseDouble(taxTotal.getText().toString()) * 10000;
				}
				if (capi >= 100000000.00) {
					tip(R.string.capi_error);
				}

			} catch (Exception e) {
				// Text that is not a number, including an empty field, throws in parseDouble and
				// is only logged, so no tip appears.
				Log.d("ProManagementActivity", "onTextChanged" + e.getMessage().toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

}
