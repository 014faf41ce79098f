/*
 * Loads, edits and submits the basic-information part of an annual report, together with per-field
 * publish (visibility) flags. With status "01" the report detail and flags arrive as intent
 * extras, and on completion they are returned in a broadcast limited to this app's package.
 * Otherwise queryAnnualReportDetail loads the detail, its success callback chains into
 * queryIfPublish, and completion posts everything through saveAnnualReportDetail. The fields
 * detail, publish and their two lists are shared state that every path reads or replaces. The year
 * extra decides whether the fields for 2016 onward are shown, checked and sent.
 */
package cn.com.zennelia.annual.activity.NonPrivate;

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
 * 类描述：基本信息
 */
@EActivity(R.layout.activity_non_private_essential_information)
public class NonPrivateEssentialInformationActivity extends BaseActivity {

    /**
     * AndroidAnnotations injects these views after the layout is inflated, so they can be used
     * from createview onward.
     */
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
    @ViewById(R.id.PRODUCE_STATUS)
    TextView PRODUCE_STATUS;
    @ViewById(R.id.PRAC_PERSON_NUM)
    EditText PRAC_PERSON_NUM;

    /**
     * These images show the current publish flag of the field beside them: visible_yes for "Y" and
     * visible_no otherwise.
     */
    @ViewById(R.id.PRAC_PERSON_NUM_TYPE)
    ImageView PRAC_PERSON_NUM_TYPE;
    @ViewById(R.id.WOM_EMP_NUM_TYPE)
    ImageView WOM_EMP_NUM_TYPE;
    @ViewById(R.id.HOLDINGS_MSG_STATUS)
    ImageView HOLDINGS_MSG_STATUS;
    @ViewById(R.id.HOLDINGS_MSG_ALL)
    ImageView HOLDINGS_MSG_ALL;
    @ViewById(R.id.layout_v)
    LinearLayout layout_v;
    @ViewById(R.id.layout_v2)
    LinearLayout layout_v2;
    @ViewById(R.id.layout_v3)
    LinearLayout layout_v3;


    /**
     * Label views that checkIsEmpty recolours to mark a required field as filled or missing.
     */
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

    /**
     * layout1 and layout2 hold the fields used from 2016 onward and are hidden for earlier years.
     */
    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.WOM_EMP_NUM_T)
    TextView WOM_EMP_NUM_T;
    @ViewById(R.id.WOM_EMP_NUM)
    CustomEditText WOM_EMP_NUM;
    @ViewById(R.id.MAIN_BUSIACT_T)
    TextView MAIN_BUSIACT_T;
    @ViewById(R.id.MAIN_BUSIACT)
    EditText MAIN_BUSIACT;
    @ViewById(R.id.layout2)
    LinearLayout layout2;
    @ViewById(R.id.HOLDINGS_MSG)
    TextView HOLDINGS_MSG;

    /**
     * status and type must be supplied, because createview and queryAnnualReportDetail call equals
     * on them without a null check; year, when present, must parse as an integer.
     */
    @Extra("ID")
    String ID;
    @Extra("status")
    String status;
    @Extra("type")
    String type;
    @Extra("year")
    String year;


    /**
     * The record the screen shows and edits. After loading, it is the same object as the first
     * element of annualReportDetailList, so edits made through detail also appear in the list that
     * is sent or broadcast.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();
    private List<Publish> publishList = new ArrayList<>();
    /**
     * Stays null until the flags load, and every toggle in clickAction does nothing while it is
     * null.
     */
    private Publish publish = null;

    /**
     * Sets up the title bar, loads the data by one of two routes depending on status, hides the
     * sections for years before 2016 and installs the headcount watcher.
     */
    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        setTitleText(R.string.information_titile);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when checkIsEmpty passes, which also copies the inputs into
                // detail. Status "01" hands the lists back and closes without a network call; any
                // other status posts to the server and closes only after a successful save result.
                if (checkIsEmpty()) {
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
            // The casts rely on the caller having put these lists as serializable extras, and the
            // detail list must hold at least one element, because get(0) is unguarded.
            annualReportDetailList = (List<AnnualReportDetail>) getIntent().getSerializableExtra("annualReportDetailList");
            publishList = (List<Publish>) getIntent().getSerializableExtra("publishList");
            detail = annualReportDetailList.get(0);
            if (publishList != null && publishList.size() > 0) {
                publish = publishList.get(0);
                initPublish();
            }

            initValue();
        } else {
            queryAnnualReportDetail();
        }

        // Example: year "2015" hides both sections, while a null year leaves them visible.
        if (year != null && Integer.parseInt(year) < 2016) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }

        //增加限制从业人数提示信息
        PRAC_PERSON_NUM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Removing the watcher before adding it means repeated focus gains never register
                // it twice, so each edit triggers a single check.
                if (hasFocus) {
                    PRAC_PERSON_NUM.removeTextChangedListener(textWatcher);
                    PRAC_PERSON_NUM.addTextChangedListener(textWatcher);
                }
            }
        });
    }

    /**
     * Copies detail into the views. The fields for 2016 onward are filled only when year is at
     * least 2016, and a holdings code not listed here leaves that text unchanged.
     */
    void initValue() {
        if (year != null && Integer.parseInt(year) >= 2016) {
            WOM_EMP_NUM.setText(detail.getWOM_EMP_NUM());
            MAIN_BUSIACT.setText(detail.getMAIN_BUSIACT());
            if (detail.getHOLDINGS_MSG().equals("1")) {
                HOLDINGS_MSG.setText("国有控股");
            } else if (detail.getHOLDINGS_MSG().equals("2")) {
                HOLDINGS_MSG.setText("集体控股");
            } else if (detail.getHOLDINGS_MSG().equals("3")) {
                HOLDINGS_MSG.setText("私人控股");
            } else if (detail.getHOLDINGS_MSG().equals("4")) {
                HOLDINGS_MSG.setText("港澳台商控股");
            } else if (detail.getHOLDINGS_MSG().equals("5")) {
                HOLDINGS_MSG.setText("外商控股");
            } else if (detail.getHOLDINGS_MSG().equals("9")) {
                HOLDINGS_MSG.setText("其他");
            }
        }

        corpName.setText(detail.getCORP_NAME());
        regNo.setText(detail.getREG_NO());
        TEL.setText(detail.getTEL());
        E_MAIL.setText(detail.getE_MAIL());
        ADDR.setText(detail.getADDR());
        ZIP.setText(detail.getZIP());
        PRAC_PERSON_NUM.setText(detail.getPRAC_PERSON_NUM());

        // Any production-status code other than the first three listed falls through to the last
        // label.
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
     * Sets each flag image from publish: "Y" shows visible_yes and any other value shows
     * visible_no.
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
        if (publish.getHOLDINGS_MSG().equals("Y")) {
            HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_yes);
        } else {
            HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_no);
        }

        // From 2016 on, HOLDINGS_MSG_ALL mirrors the same holdings flag, and any non-"Y" value is
        // rewritten to "N" in publish so that it is saved as "N". For example, an empty value
        // becomes "N".
        if (Integer.parseInt(year) >= 2016) {
            if (publish.getHOLDINGS_MSG().equals("Y")) {
                HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_yes);
            } else {
                publish.setHOLDINGS_MSG("N");
                HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_no);
            }
        }
    }


    /**
     * Packs both lists, which already carry the edits because detail and publish are their first
     * elements, and broadcasts them. setPackage restricts delivery to receivers in this app.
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

    //查看年报内容详情
    void queryAnnualReportDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        //防止缓存
        map.put("tmp", new Date().toString());
        String url = "https://www.zenvimex.gov.cn:58889/province/";
        // The correction endpoint, and the ID parameter, are used only when type is not "create"
        // and status is "01". Since createview calls this method only for other statuses, calls
        // from there always reach DomesticCompanyServlet.
        if (!type.equals("create")) {
            if (status.equals("01")) {
                map.put("ID", "" + ID);
                url += "InformationCorrectionServlet.json";
            } else {
                url += "DomesticCompanyServlet.json";
            }
        } else {
            url += "DomesticCompanyServlet.json";
        }
        new OkHttpRequest.Builder().url(url)
                .params(map)
                .post(new ResultCallback<List<AnnualReportDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<AnnualReportDetail> response) {
                        // A null or empty response leaves the blank detail in place. The flags are
                        // queried only after a detail arrives, because the query needs its ID and
                        // OPERATE_TYPE.
                        if (response != null && response.size() > 0) {
                            annualReportDetailList = response;
                            detail = annualReportDetailList.get(0);
                            initValue();
                            queryIfPublish("" + detail.getID(), detail.getOPERATE_TYPE());
                        }
                    }
                }, this, null);
    }

    /**
     * 信息是否公开
     */
    @Click({R.id.PRODUCE_STATUS, R.id.layout_v, R.id.PRAC_PERSON_NUM_TYPE, R.id.WOM_EMP_NUM_TYPE,
            R.id.layout_v2, R.id.HOLDINGS_MSG, R.id.HOLDINGS_MSG_STATUS, R.id.layout_v3, R.id.layout_v4})
    void clickAction(View v) {
        // Several views share one toggle so that tapping either the row or its icon flips the same
        // flag, and each toggle updates both the stored value and the icon.
        switch (v.getId()) {
            case R.id.PRODUCE_STATUS:
                Bundle bundle = new Bundle();
                bundle.putString("type", "JYZT");
                // Request code 3001 is matched in onActivityResult to store the chosen production
                // status.
                jumpNewActivityForResult(SelectTypeActivity_.class, 3001, bundle);
                break;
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
            case R.id.HOLDINGS_MSG:
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "QYKGQK");
                jumpNewActivityForResult(SelectTypeActivity_.class, 3002, bundle2);
                break;
            // The holdings toggles set both holdings images together, keeping them consistent with
            // the single HOLDINGS_MSG flag.
            case R.id.layout_v3:
                if (publish != null) {
                    if (publish.getHOLDINGS_MSG().equals("Y")) {
                        publish.setHOLDINGS_MSG("N");
                        HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_no);
                        HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setHOLDINGS_MSG("Y");
                        HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_yes);
                        HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_yes);
                    }
                }
                break;
            case R.id.HOLDINGS_MSG_STATUS:
                if (publish != null) {
                    if (publish.getHOLDINGS_MSG().equals("Y")) {
                        publish.setHOLDINGS_MSG("N");
                        HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_no);
                        HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setHOLDINGS_MSG("Y");
                        HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_yes);
                        HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_yes);
                    }
                }
                break;
            case R.id.layout_v4:
                if (publish != null) {
                    if (publish.getHOLDINGS_MSG().equals("Y")) {
                        publish.setHOLDINGS_MSG("N");
                        HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_no);
                        HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setHOLDINGS_MSG("Y");
                        HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_yes);
                        HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_yes);
                    }
                }
                break;
        }
    }


    /**
     * 输入校验
     * 加监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Reads the field itself rather than s. The tip repeats on every change while the
                // value is 500 or more: typing "500" triggers it at the third digit and again at
                // "5000". Empty or non-numeric text fails to parse and is ignored.
                int num = Integer.parseInt(PRAC_PERSON_NUM.getText().toString());
                if (num >= 500) {
                    tip(R.string.wom_emp_num);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().isEmpty()) {
                //删除从业人数首位输入的0
                if (s.length() > 1 && s.toString().substring(0, 1).equals("0")) {
                    s.delete(0, 1);
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of data is checked, not resultCode. "Value" is the label to display
        // and "ValueId" is the code stored in detail.
        if (requestCode == 3001 && data != null) {
            PRODUCE_STATUS.setText(data.getStringExtra("Value"));
            detail.setPRODUCE_STATUS(data.getStringExtra("ValueId"));
        }
        if (requestCode == 3002 && data != null) {
            HOLDINGS_MSG.setText(data.getStringExtra("Value"));
            detail.setHOLDINGS_MSG(data.getStringExtra("ValueId"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //查看年报信息公示属性
    void queryIfPublish(String ID, String type) {
        // The parameters shadow the fields ID and type; only the arguments are sent.
        Map<String, String> map = new HashMap<>();
        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        //防止缓存
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Publish>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                        // Unlike a failed detail query, a failed flag query closes the screen.
                        finish();
                    }

                    @Override
                    public void onResponse(List<Publish> response) {
                        if (response != null && response.size() > 0) {
                            publishList = response;
                            publish = publishList.get(0);
                            initPublish();
                        }
                    }
                }, null, null);

    }

    /**
     * 是否必填信息输入判断
     *
     * @return
     */
    private boolean checkIsEmpty() {
        // Every label is reset to the finished colour first, so a field filled in since the last
        // attempt loses its missing mark.
        boolean finish = true;
        setFinishColor(TEL_T);
        setFinishColor(E_MAIL_T);
        setFinishColor(ADDR_T);
        setFinishColor(ZIP_T);
        setFinishColor(PRODUCE_STATUS_T);
        setFinishColor(PRAC_PERSON_NUM_T);
        // Each empty check runs without returning early, so all missing fields are marked in one
        // pass.
        if (TEL.getText().toString().isEmpty()) {
            finish = false;
            setUnfinishedColor(TEL_T);
        }
        if (E_MAIL.getText().toString().isEmpty()) {
            finish = false;
            setUnfinishedColor(E_MAIL_T);
        }
        if (ADDR.getText().toString().isEmpty()) {
            finish = false;
            setUnfinishedColor(ADDR_T);
        }
        if (ZIP.getText().toString().isEmpty()) {
            finish = false;
            setUnfinishedColor(ZIP_T);
        }
        if (PRODUCE_STATUS.getText().toString().isEmpty()) {
            finish = false;
            setUnfinishedColor(PRODUCE_STATUS_T);
        }
        if (PRAC_PERSON_NUM.getText().toString().isEmpty()) {
            finish = false;
            setUnfinishedColor(PRAC_PERSON_NUM_T);
        }


        if (year != null && Integer.parseInt(year) >= 2016) {
            setFinishColor(MAIN_BUSIACT_T);
            setFinishColor(WOM_EMP_NUM_T);
            if (MAIN_BUSIACT.getText().toString().isEmpty()) {
                finish = false;
                setUnfinishedColor(MAIN_BUSIACT_T);
            }
            if (WOM_EMP_NUM.getText().toString().isEmpty()) {
                finish = false;
                setUnfinishedColor(WOM_EMP_NUM_T);
            }
        }

        //是否填写完整
        if (!finish) {
            // Format checks run only once every required field is filled, and only the first
            // failure is reported. The phone number passes if it matches either
            // RegexUtils.checkMobile or checkphone, and only the email is trimmed before its
            // check.
            tip(R.string.input_empty);
        } else if (!RegexUtils.checkMobile(TEL.getText().toString()) && !RegexUtils.checkphone(TEL.getText().toString())) {
            tip(R.string.phone_waring);
        } else if (!RegexUtils.checkEmail(E_MAIL.getText().toString().trim())) {
            tip(R.string.email_waring);
        } else if (!RegexUtils.checkPostcode(ZIP.getText().toString())) {
            tip(R.string.zipcode_waring);
        } else {
            // detail is changed only when all checks pass, so a rejected attempt leaves the stored
            // values as they were.
            getReportValue();
            return true;
        }
        return false;
    }

    /**
     * Production status and holdings are not copied here, because onActivityResult already writes
     * their codes into detail.
     */
    void getReportValue() {
        detail.setTEL(TEL.getText().toString());
        detail.setE_MAIL(E_MAIL.getText().toString());
        detail.setADDR(ADDR.getText().toString());
        detail.setZIP(ZIP.getText().toString());
        detail.setPRAC_PERSON_NUM(PRAC_PERSON_NUM.getText().toString());

        if (year != null && Integer.parseInt(year) >= 2016) {
            detail.setWOM_EMP_NUM(WOM_EMP_NUM.getText().toString());
            detail.setMAIN_BUSIACT(MAIN_BUSIACT.getText().toString());
        }
    }

    //保存填写信息
    void saveAnnualReportDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", "" + detail.getID());
        // When loading produced no rows, the blank detail is stamped with the report year and
        // added, so the payload carries one record instead of an empty array.
        if (annualReportDetailList.isEmpty()) {
            detail.setREPORT_YEAR(year);
            annualReportDetailList.add(detail);
        }
        // Each list is serialized to JSON with Gson and then passed through Base64Util.encodeData
        // before being sent as a form parameter.
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        map.put("REPORT_YEAR", "" + detail.getREPORT_YEAR());
        if (year != null && Integer.parseInt(year) >= 2016) {
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            // For 2016 and later, the publish flags are sent only once publish has been loaded.
            if (publish != null) {
                map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            }
            map.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
            if (publish != null) {
                map.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
            }
            map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            map.put("PARENT_REG_NO", detail.getPARENT_REG_NO());
        }
        //防止缓存
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // A null or unsuccessful result shows nothing and keeps the screen open,
                        // so the user can try again.
                        if (response != null && response.isResult()) {
                            tip("保存成功");
                            finish();
                        }
                    }
                }, this, null);
    }

}
