/*
 * Hub screen for a corporation's basic annual report data. It shows the name and registration
 * number, links to the contact and employee-count screens and, for report years from 2016 on,
 * edits the main business text. detail starts as the shared annualReportInfo's corporation, is
 * passed to NewCooperaEssential2ndActivity_ or NewCooperaEssential3rdActivity_, and is replaced by
 * the copy each one returns. Complete needs both section labels to have text, plus main business
 * where it applies. sendNotification then puts detail back into annualReportInfo and either saves
 * it locally or posts it to the server first, depending on the report status.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.cooperative;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.EmployeeStats;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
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

@EActivity(R.layout.activity_new_coopera_essential_information)
public class NewCooperaEssentialInformationActivity extends BaseActivity {

    @ViewById(R.id.layout1)
    LinearLayout layout1;

    @ViewById(R.id.corpName)
    TextView corpName;

    @ViewById(R.id.registerNumber)
    TextView registerNumber;

    @ViewById(R.id.contact)
    TextView contact;

    @ViewById(R.id.personnel)
    TextView personnel;

    @ViewById(R.id.mainBusiness)
    EditText mainBusiness;

    @ViewById(R.id.contact_T)
    TextView contactTv;

    @ViewById(R.id.personnel_T)
    TextView personnelTv;

    @ViewById(R.id.mainBusiness_T)
    TextView mainBusinessTv;

    @ViewById(R.id.holdingType_T)
    TextView holdingTypeTv;

    @Extra("year")
    String year;

    /**
     * Starts as an empty Corporation, so the sub-screens receive an object even when
     * annualReportInfo holds none.
     */
    private Corporation detail = new Corporation();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.information_titile);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    sendNotification();
                }
            }
        });

        // Years before 2016 hide layout1. The main business text is loaded, required and saved
        // only for a parsed year of 2016 or later.
        if (year != null && Integer.parseInt(year) < 2016) {
            layout1.setVisibility(View.GONE);
        }

        // detail is replaced only here and in onActivityResult. If there is no corporation, it
        // stays a new empty one and no fields are filled.
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            detail = annualReportInfo.getCorporation();
            initVale();
            initPublish();
        }

        mainBusiness.setFilters(new InputFilter[]{new MaxTextLengthFilter(2000, mainBusiness)});
    }

    void initVale() {
        corpName.setText(detail.getName());
        registerNumber.setText(detail.getRegisterNumber());

        // The contact is dereferenced without a check, so it must be present on the corporation;
        // the employee stats may still be missing. The "已填写" label text is what checkIsEmpty
        // treats as a completed section.
        if (detail.getContact().getPhoneNumber() != null) {
            contact.setText("已填写");
        }
        if (detail.getEmployeeStats() != null && detail.getEmployeeStats().getTotal() != null) {
            personnel.setText("已填写");
        }

        if (year != null && Integer.parseInt(year) >= 2016) {
            mainBusiness.setText(detail.getMainBusiness());
        }
    }


    void initPublish() {
        EmployeeStats employeeStats = detail.getEmployeeStats();
        if (employeeStats != null) {
            Log.d("TAG", "initPublish");
        }

        if (year != null && Integer.parseInt(year) >= 2016) {
            Log.d("TAG", "initPublish");
        }
    }

    /**
     * detail is set on annualReportInfo first, so both paths carry the edits. A null status or
     * "01" saves through SharedPredUtil and broadcasts "save_annualreportinf" with no network
     * call. Any other status goes through saveBasicReport, which does the same save and broadcast
     * only after the server accepts.
     */
    void sendNotification() {

        Intent intent = new Intent();

        annualReportInfo.setCorporation(detail);
        if (annualReportInfo.getStatus() == null || annualReportInfo.getStatus().equals("01")) {
            SharedPredUtil.save(context, annualReportInfo);
            intent.setAction("save_annualreportinf");
            sendBroadcast(intent);
            finish();
        } else {
            saveBasicReport();
        }
    }

    /**
     * Each sub-screen gets the year and the current detail. Request codes 3003 and 3004 route
     * their results in onActivityResult.
     */
    @Click({R.id.contact, R.id.personnel})
    void clickAction(View v) {

        Bundle bundle = new Bundle();
        bundle.putString("year", year);
        bundle.putSerializable("Corporation", detail);
        switch (v.getId()) {
            case R.id.contact:
                jumpNewActivityForResult(NewCooperaEssential2ndActivity_.class, 3003, bundle);
                break;
            case R.id.personnel:
                jumpNewActivityForResult(NewCooperaEssential3rdActivity_.class, 3004, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when both section labels have text and, for 2016 on, main business is
     * filled. The early return in the 2016 block shows the same tip as the branch below, so each
     * path ends with one tip and false when anything is missing.
     */
    private boolean checkIsEmpty() {
        boolean ishow = false;
        boolean isFinish = true;

        setAnnualFinishColor(contactTv);
        setAnnualFinishColor(personnelTv);

        if (contact.getText().toString().isEmpty()) {
            setUnfinishedColor(contactTv);
            isFinish = false;
        }
        if (personnel.getText().toString().isEmpty()) {
            setUnfinishedColor(personnelTv);
            isFinish = false;
        }

        if (year != null && Integer.parseInt(year) >= 2016) {
            setAnnualFinishColor(mainBusinessTv);
            if (mainBusiness.getText().toString().isEmpty()) {
                setUnfinishedColor(mainBusinessTv);
                isFinish = false;
            }
            if (!isFinish) {
                tip(R.string.annual_input_empty);
                return ishow;
            }
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
        } else {
            getReportValue();
            ishow = true;
        }

        return ishow;
    }


    /**
     * Only main business is copied here, because contact and employee data already reached detail
     * from the sub-screens.
     */
    void getReportValue() {

        if (year != null && Integer.parseInt(year) >= 2016) {
            detail.setMainBusiness(mainBusiness.getText().toString());
        }

    }

    /**
     * Only the access token goes into the parameter map. ShA1Util turns it into the sign value,
     * and both travel in the query string. The body is the whole annualReportInfo as JSON, not
     * just detail.
     */
    private void saveBasicReport() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(param));
        String json = new Gson().toJson(annualReportInfo).toString();
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url("https://annual-report.example:8081/api/corps/reports/save_basic?sign=" + sign
                + "&access_token=" + preferences.getString("ACCESS_TOKEN", "")).json(json);

        // On a null response nothing is shown, and the screen stays open. A code of 1 with a
        // success flag finishes the same way as the local path. Any other outcome, a network error
        // too, shows an error dialog.
        builder.postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog(e.toString());
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response == null) {
                } else {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            Intent intent = new Intent();
                            SharedPredUtil.save(context, annualReportInfo);
                            intent.setAction("save_annualreportinf");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            // The server's error field is turned into a message when the save is
                            // refused. A code other than 1 is mapped by code instead.
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }

            }
        }, this, null);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The returned Corporation replaces detail outright, and the label is set so checkIsEmpty
        // counts the section as filled. resultCode is not checked, so leaving a sub-screen without
        // a result, which delivers no data, changes nothing.
        if (requestCode == 3003 && intent != null) {
            Corporation corp = (Corporation) intent.getSerializableExtra("Corporation");
            detail = corp;
            contact.setText("已填写");
        }
        if (requestCode == 3004 && intent != null) {
            Corporation corp = (Corporation) intent.getSerializableExtra("Corporation");
            detail = corp;
            personnel.setText("已填写");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


}
