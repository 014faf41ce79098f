/*
 * Edits three annual-report figures (sales income, total tax, profit) and one publish flag per
 * figure. With status "01" the record and its flags come from the launching intent. Otherwise the
 * record is fetched from the server first, and its flags are then fetched using that record's ID
 * and operate type. The "complete" button validates the fields and copies them into the shared
 * record. It then either broadcasts both lists back and closes (status "01") or posts them to the
 * server as Base64-encoded JSON. Once loaded, `detail` and `publish` are the first elements of
 * `detailList` and `publishList`, so edits to them reach whatever is sent.
 */
package cn.com.zennelia.annual.activity.branch;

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

/**
 * (企业生产经营情况)
 */
@EActivity(R.layout.activity_product_manage)
public class ProductionManagementActivity extends BaseActivity{

    /**
     * Input fields bound by AndroidAnnotations; their text is copied into `detail` only when
     * validation passes.
     */
    @ViewById(R.id.SALE_INCOME)
    EditText SALE_INCOME;
    @ViewById(R.id.TAX_TOTAL)
    EditText TAX_TOTAL;
    @ViewById(R.id.PROFIT_RETA)
    EditText PROFIT_RETA;
    /**
     * Labels that `checkIsEmpty` recolors to mark which of the three inputs is blank.
     */
    @ViewById(R.id.SALE_INCOME_T)
    TextView SALE_INCOME_T;
    @ViewById(R.id.TAX_TOTAL_T)
    TextView TAX_TOTAL_T;
    @ViewById(R.id.PROFIT_RETA_T)
    TextView PROFIT_RETA_T;
    /**
     * Icons showing each figure's publish flag: `visible_yes` when the flag is "Y", `visible_no`
     * otherwise.
     */
    @ViewById(R.id.SALE_INCOME_PUBLISH)
    ImageView SALE_INCOME_PUBLISH;
    @ViewById(R.id.PROFIT_RETA_PUBLISH)
    ImageView PROFIT_RETA_PUBLISH;
    @ViewById(R.id.TAX_TOTAL_PUBLISH)
    ImageView TAX_TOTAL_PUBLISH;

    /**
     * `year` is later parsed as an integer in `saveAnnualReportDetail`; `status` "01" selects the
     * intent-supplied data path instead of a server query.
     */
    @Extra("year")
    String year;
    @Extra("status")
    String status;
    /**
     * Sent only by the status "01" branch of `queryAnnualReportDetail`.
     */
    @Extra("ID")
    String ID;

    /**
     * Start as empty placeholders and are replaced by the loaded lists and their first elements.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    private List<AnnualReportDetail> detailList = new ArrayList<>();
    private List<Publish> publishList = new ArrayList<>();
    private Publish publish = new Publish();

    /**
     * One watcher instance is shared by all three inputs; it works out which field changed by
     * checking which one has focus.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Stays 0 if no input is focused, so the warning below cannot fire.
                Double number = 0.0;
                if(SALE_INCOME.isFocused()){
                    // The entered value is scaled by 10000, so input is read in units of ten
                    // thousand; for example, 10000 typed becomes 100000000.
                    number = Double.parseDouble(SALE_INCOME.getText().toString())*10000;
                }
                if(PROFIT_RETA.isFocused()){
                    number = Double.parseDouble(PROFIT_RETA.getText().toString())*10000;
                }
                if(TAX_TOTAL.isFocused()){
                    number = Double.parseDouble(TAX_TOTAL.getText().toString())*10000;
                }

                // The threshold of 100000000 means any typed value of 10000 or more shows the
                // warning; the text is still kept and can be saved.
                if(number >= 100000000) {
                    tip(R.string.capi_error);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Runs once the views are injected: sets up the title bar, loads the data by one of two paths,
     * and attaches the focus listeners.
     */
    @AfterViews
    void createview(){
        setLeft(0,R.drawable.back);
        setTitleText(R.string.production_management_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on the button unless all three fields are filled; `checkIsEmpty`
                // also writes the fields into `detail` on success.
                if(checkIsEmpty()) {
                    // In status "01" nothing is posted to the server; the edited lists travel back
                    // by broadcast and the screen closes at once.
                    if(status.equals("01")){

                        sendNotification();
                        finish();
                    } else {
                        saveAnnualReportDetail();
                    }
                }
            }
        });
        if(status.equals("01")){
            // Both extras are cast to lists and their first element is taken, so each must hold at
            // least one entry.
            detailList = (List<AnnualReportDetail>) getIntent().getSerializableExtra("annualReportDetailList");
            publishList = (List<Publish>)getIntent().getSerializableExtra("publishList");
            detail = detailList.get(0);
            publish = publishList.get(0);
            SALE_INCOME.setText(detail.getSALE_INCOME());
            TAX_TOTAL.setText(detail.getTAX_TOTAL());
            PROFIT_RETA.setText(detail.getPROFIT_RETA());
            setPublish();
        } else {
            queryAnnualReportDetail();
        }
        // Removing the watcher before adding it keeps repeated focus gains from stacking duplicate
        // watchers on the same field.
        SALE_INCOME.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SALE_INCOME.removeTextChangedListener(textWatcher);
                    SALE_INCOME.addTextChangedListener(textWatcher);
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
        PROFIT_RETA.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PROFIT_RETA.removeTextChangedListener(textWatcher);
                    PROFIT_RETA.addTextChangedListener(textWatcher);
                }
            }
        });
    }

    /**
     * Sends both lists, including the edits made here, under the action `REFRESH_UPDATE_ASSET`.
     */
    void sendNotification(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("publishList", (Serializable) publishList);
        bundle.putSerializable("annualReportDetailList", (Serializable)detailList);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_ASSET");
        // Restricting the broadcast to this app's package limits delivery to receivers inside the
        // app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Resets all three labels to the finished color and then marks each blank field, so stale
     * marks from an earlier attempt are cleared. Returns false and shows one tip if any field is
     * blank.
     */
    private boolean checkIsEmpty(){
        setFinishColor(SALE_INCOME_T);
        setFinishColor(TAX_TOTAL_T);
        setFinishColor(PROFIT_RETA_T);
        boolean isFinish = true;
        if(SALE_INCOME.getText().toString().isEmpty()){
            setUnfinishedColor(SALE_INCOME_T);
            isFinish = false;
        }
        if(TAX_TOTAL.getText().toString().isEmpty()){
            setUnfinishedColor(TAX_TOTAL_T);
            isFinish = false;
        }
        if(PROFIT_RETA.getText().toString().isEmpty()){
            setUnfinishedColor(PROFIT_RETA_T);
            isFinish = false;
        }
        if(!isFinish){
            tip(R.string.input_empty);
        } else {
            // No publish flag set yet: default all of them to "N"
            if(TextUtils.isEmpty(publish.getNET_AMOUNT())
                    && TextUtils.isEmpty(publish.getTOTAL_EQUITY())
                    && TextUtils.isEmpty(publish.getSALE_INCOME())
                    && TextUtils.isEmpty(publish.getSERV_FARE_INCOME())
                    && TextUtils.isEmpty(publish.getPROFIT_TOTAL())
                    && TextUtils.isEmpty(publish.getPROFIT_RETA())
                    && TextUtils.isEmpty(publish.getTAX_TOTAL())
                    && TextUtils.isEmpty(publish.getDEBT_AMOUNT())){
                // Defaults apply only when all eight flags are empty; if any flag is set, the
                // empty ones are left as they are.
                publish.setNET_AMOUNT("N");
                publish.setTOTAL_EQUITY("N");
                publish.setSALE_INCOME("N");
                publish.setSERV_FARE_INCOME("N");
                publish.setPROFIT_TOTAL("N");
                publish.setPROFIT_RETA("N");
                publish.setTAX_TOTAL("N");
                publish.setDEBT_AMOUNT("N");
            }

            // Writing into `detail` also updates the first element of `detailList`, which is what
            // the broadcast or the save sends.
            detail.setSALE_INCOME(SALE_INCOME.getText().toString());
            detail.setTAX_TOTAL(TAX_TOTAL.getText().toString());
            detail.setPROFIT_RETA(PROFIT_RETA.getText().toString());
            isFinish = true;
        }
        return isFinish;
    }

    /**
     * Loads the report for `year` and fills the three inputs.
     */
    void queryAnnualReportDetail(){
        Map<String, String> map = new HashMap<>();
        map.put("queryAnnualReportDetail","true");
        map.put("REPORT_YEAR", year);
        // The `tmp` parameter carries the current time, so each request's parameters differ.
        map.put("tmp", new Date().toString());
        String url = "https://www.zenvimex.gov.cn:58889/province";
        if(status.equals("01")){
            map.put("ID", "" + ID);
            url = url + "/InformationCorrectionServlet.json";
        } else {
            url = url + "/DomesticCompanyServlet.json";
        }
        new OkHttpRequest.Builder().url(url).params(map).post(new ResultCallback<List<AnnualReportDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
                finish();
            }

            @Override
            public void onResponse(List<AnnualReportDetail> response) {
                // An empty or null response leaves the inputs blank and skips the publish query,
                // so `publish` stays the empty placeholder.
                if(response != null && response.size() > 0){
                    detailList = response;
                    detail = response.get(0);
                    SALE_INCOME.setText(detail.getSALE_INCOME());
                    TAX_TOTAL.setText(detail.getTAX_TOTAL());
                    PROFIT_RETA.setText(detail.getPROFIT_RETA());
                    // The publish query is chained here because it needs the loaded record's ID
                    // and operate type; a null ID is sent as the text "null".
                    queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());
                }
            }
        }, this, null);
    }

    void queryIfPublish(String ID,String type){
        Map<String, String> map = new HashMap<>();
        map.put("queryIfPublish","true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<List<Publish>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
                finish();
            }

            @Override
            public void onResponse(List<Publish> response) {
                if(response != null && response.size() > 0){
                    // The first returned flag set replaces the placeholder and is rendered by
                    // `setPublish`.
                    publishList = response;
                    publish = publishList.get(0);
                    setPublish();
                }
            }
        }, null, null);
    }

    /**
     * Any of the three flags that is not "Y" is rewritten as "N" on the shared object, so later
     * saves carry only "Y" or "N" for these figures.
     */
    void setPublish(){
        if(publish.getSALE_INCOME().equals("Y")){
            SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_yes);
        } else {
            publish.setSALE_INCOME("N");
            SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_no);
        }

        if(publish.getTAX_TOTAL().equals("Y")){
            TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
        } else {
            publish.setTAX_TOTAL("N");
            TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
        }

        if(publish.getPROFIT_RETA().equals("Y")){
            PROFIT_RETA_PUBLISH.setImageResource(R.drawable.visible_yes);
        } else {
            publish.setPROFIT_RETA("N");
            PROFIT_RETA_PUBLISH.setImageResource(R.drawable.visible_no);
        }
    }

    @Click({R.id.SALE_INCOME_PUBLISH,R.id.PROFIT_RETA_PUBLISH,R.id.TAX_TOTAL_PUBLISH})
    void clickPublish(View view){
        switch (view.getId()){
            case R.id.SALE_INCOME_PUBLISH:
                if("Y".equals(publish.getSALE_INCOME())){
                    publish.setSALE_INCOME("N");
                    SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_no);
                } else {
                    publish.setSALE_INCOME("Y");
                    SALE_INCOME_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.TAX_TOTAL_PUBLISH:
                if("Y".equals(publish.getTAX_TOTAL())){
                    publish.setTAX_TOTAL("N");
                    TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_no);
                } else {
                    publish.setTAX_TOTAL("Y");
                    TAX_TOTAL_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.PROFIT_RETA_PUBLISH:
                if("Y".equals(publish.getPROFIT_RETA())){
                    publish.setPROFIT_RETA("N");
                    PROFIT_RETA_PUBLISH.setImageResource(R.drawable.visible_no);
                } else{
                    publish.setPROFIT_RETA("Y");
                    PROFIT_RETA_PUBLISH.setImageResource(R.drawable.visible_yes);
                }
                break;
        }
    }

    /**
     * Posts the whole `detailList` and `publishList` as Gson JSON, each Base64-encoded, so the
     * edited first elements go with any other entries.
     */
    void saveAnnualReportDetail(){
        Map<String, String> map = new HashMap<>();
        map.put("saveAnnualReportDetail","true");
        map.put("ID","" + detail.getID());
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(detailList));
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("REPORT_VALUE",report_vlaue);
        map.put("IFPUBLISH_VALUE",ifpublish_vlaue);
        map.put("REPORT_YEAR","" + detail.getREPORT_YEAR());
        // For 2016 and later, further fields not edited on this screen are sent from `detail` and
        // `publish` exactly as they were loaded; `tmp` is added only in this branch.
        if(Integer.parseInt(year)>=2016){
            map.put("MAIN_BUSIACT",detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM",detail.getWOM_EMP_NUM());

            map.put("WOM_EMP_NUM_Y_N_all",publish.getWOM_EMP_NUM());
            map.put("IF_DWBZDB_all",detail.getIF_DWBZDB());


            map.put("HOLDINGS_MSG",detail.getHOLDINGS_MSG());
            map.put("HOLDINGS_MSG_all",publish.getHOLDINGS_MSG());
            map.put("PARENT_REG_NO",detail.getPARENT_REG_NO());
            map.put("tmp", new Date().toString());
        }

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SaveResult response) {
                // The screen closes only on a reported success. Failed saves leave it open with
                // no message, and errors show a tip.
                if(response != null && response.isResult()){
                    tip(R.string.save_success);
                    finish();
                }
            }
        }, null, null);
    }

}
