/*
 * Shows and edits the basic contact and operating figures of one yearly report record, then saves
 * them. At start, status "01" reads the report list and publish list from the launching intent;
 * any other status posts a query, and when a record comes back it posts a second query for that
 * record's publish flags. initValue copies detail into the views, and initPublish sets the two eye
 * icons from publish. The right-hand action runs checkIsEmpty, which validates the form and, on
 * success, writes the views back into detail; the lists are then broadcast inside the app (status
 * "01") or posted to the server. Years before 2016 hide three sections and leave out three fields
 * when checking and saving.
 */
package cn.com.zennelia.annual.activity.branch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 基本信息界面
 *
 */
@EActivity(R.layout.activity_branch_essential_information)
public class BranchEssentialInformationActivity extends BaseActivity {
    /**
     * layout1, layout2, layout3 and view1 are hidden in createview when year is below 2016.
     */
    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.layout2)
    LinearLayout layout2;
    @ViewById(R.id.layout3)
    LinearLayout layout3;
    @ViewById(R.id.view1)
    View view1;

    /**
     * Clicking either of these rows toggles the same flag as the matching eye icon, through
     * clickAction.
     */
    @ViewById(R.id.layout_v)
    LinearLayout layout_v;
    @ViewById(R.id.layout_v2)
    LinearLayout layout_v2;

    // //////////////////////
    // 基本信息
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.RELATION_MEM_T)
    TextView RELATION_MEM_T;
    @ViewById(R.id.RELATION_MEM)
    EditText RELATION_MEM;
    @ViewById(R.id.TEL_T)
    TextView TEL_T;
    @ViewById(R.id.TEL)
    EditText TEL;
    @ViewById(R.id.E_MAIL_T)
    TextView E_MAIL_T;
    @ViewById(R.id.E_MAIL)
    EditText E_MAIL;
    @ViewById(R.id.ZIP_T)
    TextView ZIP_T;
    @ViewById(R.id.ZIP)
    EditText ZIP;
    @ViewById(R.id.ADDR_T)
    TextView ADDR_T;
    @ViewById(R.id.ADDR)
    EditText ADDR;
    // /////////////////////
    // 经营信息
    @ViewById(R.id.PRODUCE_STATUS_T)
    TextView PRODUCE_STATUS_T;
    @ViewById(R.id.PRODUCE_STATUS)
    TextView PRODUCE_STATUS;
    @ViewById(R.id.PRAC_PERSON_NUM_T)
    TextView PRAC_PERSON_NUM_T;
    @ViewById(R.id.PRAC_PERSON_NUM)
    EditText PRAC_PERSON_NUM;
    @ViewById(R.id.PRAC_PERSON_NUM_TYPE)
    ImageView PRAC_PERSON_NUM_TYPE;
    @ViewById(R.id.COLLEGES_OPER_NUM_T)
    TextView COLLEGES_OPER_NUM_T;
    @ViewById(R.id.COLLEGES_OPER_NUM)
    CustomEditText COLLEGES_OPER_NUM;
    @ViewById(R.id.COLLEGES_EMP_NUM_T)
    TextView COLLEGES_EMP_NUM_T;
    @ViewById(R.id.COLLEGES_EMP_NUM)
    CustomEditText COLLEGES_EMP_NUM;
    @ViewById(R.id.SOLDIER_OPER_NUM_T)
    TextView SOLDIER_OPER_NUM_T;
    @ViewById(R.id.SOLDIER_OPER_NUM)
    CustomEditText SOLDIER_OPER_NUM;
    @ViewById(R.id.SOLDIER_EMP_NUM_T)
    TextView SOLDIER_EMP_NUM_T;
    @ViewById(R.id.SOLDIER_EMP_NUM)
    CustomEditText SOLDIER_EMP_NUM;
    @ViewById(R.id.DISABLED_OPER_NUM_T)
    TextView DISABLED_OPER_NUM_T;
    @ViewById(R.id.DISABLED_OPER_NUM)
    CustomEditText DISABLED_OPER_NUM;
    @ViewById(R.id.DISABLED_EMP_NUM_T)
    TextView DISABLED_EMP_NUM_T;
    @ViewById(R.id.DISABLED_EMP_NUM)
    CustomEditText DISABLED_EMP_NUM;
    @ViewById(R.id.XG_OPER_NUM_T)
    TextView XG_OPER_NUM_T;
    @ViewById(R.id.XG_OPER_NUM)
    CustomEditText XG_OPER_NUM;
    @ViewById(R.id.XG_EMP_NUM_T)
    TextView XG_EMP_NUM_T;
    @ViewById(R.id.XG_EMP_NUM)
    CustomEditText XG_EMP_NUM;

    @ViewById(R.id.PARENT_REG_NO_T)
    TextView PARENT_REG_NO_T;
    @ViewById(R.id.PARENT_REG_NO)
    EditText PARENT_REG_NO;
    @ViewById(R.id.MAIN_BUSIACT_T)
    TextView MAIN_BUSIACT_T;
    @ViewById(R.id.MAIN_BUSIACT)
    EditText MAIN_BUSIACT;
    @ViewById(R.id.WOM_EMP_NUM_T)
    TextView WOM_EMP_NUM_T;
    @ViewById(R.id.WOM_EMP_NUM)
    CustomEditText WOM_EMP_NUM;
    @ViewById(R.id.WOM_EMP_NUM_TYPE)
    ImageView WOM_EMP_NUM_TYPE;

    /**
     * Starts as an empty object so the create path can set a name and regNo before anything loads.
     * It is replaced by element 0 of annualReportDetailList whenever a list arrives, so edits made
     * through detail show up in that list.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<AnnualReportDetail>();
    private List<Publish> publishList = new ArrayList<Publish>();
    /**
     * Stays null until a publish list with at least one element is loaded. While it is null, the
     * eye toggles do nothing and the save leaves out WOM_EMP_NUM_Y_N_all.
     */
    private Publish publish = null;

    /**
     * Compared to 2016 through Integer.parseInt in several places, so a non-numeric year throws
     * NumberFormatException there. A null year skips every 2016 branch.
     */
    @Extra("year")
    String year;
    @Extra("ID")
    String ID;
    /**
     * "01" selects the intent-driven mode, in which the screen neither queries nor saves to the
     * server itself.
     */
    @Extra("status")
    String status;
    /**
     * "create" fills CORP_NAME and REG_NO from preferences, and keeps the query on the
     * non-correction endpoint.
     */
    @Extra("type")
    String type;


    /**
     * Attached only to PRAC_PERSON_NUM, by the focus listener in createview.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            try {
                // Reads the field itself, not s. Empty or non-digit text throws, and the empty
                // catch swallows it, so no tip is shown. Typing 5, 0, 0 shows the tip at 500, and
                // again on every later change while the value stays at 500 or above.
                int i = Integer.parseInt(PRAC_PERSON_NUM.getText().toString());
                if (i >= 500) {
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

            // Drops one leading zero when there is more than one character, so "07" becomes "7"
            // while a lone "0" is kept. The delete fires the watcher again, so "007" goes to "07"
            // and then to "7".
            if (!s.toString().isEmpty() && s.length() > 1
                    && s.toString().substring(0, 1).equals("0")) {
                s.delete(0, 1);

            }
        }
    };


    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.information_titile);
        // checkIsEmpty must run first: it validates, and when validation passes it also copies the
        // views into detail, so the broadcast or save below sends the edited values.
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    //通知保存
                    if (status.equals("01")) {
                        // No server call in this mode. The lists go back by broadcast, and detail
                        // is already element 0 of annualReportDetailList after the assignment
                        // further down.
                        sendNotification();
                        finish();
                    } else {
                        saveAnnualReportDetail();
                    }
                }
            }
        });


        if (status.equals("01")) {
            // Unchecked casts of the intent extras. get(0) needs annualReportDetailList to be
            // non-null and non-empty.
            annualReportDetailList = (List<AnnualReportDetail>) getIntent().getSerializableExtra("annualReportDetailList");
            publishList = (List<Publish>) getIntent().getSerializableExtra("publishList");
            detail = annualReportDetailList.get(0);
            initValue();

            // A missing or empty publish list leaves publish null, so both icons keep their layout
            // images.
            if (publishList != null && publishList.size() > 0) {
                publish = publishList.get(0);
                initPublish();
            }
        } else {
            queryAnnualReportDetail();
        }

        // Uses the same 2016 cut-off as initValue, checkIsEmpty, getReportValue and
        // saveAnnualReportDetail.
        if (year != null && Integer.parseInt(year) < 2016) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }

        // Removing before adding keeps exactly one registration of textWatcher, however often the
        // field gains focus.
        PRAC_PERSON_NUM.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PRAC_PERSON_NUM.removeTextChangedListener(textWatcher);
                    PRAC_PERSON_NUM
                            .addTextChangedListener(textWatcher);
                }

            }
        });

    }

    /**
     * Fills every view from detail. It runs either after the intent lists are read or after the
     * query returns a record.
     */
    void initValue() {
        // In create mode the stored company name and regNo replace whatever the record holds,
        // before they are displayed.
        if (type.equals("create")) {
            detail.setCORP_NAME(preferences.getString("CORP_NAME", ""));
            detail.setREG_NO(preferences.getString("regNo", ""));
        }

        // These three fields are written only for 2016 and later, matching the sections that stay
        // visible.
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
        COLLEGES_OPER_NUM
                .setText(detail.getCOLLEGES_OPER_NUM());
        COLLEGES_EMP_NUM.setText(detail.getCOLLEGES_EMP_NUM());
        SOLDIER_OPER_NUM.setText(detail.getSOLDIER_OPER_NUM());
        SOLDIER_EMP_NUM.setText(detail.getSOLDIER_EMP_NUM());
        DISABLED_OPER_NUM.setText(detail.getDISABLED_OPER_NUM());
        DISABLED_EMP_NUM.setText(detail.getDISABLED_EMP_NUM());
        XG_OPER_NUM.setText(detail.getXG_OPER_NUM());
        XG_EMP_NUM.setText(detail.getXG_EMP_NUM());

        // Turns the stored code into a label. Any code other than the three listed, including an
        // unknown one, falls through to the last label.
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
     * "Y" shows visible_yes; any other value shows visible_no, for each of the two flags.
     */
    void initPublish() {
        if (publish.getPRAC_PERSON_NUM().equals("Y")) {
            PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_yes);
        } else {
            PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_no);
        }

        if (publish.getWOM_EMP_NUM().equals("Y")) {
            WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_yes);
        } else {
            WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_no);
        }

    }

    /**
     * setPackage limits delivery to receivers in this app. The action string must match whatever
     * receiver registers for it.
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
     * Chooses the endpoint from type and status: a non-create screen with status "01" uses the
     * correction servlet and sends ID, and every other combination uses the other servlet without
     * ID.
     */
    void queryAnnualReportDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        // The current time as text makes the parameters differ from one request to the next.
        map.put("tmp", new Date().toString());
        String url = "https://www.zenvimex.gov.cn:58889/province";

        if (!type.equals("create")) {
            if (status.equals("01")) {
                map.put("ID", "" + ID);
                url = url + "/InformationCorrectionServlet.json";
            } else {
                url = url + "/DomesticCompanyServlet.json";
            }
        } else {
            url = url + "/DomesticCompanyServlet.json";
        }


        new OkHttpRequest.Builder().url(url)
                .params(map)
                .post(new ResultCallback<List<AnnualReportDetail>>() {
                    // A failure shows a tip and closes the screen.
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                        finish();
                    }

                    @Override
                    public void onResponse(List<AnnualReportDetail> response) {
                        // On a non-empty result, element 0 becomes detail and fills the form. Its
                        // ID and OPERATE_TYPE then drive queryIfPublish, so publish flags load
                        // only after a record exists.
                        if (response != null && response.size() > 0) {
                            annualReportDetailList = response;
                            detail = annualReportDetailList.get(0);
                            initValue();
                            queryIfPublish("" + detail.getID(), detail.getOPERATE_TYPE());
                        } else {
                            // With no record, only create mode fills the name and regNo. detail
                            // stays outside the list until saveAnnualReportDetail adds it.
                            if (type.equals("create")) {
                                detail.setCORP_NAME(preferences.getString("CORP_NAME", ""));
                                detail.setREG_NO(preferences.getString("regNo", ""));
                                corpName.setText(detail.getCORP_NAME());
                                regNo.setText(detail.getREG_NO());
                            }
                        }
                    }
                }, BranchEssentialInformationActivity.this, null);

    }


    /**
     * PRODUCE_STATUS opens the selector with type "JYZT" under request code 3001, which
     * onActivityResult handles. The other four ids flip a publish flag between "Y" and "N" and
     * swap its icon.
     */
    @Click({R.id.PRODUCE_STATUS, R.id.layout_v, R.id.layout_v2, R.id.PRAC_PERSON_NUM_TYPE, R.id.WOM_EMP_NUM_TYPE})
    void clickAction(View v) {
        switch (v.getId()) {
            case R.id.PRODUCE_STATUS:
                Bundle bundle = new Bundle();
                bundle.putString("type", "JYZT");
                jumpNewActivityForResult(SelectTypeActivity_.class, 3001, bundle);
                break;
            case R.id.layout_v:
            case R.id.PRAC_PERSON_NUM_TYPE:
                if (publish != null) {
                    // Any value other than "Y", null excepted, becomes "Y" on click.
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
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When no data comes back, the status stays as it was. Value is the label shown, and
        // ValueId is the code kept in detail, such as one of the codes initValue maps.
        if (requestCode == 3001 && data != null) {
            PRODUCE_STATUS.setText(data.getStringExtra("Value"));
            detail.setPRODUCE_STATUS(data.getStringExtra("ValueId"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The type parameter hides the field of the same name and carries the record's OPERATE_TYPE. A
     * failure shows a tip and closes the screen, as the report query does.
     */
    void queryIfPublish(String ID, String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Publish>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                        finish();
                    }

                    @Override
                    public void onResponse(List<Publish> response) {
                        // An empty or null result keeps the current publish, which stays null if
                        // it was never set.
                        if (response != null && response.size() > 0) {
                            publishList = response;
                            publish = publishList.get(0);
                            initPublish();
                        }
                    }
                }, null, null);
    }

    /**
     * Resets every label to the finished colour first, so marks from an earlier attempt clear.
     * Then it marks all empty fields in one pass instead of stopping at the first. Format checks
     * run only when nothing is empty, and it returns true only after getReportValue has copied the
     * form into detail.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;
        setFinishColor(RELATION_MEM_T);

        // These 2016 labels are reset even for earlier years, where their sections are hidden.
        setFinishColor(PARENT_REG_NO_T);
        setFinishColor(MAIN_BUSIACT_T);
        setFinishColor(WOM_EMP_NUM_T);

        setFinishColor(TEL_T);
        setFinishColor(E_MAIL_T);
        setFinishColor(ADDR_T);
        setFinishColor(ZIP_T);
        setFinishColor(PRODUCE_STATUS_T);
        setFinishColor(PRAC_PERSON_NUM_T);
        setFinishColor(COLLEGES_OPER_NUM_T);
        setFinishColor(COLLEGES_EMP_NUM_T);
        setFinishColor(SOLDIER_OPER_NUM_T);
        setFinishColor(SOLDIER_EMP_NUM_T);
        setFinishColor(DISABLED_OPER_NUM_T);
        setFinishColor(DISABLED_EMP_NUM_T);
        setFinishColor(XG_OPER_NUM_T);
        setFinishColor(XG_EMP_NUM_T);

        // Emptiness is tested on the raw text without trimming, so a field holding only spaces
        // counts as filled.
        if (RELATION_MEM.getText().toString().isEmpty()) {
            setUnfinishedColor(RELATION_MEM_T);
            isFinish = false;
        }


        if (TEL.getText().toString().isEmpty()) {
            setUnfinishedColor(TEL_T);
            isFinish = false;
        }

        if (E_MAIL.getText().toString().isEmpty()) {
            setUnfinishedColor(E_MAIL_T);
            isFinish = false;
        }

        if (ADDR.getText().toString().isEmpty()) {
            setUnfinishedColor(ADDR_T);
            isFinish = false;
        }

        if (ZIP.getText().toString().isEmpty()) {
            setUnfinishedColor(ZIP_T);
            isFinish = false;
        }


        if (PRODUCE_STATUS.getText().toString().isEmpty()) {
            setUnfinishedColor(PRODUCE_STATUS_T);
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

        // The three 2016-only fields are required only when year is 2016 or later.
        if (year != null && Integer.parseInt(year) >= 2016) {
            if (PARENT_REG_NO.getText().toString().isEmpty()) {
                setUnfinishedColor(PARENT_REG_NO_T);
                isFinish = false;

            }

            if (MAIN_BUSIACT.getText().toString().isEmpty()) {
                setUnfinishedColor(MAIN_BUSIACT_T);
                isFinish = false;

            }

            if (WOM_EMP_NUM.getText().toString().isEmpty()) {
                setUnfinishedColor(WOM_EMP_NUM_T);
                isFinish = false;

            }
        }

        // Only one tip appears: the empty-field warning, or else the first format check that
        // fails, in the order phone, postcode, email.
        if (!isFinish) {
            tip(R.string.input_empty);

        } else if (!RegexUtils.checkMobile(TEL.getText().toString()) && !RegexUtils.checkphone(TEL.getText().toString())) {
            isFinish = false;
            tip(R.string.phone_waring);
        } else if (!RegexUtils.checkPostcode(ZIP.getText().toString())) {
            isFinish = false;
            tip(R.string.zipcode_waring);
        } else if (!RegexUtils.checkEmail(E_MAIL.getText().toString().trim())) {
            isFinish = false;
            tip(R.string.email_waring);
        } else {
            getReportValue();
        }

        return isFinish;
    }

    /**
     * PRODUCE_STATUS is not read from its view here, because onActivityResult already stores its
     * code in detail. CORP_NAME and REG_NO are not edited here either.
     */
    void getReportValue() {
        detail.setTEL(TEL.getText().toString());
        detail.setE_MAIL(E_MAIL.getText().toString());
        detail.setADDR(ADDR.getText().toString());
        detail.setZIP(ZIP.getText().toString());
        detail.setPRAC_PERSON_NUM(PRAC_PERSON_NUM.getText().toString());
        detail.setRELATION_MEM(RELATION_MEM.getText()
                .toString());
        detail.setCOLLEGES_OPER_NUM(COLLEGES_OPER_NUM
                .getText().toString());
        detail.setCOLLEGES_EMP_NUM(COLLEGES_EMP_NUM.getText()
                .toString());
        detail.setSOLDIER_OPER_NUM(SOLDIER_OPER_NUM
                .getText().toString());
        detail.setSOLDIER_EMP_NUM(SOLDIER_EMP_NUM.getText()
                .toString());
        detail.setDISABLED_OPER_NUM(DISABLED_OPER_NUM
                .getText().toString());
        detail.setDISABLED_EMP_NUM(DISABLED_EMP_NUM.getText()
                .toString());
        detail.setXG_OPER_NUM(XG_OPER_NUM.getText()
                .toString());
        detail.setXG_EMP_NUM(XG_EMP_NUM.getText()
                .toString());

        // Same 2016 rule as the checks, so earlier years keep whatever these three fields held on
        // load.
        if (year != null && Integer.parseInt(year) >= 2016) {
            detail.setPARENT_REG_NO(PARENT_REG_NO.getText().toString());
            detail.setWOM_EMP_NUM(WOM_EMP_NUM.getText().toString());
            detail.setMAIN_BUSIACT(MAIN_BUSIACT.getText()
                    .toString());
        }


    }

    /**
     * Posts the Base64 JSON lists together with a few plain fields. Only a true result closes the
     * screen.
     */
    void saveAnnualReportDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", "" + detail.getID());
        // The lists go to the server, not detail itself. Edits still arrive because detail is
        // element 0 of annualReportDetailList, and it is added when no record was loaded. Each
        // list is Gson JSON, then Base64.
        if (annualReportDetailList.isEmpty()) {
            // REPORT_YEAR is set only for a new record. A loaded record keeps its own year, which
            // is what REPORT_YEAR below sends.
            detail.setREPORT_YEAR(year);
            annualReportDetailList.add(detail);
        }
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        // Sent even when no flags were loaded, in which case it is the JSON of an empty list.
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        map.put("REPORT_YEAR", "" + detail.getREPORT_YEAR());

        // The 2016 fields are also sent as plain parameters from the views, alongside their copies
        // inside REPORT_VALUE.
        if (year != null && Integer.parseInt(year) >= 2016) {

            map.put("MAIN_BUSIACT", MAIN_BUSIACT.getText().toString());
            map.put("WOM_EMP_NUM", WOM_EMP_NUM.getText().toString());
            // Sent only when publish is set, which only happens once a publish list has been loaded.
            if (publish != null) {
                map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            }
            // IF_DWBZDB is passed on as loaded; this screen never edits it.
            map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            map.put("HOLDINGS_MSG", "");
            map.put("HOLDINGS_MSG_all", "");
            map.put("PARENT_REG_NO", PARENT_REG_NO.getText().toString());
        }
        // Varies the request each time, as the queries do.
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Unlike the two queries, a failed save keeps the screen open so the input
                        // is not lost.
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // A null or false result does nothing: no tip, and the screen stays open.
                        if (response != null && response.isResult()) {
                            tip(R.string.save_success);
                            BranchEssentialInformationActivity.this.finish();
                        }
                    }
                }, BranchEssentialInformationActivity.this, null);

    }


}
