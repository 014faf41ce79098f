/*
 * Shows and edits the basic-information page of a cooperative's annual report, then either hands
 * the edits back or saves them to the server. The status extra picks the mode. With "01", the
 * report and visibility lists come from the intent, and the finish button broadcasts them back.
 * Otherwise queryAnnualReportDetail loads the record, chains into queryIfPublish for the
 * visibility flags, and the finish button posts both through saveAnnualReportDetail. detail and
 * publish are the first elements of their lists, so edits made through them are what gets
 * serialized. Years from 2016 on add four extra required fields.
 */
package cn.com.zennelia.annual.activity.cooperative;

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
 * 合作社基本信息
 */
@EActivity(R.layout.activity_cooperative_essential_information)
public class CooperativeEssentialInformationActivity extends BaseActivity {

    /**
     * Editable report fields. initValue fills them, checkIsEmpty checks them and getReportValue
     * copies them back into detail.
     */
    @ViewById(R.id.PRAC_PERSON_NUM)
    CustomEditText PRAC_PERSON_NUM;
    @ViewById(R.id.ADD_NUM)
    CustomEditText ADD_NUM;
    @ViewById(R.id.WOM_EMP_NUM)
    CustomEditText WOM_EMP_NUM;
    @ViewById(R.id.NZ_EMP_NUM)
    EditText NZ_EMP_NUM;
    @ViewById(R.id.MAIN_BUSIACT)
    EditText MAIN_BUSIACT;
    @ViewById(R.id.EXIT_NUM)
    CustomEditText EXIT_NUM;
    @ViewById(R.id.FARMER_NUM)
    CustomEditText FARMER_NUM;
    @ViewById(R.id.E_MAIL)
    EditText E_MAIL;
    @ViewById(R.id.TEL)
    EditText TEL;
    @ViewById(R.id.ADDR)
    EditText ADDR;

    /**
     * Display-only name and registration number. They are filled from detail and are never
     * validated or written back.
     */
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;

    /**
     * Labels whose color checkIsEmpty switches to show which required input is still empty.
     */
    @ViewById(R.id.ADDR_T)
    TextView ADDR_T;
    @ViewById(R.id.E_MAIL_T)
    TextView E_MAIL_T;
    @ViewById(R.id.PRAC_PERSON_NUM_T)
    TextView PRAC_PERSON_NUM_T;
    @ViewById(R.id.FARMER_NUM_T)
    TextView FARMER_NUM_T;
    @ViewById(R.id.ADD_NUM_T)
    TextView ADD_NUM_T;
    @ViewById(R.id.EXIT_NUM_T)
    TextView EXIT_NUM_T;
    @ViewById(R.id.TEL_T)
    TextView TEL_T;
    @ViewById(R.id.MAIN_BUSIACT_T)
    TextView MAIN_BUSIACT_T;
    @ViewById(R.id.WOM_EMP_NUM_T)
    TextView WOM_EMP_NUM_T;
    @ViewById(R.id.NZ_EMP_NUM_T)
    TextView NZ_EMP_NUM_T;

    /**
     * Icons showing a "Y" flag in publish as visible_yes and anything else as visible_no.
     * clickAction flips them.
     */
    @ViewById(R.id.PRAC_PERSON_NUM_TYPE)
    ImageView PRAC_PERSON_NUM_TYPE;
    @ViewById(R.id.WOM_EMP_NUM_TYPE)
    ImageView WOM_EMP_NUM_TYPE;
    @ViewById(R.id.HOLDINGS_MSG_STATUS)
    ImageView HOLDINGS_MSG_STATUS;

    /**
     * layout1 and layout2 are hidden for years before 2016. layout_v, layout_v2 and layout_v3 are
     * tappable rows that toggle the same flags as the icons beside them.
     */
    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.layout_v)
    LinearLayout layout_v;
    @ViewById(R.id.layout2)
    LinearLayout layout2;
    @ViewById(R.id.layout_v2)
    LinearLayout layout_v2;
    @ViewById(R.id.layout_v3)
    LinearLayout layout_v3;

    /**
     * Sent as a request parameter only by the correction branch of queryAnnualReportDetail.
     */
    @Extra("ID")
    String ID;
    /**
     * "create" always selects the domestic company endpoint in queryAnnualReportDetail.
     */
    @Extra("type")
    String type;
    /**
     * Parsed as an int to decide whether the 2016-and-later fields apply.
     */
    @Extra("year")
    String year;
    /**
     * "01" means the data arrives in the intent and results go back by broadcast instead of a save
     * request.
     */
    @Extra("status")
    String status;

    /**
     * Starts as a blank record and is replaced by the first loaded record. If nothing loads,
     * saveAnnualReportDetail adds this blank record to the list.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    /**
     * Serialized as REPORT_VALUE on save and broadcast in "01" mode.
     */
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();
    /**
     * Serialized as IFPUBLISH_VALUE on save. It stays empty if no flags were loaded.
     */
    private List<Publish> publishList = new ArrayList<>();
    /**
     * Stays null until flags load, and while it is null the visibility taps do nothing.
     */
    private Publish publish = null;

    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);

        setTitleText(R.string.information_titile);

        // The finish action runs only after checkIsEmpty passes. By then getReportValue has
        // already copied the inputs into detail, so the broadcast or save carries the edited
        // values.
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

        // In "01" mode the intent must supply a non-empty annualReportDetailList, because get(0)
        // reads its first element directly.
        if (status.equals("01")) {
            annualReportDetailList = (List<AnnualReportDetail>) getIntent().getSerializableExtra("annualReportDetailList");
            publishList = (List<Publish>) getIntent().getSerializableExtra("publishList");
            detail = annualReportDetailList.get(0);
            // With no publish entries, publish stays null and the icons keep their layout
            // defaults.
            if (null != publishList && publishList.size() > 0) {
                publish = publishList.get(0);
                initPublish();
            }
            initValue();
        } else {
            queryAnnualReportDetail();
        }

        // For example, year "2015" parses to 2015, which is below 2016, so both optional sections
        // are hidden. A null year skips this check.
        if (year != null && Integer.parseInt(year) < 2016) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }

        // The watcher is removed before it is added so that gaining focus repeatedly leaves
        // exactly one copy attached.
        PRAC_PERSON_NUM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PRAC_PERSON_NUM.removeTextChangedListener(textWatcher);
                    PRAC_PERSON_NUM.addTextChangedListener(textWatcher);
                }
            }
        });
    }

    /**
     * 初始化页面数据
     */
    void initValue() {
        // The four 2016-and-later fields are filled only when their sections are visible.
        if (year != null && Integer.parseInt(year) >= 2016) {
            ADDR.setText(detail.getADDR());
            MAIN_BUSIACT.setText(detail.getMAIN_BUSIACT());
            WOM_EMP_NUM.setText(detail.getWOM_EMP_NUM());
            NZ_EMP_NUM.setText(detail.getNZ_EMP_NUM());
        }
        corpName.setText(detail.getCORP_NAME());
        regNo.setText(detail.getREG_NO());
        TEL.setText(detail.getTEL());
        E_MAIL.setText(detail.getE_MAIL());
        PRAC_PERSON_NUM.setText(detail.getPRAC_PERSON_NUM());
        FARMER_NUM.setText(detail.getFARMER_NUM());
        ADD_NUM.setText(detail.getADD_NUM());
        EXIT_NUM.setText(detail.getEXIT_NUM());
    }

    /**
     * 处理显示结果
     */
    void initPublish() {
        // Any value other than "Y" shows the not-visible icon. HOLDINGS_MSG is compared as
        // "Y".equals, so a null value there also shows visible_no.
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
        HOLDINGS_MSG_STATUS.setImageResource("Y".equals(publish.getHOLDINGS_MSG()) ? R.drawable.visible_yes : R.drawable.visible_no);
    }

    /**
     * 状态为01时，使用通知列表变更界面
     */
    void sendNotification() {

        // Packs both lists under the same keys createview reads. setPackage limits delivery to
        // receivers in this app registered for REFRESH_UPDATE_ESSENTIAL.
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
     * Attached to PRAC_PERSON_NUM only, from the focus listener in createview.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try{
                // Parses the whole field, not just the change. Any parse failure is swallowed
                // silently, such as an empty field, a non-number, or a value beyond int range.
                // Typing "500" or more shows the wom_emp_num tip on each change.
                if(Integer.parseInt(PRAC_PERSON_NUM.getText().toString())>=500){
                    tip(R.string.wom_emp_num);
                }
            }catch(Exception e){

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 去掉数字前面的0
            if (!s.toString().isEmpty() && s.length() > 1) {
                if (s.toString().substring(0, 1).equals("0")) {
                    s.delete(0, 1);
                }
            }
        }
    };

    /**
     * Loads the report record for the year. The tmp parameter holds the current time, so no two
     * request bodies are identical.
     */
    void queryAnnualReportDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());

        String url = "https://www.zenvimex.gov.cn:58889/province";

        // Only a non-create request with status "01" goes to the correction endpoint and sends ID.
        // Every other case uses the domestic company endpoint without ID.
        if (!type.equals("create")) {
            if (status.equals("01")) {
                map.put("ID", ID + "");
                url += "/InformationCorrectionServlet.json";
            } else {
                url += "/DomesticCompanyServlet.json";
            }
        } else {
            url += "/DomesticCompanyServlet.json";
        }

        new OkHttpRequest.Builder()
                .url(url)
                .params(map)
                .post(new ResultCallback<List<AnnualReportDetail>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<AnnualReportDetail> response) {
                        // A null or empty response leaves the blank detail and empty list in
                        // place. Success fills the inputs and only then asks for the visibility
                        // flags, because that query needs the loaded ID and OPERATE_TYPE.
                        if (response != null && response.size() > 0) {
                            annualReportDetailList = response;
                            detail = annualReportDetailList.get(0);
                            initValue();
                            queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());
                        }
                    }
                }, this, null);
    }

    @Click({R.id.layout_v, R.id.PRAC_PERSON_NUM_TYPE, R.id.layout_v2, R.id.WOM_EMP_NUM_TYPE
            , R.id.layout_v3, R.id.HOLDINGS_MSG_STATUS})
    void clickAction(View v) {
        // Each row and its icon run the same toggle, flipping the flag between "Y" and "N". Any
        // value other than "Y" becomes "Y". The new value lives in publish, the first element of
        // publishList, so it goes out with the next save or broadcast.
        switch (v.getId()) {
            case R.id.layout_v:
                if (publish != null)
                    if (publish.getPRAC_PERSON_NUM().equals("Y")) {
                        publish.setPRAC_PERSON_NUM("N");
                        PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setPRAC_PERSON_NUM("Y");
                        PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_yes);
                    }
                break;

            case R.id.PRAC_PERSON_NUM_TYPE:
                if (publish != null)
                    if (publish.getPRAC_PERSON_NUM().equals("Y")) {
                        publish.setPRAC_PERSON_NUM("N");
                        PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setPRAC_PERSON_NUM("Y");
                        PRAC_PERSON_NUM_TYPE.setImageResource(R.drawable.visible_yes);
                    }
                break;

            // Toggles the WOM_EMP_NUM flag, which saveAnnualReportDetail also sends as
            // WOM_EMP_NUM_Y_N_all for 2016 and later.
            case R.id.layout_v2:
                if (publish != null)
                    if (publish.getWOM_EMP_NUM().equals("Y")) {
                        publish.setWOM_EMP_NUM("N");
                        WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setWOM_EMP_NUM("Y");
                        WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_yes);
                    }

                break;

            case R.id.WOM_EMP_NUM_TYPE:
                if (publish != null)
                    if (publish.getWOM_EMP_NUM().equals("Y")) {
                        publish.setWOM_EMP_NUM("N");
                        WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setWOM_EMP_NUM("Y");
                        WOM_EMP_NUM_TYPE.setImageResource(R.drawable.visible_yes);
                    }
                break;

            // Toggles HOLDINGS_MSG, which leaves the screen only inside the serialized
            // publishList.
            case R.id.layout_v3:
                if (publish != null)
                    if (publish.getHOLDINGS_MSG().equals("Y")) {
                        publish.setHOLDINGS_MSG("N");
                        HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setHOLDINGS_MSG("Y");
                        HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_yes);
                    }

                break;

            case R.id.HOLDINGS_MSG_STATUS:
                if (publish != null)
                    if (publish.getHOLDINGS_MSG().equals("Y")) {
                        publish.setHOLDINGS_MSG("N");
                        HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_no);
                    } else {
                        publish.setHOLDINGS_MSG("Y");
                        HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_yes);
                    }
                break;
        }
    }

    /**
     * The ID and type parameters shadow the extras of the same names inside this method.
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
                        // Unlike the other requests, a failure here closes the screen as well as
                        // showing the tip.
                        tip("服务器异常，请稍后重试！");
                        finish();
                    }

                    @Override
                    public void onResponse(List<Publish> response) {
                        // With no flags returned, publish stays null, the toggles do nothing and
                        // the flag fields are left out of the save.
                        if (response != null && response.size() > 0) {
                            publishList = response;
                            publish = publishList.get(0);
                            initPublish();
                        }
                    }
                }, null, null);
    }

    /**
     * 判断必做项是否为空
     */
    private boolean checkIsEmpty() {
        // Every label is reset to the finished color first, so fields filled since the last
        // attempt lose their warning. Then every empty field is marked in one pass, rather than
        // stopping at the first.
        boolean isFinish = true;

        setFinishColor(TEL_T);
        setFinishColor(E_MAIL_T);
        setFinishColor(PRAC_PERSON_NUM_T);
        setFinishColor(FARMER_NUM_T);
        setFinishColor(ADD_NUM_T);
        setFinishColor(EXIT_NUM_T);

        if (TEL.getText().toString().isEmpty()) {
            setUnfinishedColor(TEL_T);
            isFinish = false;
        }

        if (E_MAIL.getText().toString().isEmpty()) {
            setUnfinishedColor(E_MAIL_T);
            isFinish = false;
        }

        if (PRAC_PERSON_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(PRAC_PERSON_NUM_T);
            isFinish = false;
        }

        if (FARMER_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(FARMER_NUM_T);
            isFinish = false;
        }

        if (ADD_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(ADD_NUM_T);
            isFinish = false;
        }

        if (EXIT_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(EXIT_NUM_T);
            isFinish = false;
        }

        // The year is parsed here without the null guard used in initValue and getReportValue.
        if (Integer.parseInt(year) >= 2016) {
            setFinishColor(ADDR_T);
            setFinishColor(MAIN_BUSIACT_T);
            setFinishColor(NZ_EMP_NUM_T);
            setFinishColor(WOM_EMP_NUM_T);

            if (ADDR.getText().toString().isEmpty()) {
                setUnfinishedColor(ADDR_T);
                isFinish = false;
            }

            if (MAIN_BUSIACT.getText().toString().isEmpty()) {
                setUnfinishedColor(MAIN_BUSIACT_T);
                isFinish = false;
            }

            if (NZ_EMP_NUM.getText().toString().isEmpty()) {
                setUnfinishedColor(NZ_EMP_NUM_T);
                isFinish = false;
            }

            if (WOM_EMP_NUM.getText().toString().isEmpty()) {
                setUnfinishedColor(WOM_EMP_NUM_T);
                isFinish = false;
            }
        }

        // Messages are shown in a fixed order: missing input, then phone, then email. Only one
        // message appears per attempt. The phone passes if either RegexUtils.checkMobile or
        // RegexUtils.checkphone accepts it. The email is trimmed for the check but stored
        // untrimmed.
        if (!isFinish) {
            tip(R.string.input_empty);
        } else if (!RegexUtils.checkMobile(TEL.getText().toString())
                && !RegexUtils.checkphone(TEL.getText().toString())) {
            tip(R.string.phone_waring);
        } else if (!RegexUtils.checkEmail(E_MAIL.getText().toString().trim())) {
            tip(R.string.email_waring);
        } else {
            // The inputs are copied into detail only after every check passes, so a failed attempt
            // leaves detail as it was.
            getReportValue();
            return true;
        }
        return false;
    }


    /**
     * 从页面获取必填项数据，并放入实体
     */
    void getReportValue() {
        // Writes straight into detail, which is the same object the lists hold, so no separate
        // list update is needed.
        detail.setTEL(TEL.getText().toString());
        detail.setE_MAIL(E_MAIL.getText().toString());
        detail.setPRAC_PERSON_NUM(PRAC_PERSON_NUM.getText().toString());
        detail.setFARMER_NUM(FARMER_NUM.getText().toString());
        detail.setADD_NUM(ADD_NUM.getText().toString());
        detail.setEXIT_NUM(EXIT_NUM.getText().toString());

        // For years before 2016 the four extra fields keep whatever values were loaded.
        if (year != null && Integer.parseInt(year) >= 2016) {
            detail.setADDR(ADDR.getText().toString());
            detail.setWOM_EMP_NUM(WOM_EMP_NUM.getText().toString());
            detail.setMAIN_BUSIACT(MAIN_BUSIACT.getText().toString());
            detail.setNZ_EMP_NUM(NZ_EMP_NUM.getText().toString());
        }
    }

    /**
     * 保存合作社基本信息
     */
    void saveAnnualReportDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", detail.getID() + "");

        // The list is empty only when no record was loaded or passed in. The blank detail then
        // gets the year and becomes the single record sent.
        if (annualReportDetailList.isEmpty()) {
            detail.setREPORT_YEAR(year);
            annualReportDetailList.add(detail);
        }
        // The list is converted to JSON with Gson, then passed through Base64Util.encodeData
        // before it is sent. An empty publishList therefore goes out as the encoded form of "[]".
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        // REPORT_YEAR is taken from detail, meaning either the loaded value or the one set just
        // above, not directly from the year extra.
        map.put("REPORT_YEAR", detail.getREPORT_YEAR() + "");

        // For 2016 and later, some fields are also sent as plain parameters alongside the encoded
        // payload.
        if (year != null && Integer.parseInt(year) >= 2016) {
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            // The visibility flags go out as separate fields once publish has been loaded.
            // NZ_EMP_NUM_all takes the PRAC_PERSON_NUM flag of publish.
            if (publish != null) map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            map.put("NZ_EMP_NUM", detail.getNZ_EMP_NUM());
            if (publish != null) map.put("NZ_EMP_NUM_all", publish.getPRAC_PERSON_NUM());
        }
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // Only a response whose result flag is true shows the success tip and
                        // closes the screen. A false result shows nothing and keeps the form open.
                        if (response != null && response.isResult()) {
                            tip("保存成功");
                            finish();
                        }
                    }
                }, this, null);

    }
}
