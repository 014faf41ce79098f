/*
 * Runs the basic-information step of the annual report for a given year and edits the Corporation
 * held by annualReportInfo. createview loads that corporation into the views. clickAction opens
 * sub-pages for status, contact and personnel under request codes 3001, 3003 and 3004, and
 * onActivityResult applies what each one returns to detail. On "complete", checkIsEmpty validates
 * the fields and copies the typed fields into detail. sendNotification then writes detail back to
 * annualReportInfo and either posts the report to the server or stores it locally and broadcasts.
 * Both paths finish the page on success.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nonbranch;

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

@EActivity(R.layout.activity_new_non_branch_essential_information)
public class NewNonBranchEssentialInformationActivity extends BaseActivity {


    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.layout3)
    LinearLayout layout3;
    @ViewById(R.id.corpName)
    TextView corpName;//企业名称
    @ViewById(R.id.registerNumber)
    TextView registerNumber;//注册号
    @ViewById(R.id.status)
    TextView status;//经营状态
    @ViewById(R.id.status_T)
    TextView statusTv;
    @ViewById(R.id.contact)
    TextView contact;//企业联系
    @ViewById(R.id.contact_T)
    TextView contactTv;
    @ViewById(R.id.personnel)
    TextView personnel;//人员情况
    @ViewById(R.id.personnel_T)
    TextView personnelTv;
    @ViewById(R.id.RELATION_MEM)
    EditText relationMem;//总公司企业名称
    @ViewById(R.id.RELATION_MEM_T)
    TextView relationMemTv;
    @ViewById(R.id.PARENT_REG_NO)
    EditText parentRegNo;//总公司企业注册号
    @ViewById(R.id.PARENT_REG_NO_T)
    TextView parentRegNoTv;
    @ViewById(R.id.mainBusiness)
    EditText mainBusiness;//主要经营范围
    @ViewById(R.id.mainBusiness_T)
    TextView mainBusinessTv;

    @Extra("year")
    String year;

    /**
     * Starts empty. It is replaced by annualReportInfo's corporation, or by a copy returned from a
     * sub-page, and it is what sendNotification writes back.
     */
    private Corporation detail = new Corporation();


    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        setTitleText(R.string.information_titile);
        // Saving or posting happens only after checkIsEmpty passes. That check has already copied
        // the typed fields into detail.
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(checkIsEmpty()) {
                    sendNotification();
                }
            }
        });
        // Before 2016, layout1 and layout3 are hidden. parentRegNo and mainBusiness are then
        // neither checked nor saved.
        if (year != null && Integer.parseInt(year) < 2016) {
            layout1.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        }
        // Without a corporation, detail stays a new empty one and the fields are left blank.
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            // detail now shares annualReportInfo's object. A sub-page result later swaps in a
            // deserialized copy, which is why sendNotification sets the corporation back.
            detail = annualReportInfo.getCorporation();

            initVale();
            initPublish();
        }
        // Caps input at 30, 2000 and 200 characters for the parent registration number, main
        // business and parent name.
        parentRegNo.setFilters(new InputFilter[]{new MaxTextLengthFilter(30, parentRegNo)});
        mainBusiness.setFilters(new InputFilter[]{new MaxTextLengthFilter(2000,mainBusiness)});
        relationMem.setFilters(new InputFilter[]{new MaxTextLengthFilter(200, relationMem)});
    }

    /**
     * Marks contact and personnel with the filled-in label when data exists. checkIsEmpty accepts
     * those rows only because their label text is non-empty.
     */
    void initVale() {
        corpName.setText(detail.getName());
        registerNumber.setText(detail.getRegisterNumber());
        relationMem.setText(detail.getParentCorpName());
        if(null!=detail.getContact().getPhoneNumber()){contact.setText("已填写");}
        if(null!=detail.getEmployeeStats()&&null!=detail.getEmployeeStats().getTotal()){personnel.setText("已填写");}
        if (Integer.parseInt(year) >= 2016) {
            mainBusiness.setText(detail.getMainBusiness());
            parentRegNo.setText(detail.getParentCorpIdentifier());
        }
        // Maps the status code to a label. A null status shows the same label as "0101". For
        // example, "0102" shows the second label, and any other unknown code such as "0999" falls
        // through to the last one.
        if(detail.getStatus()==null){
            status.setText("开业/正常经营");
        }else{
            if (detail.getStatus().equals("0101")){
                status.setText("开业/正常经营");
            }else if(detail.getStatus().equals("0102")){
                status.setText("清算");
            }else if(detail.getStatus().equals("0103")){
                status.setText("筹建");
            }else{
                status.setText("停业");
            }

        }


    }

    /**
     * Only logs. No view or model state is changed here.
     */
    void initPublish() {
        EmployeeStats employeeStats = detail.getEmployeeStats();
        if (employeeStats != null) {

           Log.d("TAG","initPublish");

        }
        if (Integer.parseInt(year) >= 2016) {
            Log.d("TAG", "initPublish");
        }
    }


    /**
     * Writes detail back first, because a sub-page may have replaced it with a new object.
     */
    void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.setCorporation(detail);
        // Posts to the server when a status is present and differs from "01". When the status is
        // null or "01", it saves locally, broadcasts "save_annualreportinf" and finishes.
        if(annualReportInfo.getStatus()!=null&&!annualReportInfo.getStatus().equals("01")){
            saveBasicReport();
        }else{
            SharedPredUtil.save(context, annualReportInfo);
            intent.setAction("save_annualreportinf");
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * holdingType is wired here but has no case, so its clicks reach the default branch and do
     * nothing.
     */
    @Click({R.id.ll_personnel, R.id.holdingType, R.id.ll_status, R.id.ll_contact})
    void clickAction(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_status:
                bundle.putString("type", "JYZT");
                // Request code 3001 is what onActivityResult uses to apply the chosen status text
                // and id.
                jumpNewActivityForResult(SelectActivity_.class, 3001, bundle);
                break;
            case R.id.ll_contact:
                bundle.putString("year", year);
                // The "year" and "Corporation" keys match the extra names that the personnel page
                // declares for the same bundle pattern.
                bundle.putSerializable("Corporation", detail);
                jumpNewActivityForResult(NewEssential2ndActivity_.class, 3003, bundle);
                break;
            case R.id.ll_personnel:
                bundle.putString("year", year);
                bundle.putSerializable("Corporation", detail);
                jumpNewActivityForResult(NewNonBranchEssential3rdActivity_.class, 3004, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Resets every checked label to the finished colour, then marks each empty field as
     * unfinished. Contact and personnel are judged by their label text, not by the corporation's
     * data. detail is updated only when everything passes.
     */
    private boolean checkIsEmpty() {
        boolean success = true;

        setAnnualFinishColor(statusTv);
        setAnnualFinishColor(contactTv);
        setAnnualFinishColor(personnelTv);
        setAnnualFinishColor(relationMemTv);

        if (status.getText().toString() == null || status.getText().toString().isEmpty()) {
            setUnfinishedColor(statusTv);
            success = false;
        }
        if (relationMem.getText().toString() == null || relationMem.getText().toString().isEmpty()) {
            setUnfinishedColor(relationMemTv);
            success = false;
        }
        if (contact.getText().toString() == null || contact.getText().toString().isEmpty()) {
            setUnfinishedColor(contactTv);
            success = false;
        }
        if (personnel.getText().toString() == null || personnel.getText().toString().isEmpty()) {
            setUnfinishedColor(personnelTv);
            success = false;
        }
        if (year != null && Integer.parseInt(year) >= 2016) {
            setAnnualFinishColor(mainBusinessTv);
            setAnnualFinishColor(parentRegNoTv);
            // Applies only to 2016 and later. Failure returns early with the same tip that the
            // general branch shows.
            if (parentRegNo.getText().toString() == null || parentRegNo.getText().toString().isEmpty()) {
                setUnfinishedColor(parentRegNoTv);
                success = false;
            }
            if (mainBusiness.getText().toString() == null || mainBusiness.getText().toString().isEmpty()) {
                setUnfinishedColor(mainBusinessTv);
                success = false;
            }
            if (!success) {
                tip(R.string.annual_input_empty);
                return false;
            }
        }
        if (!success) {
            tip(R.string.annual_input_empty);
        } else {
            getReportValue();
            success=true;
        }
        return success;
    }


    /**
     * Posts the whole annualReportInfo as JSON, with detail already set on it by sendNotification.
     * On success, it saves locally, broadcasts and finishes, just like the local path.
     */
    private void saveBasicReport() {
        Map<String, String> data = new HashMap<String, String>();
        // The signature is a SHA-1 digest of the signed parameter map, which holds only the access
        // token. Both the signature and the token go into the query string.
        data.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util
                .shA1Digest(ShA1Util.signRequestParameters(data));
        Gson gson = new Gson();
        String param = gson.toJson(annualReportInfo).toString();//返回封装好的参数
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_basic?sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", ""))
                .json(param)
                .postJson(new ResultCallback<ResponseDetail<String>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Shows the exception text in an error dialog and leaves the page open.
                        errorDialog(String.valueOf(e));
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (response != null) {
                            // Success needs both code 1 and a body flagged successful. Other codes
                            // and body errors are shown as dialogs. A null response leaves the
                            // page open with no message.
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

    /**
     * Copies the editable text fields into detail. The 2016-only fields are copied only for those
     * years.
     */
    void getReportValue() {
        detail.setParentCorpName(relationMem.getText().toString());

        if (year != null && Integer.parseInt(year) >= 2016) {
            detail.setMainBusiness(mainBusiness.getText().toString());
            detail.setParentCorpIdentifier(parentRegNo.getText().toString());

        }
    }

    /**
     * Applies any result that carries data. A page closed without data leaves the views and detail
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 3001) {

            if (data != null) {
                status.setText(data.getStringExtra("Value"));
                detail.setStatus(data.getStringExtra("ValueId"));
            }
        }

        if (requestCode == 3003) {

            if (data != null) {
                // Replacing detail keeps the typed fields, because they stay in the views and are
                // copied by getReportValue only at completion.
                detail = (Corporation) data.getSerializableExtra("Corporation");
                contact.setText("已填写");
            }
        }

        if (requestCode == 3004) {

            if (data != null) {
                detail = (Corporation) data.getSerializableExtra("Corporation");
                personnel.setText("已填写");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
