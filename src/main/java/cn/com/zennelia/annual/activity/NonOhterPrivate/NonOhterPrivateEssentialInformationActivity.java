/*
 * Shows one company's annual-report basic information, lets the user edit it and choose which
 * figures are public, then hands it back. When `status` is "01", the records arrive in the intent
 * extras, and "complete" broadcasts the edited lists inside the app. Otherwise
 * `queryAnnualReportDetail` loads the record and then chains into `queryIfPublish`, and "complete"
 * posts everything to the server. `initValue` and `initPublish` render the shared `detail` and
 * `publish` objects. Clicks and selector results mutate those same objects, and `checkIsEmpty`
 * validates the form and copies it into `detail` before either hand-off. For report years before
 * 2016, three sections are hidden and their fields are skipped.
 */
package cn.com.zennelia.annual.activity.NonOhterPrivate;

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

@EActivity(R.layout.activity_non_other_private_essential_information)
public class NonOhterPrivateEssentialInformationActivity extends BaseActivity {

    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    /**
     * Label views ending in `_T` are recolored by `checkIsEmpty`: they are reset to the finished
     * color, and then marked when their field is empty.
     */
    @ViewById(R.id.TEL_T)
    TextView TEL_T;
    @ViewById(R.id.TEL)
    EditText TEL;
    @ViewById(R.id.E_MAIL_T)
    TextView E_MAIL_T;
    @ViewById(R.id.E_MAIL)
    EditText E_MAIL;
    @ViewById(R.id.ADDR_T)
    TextView ADDR_T;
    @ViewById(R.id.ADDR)
    EditText ADDR;
    @ViewById(R.id.ZIP_T)
    TextView ZIP_T;
    @ViewById(R.id.ZIP)
    EditText ZIP;
    @ViewById(R.id.PRODUCE_STATUS_T)
    TextView PRODUCE_STATUS_T;
    @ViewById(R.id.PRODUCE_STATUS)
    TextView PRODUCE_STATUS;
    @ViewById(R.id.PRAC_PERSON_NUM_T)
    TextView PRAC_PERSON_NUM_T;
    @ViewById(R.id.PRAC_PERSON_NUM)
    EditText PRAC_PERSON_NUM;
    /**
     * Shows whether the worker count is public: `visible_yes` when the matching `publish` flag is
     * "Y".
     */
    @ViewById(R.id.PRAC_PERSON_NUM_TYPE)
    ImageView PRAC_PERSON_NUM_TYPE;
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

    @ViewById(R.id.HOLDINGS_MSG_T)
    TextView HOLDINGS_MSG_T;
    @ViewById(R.id.HOLDINGS_MSG)
    TextView HOLDINGS_MSG;

    /**
     * These two icons always change together, both in `initPublish` and in the holdings toggle
     * cases.
     */
    @ViewById(R.id.HOLDINGS_MSG_STATUS)
    ImageView HOLDINGS_MSG_STATUS;
    @ViewById(R.id.HOLDINGS_MSG_ALL)
    ImageView HOLDINGS_MSG_ALL;

    /**
     * These sections are hidden in `createview` when the report year is before 2016.
     */
    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.layout2)
    LinearLayout layout2;
    @ViewById(R.id.layout3)
    LinearLayout layout3;

    /**
     * Clicking one of these rows toggles the same `publish` flag as the icon paired with it in
     * `clickAction`.
     */
    @ViewById(R.id.layout_v)
    LinearLayout layout_v;
    @ViewById(R.id.layout_v2)
    LinearLayout layout_v2;
    @ViewById(R.id.layout_v3)
    LinearLayout layout_v3;

    /**
     * Sent to the server only when `type` is not "create" and `status` is "01".
     */
    @Extra("ID")
    String ID;

    /**
     * The value "create" forces the DomesticCompanyServlet endpoint in `queryAnnualReportDetail`.
     */
    @Extra("type")
    String type;

    /**
     * "01" means the data comes from, and goes back through, intents rather than the server.
     */
    @Extra("status")
    String status;

    /**
     * Parsed as an integer and compared with 2016 to decide which fields apply.
     */
    @Extra("year")
    String year;

    /**
     * The one record being edited. It starts empty, so a save without a successful load still
     * sends a record, and it is replaced by the first list element once data loads.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();

    /**
     * Serialized whole into REPORT_VALUE and broadcast as is. After a load, its first element is
     * the same object as `detail`, so edits written to `detail` show up here.
     */
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();
    private List<Publish> publishList = new ArrayList<>();
    /**
     * Stays null until publish data arrives. While it is null, the visibility toggles do nothing
     * and the save omits the `_all` flags.
     */
    private Publish publish = null;

    /**
     * Runs after view injection: it wires the title bar, loads data along one of two paths, and
     * hides pre-2016 sections.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.information_titile);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation also copies the form into `detail`. With status "01", the screen
                // closes straight after the broadcast. Otherwise it stays open until the save
                // callback reports success.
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
            // The extras must hold a non-empty detail list, because element 0 is read without a
            // check. The publish list may be absent or empty.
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

        // For example, year "2015" parses to 2015 and hides layout1 to layout3. A null year leaves
        // them visible.
        if (year != null && Integer.parseInt(year) < 2016) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        }

        // The watcher is attached only on focus, so text set by `initValue` beforehand does not
        // trigger the warning or zero stripping. Removing it first keeps repeated focus from
        // stacking duplicate watchers.
        PRAC_PERSON_NUM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    PRAC_PERSON_NUM.removeTextChangedListener(textWatcher);
                    PRAC_PERSON_NUM.addTextChangedListener(textWatcher);
                }
            }
        });
    }

    /**
     * Copies `detail` into the views. A holdings code outside 1 to 5 and 9 leaves the holdings
     * label as it was.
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

        // Only codes 0101, 0102 and 0103 get their own labels. Any other code falls through to the
        // last label.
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
     * A flag of "Y" shows `visible_yes`, and any other value shows `visible_no`.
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

        if (Integer.parseInt(year) >= 2016) {
            if (publish.getHOLDINGS_MSG().equals("Y")) {
                HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_yes);
                HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_yes);
            } else {
                // Any non-"Y" holdings flag is rewritten to "N". Because `publish` is the first
                // element of `publishList`, the normalized value is what the save and the
                // broadcast carry.
                publish.setHOLDINGS_MSG("N");
                HOLDINGS_MSG_ALL.setImageResource(R.drawable.visible_no);
                HOLDINGS_MSG_STATUS.setImageResource(R.drawable.visible_no);
            }
        }

    }


    /**
     * Two kinds of action: selector launches for codes, and toggles that flip a `publish` flag and
     * its icon together.
     */
    @Click({R.id.PRODUCE_STATUS, R.id.layout_v, R.id.PRAC_PERSON_NUM_TYPE, R.id.layout_v2, R.id.WOM_EMP_NUM_TYPE,
            R.id.HOLDINGS_MSG, R.id.layout_v3, R.id.HOLDINGS_MSG_STATUS, R.id.layout_v4})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.PRODUCE_STATUS:
                Bundle properties = new Bundle();
                properties.putString("type", "JYZT");
                // Request code 3001 routes the chosen value back to the production status in
                // `onActivityResult`.
                jumpNewActivityForResult(SelectTypeActivity_.class, 3001, properties);
                break;
            case R.id.layout_v:
            case R.id.PRAC_PERSON_NUM_TYPE:
                // Flips "Y" to "N". Any other value, including "N", becomes "Y".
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
                Bundle properties3 = new Bundle();
                properties3.putString("type", "QYKGQK");
                // Request code 3002 routes the chosen value back to the holdings fields.
                jumpNewActivityForResult(SelectTypeActivity_.class, 3002, properties3);
                break;
            case R.id.layout_v3:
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
            // Updates both holdings icons, as initPublish sets them.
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
     * The result code is not checked, so any returned intent is applied. "Value" is the display
     * text, and "ValueId" is the code stored in `detail`.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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

    /**
     * The correction endpoint is used only when `type` is not "create" and `status` is "01". Every
     * other case uses the domestic-company endpoint. The "tmp" parameter carries the current time
     * as text, so repeated requests never have identical parameters.
     */
    void queryAnnualReportDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("queryAnnualReportDetail", "true");
        params.put("REPORT_YEAR", year);
        params.put("tmp", new Date().toString());
        String url = "https://www.province-registry.example:58889/province";
        if (!type.equals("create")) {
            if (status.equals("01")) {
                params.put("ID", ID + "");
                url += "/InformationCorrectionServlet.json";
            } else {
                url += "/DomesticCompanyServlet.json";
            }
        } else {
            url += "/DomesticCompanyServlet.json";
        }
        new OkHttpRequest.Builder()
                .url(url)
                .params(params)
                .post(new ResultCallback<List<AnnualReportDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed load shows a tip and closes the screen, unlike a failed save.
                        tip("服务器异常，请稍后重试！");
                        finish();
                    }

                    @Override
                    public void onResponse(List<AnnualReportDetail> response) {
                        // An empty or null response leaves the form blank. A request error shows
                        // a tip and closes the screen.
                        if (response != null && response.size() > 0) {
                            annualReportDetailList = response;
                            detail = annualReportDetailList.get(0);
                            initValue();
                            // Publish flags are fetched only after the detail loads, keyed by that
                            // record's ID and operate type.
                            queryIfPublish("" + detail.getID(), detail.getOPERATE_TYPE());
                        }
                    }
                }, this, null);

    }

    /**
     * The parameters `ID` and `type` shadow the fields of the same names inside this method.
     */
    void queryIfPublish(String ID, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("queryIfPublish", "true");
        params.put("ID", ID);
        params.put("OPERATE_TYPE", type);
        params.put("tmp", new Date().toString());
        new OkHttpRequest.Builder()
                .url("https://www.province-registry.example:58889/province/DomesticCompanyServlet.json")
                .params(params)
                .post(new ResultCallback<List<Publish>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                        finish();
                    }

                    @Override
                    public void onResponse(List<Publish> response) {
                        // An empty reply keeps the previous `publish`, which is null on a fresh
                        // load.
                        if (response != null && response.size() > 0) {
                            publishList = response;
                            publish = publishList.get(0);
                            initPublish();
                        }
                    }
                }, null, null);
    }


    /**
     * `setPackage` limits delivery to receivers in this app. Both lists travel as `Serializable`
     * extras under the keys this screen itself reads in `createview`.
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
     * Returns true only when every required field is filled and the phone, email and postcode
     * checks pass. On success it also copies the form into `detail`. Labels are reset first so
     * that marks from an earlier attempt clear.
     */
    private boolean checkIsEmpty() {
        setFinishColor(TEL_T);
        setFinishColor(E_MAIL_T);
        setFinishColor(ADDR_T);
        setFinishColor(ZIP_T);
        setFinishColor(PRODUCE_STATUS_T);
        setFinishColor(PRAC_PERSON_NUM_T);
        setFinishColor(MAIN_BUSIACT_T);
        setFinishColor(WOM_EMP_NUM_T);
        boolean isFinish = true;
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
        // Before 2016 these two fields are hidden, so they are not required.
        if (year != null && Integer.parseInt(year) >= 2016) {
            if (MAIN_BUSIACT.getText().toString().isEmpty()) {
                setUnfinishedColor(MAIN_BUSIACT_T);
                isFinish = false;
            }
            if (WOM_EMP_NUM.getText().toString().isEmpty()) {
                setUnfinishedColor(WOM_EMP_NUM_T);
                isFinish = false;
            }
        }

        // Only one tip is shown: an empty-field tip takes priority, then phone, then email, then
        // postcode. The address is checked only for emptiness.
        if (!isFinish) {
            tip(R.string.input_empty);
        } else if (!RegexUtils.checkMobile(TEL.getText().toString()) && !RegexUtils.checkphone(TEL.getText().toString())) {
            tip(R.string.phone_waring);
        } else if (!RegexUtils.checkEmail(E_MAIL.getText().toString().trim())) {
            tip(R.string.email_waring);
        } else if (!RegexUtils.checkPostcode(ZIP.getText().toString())) {
            tip(R.string.zipcode_waring);
        } else {
            getReportValue();
            return true;
        }
        return false;
    }

    /**
     * Production status and holdings are not read here, because `onActivityResult` already stored
     * their codes in `detail`.
     */
    void getReportValue() {
        detail.setTEL(TEL.getText().toString());
        detail.setE_MAIL(E_MAIL.getText().toString());
        detail.setADDR(ADDR.getText().toString());
        detail.setZIP(ZIP.getText().toString());
        detail.setPRAC_PERSON_NUM(PRAC_PERSON_NUM.getText().toString());

        // For pre-2016 years, `detail` keeps whatever values these two fields had before.
        if (year != null && Integer.parseInt(year) >= 2016) {
            detail.setWOM_EMP_NUM(WOM_EMP_NUM.getText().toString());
            detail.setMAIN_BUSIACT(MAIN_BUSIACT.getText().toString());
        }
    }

    /**
     * Sends the whole report list and publish list as Base64-encoded JSON, and adds extra plain
     * parameters for 2016 and later.
     */
    void saveAnnualReportDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("saveAnnualReportDetail", "true");
        params.put("ID", detail.getID() + "");

        // An empty list means no record was loaded. `detail` then gets the year and becomes the
        // only record, so REPORT_VALUE always holds at least one entry.
        if (annualReportDetailList.isEmpty()) {
            detail.setREPORT_YEAR(year);
            annualReportDetailList.add(detail);
        }
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        params.put("REPORT_VALUE", report_vlaue);

        // When no publish data loaded, Gson encodes the empty list as "[]".
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        params.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        // The year is taken from the loaded record when there is one, otherwise from the extra set
        // just above.
        params.put("REPORT_YEAR", detail.getREPORT_YEAR() + "");

        if (year != null && Integer.parseInt(year) >= 2016){
            params.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            params.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            // The publish flags are sent only once the publish query has returned data.
            if (publish != null) {
                params.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            }

            params.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
            if (publish != null) {
                params.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
            }
            // These two values pass through unchanged from the loaded record, because this screen
            // has no field for them.
            params.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            params.put("PARENT_REG_NO", detail.getPARENT_REG_NO());
        }

        params.put("tmp", new Date().toString());
        new OkHttpRequest.Builder()
                .url("https://www.province-registry.example:58889/province/DomesticCompanyServlet.json")
                .params(params)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed save leaves the screen open so the user can retry.
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // The screen closes only on a positive result. Failures leave it open
                        // with no message, and errors show a tip.
                        if (response != null && response.isResult()) {
                            tip(R.string.save_success);
                            finish();
                        }
                    }
                }, this, null);
    }

    // Warns on large head counts and strips a leading zero from the entered number
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Reads the field itself rather than the callback arguments. Empty text, non-digits or a
        // number too big for an int are silently ignored. The tip fires on every change at 500 or
        // more: typing "5", "50", "500", "5000" tips twice.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                if (Integer.parseInt(PRAC_PERSON_NUM.getText().toString()) >= 500) {
                    tip(R.string.wom_emp_num);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only one leading zero is removed per call, but the delete fires the watcher again,
            // so "007" becomes "07" and then "7". A lone "0" is kept because the length must
            // exceed one.
            if (!editable.toString().isEmpty()) {
                if (editable.length() > 1 && editable.toString().substring(0, 1).equals("0")) {
                    editable.delete(0, 1);
                }
            }
        }
    };

}
