/*
 * Edits the basic fields of the annual report's corporation, which is held in annualReportInfo,
 * and saves them. createview points mtCorporation at the report's corporation and fills the
 * fields. Tapping the personnel row opens the statistics screen with mtCorporation, and the
 * returned object then replaces it. The complete button runs checkIsEmpty and getReportValue,
 * which write the fields into mtCorporation. sendNotification then puts mtCorporation into the
 * report and either posts the report to the server or saves it locally and broadcasts, depending
 * on the report status.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.individual;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Contact;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.EmployeeStats;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.RegexUtils;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_dividual_essential_information)
public class NewIndividualEssentialInformationActivity extends BaseActivity {
    //年报状态
    @Extra("status")
    String status;
    //企业名称
    @ViewById(R.id.corpName)
    TextView corpName;
    //注册号
    @ViewById(R.id.regNo)
    TextView regNo;
    //经营管理人员
    @ViewById(R.id.OPER_MAN_NAME)
    EditText operManName;
    @ViewById(R.id.OPER_MAN_NAME_T)
    TextView operManNameTv;


    //电话
    @ViewById(R.id.TEL)
    EditText telPhone;
    @ViewById(R.id.TEL_T)
    TextView telTv;
    //注册资本
    @ViewById(R.id.REG_CAPI)
    EditText regCapi;
    @ViewById(R.id.REG_CAPI_T)
    TextView regCapiTv;

    //从业人员
    @ViewById(R.id.personnel)
    TextView personnel;
    @ViewById(R.id.personnel_T)
    TextView personnelTv;
    @Extra("ID")
    String inforId;
    @Extra("type")
    String type;
    @Extra("year")
    String year;
    /**
     * Working corporation for this screen: it is the report's own corporation after createview,
     * and a deserialized object from the statistics screen after onActivityResult.
     */
    private Corporation mtCorporation = new Corporation();


    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("基本信息");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    sendNotification();
                }
            }
        });
        // mtCorporation stays a new empty one when no report or corporation is present, which the
        // statistics screen and getReportValue fill.
        if (annualReportInfo!=null&&annualReportInfo.getCorporation() != null) {
            mtCorporation = annualReportInfo.getCorporation();
            initValue();
        }
        checkCharacterLength(regCapi, 12, 6, false);
        operManName.setFilters(new InputFilter[]{new MaxTextLengthFilter(100, operManName)});
    }

    /**
     * The phone is filled only when a Contact exists. The personnel row shows its marker text only
     * when stats with a total exist, so an empty row is later flagged by checkIsEmpty.
     */
    public void initValue() {
        corpName.setText(mtCorporation.getName());
        regNo.setText(mtCorporation.getRegisterNumber());
        operManName.setText(mtCorporation.getOperator());
        regCapi.setText(mtCorporation.getRegCapi());
        if (mtCorporation.getContact() != null) {
            telPhone.setText(mtCorporation.getContact().getPhoneNumber());
        }
        if (mtCorporation.getEmployeeStats() != null && mtCorporation.getEmployeeStats().getTotal() != null) {
            personnel.setText("已填写");
        }


    }

    void sendNotification() {
        Intent intent = new Intent();
        // The report only picks up the corporation returned by the statistics screen at this
        // point, because onActivityResult replaces only mtCorporation.
        annualReportInfo.setCorporation(mtCorporation);
        // A null status or "01" saves locally, broadcasts "save_annualreportinf" and closes at
        // once. Any other status posts to the server first, and the screen closes only after a
        // successful response.
        if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
            saveBasicReport();
        } else {
            SharedPredUtil.save(context, annualReportInfo);
            intent.setAction("save_annualreportinf");
            sendBroadcast(intent);
            finish();
        }


    }

    @Click({R.id.ll_personnel})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.ll_personnel:
                Bundle bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putSerializable("Corporation", mtCorporation);
                // The request code 3004 must match the one checked in onActivityResult, and the
                // second screen reads the "Corporation" key.
                jumpNewActivityForResult(NewIndividualEssential2ndActivity_.class, 3004, bundle);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of data is checked, not resultCode; a back press gives null data, so
        // the previous corporation and personnel text stay as they were.
        if (requestCode == 3004 && data != null) {
            mtCorporation = (Corporation) data.getSerializableExtra("Corporation");
            personnel.setText("已填写");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the same reset-then-mark pattern as the statistics screen. The personnel row counts as
     * empty until stats were loaded or returned. The phone passes when either RegexUtils check
     * accepts it.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = false;
        setAnnualFinishColor(operManNameTv);
        setAnnualFinishColor(telTv);
        setAnnualFinishColor(regCapiTv);
        setAnnualFinishColor(personnelTv);

        isFinish = true;


        if (operManName.getText().toString().isEmpty()) {
            setUnfinishedColor(operManNameTv);
            isFinish = false;
        }
        if (telPhone.getText().toString().isEmpty()) {
            setUnfinishedColor(telTv);
            isFinish = false;
        }

        if (regCapi.getText().toString().isEmpty()) {
            setUnfinishedColor(regCapiTv);
            isFinish = false;
        }
        if (personnel.getText().toString().isEmpty()) {
            setUnfinishedColor(personnelTv);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.annual_input_empty);
            return false;
        } else if (!RegexUtils.checkMobile(telPhone.getText().toString())
                && !RegexUtils.checkphone(telPhone.getText().toString())) {
            tip(R.string.phone_waring);
            return false;
        }
        getReportValue();
        return true;
    }

    /**
     * Fills in missing Contact and EmployeeStats objects before writing, so the phone setter and
     * later readers of the stats never meet a null.
     */
    void getReportValue() {
        if (mtCorporation == null) {
            mtCorporation = new Corporation();
        }
        if (mtCorporation.getContact() == null) {
            mtCorporation.setContact(new Contact());
        }
        if (mtCorporation.getEmployeeStats() == null) {
            mtCorporation.setEmployeeStats(new EmployeeStats());
        }
        mtCorporation.setOperator(operManName.getText().toString());
        mtCorporation.getContact().setPhoneNumber(telPhone.getText().toString());
        mtCorporation.setRegCapi(regCapi.getText().toString());
    }

    /**
     * Signs a map that holds only the access token with ShA1Util and sends the token and the
     * signature as query parameters. The whole annualReportInfo goes as the JSON body.
     */
    private void saveBasicReport() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(params));
        String jsonResult = new Gson().toJson(annualReportInfo).toString();
        String url = "https://zenvimex.gov.cn:8081/api/corps/reports/save_basic" + "?sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder()
                .url(url)
                .json(jsonResult)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    // A network error shows a message; the screen stays open and the user can
                    // retry.
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog(String.valueOf(e));
                    }

                    // Code 1 with a successful body saves the report locally, broadcasts and
                    // closes the screen. Code 1 with a failed body shows the body's error message,
                    // and any other code shows the message for that code. A null response does
                    // nothing.
                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    Intent intent = new Intent();
                                    SharedPredUtil.save(context, annualReportInfo);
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
                    }
                }, this, null);

    }

}
