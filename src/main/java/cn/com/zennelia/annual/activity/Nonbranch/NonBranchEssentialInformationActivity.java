/*
 * Shows and edits the basic details of one company's annual report, then either hands the edits
 * back to the caller or saves them to the server. When status is "01" the detail and publish lists
 * come from the launching intent; otherwise queryAnnualReportDetail fetches them, and on success
 * it chains into queryIfPublish. Both paths fill the form through initValue and the visibility
 * icons through initPublish, and they share the detail, publish and list fields that a later save
 * reads. The complete button runs checkIsEmpty, which copies the form into detail on success; the
 * screen then either broadcasts the lists back and finishes, or posts them with
 * saveAnnualReportDetail.
 */
package cn.com.zennelia.annual.activity.Nonbranch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

@EActivity(R.layout.activity_non_branch_essential_information)
public class NonBranchEssentialInformationActivity extends BaseActivity {
    /**
     * "01" means the data arrives in the intent and completing broadcasts it back; any other value
     * loads from the server and saves there.
     */
    @Extra("status")
    String status;
    @Extra("ID")
    String ID;
    /**
     * Parsed as an int wherever it is used. When it is null, every "year >= 2016" check fails, so
     * the extra layouts stay visible but are neither filled, validated nor saved.
     */
    @Extra("year")
    String year;
    /**
     * "create" makes the company name and registration number come from preferences rather than
     * from the loaded record.
     */
    @Extra("type")
    String type;

    /**
     * The record the form edits. It starts as an empty object so a save works even when the server
     * returned nothing. Once loaded it is the same object as element 0 of annualReportDetailList,
     * so edits made to it show up in the list that is sent.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();
    private List<Publish> publishList = new ArrayList<>();
    /**
     * Stays null until a publish list with at least one entry arrives; until then the visibility
     * toggles and the publish flag in the save request do nothing.
     */
    private Publish publish = null;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.TEL)
    EditText TEL;
    @ViewById(R.id.E_MAIL)
    EditText E_MAIL;
    @ViewById(R.id.ADDR)
    EditText ADDR;
    @ViewById(R.id.ZIP)
    EditText ZIP;
    @ViewById(R.id.PRAC_PERSON_NUM)
    EditText PRAC_PERSON_NUM;
    @ViewById(R.id.RELATION_MEM)
    EditText RELATION_MEM;
    @ViewById(R.id.PRODUCE_STATUS)
    TextView PRODUCE_STATUS;
    @ViewById(R.id.PARENT_REG_NO)
    EditText PARENT_REG_NO;
    @ViewById(R.id.view1)
    View view1;
    @ViewById(R.id.MAIN_BUSIACT)
    EditText MAIN_BUSIACT;
    @ViewById(R.id.WOM_EMP_NUM)
    CustomEditText WOM_EMP_NUM;
    @ViewById(R.id.RELATION_MEM_T)
    TextView RELATION_MEM_T;
    @ViewById(R.id.TEL_T)
    TextView TEL_T;
    @ViewById(R.id.E_MAIL_T)
    TextView E_MAIL_T;
    @ViewById(R.id.ADDR_T)
    TextView ADDR_T;
    @ViewById(R.id.ZIP_T)
    TextView ZIP_T;
    @ViewById(R.id.PRODUCE_STATUS_T)
    TextView PRODUCE_STATUS_T;
    @ViewById(R.id.PRAC_PERSON_NUM_T)
    TextView PRAC_PERSON_NUM_T;
    @ViewById(R.id.PARENT_REG_NO_T)
    TextView PARENT_REG_NO_T;
    @ViewById(R.id.MAIN_BUSIACT_T)
    TextView MAIN_BUSIACT_T;
    @ViewById(R.id.WOM_EMP_NUM_T)
    TextView WOM_EMP_NUM_T;
    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.layout2)
    LinearLayout layout2;
    @ViewById(R.id.layout3)
    LinearLayout layout3;
    @ViewById(R.id.layout_v)
    LinearLayout layout_v;
    @ViewById(R.id.PRAC_PERSON_NUM_TYPE)
    ImageView PRAC_PERSON_NUM_TYPE;
    @ViewById(R.id.layout_v2)
    LinearLayout layout_v2;
    @ViewById(R.id.WOM_EMP_NUM_TYPE)
    ImageView WOM_EMP_NUM_TYPE;
    /**
     * Wires the title bar, loads the data for the current status, hides the post-2016 fields for
     * earlier years, and attaches the head-count watcher.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.information_titile);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIsEmpty()) {
                    // After a successful check, detail already holds the form values. Because
                    // detail is element 0 of the intent list, the broadcast carries the edits
                    // without a server call.
                    if (status.equals("01")) {
                        sendNotification();
                        finish();
                    } else {
                        saveAnnualReportDetail();
                    }
                }
            }
        });
        if (status.equals("01")) {
            annualReportDetailList = (List<AnnualReportDetail>) getIntent().getSerializableExtra("annualReportDetailList");
            publishList = (List<Publish>) getIntent().getSerializableExtra("publishList");
            detail = annualReportDetailList.get(0);
            initValue();
            if (publishList != null && publishList.size() > 0) {
                publish = publishList.get(0);
                initPublish();
            }
        } else
            queryAnnualReportDetail();

        // Years before 2016 hide the three extra field groups. checkIsEmpty, initValue and
        // getReportValue skip those same fields for such years.
        if (year != null && Integer.parseInt(year) < 2016) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
        PRAC_PERSON_NUM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Removing the watcher before adding it keeps repeated focus gains from
                    // stacking duplicate watchers on the field.
                    PRAC_PERSON_NUM.removeTextChangedListener(textWatcher);
                    PRAC_PERSON_NUM.addTextChangedListener(textWatcher);
                }
            }
        });

    }

    /**
     * Copies detail into the form. The three post-2016 fields are filled only for 2016 or later,
     * so for earlier years those views keep whatever text they had.
     */
    void initValue() {

        if (type.equals("create")) {
            detail.setCORP_NAME(preferences.getString("CORP_NAME", ""));
            detail.setREG_NO(preferences.getString("regNo", ""));
        }
        if (year != null && Integer.parseInt(year) >= 2016) {
            WOM_EMP_NUM.setText(detail.getWOM_EMP_NUM());
            MAIN_BUSIACT.setText(detail.getMAIN_BUSIACT());
            PARENT_REG_NO.setText(detail.getPARENT_REG_NO());
        }


        RELATION_MEM.setText(detail.getRELATION_MEM());

        corpName.setText(detail.getCORP_NAME());
        regNo.setText(detail.getREG_NO());
        TEL.setText(detail.getTEL());
        E_MAIL.setText(detail.getE_MAIL());
        ADDR.setText(detail.getADDR());
        ZIP.setText(detail.getZIP());
        PRAC_PERSON_NUM.setText(detail.getPRAC_PERSON_NUM());
        // Three known codes each get their own label. Any other code falls through to the fourth
        // label, so a missing status still shows text and passes the empty check.
        if (detail.getPRODUCE_STATUS().equals("0101")) {
            PRODUCE_STATUS.setText("开业/正常经营");
        } else if (detail.getPRODUCE_STATUS().equals("0102")) {
            PRODUCE_STATUS.setText("清算");
        } else if (detail.getPRODUCE_STATUS().equals("0103")) {
            PRODUCE_STATUS.setText("筹建");
        } else {
            PRODUCE_STATUS.setText("停业");
        }

    }

    /**
     * "Y" shows the visible icon and any other value shows the hidden icon, for both the
     * head-count flag and the women-employee flag.
     */
    void initPublish() {
        if (publish.getPRAC_PERSON_NUM().equals("Y"))
            PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_yes);
        else
            PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_no);
        if (publish.getWOM_EMP_NUM().equals("Y"))
            WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_yes);
        else
            WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_no);
    }

    /**
     * Sends the current lists back in a broadcast restricted by setPackage to this app. Receivers
     * registered for the action get the edited record and publish flags.
     */
    void sendNotification() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("publishList", (Serializable) publishList);
        bundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_ESSENTIAL");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    /**
     * Chooses the endpoint and parameters from type and status. Only a non-create type with status
     * "01" goes to the correction servlet and adds the record ID; every other case uses the
     * domestic company servlet.
     */
    void queryAnnualReportDetail() {
        Map<String, String> map = new HashMap<>();
        String url = "https://www.zenvimex.gov.cn:58889/province";
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        // The current time string makes each request's parameters differ from the last.
        map.put("tmp", new Date().toString());
        if (type.equals("create"))
            url += "/DomesticCompanyServlet.json";
        else {
            if (status.equals("01")) {
                url += "/InformationCorrectionServlet.json";
                map.put("ID", "" + ID);

            } else
                url += "/DomesticCompanyServlet.json";
        }
        new OkHttpRequest.Builder().url(url).params(map).post(new ResultCallback<List<AnnualReportDetail>>() {

            @Override
            public void onError(Request request, Exception e) {
                // Any failure shows a message and closes the screen, because the form cannot be
                // edited without the record.
                tip("服务器异常，请稍后重试！");
                finish();
            }

            @Override
            public void onResponse(List<AnnualReportDetail> response) {
                // Only a non-empty response replaces the list. The publish query comes after
                // initValue because it needs this record's ID and operate type.
                if (response != null && response.size() > 0) {
                    annualReportDetailList = response;
                    detail = annualReportDetailList.get(0);

                    initValue();
                    queryIfPublish("" + detail.getID(), detail.getOPERATE_TYPE());

                } else {
                    // With no record returned, detail stays empty. For a new report only the
                    // header fields are filled from preferences, and the save later adds this
                    // detail as the single list entry.
                    if (type.equals("create")) {
                        detail.setCORP_NAME(preferences.getString("CORP_NAME", ""));
                        detail.setREG_NO(preferences.getString("regNo", ""));
                        corpName.setText(detail.getCORP_NAME());
                        regNo.setText(detail.getREG_NO());
                    }
                }
            }
        }, this, null);
    }


    /**
     * Each visibility flag has two tap targets, the row and its icon, and both flip the same
     * value: "Y" becomes "N", and any other value becomes "Y". The choice reaches the server only
     * through publishList at save time.
     */
    @Click({R.id.PRODUCE_STATUS, R.id.layout_v, R.id.PRAC_PERSON_NUM_TYPE, R.id.layout_v2, R.id.WOM_EMP_NUM_TYPE})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_v:
                if (publish != null) {
                    if (publish.getPRAC_PERSON_NUM().equals("Y")) {
                        publish.setPRAC_PERSON_NUM("N");
                        PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setPRAC_PERSON_NUM("Y");
                        PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_yes);
                    }
                }
                break;
            case R.id.PRAC_PERSON_NUM_TYPE:
                if (publish != null) {
                    if (publish.getPRAC_PERSON_NUM().equals("Y")) {
                        publish.setPRAC_PERSON_NUM("N");
                        PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setPRAC_PERSON_NUM("Y");
                        PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_yes);
                    }
                }
                break;
            case R.id.layout_v2:
                if (publish != null) {
                    if (publish.getWOM_EMP_NUM().equals("Y")) {
                        publish.setWOM_EMP_NUM("N");
                        WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setWOM_EMP_NUM("Y");
                        WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_yes);
                    }
                }
                break;
            case R.id.WOM_EMP_NUM_TYPE:
                if (publish != null) {
                    if (publish.getWOM_EMP_NUM().equals("Y")) {
                        publish.setWOM_EMP_NUM("N");
                        WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setWOM_EMP_NUM("Y");
                        WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_yes);
                    }
                }
                break;
            case R.id.PRODUCE_STATUS:
                Bundle bundle = new Bundle();
                bundle.putString("type", "JYZT");
                // Opens the picker with type "JYZT" under request code 3001, which
                // onActivityResult matches.
                jumpNewActivityForResult(SelectTypeActivity_.class, 3001, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any data returned for request 3001 is applied. The
        // label is shown, and its code is stored in detail, because getReportValue never copies
        // the status field.
        if (requestCode == 3001 && data != null) {
            PRODUCE_STATUS.setText(data.getStringExtra("Value"));
            detail.setPRODUCE_STATUS(data.getStringExtra("ValueId"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameters ID and type shadow the extras of the same names; inside this method they mean
     * the record's ID and operate type.
     */
    void queryIfPublish(String ID, String type) {
        Map<String, String> map = new HashMap<>();
        String url = "https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json";

        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url(url).params(map).post(new ResultCallback<List<Publish>>() {

            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
                finish();
            }

            @Override
            public void onResponse(List<Publish> response) {
                // An empty response leaves publish null, so the toggles stay inactive and no
                // women-employee flag is sent on save.
                if (response != null && response.size() > 0) {
                    publishList = response;
                    publish = publishList.get(0);
                    initPublish();
                }
            }
        }, null, null);
    }

    /**
     * Attached to the head-count field on focus. It warns at 500 or more and strips leading zeros.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Empty or non-numeric text makes parseInt throw, and the catch suppresses the
                // warning. For example, "500" or "1200" shows the tip, while "499" or "" does not.
                if (Integer.parseInt(PRAC_PERSON_NUM.getText().toString()) >= 500) {
                    tip(R.string.wom_emp_num);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // strip a leading zero
            if (!s.toString().isEmpty()) {
                // A lone "0" is kept because the length must exceed 1. Deleting inside
                // afterTextChanged fires the watcher again, so "007" becomes "07" and then "7".
                if (s.length() > 1 && s.toString().substring(0, 1).equals("0")) {
                    s.delete(0, 1);
                }
            }
        }
    };


    //验证数据
    private boolean checkIsEmpty() {
        // Returns true only when every required field is filled and the phone, email and postcode
        // formats pass. In that case it also copies the form into detail as a side effect.
        boolean result = false;
        // All labels are reset first so that fields filled since the last attempt lose their
        // unfinished colour; then each empty field re-marks its own label.
        setFinishColor(RELATION_MEM_T);
        setFinishColor(TEL_T);
        setFinishColor(E_MAIL_T);
        setFinishColor(ADDR_T);
        setFinishColor(ZIP_T);
        setFinishColor(PRODUCE_STATUS_T);
        setFinishColor(PRAC_PERSON_NUM_T);
        setFinishColor(PARENT_REG_NO_T);
        setFinishColor(MAIN_BUSIACT_T);
        setFinishColor(WOM_EMP_NUM_T);


        boolean isFinished = true;
        if (RELATION_MEM.getText().toString().isEmpty()) {
            setUnfinishedColor(RELATION_MEM_T);
            isFinished = false;
        }
        if (TEL.getText().toString().isEmpty()) {
            setUnfinishedColor(TEL_T);
            isFinished = false;
        }
        if (E_MAIL.getText().toString().isEmpty()) {
            setUnfinishedColor(E_MAIL_T);
            isFinished = false;
        }
        if (ADDR.getText().toString().isEmpty()) {
            setUnfinishedColor(ADDR_T);
            isFinished = false;
        }
        if (ZIP.getText().toString().isEmpty()) {
            setUnfinishedColor(ZIP_T);
            isFinished = false;
        }
        if (PRODUCE_STATUS.getText().toString().isEmpty()) {
            setUnfinishedColor(PRODUCE_STATUS_T);
            isFinished = false;
        }

        if (PRAC_PERSON_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(PRAC_PERSON_NUM_T);
            isFinished = false;
        }
        // The three post-2016 fields are required only for 2016 or later, matching what createview
        // shows.
        if (year != null && Integer.parseInt(year) >= 2016) {

            if (PARENT_REG_NO.getText().toString().isEmpty()) {
                setUnfinishedColor(PARENT_REG_NO_T);
                isFinished = false;
            }


            if (MAIN_BUSIACT.getText().toString().isEmpty()) {
                setUnfinishedColor(MAIN_BUSIACT_T);
                isFinished = false;
            }
            if (WOM_EMP_NUM.getText().toString().isEmpty()) {
                setUnfinishedColor(WOM_EMP_NUM_T);
                isFinished = false;
            }

        }
        // The format checks run only when nothing is empty, and in order, so only the first
        // failing check's message appears. A phone number passes as either a mobile or a landline
        // number. The email is trimmed before checking, but the phone and postcode are not.
        if (!isFinished)
            tip(R.string.input_empty);
        else if (!RegexUtils.checkMobile(TEL.getText().toString()) && !RegexUtils.checkphone(TEL.getText().toString())) {
            tip(R.string.phone_waring);
        } else if (!RegexUtils.checkEmail(E_MAIL.getText().toString().trim())) {
            tip(R.string.email_waring);
        } else if (!RegexUtils.checkPostcode(ZIP.getText().toString())) {
            tip(R.string.zipcode_waring);
        } else {
            getReportValue();
            result = true;
        }
        return result;
    }

    /**
     * Copies the edited text fields into detail; the post-2016 fields are copied only for those
     * years.
     */
    void getReportValue() {
        detail.setTEL(TEL.getText().toString());
        detail.setE_MAIL(E_MAIL.getText().toString());
        detail.setADDR(ADDR.getText().toString());
        detail.setZIP(ZIP.getText().toString());
        detail.setPRAC_PERSON_NUM(PRAC_PERSON_NUM.getText().toString());
        detail.setRELATION_MEM(RELATION_MEM.getText().toString());


        if (year != null && Integer.parseInt(year) >= 2016) {
            detail.setPARENT_REG_NO(PARENT_REG_NO.getText().toString());
            detail.setWOM_EMP_NUM(WOM_EMP_NUM.getText().toString());
            detail.setMAIN_BUSIACT(MAIN_BUSIACT.getText().toString());
        }
    }

    /**
     * Posts the record list and publish list as Base64-encoded JSON, plus some fields in plain
     * text for 2016 or later.
     */
    void saveAnnualReportDetail() {
        Map<String, String> map = new HashMap<>();
        String url = "https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json";
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", "" + detail.getID());
        // An empty list means the server returned no record, so the form's detail gets the report
        // year and becomes the single entry that is sent.
        if (annualReportDetailList.isEmpty()) {
            detail.setREPORT_YEAR(year);
            annualReportDetailList.add(detail);
        }
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        // Taken from detail, not from the year extra; for a newly added record the two are the
        // same because of the step above.
        map.put("REPORT_YEAR", "" + detail.getREPORT_YEAR());
        if (year != null && Integer.parseInt(year) >= 2016) {
            // For 2016 or later, these values go as plain parameters in addition to their copies
            // inside the encoded payload.
            map.put("MAIN_BUSIACT", MAIN_BUSIACT.getText().toString());
            map.put("WOM_EMP_NUM", WOM_EMP_NUM.getText().toString());
            // For 2016 onward, the publish flag is sent only once publish has been loaded.
            if (publish != null)
                map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            map.put("HOLDINGS_MSG", "");
            map.put("HOLDINGS_MSG_all", "");
            map.put("PARENT_REG_NO", PARENT_REG_NO.getText().toString());
        }
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url(url).params(map).post(new ResultCallback<SaveResult>() {

            @Override
            public void onError(Request request, Exception e) {
                // The screen stays open after an error, so the user can retry with the same input.
                Toast.makeText(NonBranchEssentialInformationActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SaveResult response) {
                // Only a true result finishes the screen. A false result leaves it open with no
                // message, and an error shows a short message.
                if (response != null && response.isResult()) {
                    //保存成功
                    tip(R.string.save_success);
                    finish();
                }
            }
        }, this, null);
    }
}
