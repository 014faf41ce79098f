/*
 * Lets the user enter a report's total sales income and total tax, with a publish flag for each,
 * then checks the values and returns them to the annual report. On view setup, values load from
 * annualReportInfo into propertyInfo. The checkboxes write straight into propertyInfo, while
 * checkIsEmpty copies the text fields in only once both pass checking. The complete button then
 * either saves the report locally when its status is null or "01", or first posts the property
 * data to the server and saves locally only after a successful reply. Both paths broadcast
 * save_annualreportinf and close the screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.individual;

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

@EActivity(R.layout.activity_individual_assets)
public class IndividualAssetsActivity extends BaseActivity{

    @Extra("ID")
    String inforId;
    @Extra("status")
    String status;
    @Extra("year")
    String year;

    private PropertyInfo propertyInfo;

    @ViewById(R.id.SALE_INCOME)
    EditText saleIncome;
    @ViewById(R.id.TAX_TOTAL)
    EditText taxTotal;
    @ViewById(R.id.SALE_INCOME_PUBLISH)
    CheckBox saleIncomePublish;
    @ViewById(R.id.TAX_TOTAL_PUBLISH)
    CheckBox taxTotalPublish;

    @ViewById(R.id.SALE_INCOME_T)
    TextView saleIncomeTv;
    @ViewById(R.id.TAX_TOTAL_T)
    TextView taxTotalTv;

    @AfterViews
    void createview()
    {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.asset_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIsEmpty()) {
                    sendNotification();
                }

            }
        });

        // With no stored property data the screen starts from an empty PropertyInfo, and the
        // checkboxes keep their layout defaults because setPublish is skipped.
        if(annualReportInfo != null &&annualReportInfo.getCorporation().getPropertyInfo() != null)
        {
            propertyInfo = annualReportInfo.getCorporation().getPropertyInfo();

            saleIncome.setText(propertyInfo.getTotalSale());
            taxTotal.setText(propertyInfo.getTotalRatal());
            // This runs before the checkbox listeners below are attached, so setChecked here does
            // not fire them; that is why setPublish sets the label text itself.
            setPublish();
        }else
            propertyInfo = new PropertyInfo();

        // Removing before adding keeps a single copy of the shared watcher on the field however
        // often it regains focus. The watcher stays attached after focus leaves and relies on
        // isFocused to pick which field to read.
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
        // Allows a sign and a decimal point on the keypad, matching the pattern that checkIsEmpty
        // enforces.
        saleIncome.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        taxTotal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        // Each toggle writes its flag into propertyInfo at once, so the choice is kept even if
        // checking later fails.
        saleIncomePublish.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                propertyInfo.setOpenTotalSale(isChecked);
                if(isChecked) {
                    saleIncomePublish.setText("公示");
                }else {
                    saleIncomePublish.setText("不公示");
                }
            }
        });
        taxTotalPublish.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                propertyInfo.setOpenTotalRatal(isChecked);
                if(isChecked) {
                    taxTotalPublish.setText("公示");
                }else {
                    taxTotalPublish.setText("不公示");
                }
            }
        });

        checkCharacterLength(saleIncome, 12, 6, false);
        checkCharacterLength(taxTotal, 12, 6, false);

    }

    private void  sendNotification()
    {
        Intent intent = new Intent();
        // Attaching propertyInfo first matters because the server branch serializes the report's
        // property info rather than the field, so both branches carry the edited values.
        annualReportInfo.getCorporation().setPropertyInfo(propertyInfo);
        // A null status or "01" only stores the report locally; any other status must be accepted
        // by the server before the local save happens.
        if(annualReportInfo.getStatus()==null||annualReportInfo.getStatus().equals("01"))
        {
            SharedPredUtil.save(context, annualReportInfo);
            intent.setAction("save_annualreportinf");
            sendBroadcast(intent);
            finish();
        }else
            savePropertyInfo();
    }
    private void savePropertyInfo(){
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // The signature covers only the access token; report_id and the JSON body are not part of
        // the signed parameters.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        String propertyInfoStr = new Gson().toJson(annualReportInfo.getCorporation().getPropertyInfo()).toString();
        String params = "?report_id="+annualReportInfo.getIdentifier()+"&sign=" + sign+"&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/save_property_info" + params).json(propertyInfoStr).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog(String.valueOf(e));
            }
            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response is ignored, which leaves the screen open with no message.
                if(response != null) {
                    // Code 1 means the call itself went through; the body's success flag then
                    // decides between finishing and showing the mapped error text.
                    if(response.getCode() == 1) {
                        if(response.getBody().getSuccess()) {
                            Intent intent = new Intent();
                            SharedPredUtil.save(context, annualReportInfo);
                            intent.setAction("save_annualreportinf");
                            sendBroadcast(intent);
                            finish();
                        }else
                        {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    }else
                    {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }
            }
        }, IndividualAssetsActivity.this, null);
    }

    private boolean checkIsEmpty()
    {
        // flag tracks whether either field is empty. result turns true only when both fields are
        // filled and numeric, and only then are the values copied into propertyInfo.
        boolean flag = true;
        boolean result = false;
        // Both labels are reset first so that marks from an earlier failed attempt are cleared.
        setAnnualFinishColor(saleIncomeTv);
        setAnnualFinishColor(taxTotalTv);
        if (saleIncome.getText().toString().isEmpty()) {
            setUnfinishedColor(saleIncomeTv);
            flag = false;
        }
        if (taxTotal.getText().toString().isEmpty()) {
            setUnfinishedColor(taxTotalTv);
            flag = false;
        }
        if (!flag) {
            tip(R.string.annual_input_empty);
        } else if (!saleIncome.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")) {
            tip(R.string.asset_number_error);
            setUnfinishedColor(saleIncomeTv);
        }else if (!taxTotal.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")) {
            tip(R.string.asset_number_error);
            setUnfinishedColor(taxTotalTv);
        } else {
            propertyInfo.setTotalSale(saleIncome.getText().toString());
            propertyInfo.setTotalRatal(taxTotal.getText().toString());
            result=true;
        }
        return result;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // input is in units of ten thousand
                Double number = 0.0;
                // Only the focused field is parsed; text that is not yet a number, such as "" or
                // "-", throws and is just logged.
                if (saleIncome.isFocused()) {
                    number = (Double.parseDouble(saleIncome.getText().toString()) * 10000);
                }
                if (taxTotal.isFocused()) {
                    number = (Double.parseDouble(taxTotal.getText().toString()) * 10000);
                }
                // Warns once the scaled value reaches one hundred million. "10000" gives 10000 ×
                // 10000 = 1E08 and warns, while "9999.99" gives 99,999,900 and does not. The text
                // is never rejected, only warned about.
                if(number >= 1E08){
                    tip(R.string.capi_error);
                }
            } catch (Exception e) {
                Log.d("TAG", "onTextChanged" + e.getMessage().toString());
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Copies the stored publish flags into the checkboxes and their labels; it is called only when
     * property data already exists.
     */
    void setPublish()
    {
        if(propertyInfo.isOpenTotalSale()) {
            saleIncomePublish.setChecked(true);
            saleIncomePublish.setText("公示");
        }else {
            saleIncomePublish.setChecked(false);
            saleIncomePublish.setText("不公示");
        }

        if(propertyInfo.isOpenTotalRatal()) {
            taxTotalPublish.setChecked(true);
            taxTotalPublish.setText("公示");
        }else {
            taxTotalPublish.setChecked(false);
            taxTotalPublish.setText("不公示");
        }
    }

}
