/*
 * Edits one licence record, of a kind chosen by the "type" extra, and hands it back to the calling
 * screen as the "detail" result. When a "detail" extra arrives, its fields fill the form and that
 * same object is updated; otherwise a new record is built. On "complete", checkIsEmpty validates
 * the form and copies the name, number and dates into the record. Then, depending on the report
 * status, either addLicenceItem posts the record to the server before setLocal returns it, or
 * setLocal returns it straight away. The two date rows open a date picker that writes into the
 * matching text view.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.licence;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.PickTimeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.TimeUtil;

import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 疫苗生产/填装单位/特殊设备生产许可证
 */
@EActivity(R.layout.activity_add_licence)
public class AddLicenceProductionActivity extends BaseActivity {

    /**
     * Present only when editing an existing entry; null means a new licence is being added.
     */
    @Extra("detail")
    AppReportLicence detail;
    @ViewById(R.id.licenseName)
    EditText licenseName;
    @ViewById(R.id.licenseNameTv)
    TextView licenseNameTv;
    @ViewById(R.id.licenseNo)
    EditText licenseNo;
    @ViewById(R.id.licenseNoTv)
    TextView licenseNoTv;

    @ViewById(R.id.licenseFromDate)
    TextView licenseFromDate;
    @ViewById(R.id.licenseFromDateTv)
    TextView licenseFromDateTv;
    @ViewById(R.id.licenseToDate)
    TextView licenseToDate;
    @ViewById(R.id.licenseToDateTv)
    TextView licenseToDateTv;

    /**
     * The expected values are "vaccine", "fillingUnit" and "special_equipment_info"; any other
     * value leaves both the title and the record type unset.
     */
    @Extra("type")
    String type;
    private TimePickerView pvTime;

    /**
     * The record that is filled in and returned. When editing, it is the same object as detail, so
     * changes are made on it directly.
     */
    private AppReportLicence appReportLicence;

    @AfterViews
    void onCreateView() {

        setLeft(0, R.drawable.back);
        if (detail != null) {
            licenseName.setText(detail.getLicName());
            licenseNo.setText(detail.getLicNo());
            // Stored dates are turned into text with DatePattern, the same pattern used to read
            // them back in setLocal and checkIsEmpty.
            licenseFromDate.setText(TimeUtil.getStrTime(detail.getValform(), TimeUtil.DatePattern));
            licenseToDate.setText(TimeUtil.getStrTime(detail.getValto(), TimeUtil.DatePattern));
            appReportLicence = detail;
        } else {
            appReportLicence = new AppReportLicence();
        }
        if (type != null) {
            if (type.equals("vaccine")) {
                setTitleText(R.string.vaccine_info);
                // Type codes: "vaccine" maps to "1", "special_equipment_info" to "2" and
                // "fillingUnit" to "3".
                appReportLicence.setType("1");
            } else if (type.equals("fillingUnit")) {
                setTitleText(R.string.fillingUnit_info);
                appReportLicence.setType("3");
            } else if (type.equals("special_equipment_info")) {
                setTitleText(R.string.special_equipment_info);
                appReportLicence.setType("2");
            }
        }

        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    // A non-null status other than "01" sends the record to the server first. A
                    // null status or "01" only returns the record to the list screen, which keeps
                    // it locally.
                    if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                        addLicenceItem();
                    } else {
                        setLocal();
                    }
                }
            }
        });

        // MaxTextLengthFilter caps the name input at 256 characters and the number input at 200.
        licenseName.setFilters(new InputFilter[]{new MaxTextLengthFilter(256, licenseName)});
        licenseNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(200, licenseNo)});


    }

    /**
     * 添加生产许可证(线上)
     */
    private void addLicenceItem() {
        // The signature covers only access_token; report_id is appended to the URL without being
        // part of the signed map.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String paraStr = ShA1Util.signRequestParameters(map);
        String sign = ShA1Util.shA1Digest(paraStr);

        Gson gson = new Gson();
        // The JSON body carries the dates as checkIsEmpty left them, through
        // TimeUtil.changeFormat, before setLocal rewrites them.
        String json = gson.toJson(appReportLicence).toString();
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://gateway.example:8081/api/corps/reports/save_vaccine_license" + params).json(json).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog(String.valueOf(e));
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response is ignored, leaving the screen open with no message.
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            // The returned data is kept as the licence id, so the list screen can
                            // later delete this entry on the server by that id.
                            appReportLicence.setLicId(response.getBody().getData());
                            setLocal();
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }

                }
            }
        }, this, null);

    }

    /**
     * 封装数据给上层
     */
    private void setLocal() {
        // The dates are re-read from the text views and stored through TimeUtil.getTime, replacing
        // the changeFormat values set in checkIsEmpty, so the caller receives them in the getTime
        // form.
        appReportLicence.setValform(TimeUtil.getTime(licenseFromDate.getText().toString(), TimeUtil.DatePattern));
        appReportLicence.setValto(TimeUtil.getTime(licenseToDate.getText().toString(), TimeUtil.DatePattern));
        Intent it = new Intent();
        // The list screen reads this "detail" extra in its onActivityResult to add or replace the
        // entry.
        it.putExtra("detail", appReportLicence);
        setResult(RESULT_OK, it);
        finish();
    }

    @Click({R.id.ll_licenseFromDate, R.id.ll_licenseToDate})
    void clickAction(View view) {
        // Stays null when the tapped field is empty, so the picker gets no starting date;
        // otherwise the picker starts from the date shown.
        Calendar calendar = null;
        switch (view.getId()) {
            case R.id.ll_licenseFromDate:
                if (!licenseFromDate.getText().toString().isEmpty()) {
                    calendar = TimeUtil.parseToCal(licenseFromDate.getText().toString().trim(), TimeUtil.DatePattern);
                }
                PickTimeUtil.initTimePicker(pvTime, this, licenseFromDate, calendar);
                break;
            case R.id.ll_licenseToDate:
                if (!licenseToDate.getText().toString().isEmpty()) {
                    calendar = TimeUtil.parseToCal(licenseToDate.getText().toString().trim(), TimeUtil.DatePattern);
                }
                PickTimeUtil.initTimePicker(pvTime, this, licenseToDate, calendar);
                break;
        }
    }

    /**
     * 验证参数是否为空
     */
    private boolean checkIsEmpty() {
        // Returns true only when all four fields are filled and the end date is not before the
        // start date. As a side effect, it writes the name, number and dates into
        // appReportLicence. Every label is first set with setAnnualFinishColor, then only the
        // fields still empty on this attempt get setUnfinishedColor.
        setAnnualFinishColor(licenseNameTv);
        setAnnualFinishColor(licenseNoTv);
        setAnnualFinishColor(licenseFromDateTv);
        setAnnualFinishColor(licenseToDateTv);

        boolean isFinish = true;
        if (licenseName.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(licenseNameTv);
        }

        if (licenseNo.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(licenseNoTv);
        }

        if (licenseToDate.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(licenseToDateTv);
        }
        if (licenseFromDate.getText().toString().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(licenseFromDateTv);
        }


        if (!isFinish) {
            // One shared tip is shown, however many fields are empty.
            tip(R.string.annual_input_empty);
        } else {

            // Both dates are parsed with DatePattern into numeric strings and compared as longs.
            // Equal start and end dates pass; only an end earlier than the start is rejected.
            String sb = TimeUtil.getTime(licenseFromDate.getText().toString(), TimeUtil.DatePattern);
            String eb = TimeUtil.getTime(licenseToDate.getText().toString(), TimeUtil.DatePattern);

            if (Long.valueOf(eb) < Long.valueOf(sb)) {
                isFinish = false;
                tip("有效期开始时间不能大于结束时间");
            } else {
                appReportLicence.setLicName(licenseName.getText().toString());
                appReportLicence.setLicNo(licenseNo.getText().toString());
                // The dates are stored in the form TimeUtil.changeFormat gives, and this is what
                // addLicenceItem serializes.
                appReportLicence.setValform(TimeUtil.changeFormat(licenseFromDate.getText().toString()));
                appReportLicence.setValto(TimeUtil.changeFormat(licenseToDate.getText().toString()));
            }
        }

        return isFinish;
    }
}
