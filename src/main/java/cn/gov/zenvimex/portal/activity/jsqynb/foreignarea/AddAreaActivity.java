/*
 * Edits one foreign investor record of an annual report and returns it, either at once or after
 * saving it to the server. An optional "detail" extra preloads the views and
 * investorsAnnualReport. Child screens fill the option fields, the final domestic-enterprise list
 * and the actual-controller list; their results arrive in onActivityResult and are written into
 * that same record. On complete, checkIsEmpty must pass and setInverstors then copies the typed
 * text into the record. After that the report status decides the path: a non-null status other
 * than "01" posts the record through addInverstor and returns it only after the server accepts it,
 * and any other status returns it straight away.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreignarea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.ImportEquipment.GeneralInfoListActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.ActualControllerActivity_;
import cn.gov.zenvimex.portal.adapter.jsqynb.ForeignAnnualReportActualController;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignInvestorsAnnualReport;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignOption;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_area)
public class AddAreaActivity extends BaseActivity {
    @ViewById(R.id.et_investor)
    EditText etInvestor;
    @ViewById(R.id.et_eninvestor)
    EditText etEninvestor;
    @ViewById(R.id.et_country)
    TextView etCountry;
    @ViewById(R.id.et_certype)
    TextView etCertype;
    @ViewById(R.id.et_cerno)
    EditText etCerno;
    @ViewById(R.id.et_capsoul)
    TextView etCapsoul;
    @ViewById(R.id.et_actual_controller)
    TextView etActualController;
    @ViewById(R.id.et_entname)
    TextView etEntname;

    @ViewById(R.id.tv_investor)
    TextView tvInvestor;
    @ViewById(R.id.tv_eninvestor)
    TextView tvEninvestor;
    @ViewById(R.id.tv_country)
    TextView tvCountry;
    @ViewById(R.id.tv_certype)
    TextView tvCertype;
    @ViewById(R.id.tv_cerno)
    TextView tvCerno;
    @ViewById(R.id.tv_capsoul)
    TextView tvCapsoul;
    @ViewById(R.id.tv_actual_controller)
    TextView tvActualController;
    @ViewById(R.id.tv_entname)
    TextView tvEntname;
    @ViewById(R.id.tv_worldentinv)
    TextView tvWorldentinv;

    @ViewById(R.id.radio_group_1)
    RadioGroup radioGroup1;
    @ViewById(R.id.ll_top_enterprises)
    LinearLayout llTopEnterprises;

    /**
     * Existing record to edit; when it is absent the screen starts blank.
     */
    @Extra("detail")
    ForeignInvestorsAnnualReport detail;

    /**
     * Investor kind flag copied into the record; "1" selects the certificate-type list under
     * request 1003, any other value the list under 1005, and clickAction calls equals on it, so it
     * must be non-null.
     */
    @Extra("tzzxx")
    String tzzxx;

    /**
     * Record built up and finally returned; codes and names come from initValue and the pickers,
     * and typed text comes only from setInverstors.
     */
    ForeignInvestorsAnnualReport investorsAnnualReport = new ForeignInvestorsAnnualReport();

    /**
     * The whole option list returned by the enterprise picker, checked and unchecked items alike;
     * delData reduces it to entname.
     */
    List<ForeignOption> enterprises = new ArrayList<>();
    /**
     * Ids of the checked enterprises joined with "|", produced by delData or copied from detail.
     */
    private String entname;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("投资者信息详情");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    setInverstors();
                    // A null status or "01" returns the record locally; any other status saves it
                    // first, and addInverstor returns it with the invid assigned by the server.
                    if(annualReportInfo.getStatus()!=null&&!annualReportInfo.getStatus().equals("01")) {
                        addInverstor();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("investors_annual_report", investorsAnnualReport);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // The radio listener must be registered before initValue, because the check() calls there
        // are what copy the worldentinv flag into investorsAnnualReport and set the enterprise
        // row's visibility.
        initRadioGroup();
        if (detail != null) {
            initValue();
        }
    }

    private void initValue() {
        // Codes and their display names are copied into the record here, because their pickers may
        // never be reopened; investor names and certificate number go only into the EditTexts and
        // reach the record later through setInverstors.
        investorsAnnualReport.setTzzxx(tzzxx);
        if (detail != null) {
            investorsAnnualReport.setInvid(detail.getInvid());
            etInvestor.setText(detail.getInvestor());
            etEninvestor.setText(detail.getEninvestor());
            investorsAnnualReport.setCountry(detail.getCountry());
            etCountry.setText(detail.getCountryName());
            investorsAnnualReport.setCountryName(detail.getCountryName());
            investorsAnnualReport.setCertype(detail.getCertype());
            etCertype.setText(detail.getCertypeName());
            investorsAnnualReport.setCertypeName(detail.getCertypeName());
            etCerno.setText(detail.getCerno() );
            investorsAnnualReport.setCapsoul(detail.getCapsoul());
            etCapsoul.setText(detail.getCapsoulName());
            investorsAnnualReport.setCapsoulName(detail.getCapsoulName());
            // Only "1" checks yes; any other non-null value checks no, and null leaves both
            // unchecked, so checkIsEmpty demands a choice.
            if (detail.getWorldentinv() != null) {
                if (detail.getWorldentinv().equals("1")){
                    radioGroup1.check(R.id.radio_yes_1);
                    llTopEnterprises.setVisibility(View.VISIBLE);
                    enterprises.clear();
                    enterprises.addAll(detail.getEnterprises());
                    if (enterprises.size()>0){
                        // checkIsEmpty tests this placeholder text, so a non-empty list counts as
                        // filled without its contents being shown.
                        etEntname.setText("已填写");
                    }
                    entname = detail.getEntname();
                }else{
                    radioGroup1.check(R.id.radio_no_1);
                }
            }
            // getActualController() must be non-null here; an empty list leaves the field blank
            // and therefore still required.
            if (detail.getActualController().size()>0){
                etActualController.setText("已填写");
            }
            investorsAnnualReport.setActualController(detail.getActualController());
        }
    }

    private void setInverstors() {
        // Enterprise data is copied only while yes is checked; with no, entname and enterprises in
        // the record are left untouched.
        investorsAnnualReport.setTzzxx(tzzxx);
        investorsAnnualReport.setInvestor(etInvestor.getText().toString().trim());
        investorsAnnualReport.setEninvestor(etEninvestor.getText().toString().trim());
        investorsAnnualReport.setCerno(etCerno.getText().toString().trim());
        if (radioGroup1.getCheckedRadioButtonId()==R.id.radio_yes_1){
            investorsAnnualReport.setEntname(entname);
            investorsAnnualReport.setEnterprises(enterprises);
        }
    }

    private void addInverstor() {
        // The sign value is computed by ShA1Util from a map holding just the access token;
        // report_id, sign and access_token go in the query string, and the record itself is the
        // Gson JSON body.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(params));
        String mAappReportLicence = new Gson().toJson(investorsAnnualReport);
        String params3 = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");

        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/save_foreign_investors_report" + params3)
                .json(mAappReportLicence)
                .postJson(new ResultCallback <ResponseDetail <String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On request failure the exception message is shown and the screen stays
                        // open, so complete can be pressed again.
                        errorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(ResponseDetail <String> response) {
                        // A null response does nothing; the screen stays open with no message.
                        if (response != null) {
                            // Two levels are checked: code must be 1, and then body success must
                            // be true. Only then is the returned data stored as invid and the
                            // record returned; a false success shows the mapped body error, and
                            // any other code shows the message mapped from the code.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    investorsAnnualReport.setInvid(response.getBody().getData());
                                    Intent intent = new Intent();
                                    intent.putExtra("investors_annual_report", investorsAnnualReport);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(),context));
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(),context));
                            }
                        }
                    }
                }, this, null);
    }


    /**
     * 判断必填是否为空
     */
    private boolean checkIsEmpty() {
        // true means no required field is missing; every check runs without an early exit, so all
        // gaps are highlighted in one pass.
        boolean isEmpty=true;

        setAnnualFinishColor(tvInvestor);
        setAnnualFinishColor(tvEninvestor);
        setAnnualFinishColor(tvCountry);
        setAnnualFinishColor(tvCertype);
        setAnnualFinishColor(tvCerno);
        setAnnualFinishColor(tvCapsoul);
        setAnnualFinishColor(tvWorldentinv);
        setAnnualFinishColor(tvActualController);

        // One of the two radios must be checked; the enterprise field is required, and its label
        // reset, only when yes is checked.
        if (radioGroup1.getCheckedRadioButtonId()==R.id.radio_no_1||radioGroup1.getCheckedRadioButtonId()==R.id.radio_yes_1){
            if (radioGroup1.getCheckedRadioButtonId()==R.id.radio_yes_1){
                setAnnualFinishColor(tvEntname);
                if (etEntname.getText().toString().isEmpty()){
                    setUnfinishedColor(tvEntname);
                    isEmpty=false;
                }
            }
        }else{
            setUnfinishedColor(tvWorldentinv);
            isEmpty=false;
        }
        if (etInvestor.getText().toString().isEmpty()) {
            setUnfinishedColor(tvInvestor);
            isEmpty=false;
        }

        if (etEninvestor.getText().toString().isEmpty()) {
            setUnfinishedColor(tvEninvestor);
            isEmpty=false;
        }

        if (etCountry.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCountry);
            isEmpty=false;
        }

        if (etCertype.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCertype);
            isEmpty=false;
        }

        if (etCerno.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCerno);
            isEmpty=false;
        }

        if (etCapsoul.getText().toString().isEmpty()) {
            setUnfinishedColor(tvCapsoul);
            isEmpty=false;
        }

        // etActualController and etEntname hold only placeholder text set after a pick, so these
        // checks pass once a child screen has returned a non-empty list.
        if (etActualController.getText().toString().isEmpty()) {
            setUnfinishedColor(tvActualController);
            isEmpty=false;
        }

        if (!isEmpty) {
            tip(R.string.annual_input_empty);
        }

        return isEmpty;
    }

    @Click({R.id.et_country, R.id.et_certype, R.id.et_capsoul,  R.id.et_entname, R.id.et_actual_controller})
    void clickAction(View view) {
        Bundle bundle = new Bundle();
        // Each target uses its own request code, which onActivityResult uses to route the result
        // back.
        switch (view.getId()) {
            case R.id.et_country://国籍
                bundle.putString("type", "GB");
                jumpNewActivityForResult(SelectActivity_.class, 1002, bundle);
                return;
            case R.id.et_certype://证件类型
                // Both certificate-type lists return under their own code, 1003 or 1005, and
                // onActivityResult handles the two the same way.
                if (tzzxx.equals("1")){
                    bundle.putString("type", "ZRZJLX");
                    jumpNewActivityForResult(SelectActivity_.class, 1003, bundle);
                }else {
                    bundle.putString("type", "FZRZJLX2");
                    jumpNewActivityForResult(SelectActivity_.class, 1005, bundle);
                }

                return;
            case R.id.et_capsoul://证照来源地
                bundle.putString("type", "ZJLYD");
                jumpNewActivityForResult(SelectActivity_.class, 1004, bundle);
                return;
            case R.id.et_entname://最终投资的境内企业
                bundle.putString("type", "entname");
                // The current list is passed with its checked flags, unchecked items included.
                bundle.putSerializable("data", (Serializable) enterprises);
                jumpNewActivityForResult(GeneralInfoListActivity_.class, 1008, bundle);
                return;
            case R.id.et_actual_controller://实际控制人信息
                bundle.putString("type", "area");
                // The whole record is passed, carrying any actual controllers already set.
                bundle.putSerializable("detail", investorsAnnualReport);
                jumpNewActivityForResult(ActualControllerActivity_.class, 1001, bundle);
                return;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other non-OK results leave the views and the record unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002://国籍
                    etCountry.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCountry(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCountryName(data.getStringExtra("Value"));
                    break;
                case 1003://证件类型
                    etCertype.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCertype(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCertypeName(data.getStringExtra("Value"));
                    break;
                case 1004://证照来源地
                    etCapsoul.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCapsoul(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCapsoulName(data.getStringExtra("Value"));
                    break;
                case 1005://证件类型
                    etCertype.setText(data.getStringExtra("Value"));
                    investorsAnnualReport.setCertype(data.getStringExtra("ValueId"));
                    investorsAnnualReport.setCertypeName(data.getStringExtra("Value"));
                    break;
                case 1001://实际控制人信息
                    // An empty returned list clears the label, so the field becomes required
                    // again; either way, the list replaces the record's controllers.
                    List <ForeignAnnualReportActualController> controllerList = (List<ForeignAnnualReportActualController>) data.getSerializableExtra("controllerList");
                    if (controllerList.size()>0){
                        etActualController.setText("已填写");
                    }else{
                        etActualController.setText("");
                    }
                    investorsAnnualReport.setActualController(controllerList);
                    break;
                case 1008://最终投资的境内企业
                    // enterprises is refilled in place with the full returned list; entname keeps
                    // only the checked ids, and when none are checked the label is cleared so the
                    // field is required again.
                    List <ForeignOption> returnDate = (List <ForeignOption>) data.getSerializableExtra("dataArray");
                    enterprises.clear();
                    enterprises.addAll(returnDate);
                    entname = delData(returnDate);
                    if (!entname.isEmpty()){
                        etEntname.setText("已填写");
                    }else{
                        etEntname.setText("");
                    }
                    break;
            }

        }
    }


    /**
     * Joins the ids of checked options with "|" in list order; for example, a (checked), b
     * (unchecked), c (checked) build "a|", then "a|c|", and finally "a|c", while no checked
     * options give an empty string.
     */
    public String delData(List <ForeignOption> returnDate) {
        StringBuffer dataValue = new StringBuffer();
        for (int i = 0; i < returnDate.size(); i++) {
            if (returnDate.get(i).isChecked()) {
                dataValue.append(returnDate.get(i).getId());
                dataValue.append("|");
            }
        }
        // drop the trailing separator
        if (dataValue.length() > 0) {
            dataValue.deleteCharAt(dataValue.length() - 1);
        }
        return dataValue.toString();
    }


    /**
     * Yes shows the enterprise row and stores "1"; no hides it and stores "0" without clearing
     * enterprises or entname, which setInverstors then skips while no is checked.
     */
    private void initRadioGroup() {
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_yes_1:
                        llTopEnterprises.setVisibility(View.VISIBLE);
                        investorsAnnualReport.setWorldentinv("1");
                        break;
                    case R.id.radio_no_1:
                        llTopEnterprises.setVisibility(View.GONE);
                        investorsAnnualReport.setWorldentinv("0");
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
