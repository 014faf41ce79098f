/*
 * Drives the screen where a non-company annual report is reviewed, filled in section by section
 * and then submitted. queryAnnualReportDetail loads the report's first record, decides from it
 * which sections count as complete, and chains further lookups for websites, investments,
 * guarantees, visibility flags and, from 2016 on, the record read by findSheBaoInfo. Each row
 * opens an editing screen. Edits come back as local broadcasts that replace the shared lists and
 * rerun checkAllStatus, checkAllPublish or checkSheBao. The finish flags feed checkIsFinsh, which
 * gates the submit dialog. The dialog then calls one of two submit endpoints depending on status.
 */
package cn.com.zennelia.annual.activity.NonOhterPrivate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zennelia.annual.Const;
import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.activity.AssetStatusActivity_;
import cn.com.zennelia.annual.activity.ForeignInvestActivity_;
import cn.com.zennelia.annual.activity.GuaranteeActivity_;
import cn.com.zennelia.annual.activity.SocialSecurityActivity_;
import cn.com.zennelia.annual.activity.WebsiteManageActivity_;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.AnnualReportDetail;
import cn.com.zennelia.annual.mode.GDCZDDetail;
import cn.com.zennelia.annual.mode.Guarantee;
import cn.com.zennelia.annual.mode.Invest;
import cn.com.zennelia.annual.mode.Publish;
import cn.com.zennelia.annual.mode.SaveResult;
import cn.com.zennelia.annual.mode.SecurityDetail;
import cn.com.zennelia.annual.mode.StockRight;
import cn.com.zennelia.annual.mode.Website;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.Base64Util;
import cn.com.zennelia.annual.util.CustomDialog;
import cn.com.zennelia.annual.view.PullToRefreshView;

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
 * Activity holding the report state for one reporting year. It shows a check icon and a visibility
 * icon for each section row, and it refreshes both when the pull-to-refresh header is dragged.
 */
@EActivity(R.layout.activity_non_ohter_private_fill_information)
public class NonOtherPrivateUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Record id sent with the detail query only when status is "01". Elsewhere the id is taken
     * from detail.getID().
     */
    @Extra("ID") int ID;
    /**
     * Not read on this screen except to forward it to the essential-information screen.
     */
    @Extra("type") String type;
    /**
     * Parsed with Integer.parseInt and compared against 2016 throughout, so it must hold a plain
     * year number. From 2016 on, more fields are required and the findSheBaoInfo data is loaded
     * and submitted.
     */
    @Extra("year") String year;
    /**
     * "01" routes loading and submitting through the information-correction endpoint. "02" routes
     * submitting through submitAnnualReport. Any other value makes the confirm button in
     * promptDialog only close the dialog.
     */
    @Extra("status") String status;
    /**
     * Fields ending in _status show round_check or round_uncheck for completeness. Fields ending
     * in _publish show visible_yes, visible_no or visible_partial for the section's publication
     * flags.
     */
    @ViewById(R.id.layout1_status)ImageView layout1_status;
    @ViewById(R.id.layout1_publish)ImageView layout1_publish;
    @ViewById(R.id.layout3_status) ImageView layout3_status;
    @ViewById(R.id.layout5_status) ImageView layout5_status;
    @ViewById(R.id.layout6_status) ImageView layout6_status;
    @ViewById(R.id.layout6_publish) ImageView layout6_publish;
    @ViewById(R.id.layout7_status)ImageView layout7_status;
    @ViewById(R.id.layout7_publish)ImageView layout7_publish;
    @ViewById(R.id.layout9)LinearLayout layout9;
    @ViewById(R.id.layout9_status)ImageView layout9_status;
    @ViewById(R.id.layout9_publish)ImageView layout9_publish;
    @ViewById(R.id.layout8_publish)ImageView layout8_publish;
    @ViewById(R.id.report_year)TextView report_year;
    @ViewById(R.id.corpName) TextView corpName;
    @ViewById(R.id.regNo) TextView regNo;
    @ViewById(R.id.report_tip)LinearLayout report_tip;
    @ViewById(R.id.pull_refresh_view)PullToRefreshView mPullToRefreshView;

    /**
     * After a successful detail query this refers to the same object as
     * annualReportDetailList.get(0), so setters called on it also change the list entry that
     * checkAllStatus reads back. Its IF_WEBSITE and IF_INVEST values decide whether checkIsFinsh
     * requires those sections.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    /**
     * Visibility flags for the report. Only the first entry, cached in publish, is read when icons
     * are chosen.
     */
    private List<Publish> publishList = new ArrayList<>();
    private Publish publish = new Publish();
    private List<GDCZDDetail> gdczdDetails = new ArrayList<>();
    private List<Website> websiteList = new ArrayList<>();
    private List<StockRight> stockRightList = new ArrayList<>();
    /**
     * The invests, websiteList and guarantees lists are each replaced whole, by a query response
     * or by a broadcast, and are sent Base64-encoded on correction submit.
     */
    private List<Invest> invests = new ArrayList<>();
    private List<Guarantee> guarantees = new ArrayList<>();
    /**
     * Replaced by findSheBaoInfo or by the social security broadcast, and read by getSheBaoInfo
     * when the correction is submitted.
     */
    private SecurityDetail securityDetail = new SecurityDetail();
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();
    /**
     * Completion flags per section row. checkIsFinsh reads only finish1, finish3, finish5, finish6
     * and finish9. finish6 and finish9 are only ever set to true, never back to false.
     */
    private boolean finish1 = false;
    private boolean finish3 = false;
    private boolean finish4 = false;
    private boolean finish5 = false;
    private boolean finish6 = false;
    private boolean finish7 = false;
    private boolean finish8 = false;
    private boolean finish9 = false;

    /**
     * Runs once the injected views exist, so the icon and text fields are non-null from here on.
     */
    @AfterViews
    void createview(){
        setLeft(0, R.drawable.back);
        setTitleText(R.string.annual_report_update_title);
        report_tip.setVisibility(View.VISIBLE);
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // The right title button gates submission: the confirmation dialog appears only after
        // every required section passes checkIsFinsh.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIsFinsh())
                    promptDialog(status);
            }
        });
        // The query is asynchronous, so the year check below runs before any response arrives.
        queryAnnualReportDetail();
        if(year!=null&& Integer.parseInt(year)<2016){ // 2016年以前不填写社保信息
            layout9.setVisibility(View.GONE);
            // Presetting finish9 lets checkIsFinsh pass for early years, where findSheBaoInfo is
            // never called and nothing else would set it.
            finish9 = true;
        }
    }

    /**
     * Final confirmation after an annual-report submit. Closing it also finishes the activity,
     * returning to the previous screen.
     */
    void publicitySuccess(){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.publicity_success);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create("one").show();
    }
    /**
     * Confirmation before submitting. The button labelled confirm is wired as the negative button
     * and the cancel label as the positive button. Only the confirm path submits.
     */
    void promptDialog(final String statuss){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The status string chooses the endpoint: "01" posts the full correction payload,
                // "02" posts only the report id, status and year.
                if(statuss.equals("01"))
                    submitInforCorrection();
                else if(statuss.equals("02"))
                    submitAnnualReport();
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create("two").show();
    }
    /**
     * Submits the report by id alone. The section data is expected to be saved already on the
     * server, since none of it is sent.
     */
    void submitAnnualReport(){
        Map<String, String> map = new HashMap<>();
        map.put("submitAnnualReport", "true");
        map.put("ID", "" + detail.getID());
        map.put("STATUS", status);
        map.put("REPORT_YEAR",year);
        // tmp carries the current time string, so the parameters of each request differ from the
        // previous one.
        map.put("tmp", new java.util.Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SaveResult response) {
                // A null response or a false result leaves the screen open with no message. Only
                // onError shows a tip.
                if(response!=null&&response.isResult()){
                    Intent intent=new Intent();
                    // REPORT_LIST is broadcast before the success dialog, so listeners can refresh
                    // while the user still sees it.
                    intent.setAction("REPORT_LIST");
                    sendBroadcast(intent);
                    publicitySuccess();
                }
            }
        },this, null);
    }
    /** 提交信息到省局 */
    void submitInforCorrection(){
        // Builds the whole correction payload from the in-memory state, so every list must reflect
        // the user's latest edits before this runs. DATE_SOURCE is sent as a fixed value.
        Map<String, String> map = new HashMap<>();
        map.put("submitNonCompany", "true");
        map.put("ID", "" + detail.getID());
        map.put("STATUS","01");
        map.put("DATE_SOURCE", "2");
        // Each list is turned into JSON with Gson and then passed through Base64Util.encodeData,
        // and the resulting string becomes one form parameter.
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        String PARAMS_WEBSITE = Base64Util.encodeData(new Gson().toJson(websiteList));
        map.put("PARAMS_WEBSITE", PARAMS_WEBSITE);
        String PARAMS_FOREIGN = Base64Util.encodeData(new Gson().toJson(invests));
        map.put("PARAMS_FOREIGN", PARAMS_FOREIGN);
        String PARAMS_GUARANTEE = Base64Util.encodeData(new Gson().toJson(guarantees));
        map.put("PARAMS_GUARANTEE",PARAMS_GUARANTEE);
        // For 2016 and later, the first entry of annualReportDetailList is read again here. The
        // essential and asset broadcasts replace that list. The list must
        // not be empty, or get(0) throws.
        if(year!=null&&Integer.parseInt(year)>=2016){
            detail = annualReportDetailList.get(0);
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            // The keys ending in _all mix sources: WOM_EMP_NUM_Y_N_all and HOLDINGS_MSG_all carry
            // publish's visibility flags, while IF_DWBZDB_all carries detail's own value.
            map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            map.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
            map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            map.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
            // Sends whatever securityDetail holds now. If findSheBaoInfo has not answered yet,
            // that is the empty initial SecurityDetail.
            map.put("PARAMS_SHEBAO",getSheBaoInfo());
        }
        map.put("REPORT_YEAR", year);
        map.put("tmp", new java.util.Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/InformationCorrectionServlet.json")
                .params(map).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SaveResult response) {
                // On success the list screen is told to refresh through REPORT_LIST, and this
                // activity closes without a second dialog.
                if(response!=null&&response.isResult()){
                    Intent intent=new Intent();
                    intent.setAction("REPORT_LIST");
                    sendBroadcast(intent);
                    tip("公示成功");
                    finish();
                }
            }
        },this, null);
    }
    /** 获取对外担保信息 */
    void queryGuarantee(){
        // Loads the guarantee list for the record and sets finish7 and the layout7 icons. It is
        // called only when detail reports IF_DWBZDB as "1".
        Map<String, String> map = new HashMap<>();
        map.put("queryGuarantee", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new java.util.Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<List<Guarantee>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }
            @Override
            public void onResponse(List<Guarantee> list) {
                // A null response keeps the previous list. An empty list replaces it and shows the
                // unchecked and not-visible icons.
                if(list!=null){
                    guarantees = list;
                    if(guarantees!=null&&guarantees.size()>0){
                        finish7 = true;
                        layout7_status.setImageResource(R.drawable.round_check);

                        int count = 0;
                        int index = 0;
                        for(Guarantee guarantee : guarantees){
                            // Dates must have at least three dash-separated parts. For example,
                            // "2017-03-05" splits into 2017, 03 and 05, which are rejoined with
                            // the year, month and day characters.
                            String [] starts = guarantee.getSTART_DATE().split("-");
                            String [] ends = guarantee.getEND_DATE().split("-");
                            guarantee.setSTART_DATE(starts[0]+"年"+starts[1]+"月"+starts[2]+"日");
                            guarantee.setEND_DATE(ends[0]+"年"+ends[1]+"月"+ends[2]+"日");
                            // Ids are rewritten to the 1-based position in the list, so the first
                            // guarantee gets "1" and the third gets "3", replacing whatever the
                            // server sent.
                            guarantee.setID(""+(++index));

                            if(guarantee.getIF_PUBLIC().equals("Y"))
                                count++;
                        }

                        // Classifies by how many guarantees have IF_PUBLIC "Y". With 3 guarantees,
                        // count 3 gives visible_yes, count 0 gives visible_no, and count 2 gives
                        // visible_partial.
                        if(count==guarantees.size())
                            layout7_publish.setImageResource(R.drawable.visible_yes);
                        else if(count==0)
                            layout7_publish.setImageResource(R.drawable.visible_no);
                        else
                            layout7_publish.setImageResource(R.drawable.visible_partial);
                    }else {
                        layout7_status.setImageResource(R.drawable.round_uncheck);
                        layout7_publish.setImageResource(R.drawable.visible_no);
                    }
                }
            }
        },null, null);
    }
    /** 获取对外投资 */
    void queryForeign(){
        // Fetches the investment list when detail reports IF_INVEST as "1". A null or empty
        // response keeps the previous list, so an empty server answer never clears invests.
        Map<String, String> map = new HashMap<>();
        map.put("queryForeign", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new java.util.Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<List<Invest>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<Invest> list) {
                if(list!=null&&list.size()>0) {
                    invests = list;
                }
            }
        },null, null);
    }
    /** 获取网站或网店信息 */
    void queryWebSite(){
        // Same pattern as queryForeign for the website list, called only when IF_WEBSITE is "1".
        Map<String, String> map = new HashMap<>();
        map.put("queryWebSite", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new java.util.Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<List<Website>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<Website> list) {
                if(list!=null&&list.size()>0) {
                    websiteList = list;
                }
            }
        },null, null);
    }
    /** 获取年报主体信息 */
    void queryAnnualReportDetail(){
        // Entry point for loading, called at start and on pull-to-refresh. Its response drives
        // every other query.
        Map<String, String> map = new HashMap<>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new java.util.Date().toString());
        String url = "https://www.zenvimex.gov.cn:58889/province";
        // Corrections are looked up by the extra ID on the correction endpoint. Otherwise the
        // domestic endpoint is queried by year alone.
        if(status.equals("01")){
            map.put("ID", ""+ID);
            url += "/InformationCorrectionServlet.json";
        }else {
            url += "/DomesticCompanyServlet.json";
        }
        new OkHttpRequest.Builder().url(url)
                .params(map).post(new ResultCallback<List<AnnualReportDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<AnnualReportDetail> list) {
                if(list!=null&&list.size()>0) {
                    annualReportDetailList = list;
                    // Only the first record is used. Keeping detail as that same object lets later
                    // setter calls on detail show up in the list sent on submit.
                    detail = annualReportDetailList.get(0);
                    report_year.setText("报告年度："+detail.getREPORT_YEAR());
                    corpName.setText("主体名称："+detail.getCORP_NAME());
                    regNo.setText("社会信用代码："+detail.getREG_NO());
                    // From 2016, finish1 needs eight non-empty fields (adding MAIN_BUSIACT,
                    // WOM_EMP_NUM and HOLDINGS_MSG). Earlier years need five. Any empty one leaves
                    // the row unchecked.
                    if(Integer.parseInt(year)>=2016) {
                        if (detail.getTEL().isEmpty() || detail.getE_MAIL().isEmpty() || detail.getADDR().isEmpty() ||
                                detail.getZIP().isEmpty() || detail.getPRAC_PERSON_NUM().isEmpty() || detail.getMAIN_BUSIACT().isEmpty() ||
                                detail.getWOM_EMP_NUM().isEmpty() || detail.getHOLDINGS_MSG().isEmpty()){
                            finish1 = false;
                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }else{
                            finish1 = true;
                            layout1_status.setImageResource(R.drawable.round_check);
                        }
                    }else {
                        if (detail.getTEL().isEmpty() || detail.getE_MAIL().isEmpty() || detail.getADDR().isEmpty() ||
                                detail.getZIP().isEmpty() || detail.getPRAC_PERSON_NUM().isEmpty()){
                            finish1 = false;
                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }else{
                            finish1 = true;
                            layout1_status.setImageResource(R.drawable.round_check);
                        }
                    }
                    // Only the value "1" counts as having websites. Anything else is rewritten to
                    // "2" below, so later code sees exactly "1" or "2".
                    if (detail.getIF_WEBSITE().equals("1")) {
                        finish3 = true;
                        layout3_status.setImageResource(R.drawable.round_check);

                        // Posting to the main looper makes the follow-up request start after this
                        // callback returns. Each follow-up then runs as its own independent
                        // request.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                queryWebSite();
                            }
                        });
                    }else {
                        detail.setIF_WEBSITE("2");
                        layout3_status.setImageResource(R.drawable.round_uncheck);
                    }
                    if (detail.getIF_INVEST().equals("1")) {
                        finish5 = true;
                        layout5_status.setImageResource(R.drawable.round_check);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                queryForeign();
                            }
                        });
                    }else {
                        detail.setIF_INVEST("2");
                        layout5_status.setImageResource(R.drawable.round_uncheck);
                    }
                    // SERV_FARE_INCOME alone decides whether the asset row counts as complete.
                    if(detail.getSERV_FARE_INCOME().isEmpty()){
                        layout6_status.setImageResource(R.drawable.round_uncheck);
                    }else{
                        finish6 = true;
                        layout6_status.setImageResource(R.drawable.round_check);
                    }

                    // detail is read when the runnable runs, not when it is posted, so
                    // queryIfPublish uses whichever record detail points to at that moment.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            queryIfPublish(""+detail.getID(),detail.getOPERATE_TYPE());
                        }
                    });
                    // Unlike websites and investments, this check does not set finish7. That flag
                    // is set only when queryGuarantee receives a non-empty list.
                    if (detail.getIF_DWBZDB().equals("1")) {
                        layout7_status.setImageResource(R.drawable.round_check);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                queryGuarantee();
                            }
                        });
                    }else {
                        detail.setIF_DWBZDB("2");
                        layout7_status.setImageResource(R.drawable.round_uncheck);
                        layout7_publish.setImageResource(R.drawable.visible_no);
                    }

                    // Only reports from 2016 on load the record that getSheBaoInfo later sends.
                    if(Integer.parseInt(year)>=2016){
                        // 查询社保信息
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                findSheBaoInfo();
                            }
                        });
                    }
                } else {
                    // An empty or null result leaves the other rows and all flags as they were.
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                }
            }
        }, this, mPullToRefreshView );
    }
    /** 获取社保信息 */
    void findSheBaoInfo(){
        // Loads the record read by getSheBaoInfo and sets finish9 and the layout9 icons from it.
        Map<String, String> map = new HashMap<>();
        map.put("findSheBaoInfo", "true");
        map.put("ID", "" + detail.getID());
        map.put("tmp", new java.util.Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<SecurityDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SecurityDetail shebao) {
                // A response with a null ENDOWMENT_NUM is treated the same as no response and
                // leaves securityDetail unchanged.
                if(shebao!=null&&shebao.getENDOWMENT_NUM()!=null){
                    securityDetail = shebao;
                    // ENDOWMENT_NUM alone decides completeness. An empty string shows unchecked
                    // and leaves finish9 as it was.
                    if(securityDetail.getENDOWMENT_NUM().isEmpty()){
                        layout9_status.setImageResource(R.drawable.round_uncheck);
                    }else {
                        finish9 = true;
                        layout9_status.setImageResource(R.drawable.round_check);
                    }

                    // Visibility combines three flags: all "Y" is visible_yes, all "N" is
                    // visible_no, and any mix, such as "Y", "N", "Y", is visible_partial.
                    if(securityDetail.getTOTAL_WAGES().equals("Y") &&securityDetail.getUNPAID_SOCIALINS().equals("Y") && securityDetail.getTOTAL_PAYMENT().equals("Y"))
                        layout9_publish.setImageResource(R.drawable.visible_yes);
                    else if(securityDetail.getTOTAL_WAGES().equals("N") &&securityDetail.getUNPAID_SOCIALINS().equals("N") && securityDetail.getTOTAL_PAYMENT().equals("N"))
                        layout9_publish.setImageResource(R.drawable.visible_no);
                    else
                        layout9_publish.setImageResource(R.drawable.visible_partial);
                }else {
                    layout9_status.setImageResource(R.drawable.round_uncheck);
                    layout9_publish.setImageResource(R.drawable.visible_no);
                }
            }
        },null, null);
    }
    /** 获取公示选项 */
    void queryIfPublish(String ID, final String type){
        // The parameters ID and type hide the fields of the same name, so the request uses
        // detail's id string and OPERATE_TYPE, not the intent extras.
        Map<String, String> map = new HashMap<>();
        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE",type);
        map.put("tmp", new java.util.Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<List<Publish>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<Publish> list) {
                if(list!=null&&list.size()>0) {
                    publishList = list;
                    publish = publishList.get(0);
                    // From 2016 the basic row's visibility combines three flags; before that only
                    // PRAC_PERSON_NUM counts, and anything other than "Y" shows visible_no.
                    if(Integer.parseInt(year)>=2016){
                        if(publish.getPRAC_PERSON_NUM().equals("Y") && publish.getWOM_EMP_NUM().equals("Y") && publish.getHOLDINGS_MSG().equals("Y"))
                            layout1_publish.setImageResource(R.drawable.visible_yes);
                        else if(publish.getPRAC_PERSON_NUM().equals("N") && publish.getWOM_EMP_NUM().equals("N") && publish.getHOLDINGS_MSG().equals("N"))
                            layout1_publish.setImageResource(R.drawable.visible_no);
                        else
                            layout1_publish.setImageResource(R.drawable.visible_partial);
                    }else {
                        if(publish.getPRAC_PERSON_NUM().equals("Y"))
                            layout1_publish.setImageResource(R.drawable.visible_yes);
                        else
                            layout1_publish.setImageResource(R.drawable.visible_no);
                    }

                    // The asset row combines eight flags. All "Y" gives visible_yes. All "N", or
                    // all empty strings, gives visible_no. A mix, for example NET_AMOUNT "Y" with
                    // the rest "N", gives visible_partial.
                    if(publish.getNET_AMOUNT().equals("Y") && publish.getTOTAL_EQUITY().equals("Y") && publish.getSALE_INCOME().equals("Y")  && publish.getSERV_FARE_INCOME().equals("Y")
                            && publish.getPROFIT_TOTAL().equals("Y")  && publish.getPROFIT_RETA().equals("Y")  && publish.getTAX_TOTAL().equals("Y")  && publish.getDEBT_AMOUNT().equals("Y"))
                        layout6_publish.setImageResource(R.drawable.visible_yes);
                    else if(publish.getNET_AMOUNT().equals("N") && publish.getTOTAL_EQUITY().equals("N") && publish.getSALE_INCOME().equals("N")  && publish.getSERV_FARE_INCOME().equals("N")
                            && publish.getPROFIT_TOTAL().equals("N")  && publish.getPROFIT_RETA().equals("N")  && publish.getTAX_TOTAL().equals("N")  && publish.getDEBT_AMOUNT().equals("N"))
                        layout6_publish.setImageResource(R.drawable.visible_no);
                    else if(publish.getNET_AMOUNT().equals("") && publish.getTOTAL_EQUITY().equals("") && publish.getSALE_INCOME().equals("")  && publish.getSERV_FARE_INCOME().equals("")
                            && publish.getPROFIT_TOTAL().equals("")  && publish.getPROFIT_RETA().equals("")  && publish.getTAX_TOTAL().equals("")  && publish.getDEBT_AMOUNT().equals(""))
                        layout6_publish.setImageResource(R.drawable.visible_no);
                    else
                        layout6_publish.setImageResource(R.drawable.visible_partial);

                }
            }
        },null, null);
    }
    /** 获取社保所有信息 */
    public String getSheBaoInfo() {
        // Flattens securityDetail plus the record id and year into a string map. That map becomes
        // the Base64-encoded JSON sent as PARAMS_SHEBAO.
        Map<String, String> map = new HashMap<String, String>();

        map.put("ID", detail.getID());
        map.put("ENDOWMENT_NUM", securityDetail.getENDOWMENT_NUM());
        map.put("UNEMPLOYED_NUM", securityDetail.getUNEMPLOYED_NUM());
        map.put("MEDICARE_NUM", securityDetail.getMEDICARE_NUM());
        map.put("EMPLOYMENT_INJURY_NUM", securityDetail.getEMPLOYMENT_INJURY_NUM());
        map.put("MATERNITY_NUM", securityDetail.getMATERNITY_NUM());

        map.put("WAGES_JBYL", securityDetail.getWAGES_JBYL());
        map.put("WAGES_SYBX", securityDetail.getWAGES_SYBX());
        map.put("WAGES_YLBX", securityDetail.getWAGES_YLBX());
        map.put("WAGES_SY", securityDetail.getWAGES_SY());
        map.put("TOTAL_WAGES", securityDetail.getTOTAL_WAGES());

        map.put("SOCIALINS_JBYL", securityDetail.getSOCIALINS_JBYL());
        map.put("SOCIALINS_SYBX", securityDetail.getSOCIALINS_SYBX());
        map.put("SOCIALINS_YLBX", securityDetail.getSOCIALINS_YLBX());
        map.put("SOCIALINS_GSBX", securityDetail.getSOCIALINS_GSBX());
        map.put("SOCIALINS_SY", securityDetail.getSOCIALINS_SY());
        map.put("UNPAID_SOCIALINS", securityDetail.getUNPAID_SOCIALINS());

        map.put("PAYMENT_JBYL", securityDetail.getPAYMENT_JBYL());
        map.put("PAYMENT_SYBX", securityDetail.getPAYMENT_SYBX());
        map.put("PAYMENT_YLBX", securityDetail.getPAYMENT_YLBX());
        map.put("PAYMENT_GSBX", securityDetail.getPAYMENT_GSBX());
        map.put("PAYMENT_SY", securityDetail.getPAYMENT_SY());
        map.put("TOTAL_PAYMENT", securityDetail.getTOTAL_PAYMENT());
        // The year goes under reportYear here, while the outer request uses REPORT_YEAR.
        map.put("reportYear", year);

        String PARAMS_SHEBAO = Base64Util.encodeData(new Gson().toJson(map));

        return PARAMS_SHEBAO;
    }
    /** 检测信息是否填写完整 */
    private boolean checkIsFinsh() {
        // Checks run in a fixed order and stop at the first gap, so the user sees one message at a
        // time: basic, websites, investments, assets, then social security.
        if(detail != null){
            if(!finish1){
                tip("请完成基本信息");
                return false;
            }
            // Websites and investments are required only when detail's flag is "1". A record
            // flagged "2" passes these checks regardless of finish3 or finish5.
            if(detail.getIF_WEBSITE().equals("1") && !finish3){
                tip("请完成网站或网店信息");
                return false;
            }
            if(detail.getIF_INVEST().equals("1") && !finish5){
                tip("请完成对外投资信息");
                return false;
            }
            if(!finish6){
                tip("请完成对资产状况信息");
                return false;
            }
            if(!finish9){
                tip("请完成社保信息");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Each row opens its editing screen with the current state. The extra names match those the
     * broadcast receiver reads back when that screen reports changes.
     */
    @Click({R.id.layout1, R.id.layout3, R.id.layout5, R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout9})
    void clickAction(View view){
        switch (view.getId()){
            // The essential screen gets both the record list and the visibility list, because it
            // can change either. It returns them through REFRESH_UPDATE_ESSENTIAL.
            case R.id.layout1:
                Bundle bundle = new Bundle();
                bundle.putString("year",year);
                bundle.putString("status",status);
                bundle.putString("ID", detail.getID());
                bundle.putString("type", type);
                bundle.putSerializable("annualReportDetailList",(Serializable)annualReportDetailList);
                bundle.putSerializable("publishList",(Serializable)publishList);
                jumpNewActivity(NonOhterPrivateEssentialInformationActivity_.class,bundle);
                break;
            case R.id.layout3:
                Bundle bundle3 = new Bundle();
                bundle3.putString("MAIN_ID", "" + detail.getID());
                bundle3.putString("status",status);
                bundle3.putSerializable("websiteList",(Serializable)websiteList);
                jumpNewActivity(WebsiteManageActivity_.class, bundle3);
                break;
            case R.id.layout5:
                Bundle bundle5 = new Bundle();
                bundle5.putString("MAIN_ID", "" + detail.getID());
                bundle5.putString("status",status);
                bundle5.putSerializable("invests",(Serializable)invests);
                jumpNewActivity(ForeignInvestActivity_.class, bundle5);
                break;
            // The asset screen also gets both lists, and its REFRESH_UPDATE_ASSET broadcast is
            // handled the same way as the essential one.
            case R.id.layout6:
                Bundle bundle6 = new Bundle();
                bundle6.putString("MAIN_ID", "" + detail.getID());
                bundle6.putString("status",status);
                bundle6.putString("ID",detail.getID());
                bundle6.putString("year",year);
                bundle6.putSerializable("annualReportDetailList",(Serializable)annualReportDetailList);
                bundle6.putSerializable("publishList",(Serializable)publishList);
                jumpNewActivity(AssetStatusActivity_.class, bundle6);
                break;
            case R.id.layout7:
                Bundle bundle7 = new Bundle();
                bundle7.putString("MAIN_ID", "" + detail.getID());
                bundle7.putString("status",status);
                bundle7.putSerializable("guarantees",(Serializable)guarantees);
                jumpNewActivity(GuaranteeActivity_.class, bundle7);
                break;
            // securityDetail is passed as a single object and comes back whole through
            // REFRESH_UPDATE_SOCIAL_SECURITY.
            case R.id.layout9:
                Bundle bundle9 = new Bundle();
                bundle9.putString("ID", detail.getID());
                bundle9.putString("status",status);
                bundle9.putString("year",year);
                bundle9.putSerializable("securityDetail",securityDetail);
                jumpNewActivity(SocialSecurityActivity_.class, bundle9);
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes the check icons and flags from the first record without starting any network
     * request. Broadcast handlers call it after they replace local state.
     */
    void checkAllStatus(){
        if(annualReportDetailList!=null&&annualReportDetailList.size()>0) {
            detail = annualReportDetailList.get(0);
            if(Integer.parseInt(year)>=2016) {
                if (detail.getTEL().isEmpty() || detail.getE_MAIL().isEmpty() || detail.getADDR().isEmpty() ||
                        detail.getZIP().isEmpty() || detail.getPRAC_PERSON_NUM().isEmpty() || detail.getMAIN_BUSIACT().isEmpty() ||
                        detail.getWOM_EMP_NUM().isEmpty() || detail.getHOLDINGS_MSG().isEmpty()) {
                    finish1 = false;
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                } else {
                    finish1 = true;
                    layout1_status.setImageResource(R.drawable.round_check);
                }
            }else {
                if (detail.getTEL().isEmpty() || detail.getE_MAIL().isEmpty() || detail.getADDR().isEmpty() ||
                        detail.getZIP().isEmpty() || detail.getPRAC_PERSON_NUM().isEmpty()) {
                    finish1 = false;
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                } else {
                    finish1 = true;
                    layout1_status.setImageResource(R.drawable.round_check);
                }
            }
            if (detail.getIF_WEBSITE().equals("1")) {
                finish3 = true;
                layout3_status.setImageResource(R.drawable.round_check);
            }else {
                detail.setIF_WEBSITE("2");
                // Unlike the initial load, this path also clears finish3 and finish5 when the flag
                // is not "1". That keeps them in step with edits that remove every entry.
                finish3 = false;
                layout3_status.setImageResource(R.drawable.round_uncheck);
            }
            if (detail.getIF_INVEST().equals("1")) {
                finish5 = true;
                layout5_status.setImageResource(R.drawable.round_check);
            }else {
                detail.setIF_INVEST("2");
                finish5 = false;
                layout5_status.setImageResource(R.drawable.round_uncheck);
            }
            if(detail.getSERV_FARE_INCOME().isEmpty()){
                layout6_status.setImageResource(R.drawable.round_uncheck);
            }else{
                finish6 = true;
                layout6_status.setImageResource(R.drawable.round_check);
            }
            // As in the initial load, this only sets icons. finish7 is not touched here.
            if (detail.getIF_DWBZDB().equals("1")) {
                layout7_status.setImageResource(R.drawable.round_check);
            }else {
                detail.setIF_DWBZDB("2");
                layout7_status.setImageResource(R.drawable.round_uncheck);
                layout7_publish.setImageResource(R.drawable.visible_no);
            }
        } else {
            layout1_status.setImageResource(R.drawable.round_uncheck);
        }
    }
    /**
     * Recomputes the basic, asset and guarantee visibility icons from the first publish entry
     * using the same rules as queryIfPublish. Nothing changes when publishList is null or empty.
     */
    void checkAllPublish(){
        if(publishList!=null&&publishList.size()>0) {
            publish = publishList.get(0);
            if(Integer.parseInt(year)>=2016){
                if(publish.getPRAC_PERSON_NUM().equals("Y") && publish.getWOM_EMP_NUM().equals("Y") && publish.getHOLDINGS_MSG().equals("Y"))
                    layout1_publish.setImageResource(R.drawable.visible_yes);
                else if(publish.getPRAC_PERSON_NUM().equals("N") && publish.getWOM_EMP_NUM().equals("N") && publish.getHOLDINGS_MSG().equals("N"))
                    layout1_publish.setImageResource(R.drawable.visible_no);
                else
                    layout1_publish.setImageResource(R.drawable.visible_partial);
            }else {
                if(publish.getPRAC_PERSON_NUM().equals("Y"))
                    layout1_publish.setImageResource(R.drawable.visible_yes);
                else
                    layout1_publish.setImageResource(R.drawable.visible_no);
            }

            if(publish.getNET_AMOUNT().equals("Y") && publish.getTOTAL_EQUITY().equals("Y") && publish.getSALE_INCOME().equals("Y")  && publish.getSERV_FARE_INCOME().equals("Y")
                    && publish.getPROFIT_TOTAL().equals("Y")  && publish.getPROFIT_RETA().equals("Y")  && publish.getTAX_TOTAL().equals("Y")  && publish.getDEBT_AMOUNT().equals("Y"))
                layout6_publish.setImageResource(R.drawable.visible_yes);
            else if(publish.getNET_AMOUNT().equals("N") && publish.getTOTAL_EQUITY().equals("N") && publish.getSALE_INCOME().equals("N")  && publish.getSERV_FARE_INCOME().equals("N")
                    && publish.getPROFIT_TOTAL().equals("N")  && publish.getPROFIT_RETA().equals("N")  && publish.getTAX_TOTAL().equals("N")  && publish.getDEBT_AMOUNT().equals("N"))
                layout6_publish.setImageResource(R.drawable.visible_no);
            else if(publish.getNET_AMOUNT().equals("") && publish.getTOTAL_EQUITY().equals("") && publish.getSALE_INCOME().equals("")  && publish.getSERV_FARE_INCOME().equals("")
                    && publish.getPROFIT_TOTAL().equals("")  && publish.getPROFIT_RETA().equals("")  && publish.getTAX_TOTAL().equals("")  && publish.getDEBT_AMOUNT().equals(""))
                layout6_publish.setImageResource(R.drawable.visible_no);
            else
                layout6_publish.setImageResource(R.drawable.visible_partial);

            // Same counting rule as queryGuarantee, applied to the current guarantees list. It
            // runs only inside the non-empty publishList branch.
            int count = 0;
            for(Guarantee guarantee : guarantees){
                if(guarantee.getIF_PUBLIC().equals("Y"))
                    count++;
            }
            if(count==guarantees.size())
                layout7_publish.setImageResource(R.drawable.visible_yes);
            else if(count==0)
                layout7_publish.setImageResource(R.drawable.visible_no);
            else
                layout7_publish.setImageResource(R.drawable.visible_partial);
        }
    }
    /**
     * Repeats findSheBaoInfo's icon logic for a securityDetail supplied by the social security
     * screen.
     */
    void checkSheBao(){
        if(securityDetail != null && securityDetail.getENDOWMENT_NUM()!=null){
            if(securityDetail.getENDOWMENT_NUM().isEmpty()){
                layout9_status.setImageResource(R.drawable.round_uncheck);
            }else {
                finish9 = true;
                layout9_status.setImageResource(R.drawable.round_check);
            }

            if(securityDetail.getTOTAL_WAGES().equals("Y") &&securityDetail.getUNPAID_SOCIALINS().equals("Y") && securityDetail.getTOTAL_PAYMENT().equals("Y"))
                layout9_publish.setImageResource(R.drawable.visible_yes);
            else if(securityDetail.getTOTAL_WAGES().equals("N") &&securityDetail.getUNPAID_SOCIALINS().equals("N") && securityDetail.getTOTAL_PAYMENT().equals("N"))
                layout9_publish.setImageResource(R.drawable.visible_no);
            else
                layout9_publish.setImageResource(R.drawable.visible_partial);
        }else {
            layout9_status.setImageResource(R.drawable.round_uncheck);
            layout9_publish.setImageResource(R.drawable.visible_no);
        }
    }

    /**
     * Receives the edit screens' results. Each action replaces the matching state and then reruns
     * the checks that depend on it.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Website, investment and guarantee updates are deferred to the main looper, so they
            // run after onReceive returns. The essential, asset and social security updates run
            // immediately.
            if(intent.getAction().equals("REFRESH_UPDATE_WEBSITE")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        websiteList = (List<Website>) intent.getSerializableExtra("websiteList");
                        if(websiteList!=null&&websiteList.size()!=0) {
                            // Setting the flag before checkAllStatus matters, because
                            // checkAllStatus derives finish3 and the icon from that flag.
                            detail.setIF_WEBSITE("1");
                        }else {
                            detail.setIF_WEBSITE("2");
                        }
                        checkAllStatus();
                    }
                });
            }
            if(intent.getAction().equals("REFRESH_UPDATE_INVEST")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        invests = (List<Invest>) intent.getSerializableExtra("invests");
                        if (invests != null && invests.size() != 0) {
                            detail.setIF_INVEST("1");
                        } else {
                            detail.setIF_INVEST("2");
                        }
                        checkAllStatus();
                    }
                });
            }
            // Guarantee changes also need checkAllPublish, because the layout7 visibility icon is
            // computed there.
            if(intent.getAction().equals("REFRESH_UPDATE_DWBZDB")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        guarantees = (List<Guarantee>) intent.getSerializableExtra("guarantees");
                        if (guarantees != null && guarantees.size() != 0) {
                            detail.setIF_DWBZDB("1");
                        } else {
                            detail.setIF_DWBZDB("2");
                        }
                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }
            // Both the status and visibility icons are recomputed here. checkAllStatus points
            // detail at the first entry of the new list and recomputes finish1 and finish6.
            if(intent.getAction().equals("REFRESH_UPDATE_ESSENTIAL")) {
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");
                checkAllStatus();
                checkAllPublish();
            }
            // Asset edits send back the same two lists as essential edits and trigger the same two
            // recomputations.
            if(intent.getAction().equals("REFRESH_UPDATE_ASSET")) {
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");

                checkAllStatus();
                checkAllPublish();
            }
            if(intent.getAction().equals("REFRESH_UPDATE_SOCIAL_SECURITY")) {
                // Replaces the record whole. checkSheBao handles a null extra by showing the
                // unchecked and not-visible icons.
                securityDetail = (SecurityDetail) intent.getSerializableExtra("securityDetail");
                checkSheBao();
            }
        }
    };
    /**
     * Registration happens on every resume, so broadcasts sent while another screen is in front
     * still reach this activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_UPDATE_ESSENTIAL");
        intentFilter.addAction("REFRESH_UPDATE_ASSET");
        intentFilter.addAction("REFRESH_UPDATE_SOCIAL_SECURITY");
        intentFilter.addAction("REFRESH_UPDATE_WEBSITE");
        intentFilter.addAction("REFRESH_UPDATE_INVEST");
        intentFilter.addAction("REFRESH_UPDATE_DWBZDB");
        // From API 33 the receiver is marked not exported, so only this app's broadcasts reach it.
        // Older versions require senders to hold Const.REFRESH_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter, Const.REFRESH_PERMISSION, null);
        }
    }

    /**
     * Unregisters the receiver before the base teardown.
     */
    @Override
    public void onDestroy() {
        context.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Pull-to-refresh reruns the full load. Lists that the follow-up queries return empty or null
     * keep their current contents.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail();
    }
}
