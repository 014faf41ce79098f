/*
 * Shows and edits the basic section of an individual business's annual report: company name,
 * registration number, operator, phone, capital and several headcounts. When status is "01" it
 * fills the form from lists passed in the launching intent; otherwise it loads the report from the
 * server and then loads the publish-choice list for that report. The title-bar complete button
 * validates the form and copies the inputs into the first report entry. With status "01" it then
 * broadcasts the lists back to the app; otherwise it posts them to the server as Base64-encoded
 * JSON.
 */
package cn.com.zennelia.annual.activity.individual;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.activity.SelectTypeActivity_;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.AnnualReportDetail;
import cn.com.zennelia.annual.mode.Publish;
import cn.com.zennelia.annual.mode.SaveResult;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.Base64Util;
import cn.com.zennelia.annual.util.RegexUtils;
import cn.com.zennelia.annual.widget.CustomEditText;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass that binds the views and extras below before createview
 * runs.
 */
@EActivity(R.layout.activity_dividual_essential_information)
public class IndividualEssentialInformationActivity extends BaseActivity {
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;

    // 基本信息
    @ViewById(R.id.OPER_MAN_NAME)
    EditText OPER_MAN_NAME;
    @ViewById(R.id.OPER_MAN_NAME_T)
    TextView OPER_MAN_NAME_T;
    @ViewById(R.id.TEL)
    EditText TEL;
    @ViewById(R.id.TEL_T)
    TextView TEL_T;
    @ViewById(R.id.REG_CAPI)
    EditText REG_CAPI;
    @ViewById(R.id.REG_CAPI_T)
    TextView REG_CAPI_T;
    @ViewById(R.id.PRAC_PERSON_NUM)
    EditText PRAC_PERSON_NUM;
    @ViewById(R.id.PRAC_PERSON_NUM_T)
    TextView PRAC_PERSON_NUM_T;
    @ViewById(R.id.COLLEGES_OPER_NUM)
    CustomEditText COLLEGES_OPER_NUM;
    @ViewById(R.id.COLLEGES_OPER_NUM_T)
    TextView COLLEGES_OPER_NUM_T;
    @ViewById(R.id.COLLEGES_EMP_NUM)
    CustomEditText COLLEGES_EMP_NUM;
    @ViewById(R.id.COLLEGES_EMP_NUM_T)
    TextView COLLEGES_EMP_NUM_T;
    @ViewById(R.id.SOLDIER_OPER_NUM)
    CustomEditText SOLDIER_OPER_NUM;
    @ViewById(R.id.SOLDIER_OPER_NUM_T)
    TextView SOLDIER_OPER_NUM_T;
    @ViewById(R.id.SOLDIER_EMP_NUM)
    CustomEditText SOLDIER_EMP_NUM;
    @ViewById(R.id.SOLDIER_EMP_NUM_T)
    TextView SOLDIER_EMP_NUM_T;
    @ViewById(R.id.DISABLED_OPER_NUM)
    CustomEditText DISABLED_OPER_NUM;
    @ViewById(R.id.DISABLED_OPER_NUM_T)
    TextView DISABLED_OPER_NUM_T;
    @ViewById(R.id.DISABLED_EMP_NUM)
    CustomEditText DISABLED_EMP_NUM;
    @ViewById(R.id.DISABLED_EMP_NUM_T)
    TextView DISABLED_EMP_NUM_T;
    @ViewById(R.id.XG_OPER_NUM)
    CustomEditText XG_OPER_NUM;
    @ViewById(R.id.XG_OPER_NUM_T)
    TextView XG_OPER_NUM_T;
    @ViewById(R.id.XG_EMP_NUM)
    CustomEditText XG_EMP_NUM;
    @ViewById(R.id.XG_EMP_NUM_T)
    TextView XG_EMP_NUM_T;

    /**
     * Injected from the launching intent; status and type are called with equals without null
     * checks, so callers must supply both.
     */
    @Extra("type")
    String type;
    @Extra("year")
    String year;
    @Extra("ID")
    String ID;
    @Extra("status")
    String status;

    /**
     * Edited report entry. Once data is loaded it is the first element of annualReportDetailList,
     * so getReportValue's setters also change the list that gets sent.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    /**
     * Serialized whole into REPORT_VALUE or broadcast, so every entry goes out, not just the one
     * shown.
     */
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();// 年报详情
    /**
     * Sent back unchanged as IFPUBLISH_VALUE or in the broadcast; replaced only by a non-empty
     * queryIfPublish response.
     */
    private List<Publish> publishList = new ArrayList<>();// 是否公示选择
    private Publish publish = null;

    /**
     * Runs once the injected views exist, so the setText calls below are safe here but not in a
     * constructor.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("基本信息");
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkIsEmpty also writes the inputs into detail, so validation must succeed
                // before anything is sent.
                if (checkIsEmpty()) {
                    // Status "01" never saves to the server here: the edited lists go back by
                    // broadcast, and the page that sent them is expected to submit them.
                    if (status.equals("01")){
                        sendNotification();//将修改后的数据发送刷新上一个页面
                        finish();
                    }else {
                        saveAnnualReportDetail();
                    }
                }
            }
        });

        // These extras are cast unchecked; a missing or empty annualReportDetailList makes get(0)
        // fail, so the launcher must pass at least one entry.
        if (status.equals("01")) {
            annualReportDetailList = (List<AnnualReportDetail>) getIntent()
                    .getSerializableExtra("annualReportDetailList");
            publishList = (List<Publish>) getIntent()
                    .getSerializableExtra("publishList");
            detail = annualReportDetailList.get(0);
            corpName.setText(detail.getCORP_NAME());
            regNo.setText(detail.getREG_NO());
            OPER_MAN_NAME.setText(detail.getOPER_MAN_NAME());
            TEL.setText(detail.getTEL());
            REG_CAPI.setText(detail.getREG_CAPI());
            PRAC_PERSON_NUM.setText(detail.getPRAC_PERSON_NUM());
            COLLEGES_OPER_NUM.setText(detail.getCOLLEGES_OPER_NUM());
            COLLEGES_EMP_NUM.setText(detail.getCOLLEGES_EMP_NUM());
            SOLDIER_OPER_NUM.setText(detail.getSOLDIER_OPER_NUM());
            SOLDIER_EMP_NUM.setText(detail.getSOLDIER_EMP_NUM());
            DISABLED_OPER_NUM.setText(detail.getDISABLED_OPER_NUM());
            DISABLED_EMP_NUM.setText(detail.getDISABLED_EMP_NUM());
            XG_OPER_NUM.setText(detail.getXG_OPER_NUM());
            XG_EMP_NUM.setText(detail.getXG_EMP_NUM());
        } else {
            // Loading is asynchronous, so the fields stay empty until the response arrives.
            queryAnnualReportDetail();
        }

        // The 500-employee warning is attached only once this field gains focus, so text set by
        // the loaders above never triggers it.
        PRAC_PERSON_NUM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Removing before adding keeps exactly one watcher attached however many times
                    // focus returns; without it each focus would add another tip.
                    PRAC_PERSON_NUM.removeTextChangedListener(textWatcher);
                    PRAC_PERSON_NUM.addTextChangedListener(textWatcher);
                }
            }
        });
    }

    /**
     * Hands the edited lists back through an app-local broadcast instead of an activity result.
     */
    void sendNotification() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The casts require the runtime list objects to be Serializable; otherwise a
        // ClassCastException is thrown here.
        bundle.putSerializable("publishList", (Serializable) publishList);
        bundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_ESSENTIAL");
        // Restricting the package keeps the broadcast within this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    // 查看年报详情
    void queryAnnualReportDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("queryAnnualReportDetail", "true");
        params.put("REPORT_YEAR", year);
        // The current time as text makes each request's parameters differ.
        params.put("tmp", new Date().toString());

        String url = "https://annual-report.example:58889/province";
        // Only a non-create type with status "01" picks the correction endpoint and sends ID;
        // every other combination uses the domestic company endpoint without an ID.
        if (!type.equals("create")) {
            if (status.equals("01")) {
                params.put("ID", "" + ID);
                url = url + "/InformationCorrectionServlet.json";
            } else {
                url = url + "/DomesticCompanyServlet.json";
            }
        } else {
            url = url + "/DomesticCompanyServlet.json";
        }

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url(url).params(params).post(new ResultCallback<List<AnnualReportDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<AnnualReportDetail> response) {
                // A null or empty response leaves the form blank and skips the publish query;
                // saving then adds the default detail to the still-empty list.
                if (response != null && response.size() > 0) {
                    annualReportDetailList = response;
                    detail = annualReportDetailList.get(0);
                    corpName.setText(detail.getCORP_NAME());
                    regNo.setText(detail.getREG_NO());
                    TEL.setText(detail.getTEL());
                    OPER_MAN_NAME.setText(detail.getOPER_MAN_NAME());
                    REG_CAPI.setText(detail.getREG_CAPI());
                    PRAC_PERSON_NUM.setText(detail.getPRAC_PERSON_NUM());
                    COLLEGES_OPER_NUM.setText(detail.getCOLLEGES_OPER_NUM());
                    COLLEGES_EMP_NUM.setText(detail.getCOLLEGES_EMP_NUM());
                    SOLDIER_OPER_NUM.setText(detail.getSOLDIER_OPER_NUM());
                    SOLDIER_EMP_NUM.setText(detail.getSOLDIER_EMP_NUM());
                    DISABLED_OPER_NUM.setText(detail.getDISABLED_OPER_NUM());
                    DISABLED_EMP_NUM.setText(detail.getDISABLED_EMP_NUM());
                    XG_OPER_NUM.setText(detail.getXG_OPER_NUM());
                    XG_EMP_NUM.setText(detail.getXG_EMP_NUM());
                    // The publish query is chained here because it needs the ID and OPERATE_TYPE
                    // of the loaded entry.
                    queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());
                }
            }
        }, this, null);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Click({R.id.PRODUCE_STATUS})
    void clickAction(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.PRODUCE_STATUS://选择经营状态
                bundle = new Bundle();
                bundle.putString("type", "JYZT");
                jumpNewActivityForResult(SelectTypeActivity_.class, 3001, bundle);
                break;
        }
    }

    // 是否公示选择
    void queryIfPublish(String ID, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("queryIfPublish", "true");
        params.put("ID", ID);
        params.put("OPERATE_TYPE", type);
        params.put("tmp", new Date().toString());

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://annual-report.example:58889/province/DomesticCompanyServlet.json").params(params)
                .post(new ResultCallback<List<Publish>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                        // Unlike the other requests, a failure here closes the screen, since
                        // saving would otherwise send an empty publish list.
                        finish();
                    }

                    @Override
                    public void onResponse(List<Publish> response) {
                        // An empty response keeps the previous list, which is the empty list from
                        // field initialisation unless an earlier call filled it.
                        if (response != null && response.size() > 0) {
                            publishList = response;
                            publish = publishList.get(0);
                        }
                    }
                }, null, null);
    }

    // 验证必输项
    private boolean checkIsEmpty() {
        boolean isFinish = true;

        // Resetting every label first clears marks from an earlier failed attempt, so only the
        // currently empty fields stay highlighted.
        setFinishColor(OPER_MAN_NAME_T);
        setFinishColor(TEL_T);
        setFinishColor(REG_CAPI_T);
        setFinishColor(PRAC_PERSON_NUM_T);
        setFinishColor(COLLEGES_OPER_NUM_T);
        setFinishColor(COLLEGES_EMP_NUM_T);
        setFinishColor(SOLDIER_OPER_NUM_T);
        setFinishColor(SOLDIER_EMP_NUM_T);
        setFinishColor(DISABLED_OPER_NUM_T);
        setFinishColor(DISABLED_EMP_NUM_T);
        setFinishColor(XG_OPER_NUM_T);
        setFinishColor(XG_EMP_NUM_T);

        // Every field is checked without stopping early, so all empty fields are marked in one
        // pass.
        if (OPER_MAN_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(OPER_MAN_NAME_T);
            isFinish = false;
        }
        if (TEL.getText().toString().isEmpty()) {
            setUnfinishedColor(TEL_T);
            isFinish = false;
        }
        if (REG_CAPI.getText().toString().isEmpty()) {
            setUnfinishedColor(REG_CAPI_T);
            isFinish = false;
        }
        if (PRAC_PERSON_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(PRAC_PERSON_NUM_T);
            isFinish = false;
        }
        if (COLLEGES_OPER_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(COLLEGES_OPER_NUM_T);
            isFinish = false;
        }
        if (COLLEGES_EMP_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(COLLEGES_EMP_NUM_T);
            isFinish = false;
        }
        if (SOLDIER_OPER_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(SOLDIER_OPER_NUM_T);
            isFinish = false;
        }
        if (SOLDIER_EMP_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(SOLDIER_EMP_NUM_T);
            isFinish = false;
        }
        if (DISABLED_OPER_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(DISABLED_OPER_NUM_T);
            isFinish = false;
        }
        if (DISABLED_EMP_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(DISABLED_EMP_NUM_T);
            isFinish = false;
        }
        if (XG_OPER_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(XG_OPER_NUM_T);
            isFinish = false;
        }
        if (XG_EMP_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(XG_EMP_NUM_T);
            isFinish = false;
        }
        // The phone format is checked only after every field is filled, so at most one tip is
        // shown per click.
        if (isFinish == false) {
            tip(R.string.input_empty);
            return false;
        } else if (RegexUtils.checkMobile(TEL.getText().toString())
                || RegexUtils.checkphone(TEL.getText().toString())) {
            getReportValue();
            return true;
        } else {
            tip(R.string.phone_waring);
            return false;
        }
    }

    /**
     * Copies the raw input strings into detail with no numeric conversion; the headcounts are
     * stored as entered.
     */
    void getReportValue() {
        detail.setOPER_MAN_NAME(OPER_MAN_NAME.getText().toString());
        detail.setTEL(TEL.getText().toString());
        detail.setREG_CAPI(REG_CAPI.getText().toString());
        detail.setPRAC_PERSON_NUM(PRAC_PERSON_NUM.getText().toString());
        detail.setCOLLEGES_OPER_NUM(COLLEGES_OPER_NUM.getText().toString());
        detail.setCOLLEGES_EMP_NUM(COLLEGES_EMP_NUM.getText().toString());
        detail.setSOLDIER_OPER_NUM(SOLDIER_OPER_NUM.getText().toString());
        detail.setSOLDIER_EMP_NUM(SOLDIER_EMP_NUM.getText().toString());
        detail.setDISABLED_OPER_NUM(DISABLED_OPER_NUM.getText().toString());
        detail.setDISABLED_EMP_NUM(DISABLED_EMP_NUM.getText().toString());
        detail.setXG_OPER_NUM(XG_OPER_NUM.getText().toString());
        detail.setXG_EMP_NUM(XG_EMP_NUM.getText().toString());
    }

    // 点击保存按钮
    void saveAnnualReportDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("saveAnnualReportDetail", "true");
        // With no loaded entry, detail is the default instance and its ID is sent as the text form
        // of whatever getID returns.
        params.put("ID", "" + detail.getID());
        // Adds the form's entry only when nothing was loaded, setting its year from the extra, so
        // REPORT_VALUE is never an empty array.
        if (annualReportDetailList.isEmpty()) {
            detail.setREPORT_YEAR(year);
            annualReportDetailList.add(detail);
        }
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        params.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        params.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        // Read after the block above, so a newly added entry reports the extra's year and a loaded
        // entry keeps its own.
        params.put("REPORT_YEAR", "" + detail.getREPORT_YEAR());
        // These keys are always sent with empty values; this section does not edit them.
        params.put("MAIN_BUSIACT", "");
        params.put("WOM_EMP_NUM", "");
        params.put("WOM_EMP_NUM_Y_N_all", "");
        params.put("HOLDINGS_MSG", "");
        params.put("HOLDINGS_MSG_all", "");
        params.put("IF_DWBZDB_all", "");
        params.put("PARENT_REG_NO", "");
        params.put("tmp", new Date().toString());

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://annual-report.example:58889/province/DomesticCompanyServlet.json")
                .params(params).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SaveResult response) {
                // A null response or a false result leaves the screen open with no message, so the
                // user can press complete again.
                if (response != null && response.isResult()) {
                    tip("保存成功");
                    // Editing an existing report just closes after saving.
                    if (!type.equals("create")) {
                        finish();
                    }
                    // Creating a report broadcasts the server-assigned ID to the list page and
                    // also returns it as the activity result before closing.
                    if (type.equals("create")) {//新建报表时把新数据的ID通知列表页
                        Intent intent = new Intent();
                        intent.putExtra("ID", response.getID());
                        intent.setAction("REPORT_LIST");
                        // This broadcast sets no package, unlike sendNotification.
                        sendBroadcast(intent);
                        IndividualEssentialInformationActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }


                }
            }
        }, this, null);
    }

    /**
     * 监听EditText的输入变化。判断从业人员是否达到500，达到就弹窗提示。
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Reads the field instead of s; empty or non-numeric text throws
                // NumberFormatException, which the empty catch swallows, so no tip appears.
                int i = Integer.parseInt(PRAC_PERSON_NUM.getText().toString());
                // Runs on every change, so typing "5000" shows the tip at "500" and again at
                // "5000", while "499" shows nothing.
                if (i >= 500) {
                    tip(R.string.wom_emp_num);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
