/*
 * Shows an editable form of five money amounts for a cooperative's annual report, each paired with
 * a checkbox that decides whether that amount is published. createview fills the fields and
 * checkboxes from the inherited annualReportInfo when it holds a corporation, then wires the
 * listeners. The propertyInfo field collects both the amounts and the publish flags. The right
 * title button runs checkIsEmpty, which validates and copies the amounts into propertyInfo, and
 * only on success calls sendNotification. That stores the report locally, either at once or after
 * posting the property info to the server, broadcasts save_annualreportinf and closes the screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.cooperative;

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

@EActivity(R.layout.activity_cooperative_asset_status)
public class CooperativeAssetStatusActivity extends BaseActivity {
    @Extra("status")
    String status;
    @Extra("year")
    String year;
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
    TextView saleIncomeTv;
    @ViewById(R.id.PROFIT_TOTAL_T)
    TextView profitTotalTv;
    @ViewById(R.id.TAX_TOTAL_T)
    TextView taxTotalTv;
    @ViewById(R.id.SUBSIDY_T)
    TextView subsidyTv;
    @ViewById(R.id.LOAN_T)
    TextView loanTv;
    @Extra("ID")
    String inforId;

    /**
     * Shared state for the whole screen: loaded in createview, changed by the checkbox listeners
     * and by a successful checkIsEmpty, and handed to the report in sendNotification.
     */
    private PropertyInfo propertyInfo;
    /**
     * One watcher instance serves all five amount fields; because it does not know which field
     * changed, it reads whichever field currently has focus.
     */
    private final TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any parse failure lands in the catch below, for example an empty field, a lone "-",
            // or "1.2.3", so no tip is shown while the text is only partly typed.
            try {
                // Amounts are entered in units of ten thousand
                Double number = 0.0;
                // If no amount field has focus, number stays 0.0 and the limit check below never
                // fires.
                if (saleIncome.isFocused()) {
                    number = Double.parseDouble(saleIncome.getText().toString()) * 10000;
                }
                if (profitTotal.isFocused()) {
                    number = Double.parseDouble(profitTotal.getText().toString()) * 10000;
                }
                if (taxTotal.isFocused()) {
                    number = Double.parseDouble(taxTotal.getText().toString()) * 10000;
                }
                if (subsidy.isFocused()) {
                    number = Double.parseDouble(subsidy.getText().toString()) * 10000;
                }
                if (loan.isFocused()) {
                    number = Double.parseDouble(loan.getText().toString()) * 10000;
                }
                // Example: typing 12000 gives 12000 × 10000 = 120,000,000, which reaches the limit
                // and shows capi_error; 9999.99 gives 99,999,900 and passes. The tip only warns
                // and does not block or change the text.
                if (number >= 100000000) {
                    tip(R.string.capi_error);
                }
            }catch(Exception e){
                // Failures are only logged at debug level; the field keeps whatever the user
                // typed.
                Log.d("CooAssetStatusActivity", "onTextChanged" + e.getMessage().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("资产状况信息");
        // Submission goes through checkIsEmpty first; sendNotification never runs with empty or
        // malformed amounts.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    sendNotification();
                }
            }
        });
        // Without a corporation, a fresh PropertyInfo is used, so the form starts empty and every
        // publish checkbox keeps its layout default.
        if(annualReportInfo!=null&&annualReportInfo.getCorporation()!=null) {
            propertyInfo = annualReportInfo.getCorporation().getPropertyInfo();
            // These setText calls come before any field has focus or a watcher attached, so
            // loading saved values never triggers the limit tip.
            saleIncome.setText(propertyInfo.getTotalSale());
            profitTotal.setText(propertyInfo.getTotalProfit());
            taxTotal.setText(propertyInfo.getTotalRatal());
            subsidy.setText(propertyInfo.getTotalSubsidy());
            loan.setText(propertyInfo.getTotalLoan());
            // setPublish runs before clickPublish attaches the checkbox listeners, so setting the
            // loaded checked states does not go through those listeners.
            setPublish();
        }else{
            propertyInfo=new PropertyInfo();
        }
        // Removing before adding keeps at most one copy of the watcher on each field, however
        // often focus returns to it. Once attached, the watcher stays on the field after focus
        // leaves.
        saleIncome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                saleIncome.removeTextChangedListener(textWatcher);
                saleIncome.addTextChangedListener(textWatcher);
              }
            }
        });
        taxTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    taxTotal.removeTextChangedListener(textWatcher);
                    taxTotal.addTextChangedListener(textWatcher);
              }
            }
        });
        profitTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    profitTotal.removeTextChangedListener(textWatcher);
                    profitTotal.addTextChangedListener(textWatcher);
              }
            }
        });
        loan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
              if(hasFocus) {
                    loan.removeTextChangedListener(textWatcher);
                    loan.addTextChangedListener(textWatcher);
              }
            }
        });
        subsidy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    subsidy.removeTextChangedListener(textWatcher);
                    subsidy.addTextChangedListener(textWatcher);
              }
            }
        });
        // Brings up a numeric keyboard that allows a sign and a decimal point, matching the
        // pattern checked in checkIsEmpty.
        saleIncome.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_SIGNED| InputType.TYPE_NUMBER_FLAG_DECIMAL);
        profitTotal.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_SIGNED| InputType.TYPE_NUMBER_FLAG_DECIMAL);
        taxTotal.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_SIGNED| InputType.TYPE_NUMBER_FLAG_DECIMAL);
        subsidy.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_SIGNED| InputType.TYPE_NUMBER_FLAG_DECIMAL);
        loan.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_SIGNED| InputType.TYPE_NUMBER_FLAG_DECIMAL);
       // From here on, each checkbox toggle updates propertyInfo at once, before the form is
       // submitted.
       clickPublish();
        // All five amount fields get the same length arguments.
        checkCharacterLength(saleIncome,12,6,false);
        checkCharacterLength(profitTotal,12,6,false);
        checkCharacterLength(taxTotal,12,6,false);
        checkCharacterLength(subsidy,12,6,false);
        checkCharacterLength(loan,12,6,false);

    }

    /**
     * Precondition: checkIsEmpty has just returned true, so propertyInfo holds the validated
     * amounts.
     */
    private void sendNotification() {
        Intent broadcast = new Intent();
        // Attaches propertyInfo to the report before either branch, so both the local save and the
        // server request include the current values.
        annualReportInfo.getCorporation().setPropertyInfo(propertyInfo);
        // A null status or status "01" saves only on the device. Any other status first posts to
        // the server, and the report is stored locally only if the server accepts it.
        if(annualReportInfo.getStatus()!=null&&!annualReportInfo.getStatus().equals("01")){
            savePropertyInfo();
        }else {
            SharedPredUtil.save(context,annualReportInfo);
            broadcast.setAction("save_annualreportinf");
            sendBroadcast(broadcast);
            finish();
        }
    }
    /**
     * The request uses three parts: a query string carrying the report id, a signature and the
     * access token, plus a JSON body of the report's property info.
     */
    private void savePropertyInfo(){
        Map<String, String> payload = new HashMap<>();
        payload.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // The signature is computed only over the access token, not over the JSON body or the
        // report id.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(payload));
        Gson gson = new Gson();
        // This serializes the same object assigned in sendNotification, including the publish
        // flags set by the checkboxes.
        String json = gson.toJson(annualReportInfo.getCorporation().getPropertyInfo()).toString();
        String token = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/save_property_info" + token).json(json).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Uses the exception message when there is one, otherwise the exception's string
                // form, which is "null" if no exception was passed.
                errorDialog(e != null && e.getMessage() != null ? e.getMessage() : String.valueOf(e));
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response does nothing, so the screen stays open without feedback.
                if (response != null) {
                    // Code 1 means the request was handled; success in the body then decides
                    // between the local save path and an error message built from the body's error
                    // value.
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            SharedPredUtil.save(context,annualReportInfo);
                            Intent broadcast = new Intent();
                            broadcast.setAction("save_annualreportinf");
                            sendBroadcast(broadcast);
                            finish();
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        // Any other code is turned into a message by
                        // AnnualErrorcodeUtil.getErrorCodeMsg.
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }
            }
        }, this, null);
    }
    /**
     * Validates in two stages and returns true only when every amount is present and well formed.
     * Only in that case are the texts copied into propertyInfo, so a failed check leaves the
     * stored amounts untouched.
     */
    private boolean checkIsEmpty() {
        // All labels are reset to the finished color first, so a label flagged on an earlier
        // attempt clears once its field is filled.
        setAnnualFinishColor(saleIncomeTv);
        setAnnualFinishColor(profitTotalTv);
        setAnnualFinishColor(taxTotalTv);
        setAnnualFinishColor(subsidyTv);
        setAnnualFinishColor(loanTv);
        // Stage one checks every field, so all empty fields are flagged together behind one tip.
        boolean isFinish = true;
        if (saleIncome.getText().toString().isEmpty()) {
            setUnfinishedColor(saleIncomeTv);
            isFinish = false;
        }
        if (profitTotal.getText().toString().isEmpty()) {
            setUnfinishedColor(profitTotalTv);
            isFinish = false;
        }
        if (taxTotal.getText().toString().isEmpty()) {
            setUnfinishedColor(taxTotalTv);
            isFinish = false;
        }
        if (subsidy.getText().toString().isEmpty()) {
            setUnfinishedColor(subsidyTv);
            isFinish = false;
        }
        if (loan.getText().toString().isEmpty()) {
            setUnfinishedColor(loanTv);
            isFinish = false;
        }
        if (!isFinish){
            tip(R.string.annual_input_empty);
        }else if(!saleIncome.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
            tip(R.string.asset_number_error);
            setUnfinishedColor(saleIncomeTv);
            isFinish=false;
        }else if(!profitTotal.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
            tip(R.string.asset_number_error);
            setUnfinishedColor(profitTotalTv);
            isFinish=false;
        }else if(!taxTotal.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
            tip(R.string.asset_number_error);
            setUnfinishedColor(taxTotalTv);
            isFinish=false;
        }else if(!subsidy.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
            tip(R.string.asset_number_error);
            setUnfinishedColor(subsidyTv);
            isFinish=false;
        }else if(!taxTotal.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
            tip(R.string.asset_number_error);
            setUnfinishedColor(taxTotalTv);
            isFinish=false;
        }else if(!loan.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
            tip(R.string.asset_number_error);
            setUnfinishedColor(loanTv);
            isFinish=false;
        }else{
            // Values are stored exactly as typed, in the same units as entered, not multiplied by
            // 10000 as the watcher does for its limit check.
            propertyInfo.setTotalSale(saleIncome.getText().toString());
            propertyInfo.setTotalProfit(profitTotal.getText().toString());
            propertyInfo.setTotalRatal(taxTotal.getText().toString());
            propertyInfo.setTotalSubsidy(subsidy.getText().toString());
            propertyInfo.setTotalLoan(loan.getText().toString());
            isFinish=true;
        }

        return isFinish;
    }
    /**
     * Copies the five publish flags from propertyInfo onto the checkboxes, setting each label to
     * the published or unpublished text so the label always matches the checked state.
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
        }else {
            profitTotalPublish.setChecked(false);
            profitTotalPublish.setText("不公示");
        }
        if(propertyInfo.isOpenTotalRatal()){
            taxTotalPublish.setChecked(true);
            taxTotalPublish.setText("公示");
        }else {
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
     * Each listener writes its flag straight into propertyInfo and updates the checkbox label, so
     * the flags are kept even if the amount validation later fails.
     */
    void clickPublish(){
        subsidyPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                propertyInfo.setOpenTotalSubsidy(isChecked);
                if(isChecked){
                    subsidyPublish.setText("公示");
                }else
                {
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
                }else
                {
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
                }else
                {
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
                }else
                {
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
                }else
                {
                    loanPublish.setText("不公示");
                }
            }
        });

    }
}
