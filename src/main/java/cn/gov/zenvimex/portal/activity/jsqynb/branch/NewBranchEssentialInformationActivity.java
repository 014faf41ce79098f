/*
 * Edits the branch's basic report section by showing the corporation held in the shared
 * annualReportInfo, letting the user pick an operating status, and opening the contact and
 * personnel sub-screens. The working copy is the detail field: createview loads it from the
 * report, each sub-screen receives it as a serializable extra and hands back a replacement through
 * onActivityResult, and getReportValue copies the typed fields into it. When the title bar's
 * complete button passes checkIsEmpty, sendNotification attaches detail to the report. It then
 * either saves locally and broadcasts, or posts the whole report to the server first. Report years
 * from 2016 on add the main business and parent registration number fields.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.branch;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.NewEssential2ndActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.NewEssential3rdActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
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

/**
 * Views and extras are injected by the generated subclass, so views are usable only from
 * createview on. year arrives as text and is parsed as an integer wherever the 2016 cutoff is
 * tested, so it must be numeric when present.
 */
@EActivity(R.layout.activity_new_branch_essential_information)
public class NewBranchEssentialInformationActivity extends BaseActivity {
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.registerNumber)
    TextView registerNumber;
    @ViewById(R.id.status)
    TextView status;
    @ViewById(R.id.status_T)
    TextView statusTv;
    @ViewById(R.id.personnel)
    TextView personnel;
    @ViewById(R.id.personnel_T)
    TextView personnelTv;
    @ViewById(R.id.contact)
    TextView contact;
    @ViewById(R.id.contact_T)
    TextView contactTv;
    @ViewById(R.id.RELATION_MEM)
    EditText relationMem;
    @ViewById(R.id.RELATION_MEM_T)
    TextView relationMemTv;
    @Extra("year")
    String year;
    /**
     * Replaced wholesale by the object a sub-screen returns, so everything read from detail
     * afterwards comes from that returned object.
     */
    private Corporation detail = new Corporation();


    @ViewById(R.id.PARENT_REG_NO)
    EditText parentRegNo;
    @ViewById(R.id.PARENT_REG_NO_T)
    TextView parentRegNoTv;

    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.layout3)
    LinearLayout layout3;
    @ViewById(R.id.mainBusiness_T)
    TextView mainBusinessTv;
    @ViewById(R.id.mainBusiness)
    EditText mainBusiness;

    /**
     * Runs once the views are bound. For a year such as 2015 the two optional layouts are hidden,
     * and checkIsEmpty and getReportValue skip their fields at the same cutoff, so all three
     * places must agree.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.information_titile);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIsEmpty())
                    sendNotification();
            }
        });
        // A null year leaves both layouts visible, and checkIsEmpty then does not require their
        // fields.
        if (year != null) {
            if (Integer.parseInt(year) < 2016) {
                layout1.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
            }
        }
        // When the report carries no corporation, detail stays a new empty Corporation, which the
        // status, contact and personnel screens fill and complete puts into the report.
        if (annualReportInfo != null) {
            if (annualReportInfo.getCorporation() != null) {
                detail = annualReportInfo.getCorporation();
                initVale();
                initPublish();
            }
        }
        // Length caps are 2000 characters for main business, 30 for the parent registration number
        // and 200 for the parent name field. The filter also receives the view it guards.
        mainBusiness.setFilters(new InputFilter[]{new MaxTextLengthFilter(2000, mainBusiness)});
        parentRegNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(30, parentRegNo)});
        relationMem.setFilters(new InputFilter[]{new MaxTextLengthFilter(200, relationMem)});
    }

    /**
     * Copies detail into the views. Contact and personnel show only a filled marker rather than
     * data, and checkIsEmpty treats any non-empty marker as complete.
     */
    void initVale() {
        corpName.setText(detail.getName());
        registerNumber.setText(detail.getRegisterNumber());
        relationMem.setText(detail.getParentCorpName());
        if (detail.getContact().getPhoneNumber() != null) {
            contact.setText("已填写");
        }
        if (detail.getEmployeeStats() != null && detail.getEmployeeStats().getTotal() != null) {
            personnel.setText("已填写");
        }
        // The 2016+ fields are loaded only for years whose layouts are visible.
        if (year != null && Integer.parseInt(year) >= 2016) {
            mainBusiness.setText(detail.getMainBusiness());
            parentRegNo.setText(detail.getParentCorpIdentifier());
        }
        // A null status shows the same label as 0101, and any code other than the three listed
        // falls to the last label.
        if (detail.getStatus() == null) {
            status.setText("开业/正常经营");
        } else if (detail.getStatus().equals("0101")) {
            status.setText("开业/正常经营");
        } else if (detail.getStatus().equals("0102")) {
            status.setText("清算");
        } else if (detail.getStatus().equals("0103")) {
            status.setText("筹建");
        } else {
            status.setText("停业");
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
     * Attaches detail to the report, then decides where it goes. A null report status or status
     * "01" stores the report through SharedPredUtil, broadcasts save_annualreportinf and closes.
     * Any other status waits for the server in saveBasicReport, which does the same only on
     * success.
     */
    void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.setCorporation(detail);
        if (annualReportInfo.getStatus() != null) {
            if (annualReportInfo.getStatus().equals("01")) {
                SharedPredUtil.save(context, annualReportInfo);
                intent.setAction("save_annualreportinf");
                sendBroadcast(intent);
                finish();
            } else {
                saveBasicReport();
            }
        } else {
            SharedPredUtil.save(context, annualReportInfo);
            intent.setAction("save_annualreportinf");
            sendBroadcast(intent);
            finish();
        }

    }

    /**
     * Each sub-screen is started with its own request code, matched again in onActivityResult:
     * 3001 for the status picker, 3003 for contact and 3004 for personnel. holdingType is bound
     * but falls through the switch without starting anything.
     */
    @Click({R.id.status, R.id.holdingType, R.id.contact, R.id.personnel})
    void clickAction(View view) {
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.status:
                bundle = new Bundle();
                // The picker is told which list to show through the type key. It returns the
                // display text and the code separately.
                bundle.putString("type", "JYZT");
                jumpNewActivityForResult(SelectActivity_.class,
                        3001, bundle);
                break;
            case R.id.contact:
                bundle = new Bundle();
                bundle.putString("year", year);
                // The contact and personnel screens get the current detail and year so they can
                // edit it and send it back.
                bundle.putSerializable("Corporation", detail);
                jumpNewActivityForResult(NewEssential2ndActivity_.class,
                        3003, bundle);
                break;
            case R.id.personnel:
                bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putSerializable("Corporation", detail);
                jumpNewActivityForResult(NewEssential3rdActivity_.class,
                        3004, bundle);
                break;
        }
    }


    /**
     * Resets every label to the finished colour and then marks each empty field, so earlier
     * warnings clear once a field is filled. The typed values are copied into detail by
     * getReportValue only when every check passes.
     */
    private boolean checkIsEmpty() {
        setAnnualFinishColor(statusTv);
        setAnnualFinishColor(contactTv);
        setAnnualFinishColor(personnelTv);
        setAnnualFinishColor(relationMemTv);
        boolean isFinish = true;
        if (relationMem.getText().toString().isEmpty()) {
            setUnfinishedColor(relationMemTv);
            isFinish = false;
        }

        if (status.getText().toString().isEmpty()) {
            setUnfinishedColor(statusTv);
            isFinish = false;
        }

        if (contact.getText().toString().isEmpty()) {
            setUnfinishedColor(contactTv);
            isFinish = false;
        }
        if (personnel.getText().toString().isEmpty()) {
            setUnfinishedColor(personnelTv);
            isFinish = false;
        }

        // For 2016 and later the two extra fields must also be filled. A failure here returns
        // early with the same tip shown below, before anything is copied.
        if (year != null) {
            if (Integer.parseInt(year) >= 2016) {
                setAnnualFinishColor(mainBusinessTv);
                setAnnualFinishColor(parentRegNoTv);
                if (parentRegNo.getText().toString().isEmpty()) {
                    setUnfinishedColor(parentRegNoTv);
                    isFinish = false;
                }
                if (mainBusiness.getText().toString().isEmpty()) {
                    setUnfinishedColor(mainBusinessTv);
                    isFinish = false;
                }
                if (!isFinish) {
                    tip(R.string.annual_input_empty);
                    return isFinish;
                }
            }
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
        } else {
            isFinish = true;
            getReportValue();
        }
        return isFinish;
    }

    /**
     * Signs a parameter map holding only the access token, digests that signature, and sends the
     * digest and the token as query parameters. The whole report, serialised by Gson, is the JSON
     * body. A body failure maps its error through AnnualErrorcodeUtil.getErrorMsg, any other code
     * goes through getErrorCodeMsg, and a transport failure shows the exception text. A null
     * response is ignored, leaving the screen open.
     */
    private void saveBasicReport() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String requestSign = ShA1Util.signRequestParameters(params);
        String signKey = ShA1Util.shA1Digest(requestSign);

        String json = new Gson().toJson(annualReportInfo).toString();
        String url = "https://zenvimex.gov.cn:8081/api/corps/reports/save_basic" + "?sign=" + signKey + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder()
                .url(url)
                .json(json)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog(e.toString());
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (response != null)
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
                }, this, null);
    }


    /**
     * Called only after validation passes. The 2016+ fields are written only for those years, so
     * older reports keep whatever values detail already had.
     */
    void getReportValue() {
        detail.setParentCorpName(relationMem.getText().toString());
        if (year != null) {
            if (Integer.parseInt(year) >= 2016) {
                detail.setMainBusiness(mainBusiness.getText().toString());
                detail.setParentCorpIdentifier(parentRegNo.getText().toString());
            }
        }
    }

    /**
     * Results are matched by request code and need non-null data; resultCode is not tested. For
     * status, the label stays in the view and the code (ValueId) goes into detail. Contact and
     * personnel replace detail with the returned Corporation and mark their row as filled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3001 && data != null) {
            status.setText(data.getStringExtra("Value"));
            detail.setStatus(data.getStringExtra("ValueId"));
        }
        if (requestCode == 3003 && data != null) {
            Corporation corporation = (Corporation) data.getSerializableExtra("Corporation");
            detail = corporation;
            contact.setText("已填写");
        }
        if (requestCode == 3004 && data != null) {
            Corporation corporation = (Corporation) data.getSerializableExtra("Corporation");
            detail = corporation;
            personnel.setText("已填写");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
