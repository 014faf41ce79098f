/*
 * Edits the asset-status part of an annual report: five amounts, each with a publish checkbox.
 * After the views are bound, createview fills the fields and checkboxes from the report's
 * PropertyInfo, or starts a blank one, then wires the listeners and limits input to signed
 * decimals. The shared propertyInfo object is changed live by the checkbox listeners, and by
 * checkIsEmpty once every amount passes validation. sendNotification then either saves the report
 * locally and broadcasts save_annualreportinf, or first posts the data to the server through
 * savePropertyInfo and does the same on success. One shared text watcher warns when the focused
 * amount, times 10000, reaches 100000000.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nzbranch;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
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

@EActivity(R.layout.activity_nzbranch_asset_status)
public class NzBranchAssetStatusActivity extends BaseActivity {
	@ViewById(R.id.SALE_INCOME)
	EditText saleIncome;
	@ViewById(R.id.PROFIT_TOTAL)
	EditText profitTotal;
	@ViewById(R.id.TAX_TOTAL)
	EditText taxTotal;
	@ViewById(R.id.SUBSIDY)
	EditText subsidy;
	@ViewById(R.id.LOAN)
	EditText loan;
	@Extra("status")
	String status;
	@Extra("ID")
	String inforId;
	@Extra("year")
	String year;
	/**
	 * Shared model for this screen. It is loaded in createview, changed by the checkbox listeners
	 * and by checkIsEmpty, and attached to the report in sendNotification.
	 */
	private PropertyInfo propertyInfo;
	@ViewById(R.id.SALE_INCOME_PUBLISH)
	CheckBox saleIncomePublish;
	@ViewById(R.id.PROFIT_TOTAL_PUBLISH)
	CheckBox profitTotalPublish;
	@ViewById(R.id.TAX_TOTAL_PUBLISH)
	CheckBox taxTotalPublish;
	@ViewById(R.id.SUBSIDY_PUBLISH)
	CheckBox subsidyPublish;
	@ViewById(R.id.LOAN_PUBLISH)
	CheckBox loanPublish;
	@ViewById(R.id.SALE_INCOME_T)
	TextView saleIncomeTv;// 营业收入
	@ViewById(R.id.PROFIT_TOTAL_T)
	TextView profitTotalTv;// 利润总额
	@ViewById(R.id.TAX_TOTAL_T)
	TextView taxTotalTv;// 纳税总额
	@ViewById(R.id.SUBSIDY_T)
	TextView subsidyTv;// 政府补贴总额
	@ViewById(R.id.LOAN_T)
	TextView loanTv;// 负债总额
	@AfterViews
	void createview() {
		this.setLeft(0, R.drawable.back);
		this.setTitleText("资产状况信息");
		this.setRight(R.string.complete, 0, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saving happens only when every amount is present and well formed. checkIsEmpty
				// also copies the values into propertyInfo, so it must run before
				// sendNotification.
				if (checkIsEmpty()) {
					sendNotification();
				}
			}
		});
		// With no loaded report or corporation, a fresh PropertyInfo is used, and the fields and
		// checkboxes keep their layout defaults.
		if(annualReportInfo!=null&& annualReportInfo.getCorporation()!=null) {
			propertyInfo = annualReportInfo.getCorporation().getPropertyInfo();
			saleIncome.setText(propertyInfo.getTotalSale());
			profitTotal.setText(propertyInfo.getTotalProfit());
			taxTotal.setText(propertyInfo.getTotalRatal());
			subsidy.setText(propertyInfo.getTotalSubsidy());
			loan.setText(propertyInfo.getTotalLoan());
			// Called before clickPublish attaches the checkbox listeners, so setting the initial
			// checked states here does not run those listeners.
			setPublish();
		}else{
			propertyInfo = new PropertyInfo();
		}
		// Each focus listener removes the shared watcher before adding it again. Without the
		// removal, every new focus would register another copy, and one keystroke would show the
		// warning several times.
		saleIncome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					saleIncome.removeTextChangedListener(textWatcher);
					saleIncome.addTextChangedListener(textWatcher);
				}
			}
		});
		taxTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					taxTotal.removeTextChangedListener(textWatcher);
					taxTotal.addTextChangedListener(textWatcher);
				}
			}
		});
		profitTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					profitTotal.removeTextChangedListener(textWatcher);
					profitTotal.addTextChangedListener(textWatcher);
				}
			}
		});
		loan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					loan.removeTextChangedListener(textWatcher);
					loan.addTextChangedListener(textWatcher);
				}
			}
		});
		subsidy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					subsidy.removeTextChangedListener(textWatcher);
					subsidy.addTextChangedListener(textWatcher);
				}
			}
		});
		// The keyboard allows digits, a decimal point and a sign. checkIsEmpty still checks the
		// final format.
		saleIncome.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		profitTotal.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		taxTotal.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		subsidy.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		loan.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		clickPublish();
		checkCharacterLength(saleIncome,12,6,false);
		checkCharacterLength(profitTotal,12,6,false);
		checkCharacterLength(taxTotal,12,6,false);
		checkCharacterLength(subsidy,16,6,false);
		checkCharacterLength(loan,16,6,false);
	}

	/**
	 * 保存资产状况信息
	 */
	private void sendNotification() {
		Intent intent = new Intent();
		annualReportInfo.getCorporation().setPropertyInfo(propertyInfo);
		// A non-null status other than "01" sends the data to the server first. A null status, or
		// "01", only stores it locally.
		if(annualReportInfo.getStatus()!=null&&!annualReportInfo.getStatus().equals("01")){
			savePropertyInfo();
		}else{
			// The local save, the broadcast and finish are the same steps the server path runs
			// after a successful response.
			SharedPredUtil.save(context,annualReportInfo);
			intent.setAction("save_annualreportinf");
			sendBroadcast(intent);
			finish();
		}
	}

	/**
	 * 保存资产状况信息到server
	 */
	private void savePropertyInfo() {
		// Only the access token goes into the signed map. The signature and token travel as query
		// parameters, and the report id is added beside them.
		Map<String, String> mMap = new HashMap<String ,String>();
		mMap.put("access_token", preferences.getString("ACCESS_TOKEN",""));
		String signStr = ShA1Util.signRequestParameters(mMap);
		String sign = ShA1Util.shA1Digest(signStr);
		// Serialises the PropertyInfo just attached in sendNotification, so the body carries the
		// validated amounts and the publish flags.
		String propertyJson = new Gson().toJson(annualReportInfo.getCorporation().getPropertyInfo()).toString();
		String paramsUrl = "?report_id=" + annualReportInfo.getIdentifier()+"&sign=" + sign + "&access_token="
				+ preferences.getString("ACCESS_TOKEN", "");
		new OkHttpRequest.Builder()
				.url("https://reports.example:8081/api/corps/reports/save_property_info" + paramsUrl)
				.json(propertyJson)
				.postJson(new ResultCallback<ResponseDetail<String>>() {

					@Override
					public void onError(Request request, Exception e) {
						// Network failures show the exception message and keep the screen open, so
						// the user can retry.
						errorDialog(e.getMessage());
					}

					@Override
					public void onResponse(ResponseDetail<String> response) {
						// A null response closes nothing and shows no dialog.
						if(response != null) {
							// Code 1 means the request itself was accepted; the body's success
							// flag then decides between closing and showing the body's error code.
							if(response.getCode() == 1){
								if(response.getBody().getSuccess()){
									Intent intent = new Intent();
									SharedPredUtil.save(context, annualReportInfo);
									intent.setAction("save_annualreportinf");
									sendBroadcast(intent);
									finish();
								}else{
									errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(),context));
								}
							}else{
								// Any code other than 1 is turned into a message by
								// AnnualErrorcodeUtil, and the screen stays open.
								errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(),context));
							}
						}
					}
		}, this, null);
	}

	/**
	 * Returns true only when all five amounts are filled in and match the number pattern. Only in
	 * that case are they written into propertyInfo.
	 */
	private boolean checkIsEmpty() {
		boolean tag=true;
		// All labels are reset first, so a label marked in an earlier attempt loses its mark once
		// its field is fixed.
		setAnnualFinishColor(saleIncomeTv);
		setAnnualFinishColor(profitTotalTv);
		setAnnualFinishColor(taxTotalTv);
		setAnnualFinishColor(subsidyTv);
		setAnnualFinishColor(loanTv);
		// Every empty field is marked, not just the first, and one combined message is shown.
		if(saleIncome.getText().toString().isEmpty()){
			setUnfinishedColor(saleIncomeTv);
			tag = false;
		}
		if(profitTotal.getText().toString().isEmpty()){
			setUnfinishedColor(profitTotalTv);
			tag = false;
		}
		if(taxTotal.getText().toString().isEmpty()){
			setUnfinishedColor(taxTotalTv);
			tag = false;
		}
		if(subsidy.getText().toString().isEmpty()){
			setUnfinishedColor(subsidyTv);
			tag = false;
		}
		if(loan.getText().toString().isEmpty()){
			setUnfinishedColor(loanTv);
			tag = false;
		}
		if(!tag){
			tip(R.string.annual_input_empty);
		}else{
			// The pattern is an optional sign, at least one digit, then an optional dot with at
			// least one digit. "-3.5" and "+12" pass, but "12." and ".5" fail. The format checks
			// stop at the first failing field and mark only that label.
			if(!saleIncome.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
				tag = false;
				setUnfinishedColor(saleIncomeTv);
				tip(R.string.asset_number_error);
			}else if(!profitTotal.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
				tag = false;
				setUnfinishedColor(profitTotalTv);
				tip(R.string.asset_number_error);
			}else if(!taxTotal.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
				tag = false;
				setUnfinishedColor(taxTotalTv);
				tip(R.string.asset_number_error);
			}else if(!subsidy.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$") ){
				tag = false;
				setUnfinishedColor(subsidyTv);
				tip(R.string.asset_number_error);
			}else if(!taxTotal.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
				tag = false;
				setUnfinishedColor(taxTotalTv);
				tip(R.string.asset_number_error);
			}else if(!loan.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
				tag = false;
				setUnfinishedColor(loanTv);
				tip(R.string.asset_number_error);
			}else {
				// Values are stored as the entered text, not as parsed numbers.
				propertyInfo.setTotalSale(saleIncome.getText().toString());
				propertyInfo.setTotalProfit(profitTotal.getText().toString());
				propertyInfo.setTotalRatal(taxTotal.getText().toString());
				propertyInfo.setTotalSubsidy(subsidy.getText().toString());
				propertyInfo.setTotalLoan(loan.getText().toString());
			}
		}
		return tag;
	}

	/**
	 * Copies the five publish flags from propertyInfo into the checkboxes, setting both the
	 * checked state and the matching label text.
	 */
	void setPublish(){
		if(propertyInfo.isOpenTotalSale()){
			saleIncomePublish.setChecked(true);
			saleIncomePublish.setText("公示");

		}else{
			saleIncomePublish.setChecked(false);
			saleIncomePublish.setText("不公示");
		}

		if(propertyInfo.isOpenTotalProfit()){
			profitTotalPublish.setChecked(true);
			profitTotalPublish.setText("公示");

		}else{
			profitTotalPublish.setChecked(false);
			profitTotalPublish.setText("不公示");
		}

		if(propertyInfo.isOpenTotalRatal()){
			taxTotalPublish.setChecked(true);
			taxTotalPublish.setText("公示");

		}else{
			taxTotalPublish.setChecked(false);
			taxTotalPublish.setText("不公示");
		}

		if(propertyInfo.isOpenTotalSubsidy()){
			subsidyPublish.setChecked(true);
			subsidyPublish.setText("公示");

		}else{
			subsidyPublish.setChecked(false);
			subsidyPublish.setText("不公示");
		}

		if(propertyInfo.isOpenTotalLoan()){
			loanPublish.setChecked(true);
			loanPublish.setText("公示");

		}else{
			loanPublish.setChecked(false);
			loanPublish.setText("不公示");
		}
	}

	/**
	 * Each listener writes its flag straight into propertyInfo, so the change is kept even if the
	 * amounts later fail validation, and it also updates the label text.
	 */
	void clickPublish(){
		subsidyPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				propertyInfo.setOpenTotalSubsidy(isChecked);
				if(isChecked){
					subsidyPublish.setText("公示");

				}else{
					subsidyPublish.setText("不公示");
				}
			}
		});

		profitTotalPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				propertyInfo.setOpenTotalProfit(isChecked);
				if(isChecked){
					profitTotalPublish.setText("公示");

				}else{
					profitTotalPublish.setText("不公示");
				}
			}
		});

		saleIncomePublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				propertyInfo.setOpenTotalSale(isChecked);
				if(isChecked){
					saleIncomePublish.setText("公示");

				}else{
					saleIncomePublish.setText("不公示");
				}
			}
		});

		taxTotalPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				propertyInfo.setOpenTotalRatal(isChecked);
				if(isChecked){
					taxTotalPublish.setText("公示");

				}else{
					taxTotalPublish.setText("不公示");
				}
			}
		});

		loanPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				propertyInfo.setOpenTotalLoan(isChecked);
				if(isChecked){
					loanPublish.setText("公示");

				}else{
					loanPublish.setText("不公示");
				}
			}
		});
	}

	/**
	 * Shared by all five fields. It works out which field is being edited from focus, not from the
	 * changed text it receives.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				// Only one field can hold focus, so at most one branch runs. Without a focused
				// field num stays 0 and no warning appears.
				Double num = 0.0;
				if(saleIncome.isFocused()){
					num = Double.parseDouble(saleIncome.getText().toString())*10000;
				}
				if(profitTotal.isFocused()){
					num = Double.parseDouble(profitTotal.getText().toString())*10000;
				}
				if(taxTotal.isFocused()){
					num = Double.parseDouble(taxTotal.getText().toString())*10000;
				}
				if(subsidy.isFocused()){
					num = Double.parseDouble(subsidy.getText().toString())*10000;
				}
				if(loan.isFocused()){
					num = Double.parseDouble(loan.getText().toString())*10000;
				}
				// Entered amounts are scaled by 10000 before the comparison. For example, 9999.99
				// gives 99999900 and no warning, while 10000 gives exactly 100000000 and shows
				// capi_error. Text is still accepted either way.
				if(num >= 100000000){
					tip(R.string.capi_error);
				}
			}catch(Exception e){
				Log.d("NzStatusActivity","onTextChanged"+e.getMessage().toString());
			}
		}

	};

}
