/*
 * Drives an annual-report correction screen that lists the report sections, marks each one as
 * complete or not, shows how much of it is public, and then submits the whole report.
 * queryAnnualReportDetail loads the report first and posts the follow-up queries for publicity
 * flags, websites, investments, guarantees and social security, because each of them reads
 * detail's ID. Rows open editor screens with the current lists, and broadcasts bring edited lists
 * back; checkAllStatus, checkAllPublish or checkSheBao then redraw the icons from memory. The
 * title's right button runs checkIsFinsh, a confirm dialog and submitInforCorrection, which posts
 * every list as Base64-encoded JSON.
 */
package cn.com.zennelia.annual.activity.otherprivate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zennelia.annual.Const;
import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.activity.AssetStatusActivity_;
import cn.com.zennelia.annual.activity.EssentialInformationActivity_;
import cn.com.zennelia.annual.activity.ForeignInvestActivity_;
import cn.com.zennelia.annual.activity.GuaranteeActivity_;
import cn.com.zennelia.annual.activity.PartyBuildingActivity_;
import cn.com.zennelia.annual.activity.ShareholderContributioInformationActivity_;
import cn.com.zennelia.annual.activity.SocialSecurityActivity_;
import cn.com.zennelia.annual.activity.StockRightActivity_;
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

@EActivity(R.layout.activity_ohter_private_fill_information)
public class OhterPrivateUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
    /**
     * Report year as text. Several branches parse it with Integer.parseInt and split at 2016, so
     * it must hold digits, or parseInt throws NumberFormatException. For example, "2017" turns on
     * the women-employee, holdings and social security checks, and the value is also sent as
     * REPORT_YEAR.
     */
    @Extra("year")String year;
    /**
     * "01" sends the detail query to the correction servlet together with ID, and it is the only
     * value for which the confirm dialog submits. It is also forwarded to every row editor except
     * the layout2 one.
     */
    @Extra("status")String status;
    /**
     * Only forwarded to the layout1 editor. Nothing else in this class reads it.
     */
    @Extra("type")String type;
    /**
     * Record ID sent with the detail query only when status is "01". Every later request uses
     * detail's own ID instead.
     */
    @Extra("ID")int ID;
    /**
     * Pulling its header calls onHeaderRefresh, and it is handed to the detail request. Load-more
     * is switched off in createview.
     */
    @ViewById(R.id.pull_refresh_view)PullToRefreshView mPullToRefreshView;
    @ViewById(R.id.report_tip)LinearLayout report_tip;
    @ViewById(R.id.report_year)TextView report_year;
    @ViewById(R.id.corpName)TextView corpName;
    @ViewById(R.id.regNo)TextView regNo;

    /**
     * Each section N has a status icon (round_check or round_uncheck), and most also have a
     * publicity icon (visible_yes, visible_no or visible_partial). Sections 3 and 5 have no
     * publicity icon field here.
     */
    @ViewById(R.id.layout1_status)ImageView layout1_status;
    @ViewById(R.id.layout1_publish)ImageView layout1_publish;
    @ViewById(R.id.layout3_status)ImageView layout3_status;

    @ViewById(R.id.layout5_status)ImageView layout5_status;
    @ViewById(R.id.layout6_status)ImageView layout6_status;
    @ViewById(R.id.layout6_publish)ImageView layout6_publish;
    @ViewById(R.id.layout7_status)ImageView layout7_status;
    @ViewById(R.id.layout7_publish)ImageView layout7_publish;
    @ViewById(R.id.layout8_status)ImageView layout8_status;
    @ViewById(R.id.layout8_publish)ImageView layout8_publish;
    @ViewById(R.id.layout9_status)ImageView layout9_status;
    @ViewById(R.id.layout9_publish)ImageView layout9_publish;
    /**
     * Hidden for years before 2016. finish9 is computed from its visibility, so hiding it is what
     * lets the social security section count as done without data.
     */
    @ViewById(R.id.layout9)LinearLayout layout9;
//==================================数据===========================================================
    private AnnualReportDetail detail = new AnnualReportDetail();
    /**
     * Publicity flags from queryIfPublish or from the editor broadcasts. publish is its first
     * entry; the 2016+ submission reads its WOM_EMP_NUM and HOLDINGS_MSG flags.
     */
    private List<Publish> publishList = new ArrayList<>();
    private Publish publish = new Publish();
    /**
     * Filled only by the REFRESH_UPDATE_GDJCZ broadcast. No request here loads it, so it is
     * submitted as an empty list until that broadcast arrives.
     */
    private List<GDCZDDetail> gdczdDetails = new ArrayList<>();
    /**
     * queryWebSite replaces it only on a non-empty response, so an empty response keeps the
     * previous list. The website broadcast can replace it with any list, including null.
     */
    private List<Website> websiteList = new ArrayList<>();
    /**
     * Set only by the REFRESH_UPDATE_EQUITY broadcast and submitted as PARAMS_CHANGE.
     */
    private List<StockRight> stockRightList = new ArrayList<>();
    /**
     * queryForeign replaces it only when the server returns entries. It is submitted as
     * PARAMS_FOREIGN.
     */
    private List<Invest> invests = new ArrayList<>();
    /**
     * queryGuarantee rewrites the dates and IDs of the entries it stores, so PARAMS_GUARANTEE
     * carries those rewritten values.
     */
    private List<Guarantee> guarantees = new ArrayList<>();
    /**
     * Social security data. findSheBaoInfo replaces it only when ENDOWMENT_NUM is non-null, and
     * getSheBaoInfo reads its fields for the submission.
     */
    private SecurityDetail securityDetail = new SecurityDetail();
    /**
     * The whole list is sent as REPORT_VALUE, while nearly every check reads only its first entry.
     */
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();

    /**
     * Completion flags read by checkIsFinsh. Each re-evaluation sets them from the current data,
     * so a section that no longer passes is counted as not done again.
     * Sections 2 and 4 have no flag and are never checked.
     */
    private boolean finish1 = false;
    private boolean finish3 = false;
    private boolean finish5 = false;
    private boolean finish6 = false;
    private boolean finish7 = false;
    private boolean finish8 = false;
    /**
     * Not reset by the detail reload. createview sets it for pre-2016 years, and findSheBaoInfo
     * and checkSheBao recompute it.
     */
    private boolean finish9 = false;

    /**
     * Runs once the injected views are in place: it sets up the title bar and refresh view, then
     * starts the report load.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.annual_report_update_title);
        report_tip.setVisibility(View.VISIBLE);
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // Publicity button. checkIsFinsh shows a tip for the first unfinished section and returns
        // false, so the confirm dialog appears only once every required flag is set.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIsFinsh()){
                    promptDialog(status);
                }
            }
        });

        // Starts the asynchronous report load. The year check below runs straight away, before any
        // response arrives.
        queryAnnualReportDetail();

        // For years before 2016, section 9 is hidden and counted as done. For example, year "2015"
        // gives 2015 < 2016, so layout9 becomes GONE, and later social security checks keep
        // finish9 true through the visibility test.
        if(year != null)   {
            if(Integer.parseInt(year) < 2016){
                layout9.setVisibility(View.GONE);
                finish9 = true;
            }
        }
    }

    /**
     * Confirmation dialog shown before publicity. The negative button carries the confirm label
     * and may submit; the positive button only closes the dialog.
     */
    void promptDialog(final String reportStatus){
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a status of "01" leads to submission. Any other status closes the
                        // dialog without a request.
                        if (reportStatus.equals("01")) {
                            submitInforCorrection();
                        }
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create("two").show();
    }

    /**
     * Success dialog whose single button also finishes this activity.
     */
    void publicitySuccess(){
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.publicity_success);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create("one").show();
    }

    /**
     * Posts the full correction in one form. annualReportDetailList must be non-empty, because
     * get(0) throws IndexOutOfBoundsException on an empty list.
     */
    void submitInforCorrection(){
        detail = annualReportDetailList.get(0);

        Map<String,String> map = new HashMap<>();
        map.put("submitInforCorrection","true");
        map.put("ID", ""+detail.getID());
        // STATUS "01" and DATE_SOURCE "2" are sent as fixed values on every submission.
        map.put("STATUS","01");
        map.put("DATE_SOURCE","2");
        // Each list goes through the same two steps: Gson turns it into a JSON array, and
        // Base64Util.encodeData turns that text into one form value. For example, an empty
        // websiteList becomes the encoding of [].
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE",report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE",ifpublish_vlaue);
        String PARAMS_WEBSITE = Base64Util.encodeData(new Gson().toJson(websiteList));
        map.put("PARAMS_WEBSITE",PARAMS_WEBSITE);
        String STOCK = Base64Util.encodeData(new Gson().toJson(gdczdDetails));
        map.put("STOCK",STOCK);
        String PARAMS_FOREIGN = Base64Util.encodeData(new Gson().toJson(invests));
        map.put("PARAMS_FOREIGN",PARAMS_FOREIGN);
        String PARAMS_CHANGE = Base64Util.encodeData(new Gson().toJson(stockRightList));
        map.put("PARAMS_CHANGE",PARAMS_CHANGE);
        String PARAMS_GUARANTEE = Base64Util.encodeData(new Gson().toJson(guarantees));
        map.put("PARAMS_GUARANTEE",PARAMS_GUARANTEE);

        // From 2016 on, the form also carries the business, employment, holdings and guarantee
        // fields. MAIN_BUSIACT, WOM_EMP_NUM, HOLDINGS_MSG and IF_DWBZDB_all come from detail, the
        // two other _all flags come from publish, and PARAMS_SHEBAO comes from getSheBaoInfo.
        if(year != null) {
            if(Integer.parseInt(year) >= 2016) {
                detail = annualReportDetailList.get(0);
                map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
                map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
                map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
                map.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
                map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
                map.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
                map.put("PARAMS_SHEBAO",getSheBaoInfo());
            }
        }

        map.put("REPORT_YEAR",year);
        // tmp holds the current time as text, so the parameters differ on every call. Each request
        // method in this class adds it.
        map.put("tmp",new Date().toString());

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/InformationCorrectionServlet.json").params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // A null response is ignored and no message is shown. On success,
                        // REPORT_LIST is broadcast before the success dialog opens.
                        if(response != null){
                            if(response.isResult()){
                                Intent intent = new Intent();
                                intent.setAction("REPORT_LIST");
                                sendBroadcast(intent);

                                publicitySuccess();
                            } else {
                                // Server refusal: its error text is shown in a one-button dialog,
                                // and the screen stays open for further edits.
                                showDialog(response.getErrorTip());
                            }
                        }
                    }
                },this,null);
    }

    /**
     * One-button dialog with the given title. Its button only dismisses the dialog and leaves the
     * screen as it was.
     */
    void showDialog(String title){
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.edtshow(false);
        builder.setNegativeButton("同意", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create("one").show();
    }

    /**
     * Loads the guarantees for the report, marks section 7 as done if any exist, and sets the
     * section's publicity icon from how many of them are public.
     */
    void queryGuarantee(){
        Map<String,String> params = new HashMap<>();
        params.put("queryGuarantee","true");
        params.put("MAIN_ID",""+detail.getID());
        params.put("tmp",new Date().toString());

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params)
                .post(new ResultCallback<List<Guarantee>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                       tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Guarantee> response) {
                        if(response != null){
                            // The list is stored even when empty, unlike in queryForeign and
                            // queryWebSite, so an empty response clears the previous guarantees.
                            guarantees = response;

                            if(guarantees != null && guarantees.size()>0){
                                layout7_status.setImageResource(R.drawable.round_check);
                                // finish7 follows the list here, not IF_DWBZDB. When the list is
                                // empty, finish7 keeps the false set by the detail reload.
                                finish7 = true;
                                int count = 0;
                                int index = 0;
                                for(Guarantee guarantee : guarantees){
                                    // Dates must be in year-month-day form with two hyphens, or
                                    // index 1 or 2 throws ArrayIndexOutOfBoundsException. For
                                    // example, "2017-03-05" splits into 2017, 03 and 05 and is
                                    // stored as 2017年03月05日.
                                    String[] starts = guarantee.getSTART_DATE().split("-");
                                    String[] ends = guarantee.getEND_DATE().split("-");

                                    guarantee.setSTART_DATE(starts[0]+"年"+starts[1]+"月"+starts[2]+"日");
                                    guarantee.setEND_DATE(ends[0]+"年"+ends[1]+"月"+ends[2]+"日");
                                    // The ID is the entry's position in the list, e.g. 1, 2, 3.
                                    guarantee.setID(""+(++index));
                                    // IF_PUBLIC equal to "Y" counts as public. Any other value,
                                    // including an empty one, counts as not public.
                                    if(guarantee.getIF_PUBLIC().equals("Y")){
                                        count = count+1;
                                    }
                                }

                                // All public gives visible_yes, none public gives visible_no, and
                                // anything else gives partial. For example, 3 entries with 2
                                // public give count 2, which equals neither 3 nor 0, so
                                // visible_partial is shown.
                                if(count == guarantees.size()){
                                    layout7_publish.setImageResource(R.drawable.visible_yes);
                                } else if(count == 0){
                                    layout7_publish.setImageResource(R.drawable.visible_no);
                                } else {
                                    layout7_publish.setImageResource(R.drawable.visible_partial);
                                }
                            } else {
                                layout7_status.setImageResource(R.drawable.round_uncheck);
                                layout7_publish.setImageResource(R.drawable.visible_no);
                            }
                        }
                    }
                },null,null);
    }

    /**
     * Fetches the outbound investments for the report. It changes no icon, since section 5's
     * status comes from IF_INVEST in the detail response.
     */
    void queryForeign(){
        Map<String,String> params = new HashMap<>();
        params.put("queryForeign","true");
        params.put("MAIN_ID",""+detail.getID());
        params.put("tmp",new Date().toString());

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params)
                .post(new ResultCallback<List<Invest>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Invest> response) {
                        if(response != null){
                            // An empty response leaves the previous list in place.
                            if(response.size()>0){
                                invests = response;
                            }
                        }
                    }
                },null,null);
    }

    /**
     * Fetches the website list. Like queryForeign, it only feeds the list passed to the layout3
     * editor and submitted as PARAMS_WEBSITE; section 3's status comes from IF_WEBSITE.
     */
    void queryWebSite(){
        Map<String,String> params = new HashMap<>();
        params.put("queryWebSite","true");
        params.put("MAIN_ID",""+detail.getID());
        params.put("tmp",new Date().toString());

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params)
                .post(new ResultCallback<List<Website>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Website> response) {
                        if(response != null){
                            if(response.size()>0){
                                websiteList = response;
                            }
                        }
                    }
                },null,null);
    }

    //判断基本信息是否完成
    void queryAnnualReportDetail(){
        // Runs at startup, on pull refresh and from onActivityResult, and re-derives every section
        // from the response. Each run therefore resets the flags it owns before setting them
        // again.
        Map<String,String> params = new HashMap<>();
        params.put("queryAnnualReportDetail","true");
        params.put("REPORT_YEAR",year);
        params.put("tmp",new Date().toString());
        String url =  "https://www.zenvimex.gov.cn:58889/province";
        // Status "01" targets the correction servlet and names the record by ID. Any other status
        // queries the company servlet by year only.
        if(status.equals("01")){
            params.put("ID",""+ID);
            url = url+"/InformationCorrectionServlet.json";
        } else {
            url = url+"/DomesticCompanyServlet.json";
        }

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url(url).params(params)
                .post(new ResultCallback<List<AnnualReportDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<AnnualReportDetail> response) {
                        // Only a non-empty response replaces the list, and its first entry becomes
                        // detail.
                        if(response != null && response.size()>0){
                            annualReportDetailList = response;
                            detail = annualReportDetailList.get(0);
                            // Flags are reset before re-evaluation, so a section that lost data is
                            // not left marked as done. finish9 is left to findSheBaoInfo.
                            finish1 = finish3 = finish5 = finish6 = finish7 = finish8 = false;

                            report_year.setText("报告年度："+detail.getREPORT_YEAR());
                            corpName.setText("主体名称："+detail.getCORP_NAME());
                            regNo.setText("社会信用代码："+detail.getREG_NO());

                            // Basic info counts as done when every listed field is non-empty: 15
                            // fields from 2016 on, which add MAIN_BUSIACT and WOM_EMP_NUM, and 13
                            // fields before 2016. Each getter must return non-null, since isEmpty
                            // is called on it.
                            if(Integer.parseInt(year) >= 2016){
                                if (!detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() &&
                                        !detail.getADDR().isEmpty() && !detail.getZIP().isEmpty() &&
                                        !detail.getPRAC_PERSON_NUM().isEmpty() && !detail.getCOLLEGES_OPER_NUM().isEmpty() &&
                                        !detail.getCOLLEGES_EMP_NUM().isEmpty() && !detail.getSOLDIER_OPER_NUM().isEmpty() &&
                                        !detail.getSOLDIER_EMP_NUM().isEmpty() && !detail.getDISABLED_OPER_NUM().isEmpty() &&
                                        !detail.getDISABLED_EMP_NUM().isEmpty() && !detail.getXG_OPER_NUM().isEmpty()
                                        && !detail.getXG_EMP_NUM().isEmpty() && !detail.getMAIN_BUSIACT().isEmpty()
                                        && !detail.getWOM_EMP_NUM().isEmpty()) {
                                    finish1 = true;
                                    layout1_status.setImageResource(R.drawable.round_check);
                                } else {
                                    layout1_status.setImageResource(R.drawable.round_uncheck);
                                }
                            } else {
                                if (!detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() &&
                                        !detail.getADDR().isEmpty() && !detail.getZIP().isEmpty() &&
                                        !detail.getPRAC_PERSON_NUM().isEmpty() && !detail.getCOLLEGES_OPER_NUM().isEmpty() &&
                                        !detail.getCOLLEGES_EMP_NUM().isEmpty() && !detail.getSOLDIER_OPER_NUM().isEmpty() &&
                                        !detail.getSOLDIER_EMP_NUM().isEmpty() && !detail.getDISABLED_OPER_NUM().isEmpty() &&
                                        !detail.getDISABLED_EMP_NUM().isEmpty() && !detail.getXG_OPER_NUM().isEmpty()
                                        && !detail.getXG_EMP_NUM().isEmpty()) {
                                    finish1 = true;
                                    layout1_status.setImageResource(R.drawable.round_check);
                                } else {
                                    layout1_status.setImageResource(R.drawable.round_uncheck);
                                }
                            }

                            //党建信息是否完成
                            if (detail.getPARTY_NUM().isEmpty()) {
                                layout8_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish8 = true;
                                layout8_status.setImageResource(R.drawable.round_check);
                            }

                            // The asset section counts as done on NET_AMOUNT alone; no other asset
                            // field is checked here.
                            if (detail.getNET_AMOUNT().isEmpty()) {
                                layout6_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish6 = true;
                                layout6_status.setImageResource(R.drawable.round_check);
                            }

                            // Follow-up requests are posted to the main looper, so they start
                            // after this callback returns. Each one reads the detail just stored,
                            // such as its ID and OPERATE_TYPE.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    queryIfPublish(""+detail.getID(),detail.getOPERATE_TYPE());
                                }
                            });


                            // IF_WEBSITE "1" marks the section as done before the list arrives,
                            // and only then is the list fetched. Any other value leaves finish3
                            // false, which checkIsFinsh accepts because it checks finish3 only
                            // when IF_WEBSITE is "1".
                            if (detail.getIF_WEBSITE().equals("1")) {
                                finish3 = true;
                                layout3_status.setImageResource(R.drawable.round_check);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryWebSite();
                                    }
                                });
                            } else {
                                layout3_status.setImageResource(R.drawable.round_uncheck);
                            }
                            //判断对外投资信息是否完成
                            if (detail.getIF_INVEST().equals("1")) {
                                // Same pattern for investments, using IF_INVEST and finish5.
                                finish5 = true;
                                layout5_status.setImageResource(R.drawable.round_check);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryForeign();
                                    }
                                });
                            } else {
                                layout5_status.setImageResource(R.drawable.round_uncheck);
                            }

                            // From 2016, guarantees are fetched only when IF_DWBZDB is "1". Any
                            // other value is rewritten to "2" on detail, so IF_DWBZDB_all and
                            // REPORT_VALUE carry "2". Before 2016, guarantees are always fetched,
                            // and finish7 depends on whether any exist.
                            if (Integer.parseInt(year) >= 2016) {
                                if (detail.getIF_DWBZDB().equals("1")) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryGuarantee();
                                        }
                                    });
                                } else {
                                    detail.setIF_DWBZDB("2");
                                    layout7_status.setImageResource(R.drawable.round_uncheck);
                                    layout7_publish.setImageResource(R.drawable.visible_no);
                                }
                            } else {
                                //担保信息是否完成
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryGuarantee();
                                    }
                                });
                            }

                            //社保信息是否完成
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    findSheBaoInfo();
                                }
                            });
                        } else {
                            // Null or empty response: only sections 1 and 8 are reset and marked
                            // as undone. All other flags, icons and lists keep their previous
                            // values.
                            finish1 = finish8 = false;
                            layout8_status.setImageResource(R.drawable.round_uncheck);
                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }
                    }
                },this,mPullToRefreshView);
    }


    /**
     * Loads the social security data keyed by ID rather than MAIN_ID. It updates section 9's flag
     * and icons the same way checkSheBao does from memory.
     */
    void findSheBaoInfo(){
        Map<String,String> params = new HashMap<>();
        params.put("findSheBaoInfo","true");
        params.put("ID",""+detail.getID());
        params.put("tmp",new Date().toString());

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params)
                .post(new ResultCallback<SecurityDetail>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SecurityDetail response) {
                        // A response without ENDOWMENT_NUM counts as no data: securityDetail keeps
                        // its old value, and the else branch marks the section as undone.
                        if(response != null && response.getENDOWMENT_NUM() != null){
                            securityDetail = response;
                            //判断社保信息是否完成
                            if (securityDetail.getENDOWMENT_NUM().isEmpty()) {
                                // An empty ENDOWMENT_NUM still counts as done when layout9 is
                                // hidden, that is, for years before 2016.
                                finish9 = layout9.getVisibility() == View.GONE;
                                layout9_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish9 = true;
                                layout9_status.setImageResource(R.drawable.round_check);
                            }

                            // Publicity uses three flags. All "Y" gives visible_yes, all "N" gives
                            // visible_no, and any mix or other value gives partial; for example,
                            // Y, N, Y gives visible_partial.
                            if(securityDetail.getTOTAL_WAGES().equals("Y") && securityDetail.getUNPAID_SOCIALINS().equals("Y")
                                    && securityDetail.getTOTAL_PAYMENT().equals("Y")){
                                layout9_publish.setImageResource(R.drawable.visible_yes);
                            } else if(securityDetail.getTOTAL_WAGES().equals("N") && securityDetail.getUNPAID_SOCIALINS().equals("N")
                                    && securityDetail.getTOTAL_PAYMENT().equals("N")){
                                layout9_publish.setImageResource(R.drawable.visible_no);
                            } else {
                                layout9_publish.setImageResource(R.drawable.visible_partial);
                            }
                        } else {
                            finish9 = layout9.getVisibility() == View.GONE;
                            layout9_status.setImageResource(R.drawable.round_uncheck);
                            layout9_publish.setImageResource(R.drawable.visible_no);
                        }
                    }
                },null,null);
    }


    /**
     * Redraws the publicity icons of sections 1 and 6 from the stored publishList, using the same
     * rules queryIfPublish applies to a fresh response. A null or empty list leaves both icons
     * unchanged.
     */
    void checkAllPublish(){
        if(publishList != null && publishList.size()>0){
            publish = publishList.get(0);
            // From 2016, the basic section has three publicity flags and uses yes, no or partial.
            // Before 2016, only PRAC_PERSON_NUM counts, and any value other than "Y" shows
            // visible_no.
            if(Integer.parseInt(year) >= 2016){
                if(publish.getPRAC_PERSON_NUM().equals("Y")
                        && publish.getWOM_EMP_NUM().equals("Y") && publish.getHOLDINGS_MSG().equals("Y")){
                    layout1_publish.setImageResource(R.drawable.visible_yes);
                } else if(publish.getPRAC_PERSON_NUM().equals("N")&& publish.getWOM_EMP_NUM().equals("N") && publish.getHOLDINGS_MSG().equals("N")){
                    layout1_publish.setImageResource(R.drawable.visible_no);
                } else {
                    layout1_publish.setImageResource(R.drawable.visible_partial);
                }
            } else {
                if(publish.getPRAC_PERSON_NUM().equals("Y")){
                    layout1_publish.setImageResource(R.drawable.visible_yes);
                } else {
                    layout1_publish.setImageResource(R.drawable.visible_no);
                }
            }


            // Assets use eight flags. All "Y" gives yes, all "N" or all empty gives no, and
            // anything else gives partial; for example, seven "Y" and one "" give visible_partial.
            if(publish.getNET_AMOUNT().equals("Y") && publish.getTOTAL_EQUITY().equals("Y")
                    && publish.getSALE_INCOME().equals("Y") && publish.getSERV_FARE_INCOME().equals("Y")
                    && publish.getPROFIT_TOTAL().equals("Y") && publish.getPROFIT_RETA().equals("Y")
                    && publish.getTAX_TOTAL().equals("Y") && publish.getDEBT_AMOUNT().equals("Y")){
                layout6_publish.setImageResource(R.drawable.visible_yes);
            } else if(publish.getNET_AMOUNT().equals("N") && publish.getTOTAL_EQUITY().equals("N")
                    && publish.getSALE_INCOME().equals("N") && publish.getSERV_FARE_INCOME().equals("N")
                    && publish.getPROFIT_TOTAL().equals("N") && publish.getPROFIT_RETA().equals("N")
                    && publish.getTAX_TOTAL().equals("N") && publish.getDEBT_AMOUNT().equals("N")){
                layout6_publish.setImageResource(R.drawable.visible_no);
            } else if(publish.getNET_AMOUNT().equals("") && publish.getTOTAL_EQUITY().equals("")
                    && publish.getSALE_INCOME().equals("") && publish.getSERV_FARE_INCOME().equals("")
                    && publish.getPROFIT_TOTAL().equals("") && publish.getPROFIT_RETA().equals("")
                    && publish.getTAX_TOTAL().equals("") && publish.getDEBT_AMOUNT().equals("")){
                layout6_publish.setImageResource(R.drawable.visible_no);
            } else {
                layout6_publish.setImageResource(R.drawable.visible_partial);
            }
        }
    }

    /**
     * Recomputes the status icons from in-memory data after a broadcast, without any request. It
     * first takes detail from the first entry of annualReportDetailList, so a replaced list is
     * what is checked here.
     */
    void checkAllStatus(){
        if(annualReportDetailList != null && annualReportDetailList.size() > 0){
            detail = annualReportDetailList.get(0);
            // finish9 is not reset here, because social security is handled by checkSheBao.
            finish1 = finish3 = finish5 = finish6 = finish7 = finish8 = false;
            // Debug log of the guarantee, equity, investment and website switches as read from
            // detail.
            Log.d("publish",detail.getIF_DWBZDB()+"++++++++"+detail.getIF_EQUITY()+"++++++++"+detail.getIF_INVEST()+"++++"+detail.getIF_WEBSITE());
            if (Integer.parseInt(year) >= 2016) {
                if (!detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() &&
                        !detail.getADDR().isEmpty() && !detail.getZIP().isEmpty() &&
                        !detail.getPRAC_PERSON_NUM().isEmpty() && !detail.getCOLLEGES_OPER_NUM().isEmpty() &&
                        !detail.getCOLLEGES_EMP_NUM().isEmpty() && !detail.getSOLDIER_OPER_NUM().isEmpty() &&
                        !detail.getSOLDIER_EMP_NUM().isEmpty() && !detail.getDISABLED_OPER_NUM().isEmpty() &&
                        !detail.getDISABLED_EMP_NUM().isEmpty() && !detail.getXG_OPER_NUM().isEmpty()
                        && !detail.getXG_EMP_NUM().isEmpty() && !detail.getMAIN_BUSIACT().isEmpty()
                        && !detail.getWOM_EMP_NUM().isEmpty()) {
                    finish1 = true;
                    layout1_status.setImageResource(R.drawable.round_check);
                } else {
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                }
            } else {
                if (!detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() &&
                        !detail.getADDR().isEmpty() && !detail.getZIP().isEmpty() &&
                        !detail.getPRAC_PERSON_NUM().isEmpty() && !detail.getCOLLEGES_OPER_NUM().isEmpty() &&
                        !detail.getCOLLEGES_EMP_NUM().isEmpty() && !detail.getSOLDIER_OPER_NUM().isEmpty() &&
                        !detail.getSOLDIER_EMP_NUM().isEmpty() && !detail.getDISABLED_OPER_NUM().isEmpty() &&
                        !detail.getDISABLED_EMP_NUM().isEmpty() && !detail.getXG_OPER_NUM().isEmpty()
                        && !detail.getXG_EMP_NUM().isEmpty()) {
                    finish1 = true;
                    layout1_status.setImageResource(R.drawable.round_check);
                } else {
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                }
            }

            //党建信息是否完成
            if (detail.getPARTY_NUM().isEmpty()) {
                layout8_status.setImageResource(R.drawable.round_uncheck);
            } else {
                finish8 = true;
                layout8_status.setImageResource(R.drawable.round_check);
            }

            // No list is fetched here. Section 3 is marked from IF_WEBSITE as last set by the
            // website broadcast or the last load.
            if (detail.getIF_WEBSITE().equals("1")) {
                    finish3 = true;
                    layout3_status.setImageResource(R.drawable.round_check);
            } else {
                layout3_status.setImageResource(R.drawable.round_uncheck);
            }

            if (detail.getNET_AMOUNT().isEmpty()) {
                layout6_status.setImageResource(R.drawable.round_uncheck);
            } else {
                finish6 = true;
                layout6_status.setImageResource(R.drawable.round_check);
            }

            //判断对外投资信息是否完成
            if (detail.getIF_INVEST().equals("1")) {
                finish5 = true;
                layout5_status.setImageResource(R.drawable.round_check);
            } else {
                layout5_status.setImageResource(R.drawable.round_uncheck);
            }
            // From 2016, section 7's status follows IF_DWBZDB, and the publicity icon counts the
            // public entries in the stored guarantees; for example, 4 entries with 4 public give
            // visible_yes. Before 2016, the status follows whether that list has any entries.
            if(Integer.parseInt(year) >= 2016){
                if (detail.getIF_DWBZDB().equals("1")) {
                    layout7_status.setImageResource(R.drawable.round_check);
                    finish7 = true;
                    int count = 0;
                    for (Guarantee guarantee : guarantees) {
                        if (guarantee.getIF_PUBLIC().equals("Y")) {
                            count = count + 1;
                        }
                    }

                    if (count == guarantees.size()) {
                        layout7_publish.setImageResource(R.drawable.visible_yes);
                    } else if (count == 0) {
                        layout7_publish.setImageResource(R.drawable.visible_no);
                    } else {
                        layout7_publish.setImageResource(R.drawable.visible_partial);
                    }
                } else {
                    layout7_status.setImageResource(R.drawable.round_uncheck);
                    layout7_publish.setImageResource(R.drawable.visible_no);
                }
            } else {
                //担保信息是否完成
                if (guarantees != null && guarantees.size() > 0) {
                    finish7 = true;
                    layout7_status.setImageResource(R.drawable.round_check);

                    int count = 0;
                    for (Guarantee guarantee : guarantees) {
                        if (guarantee.getIF_PUBLIC().equals("Y")) {
                            count = count + 1;
                        }
                    }

                    if (count == guarantees.size()) {
                        layout7_publish.setImageResource(R.drawable.visible_yes);
                    } else if (count == 0) {
                        layout7_publish.setImageResource(R.drawable.visible_no);
                    } else {
                        layout7_publish.setImageResource(R.drawable.visible_partial);
                    }
                } else {
                    layout7_status.setImageResource(R.drawable.round_uncheck);
                    layout7_publish.setImageResource(R.drawable.visible_no);
                }
            }
        } else {
            // With no report loaded, only sections 1 and 8 are marked as undone, as in the load
            // callback.
            finish1 = finish8 = false;
            layout8_status.setImageResource(R.drawable.round_uncheck);
            layout1_status.setImageResource(R.drawable.round_uncheck);
        }
    }

    /**
     * Redraws section 9 from the stored securityDetail after the social security broadcast. A null
     * securityDetail or ENDOWMENT_NUM falls to the undone branch, which still counts as done when
     * layout9 is hidden.
     */
    void checkSheBao(){
        if(securityDetail != null && securityDetail.getENDOWMENT_NUM() != null){
            //判断社保信息是否完成
            if (securityDetail.getENDOWMENT_NUM().isEmpty()) {
                finish9 = layout9.getVisibility() == View.GONE;
                layout9_status.setImageResource(R.drawable.round_uncheck);
            } else {
                finish9 = true;
                layout9_status.setImageResource(R.drawable.round_check);
            }

            if(securityDetail.getTOTAL_WAGES().equals("Y") && securityDetail.getUNPAID_SOCIALINS().equals("Y")
                    && securityDetail.getTOTAL_PAYMENT().equals("Y")){
                layout9_publish.setImageResource(R.drawable.visible_yes);
            } else if(securityDetail.getTOTAL_WAGES().equals("N") && securityDetail.getUNPAID_SOCIALINS().equals("N")
                    && securityDetail.getTOTAL_PAYMENT().equals("N")){
                layout9_publish.setImageResource(R.drawable.visible_no);
            } else {
                layout9_publish.setImageResource(R.drawable.visible_partial);
            }
        } else {
            finish9 = layout9.getVisibility() == View.GONE;
            layout9_status.setImageResource(R.drawable.round_uncheck);
            layout9_publish.setImageResource(R.drawable.visible_no);
        }
    }

    /**
     * Fetches the publicity flags for the report and draws the section 1 and 6 publicity icons. An
     * empty response keeps the previous publishList and icons.
     */
    void queryIfPublish(String ID,String type){
        Map<String,String> params = new HashMap<>();
        params.put("queryIfPublish","true");
        params.put("ID",ID);
        params.put("OPERATE_TYPE",type);
        params.put("tmp",new Date().toString());

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params)
                .post(new ResultCallback<List<Publish>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Publish> response) {
                        if (response != null && response.size() > 0) {
                            publishList = response;
                            publish = publishList.get(0);
                            if(Integer.parseInt(year) >= 2016){
                                if(publish.getPRAC_PERSON_NUM().equals("Y")
                                        && publish.getWOM_EMP_NUM().equals("Y") && publish.getHOLDINGS_MSG().equals("Y")){
                                    layout1_publish.setImageResource(R.drawable.visible_yes);
                                } else if(publish.getPRAC_PERSON_NUM().equals("N")
                                        && publish.getWOM_EMP_NUM().equals("N") && publish.getHOLDINGS_MSG().equals("N")){
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                } else {
                                    layout1_publish.setImageResource(R.drawable.visible_partial);
                                }
                            } else {
                                if(publish.getPRAC_PERSON_NUM().equals("Y")){
                                    layout1_publish.setImageResource(R.drawable.visible_yes);
                                } else {
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                }
                            }


                            if(publish.getNET_AMOUNT().equals("Y") && publish.getTOTAL_EQUITY().equals("Y")
                                    && publish.getSALE_INCOME().equals("Y") && publish.getSERV_FARE_INCOME().equals("Y")
                                    && publish.getPROFIT_TOTAL().equals("Y") && publish.getPROFIT_RETA().equals("Y")
                                    && publish.getTAX_TOTAL().equals("Y") && publish.getDEBT_AMOUNT().equals("Y")){
                                layout6_publish.setImageResource(R.drawable.visible_yes);
                            } else if(publish.getNET_AMOUNT().equals("N") && publish.getTOTAL_EQUITY().equals("N")
                                    && publish.getSALE_INCOME().equals("N") && publish.getSERV_FARE_INCOME().equals("N")
                                    && publish.getPROFIT_TOTAL().equals("N") && publish.getPROFIT_RETA().equals("N")
                                    && publish.getTAX_TOTAL().equals("N") && publish.getDEBT_AMOUNT().equals("N")){
                                layout6_publish.setImageResource(R.drawable.visible_no);
                            } else if(publish.getNET_AMOUNT().equals("") && publish.getTOTAL_EQUITY().equals("")
                                    && publish.getSALE_INCOME().equals("") && publish.getSERV_FARE_INCOME().equals("")
                                    && publish.getPROFIT_TOTAL().equals("") && publish.getPROFIT_RETA().equals("")
                                    && publish.getTAX_TOTAL().equals("") && publish.getDEBT_AMOUNT().equals("")){
                                layout6_publish.setImageResource(R.drawable.visible_no);
                            } else {
                                layout6_publish.setImageResource(R.drawable.visible_partial);
                            }
                        }
                    }
                },null,null);
    }

    /**
     * Packs the report ID, the 22 social security fields and the year into one map, then turns it
     * into Base64-encoded JSON sent as PARAMS_SHEBAO. Key order in the JSON follows HashMap
     * iteration, not insertion order.
     */
    public String getSheBaoInfo(){
        Map<String,String> map = new HashMap<>();
        map.put("ID",detail.getID());
        map.put("ENDOWMENT_NUM",securityDetail.getENDOWMENT_NUM());
        map.put("UNEMPLOYED_NUM",securityDetail.getUNEMPLOYED_NUM());
        map.put("MEDICARE_NUM",securityDetail.getMEDICARE_NUM());
        map.put("EMPLOYMENT_INJURY_NUM",securityDetail.getEMPLOYMENT_INJURY_NUM());
        map.put("MATERNITY_NUM",securityDetail.getMATERNITY_NUM());
        map.put("WAGES_JBYL",securityDetail.getWAGES_JBYL());
        map.put("WAGES_SYBX",securityDetail.getWAGES_SYBX());
        map.put("WAGES_YLBX",securityDetail.getWAGES_YLBX());
        map.put("WAGES_SY",securityDetail.getWAGES_SY());
        map.put("TOTAL_WAGES",securityDetail.getTOTAL_WAGES());
        map.put("SOCIALINS_JBYL",securityDetail.getSOCIALINS_JBYL());
        map.put("SOCIALINS_SYBX",securityDetail.getSOCIALINS_SYBX());
        map.put("SOCIALINS_YLBX",securityDetail.getSOCIALINS_YLBX());
        map.put("SOCIALINS_GSBX",securityDetail.getSOCIALINS_GSBX());
        map.put("SOCIALINS_SY",securityDetail.getSOCIALINS_SY());
        map.put("UNPAID_SOCIALINS",securityDetail.getUNPAID_SOCIALINS());
        map.put("PAYMENT_JBYL",securityDetail.getPAYMENT_JBYL());
        map.put("PAYMENT_SYBX",securityDetail.getPAYMENT_SYBX());
        map.put("PAYMENT_YLBX",securityDetail.getPAYMENT_YLBX());
        map.put("PAYMENT_GSBX",securityDetail.getPAYMENT_GSBX());
        map.put("PAYMENT_SY",securityDetail.getPAYMENT_SY());
        map.put("TOTAL_PAYMENT",securityDetail.getTOTAL_PAYMENT());
        map.put("reportYear",year);
        String PARAMS_SHEBAO = Base64Util.encodeData(new Gson().toJson(map));

        return PARAMS_SHEBAO;
    }

    /**
     * Checks the sections in a fixed order and shows a tip for the first that fails: basic,
     * website, investment, guarantee, assets, party, social security. Website, investment and
     * guarantee are required only when their IF_ switch is "1". Returns true only if none fails; a
     * null detail returns false with no tip.
     */
    private boolean checkIsFinsh() {
        boolean isFinsh = false;
        if(detail != null){
            if(!finish1){
                tip("请完成基本信息");
            } else if(detail.getIF_WEBSITE().equals("1") && !finish3){
                tip("请完成网站或网店信息");
            } else if(detail.getIF_INVEST().equals("1") && !finish5){
                tip("请完成对外投资信息");
            } else if(!finish7 && detail.getIF_DWBZDB().equals("1")){
                tip("请完成对外担保信息");
            } else if(!finish6){
                tip("请完成对资产状况信息");
            } else if(!finish8){
                tip("请完成党建信息");
            } else if (!finish9) {
                tip("请完成社保信息");
            } else {
                isFinsh = true;
            }
        }
        return isFinsh;
    }

    /**
     * Opens the editor for the tapped row and passes the current lists in a Bundle, under the same
     * keys that broadcastReceiver reads from its extras, such as websiteList or guarantees.
     */
    @Click({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6,R.id.layout7,R.id.layout8,R.id.layout9})
    void clickAction(View view){
        switch (view.getId()){
            case R.id.layout1:
                Bundle bundle = new Bundle();
                bundle.putString("year",year);
                bundle.putString("status",status);
                // Rows 1, 6 and 8 receive the whole report and publicity lists; the ESSENTIAL,
                // ASSET and PARTY broadcast handlers read these same two keys.
                bundle.putString("ID",detail.getID());
                bundle.putString("type",type);
                bundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle.putSerializable("publishList",(Serializable)publishList);
                jumpNewActivity(EssentialInformationActivity_.class, bundle);
                break;

            case R.id.layout2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("MAIN_ID","" + detail.getID());
                // The layout2 editor gets detail's STATUS, not the status extra.
                bundle2.putString("STATUS",detail.getSTATUS());
                bundle2.putSerializable("gdczdDetails",(Serializable)gdczdDetails);
                jumpNewActivity(ShareholderContributioInformationActivity_.class, bundle2);
                break;

            case R.id.layout3:
                Bundle bundle3 = new Bundle();
                bundle3.putString("MAIN_ID","" + detail.getID());
                bundle3.putString("status",status);
                bundle3.putSerializable("websiteList",(Serializable)websiteList);
                jumpNewActivity(WebsiteManageActivity_.class, bundle3);
                break;

            case R.id.layout4:
                Bundle bundle4 = new Bundle();
                bundle4.putString("MAIN_ID","" + detail.getID());
                bundle4.putString("status",status);
                bundle4.putSerializable("stockRightList",(Serializable)stockRightList);
                jumpNewActivity(StockRightActivity_.class, bundle4);
                break;

            case R.id.layout5:
                Bundle bundle5 = new Bundle();
                bundle5.putString("MAIN_ID","" + detail.getID());
                bundle5.putSerializable("status",status);
                bundle5.putSerializable("invests",(Serializable)invests);
                jumpNewActivity(ForeignInvestActivity_.class, bundle5);
                break;


            case R.id.layout6:
                Bundle bundle6 = new Bundle();
                bundle6.putString("year",year);
                bundle6.putString("MAIN_ID","" + detail.getID());
                bundle6.putString("status",status);
                bundle6.putString("ID",detail.getID());
                bundle6.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle6.putSerializable("publishList",(Serializable)publishList);
                jumpNewActivity(AssetStatusActivity_.class, bundle6);
                break;

            case R.id.layout7:
                Bundle bundle7 = new Bundle();
                bundle7.putString("MAIN_ID","" + detail.getID());
                bundle7.putString("status",status);
                bundle7.putSerializable("guarantees",(Serializable)guarantees);
                jumpNewActivity(GuaranteeActivity_.class, bundle7);
                break;

            case R.id.layout8:
                Bundle bundle8 = new Bundle();
                bundle8.putString("year",year);
                bundle8.putString("status",status);
                bundle8.putString("ID",detail.getID());
                bundle8.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle8.putSerializable("publishList",(Serializable)publishList);
                jumpNewActivity(PartyBuildingActivity_.class, bundle8);
                break;

            case R.id.layout9:
                Bundle bundle9 = new Bundle();
                bundle9.putString("ID",detail.getID());
                bundle9.putString("year",year);
                bundle9.putString("status",status);
                // securityDetail is passed directly because SecurityDetail is Serializable. The
                // social security broadcast handler reads it back under the same key.
                bundle9.putSerializable("securityDetail",securityDetail);
                jumpNewActivity(SocialSecurityActivity_.class, bundle9);
                break;
        }
    }

    /**
     * Reloads the report only for RESULT_CANCELED with non-null result data. Any other result, or
     * no data, leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            if(data != null){
                queryAnnualReportDetail();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onResume.
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nine actions, each handled by one branch of broadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_UPDATE_ESSENTIAL");
        intentFilter.addAction("REFRESH_UPDATE_GDJCZ");
        intentFilter.addAction("REFRESH_UPDATE_ASSET");
        intentFilter.addAction("REFRESH_UPDATE_PARTY");
        intentFilter.addAction("REFRESH_UPDATE_SOCIAL_SECURITY");
        intentFilter.addAction("REFRESH_UPDATE_WEBSITE");
        intentFilter.addAction("REFRESH_UPDATE_INVEST");
        intentFilter.addAction("REFRESH_UPDATE_EQUITY");
        intentFilter.addAction("REFRESH_UPDATE_DWBZDB");
        // The flags argument exists from API 33. RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps away from this receiver; below it, Const.REFRESH_PERMISSION does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // The four-argument form passes no Handler, so onReceive runs on the main thread.
            context.registerReceiver(broadcastReceiver, intentFilter, Const.REFRESH_PERMISSION, null);
        }
    }

    /**
     * Takes edited data back from the editors. Each action replaces its list from the intent
     * extras and redraws the icons from memory, without a request. The branches are separate ifs,
     * but an intent carries one action, so only one branch runs.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // For the website, investment, equity and guarantee actions, the list also sets the
            // matching IF_ switch on detail: a non-empty list gives "1", and a null or empty list
            // gives "2". For example, two websites set IF_WEBSITE to "1", so checkAllStatus marks
            // section 3 as done. Because detail is the report list's first entry, the switch is
            // also submitted in REPORT_VALUE.
            if(intent.getAction().equals("REFRESH_UPDATE_WEBSITE")){
                // The work is posted to the main looper, so it runs after onReceive returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        websiteList = (List<Website>)intent.getSerializableExtra("websiteList");

                        if(websiteList != null && websiteList.size() !=0){
                            detail.setIF_WEBSITE("1");
                        } else {
                            detail.setIF_WEBSITE("2");
                        }

                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }

            if(intent.getAction().equals("REFRESH_UPDATE_INVEST")){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        invests = (List<Invest>)intent.getSerializableExtra("invests");

                        if(invests != null && invests.size() !=0){
                            detail.setIF_INVEST("1");
                        } else {
                            detail.setIF_INVEST("2");
                        }

                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }

            if(intent.getAction().equals("REFRESH_UPDATE_EQUITY")){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        stockRightList = (List<StockRight>)intent.getSerializableExtra("stockRightList");

                        if(stockRightList != null && stockRightList.size() !=0){
                            detail.setIF_EQUITY("1");
                        } else {
                            detail.setIF_EQUITY("2");
                        }

                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }

            if(intent.getAction().equals("REFRESH_UPDATE_DWBZDB")){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        guarantees = (List<Guarantee>)intent.getSerializableExtra("guarantees");

                        if(guarantees != null && guarantees.size() !=0){
                            detail.setIF_DWBZDB("1");
                        } else {
                            detail.setIF_DWBZDB("2");
                        }

                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }

            if (intent.getAction().equals("REFRESH_UPDATE_ESSENTIAL")) {
                // Replaces the lists. checkAllPublish picks up the new publishList's first
                // entry, and checkAllStatus the new report list's first entry.
                annualReportDetailList = (List<AnnualReportDetail>)intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>)intent.getSerializableExtra("publishList");

                checkAllStatus();
                checkAllPublish();
            }

            // Only stores the list for the layout2 editor and the STOCK field; the rechecks below
            // do not read it.
            if (intent.getAction().equals("REFRESH_UPDATE_GDJCZ")) {
                gdczdDetails = (List<GDCZDDetail>) intent.getSerializableExtra("gdczdDetails");

                checkAllStatus();
                checkAllPublish();
            }

            // Same replacement as the essential branch: both lists come from the extras, and the
            // icons are redrawn from their first entries.
            if (intent.getAction().equals("REFRESH_UPDATE_ASSET")) {
                annualReportDetailList = (List<AnnualReportDetail>)intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>)intent.getSerializableExtra("publishList");

                checkAllStatus();
                checkAllPublish();
            }

            if (intent.getAction().equals("REFRESH_UPDATE_PARTY")) {
                annualReportDetailList = (List<AnnualReportDetail>)intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>)intent.getSerializableExtra("publishList");

                checkAllStatus();
                checkAllPublish();
            }

            // Only section 9 is redrawn. A missing extra leaves securityDetail null, and
            // checkSheBao then marks the section as undone.
            if(intent.getAction().equals("REFRESH_UPDATE_SOCIAL_SECURITY")){
                securityDetail = (SecurityDetail) intent.getSerializableExtra("securityDetail");
                checkSheBao();
            }
        }
    };

    /**
     * Pulling down on the header reloads the whole report and every follow-up query.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail();
    }
}
