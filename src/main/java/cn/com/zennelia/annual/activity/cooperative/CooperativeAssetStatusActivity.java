/*
 * Edits the five money figures of an annual report (main sales income, total profit, total tax,
 * government subsidy and loan), each with a Y/N publish flag. When status is "01", the figures and
 * flags arrive as serialized lists in the launching intent, and "complete" validates them and
 * broadcasts the updated lists back inside the app before closing. Otherwise the screen loads the
 * figures from the server, then loads the flags using the ID and operate type of the loaded
 * record, and "complete" posts both lists back as Base64-encoded JSON. After loading, detail and
 * publish are the first elements of detailList and publishList, so edits made through them show up
 * in the lists that are sent.
 */
package cn.com.zennelia.annual.activity.cooperative;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.AnnualReportDetail;
import cn.com.zennelia.annual.mode.Publish;
import cn.com.zennelia.annual.mode.SaveResult;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.Base64Util;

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

@EActivity(R.layout.activity_cooperative_asset_status)
public class CooperativeAssetStatusActivity extends BaseActivity {

    /**
     * The text watcher reads each of the five inputs in units of ten thousand. Each input has a
     * matching label (suffix _T) that validation recolours and an icon (suffix _PUBLISH) that
     * shows its publish flag.
     */
    @ViewById(R.id.SALE_INCOME)
    EditText SALE_INCOME;

    @ViewById(R.id.PROFIT_TOTAL)
    EditText PROFIT_TOTAL;

    @ViewById(R.id.TAX_TOTAL)
    EditText TAX_TOTAL;

    @ViewById(R.id.SUBSIDY)
    EditText SUBSIDY;

    @ViewById(R.id.LOAN)
    EditText LOAN;

    /**
     * The record ID passed by the launcher; only the status "01" branch of the detail query sends
     * it.
     */
    @Extra("ID")
    String ID;

    /**
     * "01" selects the intent-fed, broadcast-back mode and any other value selects the
     * server-backed mode; it must be non-null because createview calls status.equals on it.
     */
    @Extra("status")
    String status;

    /**
     * Sent as REPORT_YEAR in the detail query, and parsed as an int when saving to decide whether
     * the extra fields for 2016 and later are sent.
     */
    @Extra("year")
    String year;

    @ViewById(R.id.SALE_INCOME_T)
    TextView SALE_INCOME_T;

    @ViewById(R.id.PROFIT_TOTAL_T)
    TextView PROFIT_TOTAL_T;

    @ViewById(R.id.TAX_TOTAL_T)
    TextView TAX_TOTAL_T;

    @ViewById(R.id.SUBSIDY_T)
    TextView SUBSIDY_T;

    @ViewById(R.id.LOAN_T)
    TextView LOAN_T;
    @ViewById(R.id.SALE_INCOME_PUBLISH)
    ImageView SALE_INCOME_PUBLISH;
    @ViewById(R.id.PROFIT_TOTAL_PUBLISH)
    ImageView PROFIT_TOTAL_PUBLISH;
    @ViewById(R.id.TAX_TOTAL_PUBLISH)
    ImageView TAX_TOTAL_PUBLISH;
    @ViewById(R.id.SUBSIDY_PUBLISH)
    ImageView SUBSIDY_PUBLISH;
    @ViewById(R.id.LOAN_PUBLISH)
    ImageView LOAN_PUBLISH;
    /**
     * Starts as an empty instance so that getters and setters can run before any data arrives; a
     * load replaces it with the first element of the loaded list.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    /**
     * Sent back whole: in intent mode this is the list received, in server mode the list returned
     * by the detail query.
     */
    private List<AnnualReportDetail> detailList = new ArrayList<>();
    private List<Publish> publishList = new ArrayList<>();
    /**
     * Same arrangement as detail: starts empty and is replaced by the first loaded flag set.
     */
    private Publish publish = new Publish();

//监听金额，达到一亿时提示

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //edittext在发生改变前调用
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //edittext发生改变时调用
            try {

                // Only the focused field is parsed, scaled by 10000: entering 12000 gives
                // 120,000,000 and shows the tip, while 9999.99 gives 99,999,900 and does not. An
                // empty field makes parseDouble throw, which lands in the catch, and number stays
                // 0 when no field has focus.
                Double number = Double.valueOf(0);
                // 主营销售收入
                if (SALE_INCOME.isFocused())
                    number = Double.parseDouble(SALE_INCOME.getText()
                            .toString()) * 10000;
                // 利润总额
                if (PROFIT_TOTAL.isFocused())
                    number = Double.parseDouble(PROFIT_TOTAL.getText()
                            .toString()) * 10000;
                // 纳税总额
                if (TAX_TOTAL.isFocused())
                    number = Double.parseDouble(TAX_TOTAL.getText().toString()) * 10000;
                // 政府补助总额
                if (SUBSIDY.isFocused())
                    number = Double.parseDouble(SUBSIDY.getText().toString()) * 10000;
                // 贷款
                if (LOAN.isFocused())
                    number = Double.parseDouble(LOAN.getText().toString()) * 10000;
                // The tip repeats on every keystroke while the value stays at or above the limit,
                // not only when it first crosses it.
                if (number >= 100000000) {
                    tip(R.string.capi_error);
                }

            } catch (Exception e) {
                // 非数字输入时忽略
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            //edittext发生改变后调用
        }
    };

    /**
     * Runs after AndroidAnnotations has injected the views and extras, so the EditText fields and
     * status are ready here. It sets up the title bar, fills the form from one of the two sources,
     * and then attaches the focus listeners.
     */
    @AfterViews
    void createview() {
        this.setLeft(0, R.drawable.back);
        this.setTitleText("资产状况信息");

        // The complete button drives both save paths.
        this.setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkIsEmpty both validates and copies the inputs into detail, so it must run
                // before the lists are broadcast or saved.
                if (checkIsEmpty()) {
                    // In intent mode nothing is posted: the updated lists go back by broadcast and
                    // the screen closes at once. In server mode the screen stays open until the
                    // save reports success.
                    if (status.equals("01")) {
                        sendNotification();
                        finish();
                    } else
                        saveAnnualReportDetail();
                }
            }
        });

        if (status.equals("01")) {
            // Unchecked casts: the sender must put List instances of these element types under
            // these keys, and each list needs at least one element or get(0) throws.
            detailList = (List<AnnualReportDetail>) getIntent().getSerializableExtra("annualReportDetailList");
            publishList = (List<Publish>) getIntent().getSerializableExtra("publishList");
            detail = detailList.get(0);
            publish = publishList.get(0);

            SALE_INCOME.setText(detail.getSALE_INCOME());
            PROFIT_TOTAL.setText(detail.getPROFIT_TOTAL());
            TAX_TOTAL.setText(detail.getTAX_TOTAL());
            SUBSIDY.setText(detail.getSUBSIDY());
            LOAN.setText(detail.getLOAN());
            // Turns every flag that is not "Y" into "N" and draws the matching icons.
            setPublish();
        } else
            queryAnnualReportDetail();

        // The watcher is attached on first focus rather than here. Removing it before adding keeps
        // a field from holding the same watcher twice after it regains focus, which would show the
        // tip twice per keystroke.
        SALE_INCOME.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus) {
                    // 添加对金额的监听
                    SALE_INCOME.removeTextChangedListener(textWatcher);
                    SALE_INCOME.addTextChangedListener(textWatcher);
                }
            }
        });

        TAX_TOTAL.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus) {
                    // 添加对金额的监听
                    TAX_TOTAL.removeTextChangedListener(textWatcher);
                    TAX_TOTAL.addTextChangedListener(textWatcher);
                }
            }
        });

        PROFIT_TOTAL.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus) {
                    // 添加对金额的监听
                    PROFIT_TOTAL.removeTextChangedListener(textWatcher);
                    PROFIT_TOTAL.addTextChangedListener(textWatcher);
                }
            }
        });
        LOAN.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus) {
                    // 添加对金额的监听
                    LOAN.removeTextChangedListener(textWatcher);
                    LOAN.addTextChangedListener(textWatcher);
                }
            }
        });
        SUBSIDY.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus) {
                    // 添加对金额的监听
                    SUBSIDY.removeTextChangedListener(textWatcher);
                    SUBSIDY.addTextChangedListener(textWatcher);
                }
            }
        });
    }

    /**
     * Sends the edited lists to receivers registered for REFRESH_UPDATE_ASSET. setPackage limits
     * delivery to components in this app's own package. The Serializable casts rely on the lists
     * having come in as Serializable extras.
     */
    void sendNotification() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("publishList", (Serializable) publishList);
        bundle.putSerializable("annualReportDetailList", (Serializable) detailList);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_ASSET");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Returns true only when all five inputs are non-empty and numeric; on success it also fills
     * in publish defaults and writes the inputs into detail. Every label is first reset to the
     * finished colour so that marks from an earlier attempt are cleared.
     */
    private boolean checkIsEmpty() {
        setFinishColor(SALE_INCOME_T);
        setFinishColor(PROFIT_TOTAL_T);
        setFinishColor(TAX_TOTAL_T);
        setFinishColor(SUBSIDY_T);
        setFinishColor(LOAN_T);
        boolean isFinish = true;
        // The empty checks run for every field, so all blank labels are marked at once, under a
        // single tip.
        if (SALE_INCOME.getText().toString().isEmpty()) {
            setUnfinishedColor(SALE_INCOME_T);
            isFinish = false;
        }
        if (PROFIT_TOTAL.getText().toString().isEmpty()) {
            setUnfinishedColor(PROFIT_TOTAL_T);
            isFinish = false;
        }
        if (TAX_TOTAL.getText().toString().isEmpty()) {
            setUnfinishedColor(TAX_TOTAL_T);
            isFinish = false;
        }
        if (SUBSIDY.getText().toString().isEmpty()) {
            setUnfinishedColor(SUBSIDY_T);
            isFinish = false;
        }
        if (LOAN.getText().toString().isEmpty()) {
            setUnfinishedColor(LOAN_T);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.input_empty);
        } else {
            // An optional sign, digits, and an optional fraction with digits after the point:
            // "-3.25" and "+7" pass, while "12.", ".5" and "1,000" fail. This check runs only once
            // all fields are non-empty, and the else-if chain stops at the first failing field, so
            // only that label is marked.
            String reg = "^[\\-\\+]?\\d+(\\.\\d+)?$";
            if (!SALE_INCOME.getText().toString().matches(reg)) {
                tip(R.string.asset_number_error);
                setUnfinishedColor(SALE_INCOME_T);
                isFinish = false;
            } else if (!PROFIT_TOTAL.getText().toString().matches(reg)) {
                tip(R.string.asset_number_error);
                setUnfinishedColor(PROFIT_TOTAL_T);
                isFinish = false;
            } else if (!TAX_TOTAL.getText().toString().matches(reg)) {
                tip(R.string.asset_number_error);
                setUnfinishedColor(TAX_TOTAL_T);
                isFinish = false;
            } else if (!SUBSIDY.getText().toString().matches(reg)) {
                tip(R.string.asset_number_error);
                setUnfinishedColor(SUBSIDY_T);
                isFinish = false;
            } else if (!TAX_TOTAL.getText().toString().matches(reg)) {
                tip(R.string.asset_number_error);
                setUnfinishedColor(TAX_TOTAL_T);
                isFinish = false;
            } else if (!LOAN.getText().toString().matches(reg)) {
                tip(R.string.asset_number_error);
                setUnfinishedColor(LOAN_T);
                isFinish = false;
            } else {
                // The nested ifs set all five flags to "N" only when every one of them is empty;
                // if any single flag has a value, none is changed.
                if (TextUtils.isEmpty(publish.getSALE_INCOME()))
                    if (TextUtils.isEmpty(publish.getSUBSIDY()))
                        if (TextUtils.isEmpty(publish.getPROFIT_TOTAL()))
                            if (TextUtils.isEmpty(publish.getLOAN()))
                                if (TextUtils.isEmpty(publish.getTAX_TOTAL())) {
                                    publish.setSALE_INCOME("N");
                                    publish.setPROFIT_TOTAL("N");
                                    publish.setTAX_TOTAL("N");
                                    publish.setLOAN("N");
                                    publish.setSUBSIDY("N");
                                }
                // Once data has loaded, detail is the first element of detailList, so these
                // setters also change what sendNotification and saveAnnualReportDetail serialize.
                detail.setSALE_INCOME(SALE_INCOME.getText().toString());
                detail.setPROFIT_TOTAL(PROFIT_TOTAL.getText().toString());
                detail.setTAX_TOTAL(TAX_TOTAL.getText().toString());
                detail.setSUBSIDY(SUBSIDY.getText().toString());
                detail.setLOAN(LOAN.getText().toString());
            }
        }
        return isFinish;
    }

    /**
     * Loads the report figures for the year. tmp carries the current time, so each request's
     * parameters differ. With status "01" the record ID is added and a different servlet path is
     * used.
     */
    void queryAnnualReportDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());
        String url = "https://www.zenvimex.gov.cn:58889/province";

        if (status.equals("01")) {
            map.put("ID", "" + ID);
            url += "/InformationCorrectionServlet.json";
        } else
            url += "/DomesticCompanyServlet.json";
        // The reply is parsed as a list of AnnualReportDetail, and only its first element is
        // shown.
        new OkHttpRequest.Builder().url(url).params(map)
                .post(new ResultCallback<List<AnnualReportDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<AnnualReportDetail> response) {
                        // A null or empty reply leaves the form blank and the flags unloaded,
                        // without any message.
                        if (response != null && response.size() > 0) {
                            detailList = response;
                            detail = response.get(0);
                            SALE_INCOME.setText(detail.getSALE_INCOME());
                            PROFIT_TOTAL.setText(detail.getPROFIT_TOTAL());
                            TAX_TOTAL.setText(detail.getTAX_TOTAL());
                            SUBSIDY.setText(detail.getSUBSIDY());
                            LOAN.setText(detail.getLOAN());
                            // The flag query is chained here because it needs the ID and operate
                            // type of the loaded record, so the flags load only after the figures.
                            queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());
                        }

                    }
                }, this, null);

    }

    /**
     * Loads the publish flags for one report record. A failure here closes the screen, unlike a
     * failed detail query, which leaves it open.
     */
    void queryIfPublish(String ID, String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<List<Publish>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
                finish();
            }

            @Override
            public void onResponse(List<Publish> response) {
                // A null or empty reply keeps the previous Publish object and leaves the icons
                // unchanged.
                if (response != null && response.size() > 0) {
                    publishList = response;
                    publish = publishList.get(0);
                    setPublish();
                }

            }
        }, null, null);
    }

    /**
     * Any value other than "Y", including an empty one, is rewritten to "N", so after this call
     * each of the five flags is either "Y" or "N".
     */
    void setPublish() {
        if (publish.getSALE_INCOME().equals("Y"))
            SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setSALE_INCOME("N");
            SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if (publish.getPROFIT_TOTAL().equals("Y"))
            PROFIT_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setPROFIT_TOTAL("N");
            PROFIT_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if (publish.getTAX_TOTAL().equals("Y"))
            TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setTAX_TOTAL("N");
            TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if (publish.getSUBSIDY().equals("Y"))
            SUBSIDY_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setSUBSIDY("N");
            SUBSIDY_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if (publish.getLOAN().equals("Y"))
            LOAN_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setLOAN("N");
            LOAN_PUBLISH.setImageResource(R.drawable.visible_no);
        }

    }

    /**
     * Toggles the flag of the tapped icon and redraws it; any value other than "Y", including
     * null, becomes "Y".
     */
    @Click({R.id.SALE_INCOME_PUBLISH,
            R.id.PROFIT_TOTAL_PUBLISH, R.id.TAX_TOTAL_PUBLISH, R.id.SUBSIDY_PUBLISH, R.id.LOAN_PUBLISH})
    void clickPublish(View view) {
        switch (view.getId()) {
            case R.id.SALE_INCOME_PUBLISH:
                if ("Y".equals(publish.getSALE_INCOME())) {
                    publish.setSALE_INCOME("N");
                    SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_no);
                } else {
                    publish.setSALE_INCOME("Y");
                    SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;

            case R.id.PROFIT_TOTAL_PUBLISH:
                if ("Y".equals(publish.getPROFIT_TOTAL())) {
                    publish.setPROFIT_TOTAL("N");
                    PROFIT_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
                } else {
                    publish.setPROFIT_TOTAL("Y");
                    PROFIT_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;

            case R.id.TAX_TOTAL_PUBLISH:
                if ("Y".equals(publish.getTAX_TOTAL())) {
                    publish.setTAX_TOTAL("N");
                    TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
                } else {
                    publish.setTAX_TOTAL("Y");
                    TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;

            case R.id.SUBSIDY_PUBLISH:
                if ("Y".equals(publish.getSUBSIDY())) {
                    publish.setSUBSIDY("N");
                    SUBSIDY_PUBLISH.setImageResource(R.drawable.visible_no);
                } else {
                    publish.setSUBSIDY("Y");
                    SUBSIDY_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;

            case R.id.LOAN_PUBLISH:
                if ("Y".equals(publish.getLOAN())) {
                    publish.setLOAN("N");
                    LOAN_PUBLISH.setImageResource(R.drawable.visible_no);
                } else {
                    publish.setLOAN("Y");
                    LOAN_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
        }
    }

    /**
     * Posts both whole lists, each turned into JSON by Gson and then Base64-encoded. Fields this
     * screen does not edit are therefore sent back as they were loaded, along with the five new
     * figures.
     */
    void saveAnnualReportDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", "" + detail.getID());
        String report_vlaue = Base64Util
                .encodeData((new Gson().toJson(detailList)));
        String ifpublish_vlaue = Base64Util
                .encodeData((new Gson().toJson(publishList)));
        map.put("REPORT_VALUE", report_vlaue);
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);

        map.put("REPORT_YEAR", "" + detail.getREPORT_YEAR());
        map.put("tmp", new Date().toString());
        // year must be numeric here, or parseInt throws NumberFormatException. For 2016 and later,
        // five more values taken from the loaded detail and publish are sent as separate
        // parameters; for "2015" they are left out.
        if (Integer.parseInt(year) >= 2016) {
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            map.put("NZ_EMP_NUM", detail.getNZ_EMP_NUM());
            map.put("NZ_EMP_NUM_all", publish.getPRAC_PERSON_NUM());
        }
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SaveResult response) {
                // A null reply or a false result leaves the screen open with no message, so the
                // user can tap complete again.
                if (response != null && response.isResult()) {
                    tip("保存成功");
                    finish();
                }

            }
        }, null, null);
    }
}
