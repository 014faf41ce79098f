/*
 * Lets the user view and edit eight figures of a yearly report, each paired with a Y/N publish
 * flag shown as an icon. When status is "01" the figures and flags arrive as intent extras;
 * otherwise createview posts a detail query and, once that returns data, a second query for the
 * flags. The detail and publish objects are shared by every method: loading fills them,
 * clickPublish toggles flags, and checkIsEmpty validates the inputs and copies them in. After that
 * check passes, the "01" case broadcasts both lists and closes, while other cases post both lists
 * to the server and close on success. A shared text watcher warns while typing when a focused
 * value scaled by 10000 reaches 100000000.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

@EActivity(R.layout.activity_asset_status)
public class AssetStatusActivity extends BaseActivity {
    /**
     * Each figure has an EditText for its value and a TextView label with the _T suffix;
     * checkIsEmpty recolours the label to mark a blank or malformed value.
     */
    @ViewById(R.id.NET_AMOUNT) EditText NET_AMOUNT;
    @ViewById(R.id.NET_AMOUNT_T) TextView NET_AMOUNT_T;
    @ViewById(R.id.TOTAL_EQUITY) EditText TOTAL_EQUITY;
    @ViewById(R.id.TOTAL_EQUITY_T) TextView TOTAL_EQUITY_T;
    @ViewById(R.id.SALE_INCOME) EditText SALE_INCOME;
    @ViewById(R.id.SALE_INCOME_T) TextView SALE_INCOME_T;
    @ViewById(R.id.SERV_FARE_INCOME) EditText SERV_FARE_INCOME;
    @ViewById(R.id.SERV_FARE_INCOME_T) TextView SERV_FARE_INCOME_T;
    @ViewById(R.id.PROFIT_TOTAL) EditText PROFIT_TOTAL;
    @ViewById(R.id.PROFIT_TOTAL_T) TextView PROFIT_TOTAL_T;
    @ViewById(R.id.PROFIT_RETA) EditText PROFIT_RETA;
    @ViewById(R.id.PROFIT_RETA_T) TextView PROFIT_RETA_T;
    @ViewById(R.id.TAX_TOTAL) EditText TAX_TOTAL;
    @ViewById(R.id.TAX_TOTAL_T) TextView TAX_TOTAL_T;
    @ViewById(R.id.DEBT_AMOUNT) EditText DEBT_AMOUNT;
    @ViewById(R.id.DEBT_AMOUNT_T) TextView DEBT_AMOUNT_T;

    /**
     * One icon per figure; setPublish and clickPublish keep each image matched to the Y/N value of
     * the same-named flag in publish.
     */
    @ViewById(R.id.NET_AMOUNT_PUBLISH) ImageView NET_AMOUNT_PUBLISH;
    @ViewById(R.id.TOTAL_EQUITY_PUBLISH) ImageView TOTAL_EQUITY_PUBLISH;
    @ViewById(R.id.SALE_INCOME_PUBLISH) ImageView SALE_INCOME_PUBLISH;
    @ViewById(R.id.SERV_FARE_INCOME_PUBLISH) ImageView SERV_FARE_INCOME_PUBLISH;
    @ViewById(R.id.PROFIT_TOTAL_PUBLISH) ImageView PROFIT_TOTAL_PUBLISH;
    @ViewById(R.id.PROFIT_RETA_PUBLISH) ImageView PROFIT_RETA_PUBLISH;
    @ViewById(R.id.TAX_TOTAL_PUBLISH) ImageView TAX_TOTAL_PUBLISH;
    @ViewById(R.id.DEBT_AMOUNT_PUBLISH) ImageView DEBT_AMOUNT_PUBLISH;

    @Extra("year") String year;   //上一页面传来的年份
    /**
     * Compared only against "01": that value makes createview read both lists from extras and
     * makes the finish button broadcast instead of posting to the server.
     */
    @Extra("status") String status;
    /**
     * Sent by the detail query only when status is "01".
     */
    @Extra("ID") int ID;

    /**
     * Once data loads, detail and publish are the first elements of detailList and publishList, so
     * edits made through them also appear in the lists that are broadcast or serialized. Until
     * then all four start as fresh empty objects and lists.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    private List<AnnualReportDetail> detailList = new ArrayList<>();
    private List<Publish> publishList = new ArrayList<>();
    private Publish publish = new Publish();

    /**
     * Called once after view binding; it sets up the title bar, loads data by one of two routes,
     * and attaches focus listeners to the eight inputs.
     */
    @AfterViews void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.asset_title);

        setRight(R.string.complete,0,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkIsEmpty must pass first, since besides validating it copies the typed
                // values into detail and may set default flags on publish; the broadcast or save
                // that follows sends those objects.
                if(checkIsEmpty()){
                    // With status "01" nothing is posted to the server: the edited lists go back
                    // by broadcast and the screen closes at once.
                    if("01".equals(status)){
                        sendNotification();
                        finish();
                    }else {
                        // In other cases the screen stays open until the server reports success.
                        saveAnnualReportDetail();
                    }
                }
            }
        });

        // The status check is null-safe here; with "01" both lists must hold at least one element,
        // since get(0) is called without a check, and no network call is made.
        if(status != null && status.equals("01")){
            detailList = (List)getIntent().getSerializableExtra("annualReportDetailList");
            publishList = (List)getIntent().getSerializableExtra("publishList");
            detail = detailList.get(0);
            publish = publishList.get(0);
            NET_AMOUNT.setText(detail.getNET_AMOUNT());
            TOTAL_EQUITY.setText(detail.getTOTAL_EQUITY());
            SALE_INCOME.setText(detail.getSALE_INCOME());
            SERV_FARE_INCOME.setText(detail.getSERV_FARE_INCOME());
            PROFIT_TOTAL.setText(detail.getPROFIT_TOTAL());
            PROFIT_RETA.setText(detail.getPROFIT_RETA());
            TAX_TOTAL.setText(detail.getTAX_TOTAL());
            DEBT_AMOUNT.setText(detail.getDEBT_AMOUNT());
            // setPublish calls equals on every flag, so each flag of the passed Publish must be
            // non-null.
            setPublish();
        }else {
            // The fields stay empty until the reply arrives, and the finish button can be tapped
            // before then.
            queryAnnualReportDetail();
        }

        // A field attaches the shared watcher whenever it gains focus; removing it first keeps
        // repeated focus from stacking copies, so each keystroke runs the check once. Text set
        // before a field first gains focus, such as the values loaded above, does not trigger the
        // warning.
        NET_AMOUNT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    NET_AMOUNT.removeTextChangedListener(textWatcher);
                    NET_AMOUNT.addTextChangedListener(textWatcher);
                }
            }
        });
        TOTAL_EQUITY.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    TOTAL_EQUITY.removeTextChangedListener(textWatcher);
                    TOTAL_EQUITY.addTextChangedListener(textWatcher);
                }
            }
        });
        SALE_INCOME.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    SALE_INCOME.removeTextChangedListener(textWatcher);
                    SALE_INCOME.addTextChangedListener(textWatcher);
                }
            }
        });
        SERV_FARE_INCOME.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    SERV_FARE_INCOME.removeTextChangedListener(textWatcher);
                    SERV_FARE_INCOME.addTextChangedListener(textWatcher);
                }
            }
        });
        PROFIT_TOTAL.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    PROFIT_TOTAL.removeTextChangedListener(textWatcher);
                    PROFIT_TOTAL.addTextChangedListener(textWatcher);
                }
            }
        });
        PROFIT_RETA.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    PROFIT_RETA.removeTextChangedListener(textWatcher);
                    PROFIT_RETA.addTextChangedListener(textWatcher);
                }
            }
        });
        TAX_TOTAL.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    TAX_TOTAL.removeTextChangedListener(textWatcher);
                    TAX_TOTAL.addTextChangedListener(textWatcher);
                }
            }
        });
        DEBT_AMOUNT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    DEBT_AMOUNT.removeTextChangedListener(textWatcher);
                    DEBT_AMOUNT.addTextChangedListener(textWatcher);
                }
            }
        });
    }

    //更新列表
    void sendNotification(){
        //调用广播
        Intent intent = new Intent();
        // Both lists travel under the same keys that createview reads from extras when status is
        // "01".
        Bundle bundle = new Bundle();
        bundle.putSerializable("publishList",(Serializable) publishList);
        bundle.putSerializable("annualReportDetailList",(Serializable) detailList);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_ASSET");
        // setPackage limits delivery to receivers in this app that listen for this action.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Shared by all eight inputs; only onTextChanged does work, and it ignores its arguments,
     * reading whichever input currently has focus.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // While typing, text such as "" or "-" makes parseDouble throw; the empty catch drops
            // that keystroke without a warning.
            try{
                // Stays 0.0 when no input has focus, so no warning appears.
                Double number = 0.0;
                if(NET_AMOUNT.isFocused()){
                    // Each value is multiplied by 10000 before the limit check; only one view in
                    // the window can hold focus, so at most one branch assigns.
                    number = Double.parseDouble(NET_AMOUNT.getText().toString()) * 10000d;
                }
                if(TOTAL_EQUITY.isFocused()){
                    number = Double.parseDouble(TOTAL_EQUITY.getText().toString()) * 10000d;
                }
                if(SALE_INCOME.isFocused()){
                    number = Double.parseDouble(SALE_INCOME.getText().toString()) * 10000d;
                }
                if(SERV_FARE_INCOME.isFocused()){
                    number = Double.parseDouble(SERV_FARE_INCOME.getText().toString()) * 10000d;
                }
                if(PROFIT_TOTAL.isFocused()){
                    number = Double.parseDouble(PROFIT_TOTAL.getText().toString()) * 10000d;
                }
                if(PROFIT_RETA.isFocused()){
                    number = Double.parseDouble(PROFIT_RETA.getText().toString()) * 10000d;
                }
                if(TAX_TOTAL.isFocused()){
                    number = Double.parseDouble(TAX_TOTAL.getText().toString()) * 10000d;
                }
                if(DEBT_AMOUNT.isFocused()){
                    number = Double.parseDouble(DEBT_AMOUNT.getText().toString()) * 10000d;
                }
                // Worked example: typing 10000 gives 100000000, which meets the limit and shows
                // the tip; 9999.99 gives 99999900 and shows nothing. The tip repeats on each
                // further keystroke while the value stays at or above the limit.
                if(number >= 100000000d){
                    tip(R.string.capi_error);
                }
            }catch (Exception e){

            }

        }

    };

    /**
     * Returns true only when all eight inputs are non-empty, match the number pattern and keep
     * SERV_FARE_INCOME at or below SALE_INCOME; only then does it copy the texts into detail and
     * fill all-blank flags.
     */
    private boolean checkIsEmpty(){
        // Every label is reset first, so marks from an earlier failed attempt clear before this
        // pass.
        setFinishColor(NET_AMOUNT_T);
        setFinishColor(TOTAL_EQUITY_T);
        setFinishColor(SALE_INCOME_T);
        setFinishColor(SERV_FARE_INCOME_T);
        setFinishColor(PROFIT_TOTAL_T);
        setFinishColor(PROFIT_RETA_T);
        setFinishColor(TAX_TOTAL_T);
        setFinishColor(DEBT_AMOUNT_T);
        // The emptiness pass checks all eight inputs before deciding, so every blank label is
        // marked at once rather than only the first.
        boolean isFinish = true;
        if (NET_AMOUNT.getText().toString().isEmpty()) {
            setUnfinishedColor(NET_AMOUNT_T);
            isFinish = false;
        }
        if (TOTAL_EQUITY.getText().toString().isEmpty()) {
            setUnfinishedColor(TOTAL_EQUITY_T);
            isFinish = false;
        }
        if (SALE_INCOME.getText().toString().isEmpty()) {
            setUnfinishedColor(SALE_INCOME_T);
            isFinish = false;
        }
        if (SERV_FARE_INCOME.getText().toString().isEmpty()) {
            setUnfinishedColor(SERV_FARE_INCOME_T);
            isFinish = false;
        }
        if (PROFIT_TOTAL.getText().toString().isEmpty()) {
            setUnfinishedColor(PROFIT_TOTAL_T);
            isFinish = false;
        }
        if (PROFIT_RETA.getText().toString().isEmpty()) {
            setUnfinishedColor(PROFIT_RETA_T);
            isFinish = false;
        }
        if (TAX_TOTAL.getText().toString().isEmpty()) {
            setUnfinishedColor(TAX_TOTAL_T);
            isFinish = false;
        }
        if (DEBT_AMOUNT.getText().toString().isEmpty()) {
            setUnfinishedColor(DEBT_AMOUNT_T);
            isFinish = false;
        }

        if (!isFinish) {
            tip(R.string.input_empty);
            return false;
        }else {  //逻辑检查
            // An optional sign, digits, then optionally a dot and more digits: "-12.5" and "+3"
            // pass, while ".5", "5.", "1,000" and "1e3" fail. Each check returns at once, so only
            // the first malformed input is marked.
            String reg="^[\\-\\+]?\\d+(\\.\\d+)?$";
            if(!NET_AMOUNT.getText().toString().matches(reg)){
                tip(R.string.asset_number_error);
                setUnfinishedColor(NET_AMOUNT_T);
                return false;
            }
            if(!TOTAL_EQUITY.getText().toString().matches(reg)){
                tip(R.string.asset_number_error);
                setUnfinishedColor(TOTAL_EQUITY_T);
                return false;
            }
            if(!SALE_INCOME.getText().toString().matches(reg)){
                tip(R.string.asset_number_error);
                setUnfinishedColor(SALE_INCOME_T);
                return false;
            }
            if(!SERV_FARE_INCOME.getText().toString().matches(reg)){
                tip(R.string.asset_number_error);
                setUnfinishedColor(SERV_FARE_INCOME_T);
                return false;
            }
            if(!PROFIT_TOTAL.getText().toString().matches(reg)){
                tip(R.string.asset_number_error);
                setUnfinishedColor(PROFIT_TOTAL_T);
                return false;
            }
            if(!PROFIT_RETA.getText().toString().matches(reg)){
                tip(R.string.asset_number_error);
                setUnfinishedColor(PROFIT_RETA_T);
                return false;
            }
            if(!TAX_TOTAL.getText().toString().matches(reg)){
                tip(R.string.asset_number_error);
                setUnfinishedColor(TAX_TOTAL_T);
                return false;
            }
            if(!DEBT_AMOUNT.getText().toString().matches(reg)){
                tip(R.string.asset_number_error);
                setUnfinishedColor(DEBT_AMOUNT_T);
                return false;
            }
            if(!DEBT_AMOUNT.getText().toString().matches(reg)){
                tip(R.string.asset_number_error);
                setUnfinishedColor(DEBT_AMOUNT_T);
                return false;
            }
            // Equal values pass: 40 against 40 is accepted, 50 against 40 is rejected. Both texts
            // matched the pattern above, so parseDouble cannot throw here.
            if(Double.parseDouble(SERV_FARE_INCOME.getText().toString()) > Double.parseDouble(SALE_INCOME.getText().toString())){
                tip(R.string.asset_status_warning);
                return false;
            }
            //保存
            if(TextUtils.isEmpty(publish.getNET_AMOUNT()) && TextUtils.isEmpty(publish.getTOTAL_EQUITY()) && TextUtils.isEmpty(publish.getSALE_INCOME()) && TextUtils.isEmpty(publish.getSERV_FARE_INCOME())
                    && TextUtils.isEmpty(publish.getPROFIT_TOTAL()) && TextUtils.isEmpty(publish.getPROFIT_RETA()) && TextUtils.isEmpty(publish.getTAX_TOTAL()) && TextUtils.isEmpty(publish.getDEBT_AMOUNT())){  //均未设置时默认不公开
                // The all-blank test can only hold if setPublish never ran, because it replaces
                // every blank flag with "N". That happens when the publish query returned
                // nothing.
                publish.setNET_AMOUNT("N");
                publish.setTOTAL_EQUITY("N");
                publish.setSALE_INCOME("N");
                publish.setSERV_FARE_INCOME("N");
                publish.setPROFIT_TOTAL("N");
                publish.setPROFIT_RETA("N");
                publish.setTAX_TOTAL("N");
                publish.setDEBT_AMOUNT("N");
            }
            // Reached only when every check passed; since detail is detailList.get(0) after a
            // load, the list that is sent or broadcast carries these texts.
            detail.setNET_AMOUNT(NET_AMOUNT.getText().toString());
            detail.setTOTAL_EQUITY(TOTAL_EQUITY.getText().toString());
            detail.setSALE_INCOME(SALE_INCOME.getText().toString());
            detail.setSERV_FARE_INCOME(SERV_FARE_INCOME.getText().toString());
            detail.setPROFIT_TOTAL(PROFIT_TOTAL.getText().toString());
            detail.setPROFIT_RETA(PROFIT_RETA.getText().toString());
            detail.setTAX_TOTAL(TAX_TOTAL.getText().toString());
            detail.setDEBT_AMOUNT(DEBT_AMOUNT.getText().toString());
        }

        return true;
    }

    /**
     * Posts the detail query for the year from the extras, then chains queryIfPublish on a
     * non-empty reply.
     */
    void queryAnnualReportDetail(){
        Map<String, String> params = new HashMap<>();
        params.put("queryAnnualReportDetail", "true");
        params.put("REPORT_YEAR", year);
        // tmp carries the current time as text, so the parameters differ on every call.
        params.put("tmp", new Date().toString());
        String url = "https://www.zenvimex.gov.cn:58889/province";
        if("01".equals(status)){
            params.put("ID", ID + "");
            url += "/InformationCorrectionServlet.json";
        }else {
            url += "/DomesticCompanyServlet.json";
        }

        // The reply is parsed as a list of AnnualReportDetail for the callback.
        new OkHttpRequest.Builder().url(url).params(params).post(new ResultCallback<List<AnnualReportDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(AssetStatusActivity.this, String.valueOf(e), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(List<AnnualReportDetail> res) {
                // An error shows its text and closes the screen. An empty result leaves the fields
                // blank, and detail and publish keep their initial empty objects. The publish query
                // runs only after this one succeeds.
                if (res != null && res.size() > 0) {
                    // detailList becomes the reply list itself, so detail and detailList.get(0)
                    // are one object from here on.
                    detailList = res;
                    detail = res.get(0);
                    NET_AMOUNT.setText(detail.getNET_AMOUNT());
                    TOTAL_EQUITY.setText(detail.getTOTAL_EQUITY());
                    SALE_INCOME.setText(detail.getSALE_INCOME());
                    SERV_FARE_INCOME.setText(detail.getSERV_FARE_INCOME());
                    PROFIT_TOTAL.setText(detail.getPROFIT_TOTAL());
                    PROFIT_RETA.setText(detail.getPROFIT_RETA());
                    TAX_TOTAL.setText(detail.getTAX_TOTAL());
                    DEBT_AMOUNT.setText(detail.getDEBT_AMOUNT());
                    //查询各项是否公开
                    queryIfPublish(""+detail.getID(), detail.getOPERATE_TYPE());
                }
            }
        },this,null);
    }

    /**
     * Both arguments come from the loaded detail, so this runs only from the detail query's
     * success path.
     */
    void queryIfPublish(String ID, String OPERATE_TYPE){
        Map<String, String> params = new HashMap<>();
        params.put("queryIfPublish", "true");
        params.put("ID", ID);
        params.put("OPERATE_TYPE", OPERATE_TYPE);
        // tmp again makes every request's parameters differ.
        params.put("tmp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<List<Publish>>() {
            @Override
            public void onError(Request request, Exception e) {
                // An error here also closes the screen, even though the figures have already
                // loaded.
                Toast.makeText(AssetStatusActivity.this, String.valueOf(e), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(List<Publish> res) {
                // An empty reply leaves publishList empty and the icons as the layout drew them.
                if (res != null && res.size() > 0) {
                    publishList = res;
                    // publish becomes publishList.get(0), so toggles from clickPublish land in the
                    // list that saveAnnualReportDetail serializes.
                    publish = publishList.get(0);
                    setPublish();
                }
            }
        },null,null);
    }

    /**
     * Shows each flag's icon: "Y" shows visible_yes; any other value, such as "y" or "", is
     * rewritten to "N" and shows visible_no, so afterwards every flag is exactly "Y" or "N".
     * equals is called on each getter's result, so none may be null.
     */
    void setPublish(){
        if(publish.getNET_AMOUNT().equals("Y"))
            NET_AMOUNT_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setNET_AMOUNT("N");
            NET_AMOUNT_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if(publish.getTOTAL_EQUITY().equals("Y"))
            TOTAL_EQUITY_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setTOTAL_EQUITY("N");
            TOTAL_EQUITY_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if(publish.getSALE_INCOME().equals("Y"))
            SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setSALE_INCOME("N");
            SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if(publish.getSERV_FARE_INCOME().equals("Y"))
            SERV_FARE_INCOME_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setSERV_FARE_INCOME("N");
            SERV_FARE_INCOME_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if(publish.getPROFIT_TOTAL().equals("Y"))
            PROFIT_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setPROFIT_TOTAL("N");
            PROFIT_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if(publish.getPROFIT_RETA().equals("Y"))
            PROFIT_RETA_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setPROFIT_RETA("N");
            PROFIT_RETA_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if(publish.getTAX_TOTAL().equals("Y"))
            TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setTAX_TOTAL("N");
            TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
        }
        if(publish.getDEBT_AMOUNT().equals("Y"))
            DEBT_AMOUNT_PUBLISH.setImageResource(R.drawable.visible_yes);
        else {
            publish.setDEBT_AMOUNT("N");
            DEBT_AMOUNT_PUBLISH.setImageResource(R.drawable.visible_no);
        }
    }

    @Click({R.id.NET_AMOUNT_PUBLISH, R.id.TOTAL_EQUITY_PUBLISH, R.id.SALE_INCOME_PUBLISH, R.id.SERV_FARE_INCOME_PUBLISH,
            R.id.PROFIT_TOTAL_PUBLISH, R.id.PROFIT_RETA_PUBLISH, R.id.TAX_TOTAL_PUBLISH, R.id.DEBT_AMOUNT_PUBLISH})
    void clickPublish(View v){
        // One handler for all eight icons; the view id picks the flag. "Y" flips to "N"; any other
        // value, null included, becomes "Y", so a blank flag turns on with the first tap. The icon
        // is updated together with the flag, keeping the two in step.
        switch (v.getId()){
            case R.id.NET_AMOUNT_PUBLISH:
                if("Y".equals(publish.getNET_AMOUNT())){
                    publish.setNET_AMOUNT("N");
                    NET_AMOUNT_PUBLISH.setImageResource(R.drawable.visible_no);
                }else {
                    publish.setNET_AMOUNT("Y");
                    NET_AMOUNT_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.TOTAL_EQUITY_PUBLISH:
                if("Y".equals(publish.getTOTAL_EQUITY())){
                    publish.setTOTAL_EQUITY("N");
                    TOTAL_EQUITY_PUBLISH.setImageResource(R.drawable.visible_no);
                }else {
                    publish.setTOTAL_EQUITY("Y");
                    TOTAL_EQUITY_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.SALE_INCOME_PUBLISH:
                if("Y".equals(publish.getSALE_INCOME())){
                    publish.setSALE_INCOME("N");
                    SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_no);
                }else {
                    publish.setSALE_INCOME("Y");
                    SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.SERV_FARE_INCOME_PUBLISH:
                if("Y".equals(publish.getSERV_FARE_INCOME())){
                    publish.setSERV_FARE_INCOME("N");
                    SERV_FARE_INCOME_PUBLISH.setImageResource(R.drawable.visible_no);
                }else {
                    publish.setSERV_FARE_INCOME("Y");
                    SERV_FARE_INCOME_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.PROFIT_TOTAL_PUBLISH:
                if("Y".equals(publish.getPROFIT_TOTAL())){
                    publish.setPROFIT_TOTAL("N");
                    PROFIT_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
                }else {
                    publish.setPROFIT_TOTAL("Y");
                    PROFIT_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.PROFIT_RETA_PUBLISH:
                if("Y".equals(publish.getPROFIT_RETA())){
                    publish.setPROFIT_RETA("N");
                    PROFIT_RETA_PUBLISH.setImageResource(R.drawable.visible_no);
                }else {
                    publish.setPROFIT_RETA("Y");
                    PROFIT_RETA_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.TAX_TOTAL_PUBLISH:
                if("Y".equals(publish.getTAX_TOTAL())){
                    publish.setTAX_TOTAL("N");
                    TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
                }else {
                    publish.setTAX_TOTAL("Y");
                    TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.DEBT_AMOUNT_PUBLISH:
                if("Y".equals(publish.getDEBT_AMOUNT())){
                    publish.setDEBT_AMOUNT("N");
                    DEBT_AMOUNT_PUBLISH.setImageResource(R.drawable.visible_no);
                }else {
                    publish.setDEBT_AMOUNT("Y");
                    DEBT_AMOUNT_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
        }
    }

    void saveAnnualReportDetail(){  //2016年及以后需要保存其他字段的值
        // Sends the whole detail and publish lists rather than single fields: each list is turned
        // to JSON by Gson and passed through Base64Util.encodeData.
        Map<String, String> params = new HashMap<>();
        params.put("saveAnnualReportDetail", "true");
        // ID and REPORT_YEAR are read from detail, so they hold whatever the loaded record or the
        // extras held; concatenation with "" gives their text form.
        params.put("ID", detail.getID()+"");
        String REPORT_VALUE = Base64Util.encodeData(new Gson().toJson(detailList));
        String IFPUBLISH_VALUE = Base64Util.encodeData(new Gson().toJson(publishList));
        params.put("REPORT_VALUE", REPORT_VALUE);
        params.put("IFPUBLISH_VALUE", IFPUBLISH_VALUE);
        params.put("REPORT_YEAR", detail.getREPORT_YEAR()+"");
        params.put("tmp", new Date().toString());
        // year must be a decimal integer string: a null or non-numeric extra makes parseInt throw
        // here before any request. For "2016" the extra fields are added; for "2015" they are not.
        // The extra fields come from the same detail and publish objects.
        if(Integer.parseInt(year) >= 2016){
            params.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            params.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            params.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            params.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
            params.put("HOLDINGS_MSG_all", "Y");
            params.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            params.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
        }

        // The reply is parsed as SaveResult.
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(AssetStatusActivity.this, String.valueOf(e), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SaveResult res) {
                // On a false result the screen stays open without a message; an error shows its
                // text and the screen stays open.
                if (res != null && res.isResult()) {
                    // Only this path closes the screen after a save; nothing is broadcast here.
                    tip(R.string.save_success);
                    finish();
                }
            }
        },null,null);
    }

    /**
     * Counts non-overlapping occurrences of findText in srcText by restarting each search just
     * past the previous match. findText must be non-empty and both must be non-null: with ""
     * indexOf keeps returning the same index and the loop does not end.
     */
    public static int appearNumber(String srcText, String findText) {
        int count = 0;
        int index = 0;
        // Trace "aaaa" with "aa": a match at 0 moves index to 2, a match at 2 moves it to 4, and
        // the search from 4 finds none; the result is 2, not the 3 an overlapping count would
        // give.
        while ((index = srcText.indexOf(findText, index)) != -1) {
            index = index + findText.length();
            count++;
        }
        return count;
    }
}
