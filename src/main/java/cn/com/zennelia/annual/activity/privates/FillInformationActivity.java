/*
 * Drives the annual-report checklist screen: it loads one report for the given year, shows for
 * each of nine sections whether it is filled in (status icon) and how much of it is public
 * (publicity icon), and submits the report for publication. Loading starts in
 * queryAnnualReportDetail, whose callback replaces the shared detail and list fields and then
 * posts follow-up queries that fill the section lists and the finish flags. Each row opens its own
 * editor, and returning from it, a pull-down or certain broadcasts reload or resave the report.
 * The publish button only goes on when checkIsFinsh passes, and the status extra then chooses
 * between the plain submission and the correction path, which for 2016 and later also sends the
 * social-security data.
 */
package cn.com.zennelia.annual.activity.privates;

import android.app.Activity;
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
import cn.com.zennelia.annual.util.GsonUtil;
import cn.com.zennelia.annual.view.PullToRefreshView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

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
 * 填写年报信息页面
 */
@EActivity(R.layout.activity_fill_information)
public class FillInformationActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Pull-down container whose header refresh calls onHeaderRefresh; load-more is switched off in
     * createview, and the view is also handed to the report query's request builder.
     */
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    /**
     * "create" builds a new report from template values and saves it before loading it; any other
     * value loads an existing report straight away.
     */
    @Extra("type")
    String type;
    /**
     * Report year as decimal text, parsed with Integer.parseInt in several places; 2016 is the
     * cut-off from which MAIN_BUSIACT, WOM_EMP_NUM, HOLDINGS_MSG, the guarantee switch and the
     * social-security row take part.
     */
    @Extra("year")
    String year;
    /**
     * "01" sends the report read and the final submission to the correction endpoint
     * (submitInforCorrection), "02" leads to submitAnnualReport; for any other value the confirm
     * dialog only closes.
     */
    @Extra("status")
    String status;
    /**
     * Report id sent only by queryAnnualReportDetail when status is "01"; every other request
     * takes the id from detail.getID().
     */
    @Extra("ID")
    int ID;

    /**
     * Header lines filled from the loaded report in queryAnnualReportDetail, each with its Chinese
     * label prefix.
     */
    @ViewById(R.id.corpName)
    TextView corpName;

    @ViewById(R.id.regNo)
    TextView regNo;

    @ViewById(R.id.report_year)
    TextView report_year;

    /**
     * Each section row has a status icon switched between round_check and round_uncheck as its
     * data loads; rows 1, 6, 7, 8 and 9 also declare a publicity icon, and those set in this class
     * show visible_yes, visible_no or visible_partial.
     */
    @ViewById(R.id.layout1_status)
    ImageView layout1_status;
    @ViewById(R.id.layout1_publish)
    ImageView layout1_publish;

    @ViewById(R.id.layout2_status)
    ImageView layout2_status;

    @ViewById(R.id.layout3_status)
    ImageView layout3_status;

    @ViewById(R.id.layout4_status)
    ImageView layout4_status;

    @ViewById(R.id.layout5_status)
    ImageView layout5_status;

    @ViewById(R.id.layout6_status)
    ImageView layout6_status;
    @ViewById(R.id.layout6_publish)
    ImageView layout6_publish;

    @ViewById(R.id.layout7_status)
    ImageView layout7_status;
    @ViewById(R.id.layout7_publish)
    ImageView layout7_publish;

    @ViewById(R.id.layout8_status)
    ImageView layout8_status;
    @ViewById(R.id.layout8_publish)
    ImageView layout8_publish;

    /**
     * Social-security row, hidden for years before 2016; createview then presets finish9 so this
     * row cannot block publishing.
     */
    @ViewById(R.id.layout9)
    LinearLayout layout9;
    @ViewById(R.id.layout9_status)
    ImageView layout9_status;
    @ViewById(R.id.layout9_publish)
    ImageView layout9_publish;

    /**
     * Working report record. After a create or a successful query it is the first element of
     * annualReportDetailList, so setters called on it change the JSON that the saves and
     * submitInforCorrection send as REPORT_VALUE.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();

    /**
     * publish is likewise the first element of publishList, the per-field "Y"/"N" visibility flags
     * sent as IFPUBLISH_VALUE; publishList becomes null when queryIfPublish fails, which
     * saveAnnualReportDetail checks before sending.
     */
    private List<Publish> publishList = new ArrayList<Publish>();
    private Publish publish = new Publish();

    /**
     * Section lists cached by the follow-up queries and sent by submitInforCorrection, each as
     * Base64 of its Gson JSON; all but guarantees are replaced only by a non-empty response, so an
     * empty reply keeps the previous contents.
     */
    private List<GDCZDDetail> gdczdDetails = new ArrayList<GDCZDDetail>();

    private List<Website> websiteList = new ArrayList<Website>();

    private List<StockRight> stockRightList = new ArrayList<StockRight>();

    private List<Invest> invests = new ArrayList<Invest>();

    private List<Guarantee> guarantees = new ArrayList<Guarantee>();

    /**
     * Social-security record from findSheBaoInfo; addSheBaoInfo copies its fields one by one into
     * the request, so it must be loaded before a 2016-or-later correction is submitted.
     */
    private SecurityDetail securityDetail = new SecurityDetail();

    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<AnnualReportDetail>();

    /**
     * Completion flags per section, checked in this order by checkIsFinsh: 1 basic info, 2
     * shareholder contributions, 3 website, 4 equity changes, 5 foreign investment, 7 guarantees,
     * 6 assets, 8 party building, 9 social security. Only queryAnnualReportDetail clears any of
     * them (1, 6 and 8); the rest, once true, stay true while the activity lives.
     */
    private boolean finish1 = false;
    private boolean finish2 = false;
    private boolean finish3 = false;
    private boolean finish4 = false;
    private boolean finish5 = false;
    private boolean finish6 = false;
    private boolean finish7 = false;
    private boolean finish8 = false;
    private boolean finish9 = false;

    /**
     * Runs once the views are bound, so the injected views and extras can be used. The title-bar
     * publish button first runs checkIsFinsh, which tips the first unfinished section, and only
     * then asks for confirmation with the status extra.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.annual_report_title);
        //默认不能加载更多
        mPullToRefreshView.setLoadMoreEnable(false);
        //开启下拉刷新
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        setRight(R.string.publicity, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkIsFinsh()) {
                    promptDialog(status);
                }
            }
        });


        // For a new report the defaults come from two JSON strings held by AnnualReportDetail.
        // Only the first element of each parsed list is used, and because publish and detail are
        // those same list objects, every setter below changes the lists that
        // initAnnualReportDetail serializes.
        if (type.equals("create")) {

            String json = detail.getFristIFPUBLISH();
            String json2 = detail.getFristRepostValue();

            publishList = GsonUtil.fromJsonList(json, Publish.class);
            publish = publishList.get(0);
            publish.setHOLDINGS_MSG("Y");

            annualReportDetailList = GsonUtil.fromJsonList(json2, AnnualReportDetail.class);
            detail = annualReportDetailList.get(0);
            // The new record gets STATUS "02" and OPERATE_TYPE "1" plus the year extra, which
            // later becomes REPORT_YEAR in the save request.
            detail.setSTATUS("02");
            detail.setOPERATE_TYPE("1");
            detail.setREPORT_YEAR(year);

            publish.setWOM_EMP_NUM("Y");
            // The four optional-section switches start at "2"; checkIsFinsh only demands a section
            // whose switch is "1", so a new report needs none of these four sections to publish.
            detail.setIF_EQUITY("2");
            detail.setIF_INVEST("2");
            detail.setIF_DWBZDB("2");
            detail.setIF_WEBSITE("2");
            // regNo and CORP_NAME come from the shared preferences and are empty text when absent.
            detail.setREG_NO(preferences.getString("regNo", ""));
            detail.setCORP_NAME(preferences.getString("CORP_NAME", ""));

            // Saving first gives the report a server id; the load that fills the screen starts
            // only from this save's success callback.
            initAnnualReportDetail();
        } else {
            queryAnnualReportDetail();
        }

        // Before 2016 the social-security row does not apply: year "2015" hides layout9 and
        // presets finish9, while "2016" keeps the row and leaves finish9 to findSheBaoInfo.
        if (year != null) {
            if (Integer.parseInt(year) < 2016) {
                layout9.setVisibility(View.GONE);
                finish9 = true;
            }
        }
    }

    /**
     * Confirmation before publishing; statuss is the status extra passed by the publish button.
     * The 确定 button is registered as the negative button and 取消 as the positive one; only 确定
     * submits, using the correction path for "01" and the plain submission for "02", and both
     * buttons dismiss the dialog.
     */
    void promptDialog(final String statuss) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                if (statuss.equals("01")) {
                    submitInforCorrection();
                } else if (statuss.equals("02")) {
                    submitAnnualReport();
                }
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
     * Shown after submitAnnualReport succeeds; its single button closes the dialog and finishes
     * the activity, after the REPORT_LIST broadcast has already asked the report list to refresh.
     */
    void publicitySuccess() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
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

    //新建年报时首次保存
    void initAnnualReportDetail() {
        // First save of a new report: the whole template report list and visibility list are sent
        // as Base64 of their Gson JSON, with the id taken from the template record.
        Map<String, String> map = new HashMap<String, String>();
        //提交到后台服务器
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", detail.getID() + "");
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        map.put("REPORT_YEAR", detail.getREPORT_YEAR() + "");

        // From 2016 the servlet also gets these fields flat; on this first save HOLDINGS_MSG is
        // the literal "3" and HOLDINGS_MSG_all "Y", whereas saveAnnualReportDetail sends the
        // values held by detail and publish.
        if (Integer.parseInt(year) >= 2016) {
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            map.put("HOLDINGS_MSG", "3");
            map.put("HOLDINGS_MSG_all", "Y");
            map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
        }

        // tmp is the current time as Date.toString() text, so requests sent at different seconds
        // carry different values.
        map.put("tmp", new Date().toString());

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(final SaveResult response) {

                        // On success the server's new id is broadcast with REPORT_LIST and set as
                        // the activity result, then the report is read back, which replaces detail
                        // with the stored record and starts the section queries.
                        if (response != null && response.isResult()) {
                            if (type.equals("create")) {
                                //在报告列表刷新年报列表
                                Intent intent = new Intent();
                                intent.putExtra("ID", response.getID());
                                intent.setAction("REPORT_LIST");
                                sendBroadcast(intent);
                                // The same intent serves as the activity result, so the screen
                                // that opened this one can read the new ID once it finishes.
                                setResult(Activity.RESULT_OK, intent);

                                queryAnnualReportDetail();
                            }
                        }
                    }
                }, null, null);
    }

    //提交年报公示
    void submitAnnualReport() {
        // Plain submission: only the id, the status extra and the year are sent; none of the
        // cached section lists travel with it, unlike submitInforCorrection.
        Map<String, String> map = new HashMap<String, String>();
        map.put("submitAnnualReport", "true");
        map.put("ID", detail.getID() + "");
        // This path is reached from promptDialog only when status is "02", so STATUS is sent as
        // "02".
        map.put("STATUS", status);
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {

                        // A true result triggers the list-refresh broadcast and the success
                        // dialog, whose button then closes the activity.
                        if (response != null && response.isResult()) {
                            //在报告列表刷新年报列表
                            Intent intent = new Intent();
                            intent.setAction("REPORT_LIST");
                            sendBroadcast(intent);
                            publicitySuccess();
                        }
                    }
                }, this, null);
    }

    //信息更正后公示
    void submitInforCorrection() {
        // Correction submission: unlike the plain path it sends every cached section, each as
        // Base64 of its Gson JSON, plus STATUS "01" and DATE_SOURCE "2", to the correction
        // endpoint. The lists hold what the last completed follow-up queries returned.
        Map<String, String> map = new HashMap<String, String>();
        map.put("submitInforCorrection", "true");
        map.put("ID", detail.getID() + "");
        map.put("STATUS", "01");
        map.put("DATE_SOURCE", "2");
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);

        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        String PARAMS_WEBSITE = Base64Util.encodeData(new Gson().toJson(websiteList));
        map.put("PARAMS_WEBSITE", PARAMS_WEBSITE);
        String STOCK = Base64Util.encodeData(new Gson().toJson(gdczdDetails));
        map.put("STOCK", STOCK);
        String PARAMS_FOREIGN = Base64Util.encodeData(new Gson().toJson(invests));
        map.put("PARAMS_FOREIGN", PARAMS_FOREIGN);
        String PARAMS_CHANGE = Base64Util.encodeData(new Gson().toJson(stockRightList));
        map.put("PARAMS_CHANGE", PARAMS_CHANGE);
        String PARAMS_GUARANTEE = Base64Util.encodeData(new Gson().toJson(guarantees));
        map.put("PARAMS_GUARANTEE", PARAMS_GUARANTEE);

        // Same 2016-and-later extras as saveAnnualReportDetail, taken from detail and publish.
        if (year != null) {
            if (Integer.parseInt(year) >= 2016) {
                map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
                map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
                map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
                map.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
                map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
                map.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
            }
        }

        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/InformationCorrectionServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {

                        if (response != null && response.isResult()) {
                            // Before 2016 the correction is complete here; from 2016 the
                            // social-security record is posted next under the id the server
                            // returned, and addSheBaoInfo then broadcasts and finishes. For
                            // example year "2017" with response id 88 calls addSheBaoInfo("88").
                            if (Integer.parseInt(year) < 2016) {
                                //在报告列表刷新年报列表
                                Intent intent = new Intent();
                                intent.setAction("REPORT_LIST");
                                sendBroadcast(intent);
                                tip("公示成功");
                                finish();
                            } else {
                                addSheBaoInfo(response.getID() + "");
                            }

                        }
                    }
                }, this, null);
    }

    //单位对外担保
    void queryGuarantee() {
        // Loads the guarantee entries that belong to this report, keyed by MAIN_ID, the report id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryGuarantee", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Guarantee>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Guarantee> response) {

                        // Unlike the other list queries, any non-null response, even an empty one,
                        // replaces guarantees; an empty list shows the row unchecked and not
                        // public.
                        if (response != null) {
                            guarantees = response;
                            if (guarantees != null && guarantees.size() > 0) {
                                finish7 = true;
                                layout7_status.setImageResource(R.drawable.round_check);
                                int count = 0;
                                int index = 0;
                                for (Guarantee guarantee : guarantees) {
                                    // Each date must have three hyphen-separated parts and is
                                    // rewritten in Chinese form, e.g. "2017-03-05" becomes
                                    // "2017年03月05日".
                                    String[] starts = guarantee.getSTART_DATE().split("-");
                                    String[] ends = guarantee.getEND_DATE().split("-");
                                    guarantee.setSTART_DATE(starts[0] + "年" + starts[1] + "月" + starts[2] + "日");
                                    guarantee.setEND_DATE(ends[0] + "年" + ends[1] + "月" + ends[2] + "日");
                                    // Ids are renumbered 1 to n in list order, replacing the
                                    // server values before submitInforCorrection sends this list.
                                    guarantee.setID((++index) + "");
                                    if (guarantee.getIF_PUBLIC().equals("Y")) {
                                        count++;
                                    }
                                }
                                // Publicity follows the count of entries whose IF_PUBLIC is "Y":
                                // all of them gives visible_yes, none gives visible_no, otherwise
                                // partial, e.g. 2 of 3 gives visible_partial.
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
                    }
                }, null, null);
    }

    //单位对外投资信息
    void queryForeign() {
        // Keeps the foreign-investment list for submitInforCorrection; the row icon and finish5
        // are set from IF_INVEST in the report query, not here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryForeign", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Invest>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Invest> response) {

                        if (response != null && response.size() > 0) {
                            invests = response;
                        }
                    }
                }, null, null);
    }

    //股权变更信息
    void queryInvestmentChange() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryInvestmentChange", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<StockRight>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<StockRight> response) {

                        // Equity changes follow the guarantee pattern: CHANGE_DATE "2018-11-02"
                        // becomes "2018年11月02日" and ids become 1, 2, 3 in list order.
                        if (response != null && response.size() > 0) {
                            stockRightList = response;
                            for (int i = 0; i < stockRightList.size(); i++) {
                                String[] dates = stockRightList.get(i).getCHANGE_DATE().split("-");
                                stockRightList.get(i).setCHANGE_DATE(dates[0] + "年" + dates[1] + "月" + dates[2] + "日");
                                stockRightList.get(i).setID((i + 1) + "");
                            }
                        }
                    }
                }, null, null);
    }

    //查询网站或网店信息
    void queryWebSite() {
        // Website list query whose result also rewrites a report switch: a non-empty list sets
        // IF_WEBSITE "1" and finish3, an empty one sets "2". The switch lives on detail, so the
        // next save or correction sends it; a transport error leaves everything unchanged and
        // shows no tip.
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryWebSite", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Website>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(List<Website> response) {

                        if (response != null && response.size() > 0) {
                            websiteList = response;
                            finish3 = true;
                            layout3_status.setImageResource(R.drawable.round_check);
                            detail.setIF_WEBSITE("1");
                        } else {
                            detail.setIF_WEBSITE("2");
                            layout3_status.setImageResource(R.drawable.round_uncheck);
                        }
                    }
                }, null, null);
    }

    //查询年报
    void queryAnnualReportDetail() {
        // Central reload, used after the create save, at start for existing reports, on restart,
        // on pull-down and on a cancelled result with data. With status "01" the report is read
        // from the correction endpoint by ID; otherwise it is looked up by year alone.
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());


        String url = "https://www.zenvimex.gov.cn:58889/province";
        if (status.equals("01")) {
            map.put("ID", ID + "");
            url = url + "/InformationCorrectionServlet.json";
        } else {
            url = url + "/DomesticCompanyServlet.json";
        }
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url(url)
                .params(map)
                .post(new ResultCallback<List<AnnualReportDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(final List<AnnualReportDetail> response) {

                        // A null or empty response keeps all cached data and flags and only shows
                        // rows 1 and 8 as unchecked.
                        if (response != null && response.size() > 0) {
                            annualReportDetailList = response;
                            detail = annualReportDetailList.get(0);
                            // Only these three flags are recomputed from scratch on each load,
                            // since their sections are judged from this record alone.
                            finish1 = false;
                            finish6 = false;
                            finish8 = false;
                            report_year.setText("报告年度：" + detail.getREPORT_YEAR());
                            corpName.setText("主体名称：" + detail.getCORP_NAME());
                            regNo.setText("社会信用代码：" + detail.getREG_NO());

                            // Basic info counts as done only when every listed field is non-empty;
                            // from 2016 MAIN_BUSIACT and WOM_EMP_NUM are required too, so a 2017
                            // report missing only MAIN_BUSIACT stays unchecked while the same data
                            // for 2015 passes. Each getter must return non-null text here, as
                            // isEmpty is called on it.
                            if (Integer.parseInt(year) >= 2016) {
                                if (!detail.getTEL().isEmpty()
                                        && !detail.getE_MAIL().isEmpty()
                                        && !detail.getADDR().isEmpty()
                                        && !detail.getZIP().isEmpty()
                                        && !detail.getPRAC_PERSON_NUM().isEmpty()
                                        && !detail.getCOLLEGES_OPER_NUM().isEmpty()
                                        && !detail.getCOLLEGES_EMP_NUM().isEmpty()
                                        && !detail.getSOLDIER_OPER_NUM().isEmpty()
                                        && !detail.getSOLDIER_EMP_NUM().isEmpty()
                                        && !detail.getDISABLED_OPER_NUM().isEmpty()
                                        && !detail.getDISABLED_EMP_NUM().isEmpty()
                                        && !detail.getXG_OPER_NUM().isEmpty()
                                        && !detail.getXG_EMP_NUM().isEmpty()
                                        && !detail.getMAIN_BUSIACT().isEmpty()
                                        && !detail.getWOM_EMP_NUM().isEmpty()
                                        ) {
                                    finish1 = true;
                                    layout1_status.setImageResource(R.drawable.round_check);
                                } else {
                                    layout1_status.setImageResource(R.drawable.round_uncheck);
                                }
                            } else {
                                if (!detail.getTEL().isEmpty()
                                        && !detail.getE_MAIL().isEmpty()
                                        && !detail.getADDR().isEmpty()
                                        && !detail.getZIP().isEmpty()
                                        && !detail.getPRAC_PERSON_NUM().isEmpty()
                                        && !detail.getCOLLEGES_OPER_NUM().isEmpty()
                                        && !detail.getCOLLEGES_EMP_NUM().isEmpty()
                                        && !detail.getSOLDIER_OPER_NUM().isEmpty()
                                        && !detail.getSOLDIER_EMP_NUM().isEmpty()
                                        && !detail.getDISABLED_OPER_NUM().isEmpty()
                                        && !detail.getDISABLED_EMP_NUM().isEmpty()
                                        && !detail.getXG_OPER_NUM().isEmpty()
                                        && !detail.getXG_EMP_NUM().isEmpty()

                                        ) {
                                    finish1 = true;
                                    layout1_status.setImageResource(R.drawable.round_check);
                                } else {
                                    layout1_status.setImageResource(R.drawable.round_uncheck);
                                }
                            }


                            // Party-building and asset rows are each judged by a single field,
                            // PARTY_NUM and SERV_FARE_INCOME.
                            if (detail.getPARTY_NUM().isEmpty()) {
                                layout8_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish8 = true;
                                layout8_status.setImageResource(R.drawable.round_check);
                            }
                            if (detail.getSERV_FARE_INCOME().isEmpty()) {
                                layout6_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish6 = true;
                                layout6_status.setImageResource(R.drawable.round_check);
                            }
                            // Each follow-up query is posted to the main looper rather than called
                            // directly, so it starts after this callback returns, in posting
                            // order, and reads the detail just assigned; each reply is handled in
                            // its own callback.
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());
                                        }
                                    });
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryTZCZ();
                                        }
                                    });
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryWebSite();
                                        }
                                    });
                            // IF_EQUITY "1" marks the section done at once and loads its list; any
                            // other value is set to "2" so later saves send one of the two values.
                            if (detail.getIF_EQUITY().equals("1")) {
                                finish4 = true;
                                layout4_status.setImageResource(R.drawable.round_check);
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                queryInvestmentChange();
                                            }
                                        });
                            } else {
                                detail.setIF_EQUITY("2");
                                layout4_status.setImageResource(R.drawable.round_uncheck);
                            }

                            if (detail.getIF_INVEST().equals("1")) {
                                finish5 = true;
                                layout5_status.setImageResource(R.drawable.round_check);
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                queryForeign();
                                            }
                                        });
                            } else {
                                detail.setIF_INVEST("2");
                                layout5_status.setImageResource(R.drawable.round_uncheck);
                            }
                            // From 2016 guarantees follow IF_DWBZDB like the sections above, with
                            // finish7 left to queryGuarantee; before 2016 the guarantee list is
                            // loaded whatever the switch holds.
                            if (Integer.parseInt(year) >= 2016) {
                                if (detail.getIF_DWBZDB().equals("1")) {
                                    layout7_status.setImageResource(R.drawable.round_check);
                                    new Handler(Looper.getMainLooper())
                                            .post(new Runnable() {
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
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                queryGuarantee();
                                            }
                                        });
                            }
                            // Social security is queried for every year, even when its row is
                            // hidden.
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            findSheBaoInfo();
                                        }
                                    });
                        } else {
                            layout8_status.setImageResource(R.drawable.round_uncheck);
                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }
                    }
                }, this, mPullToRefreshView);
    }

    //查询社保信息
    void findSheBaoInfo() {
        // Loads the social-security record by report id; a reply counts only when ENDOWMENT_NUM is
        // non-null, and the row is done when ENDOWMENT_NUM is also non-empty.
        Map<String, String> map = new HashMap<String, String>();
        map.put("findSheBaoInfo", "true");
        map.put("ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SecurityDetail>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(final SecurityDetail response) {
                        if (response!=null&&response.getENDOWMENT_NUM()!=null) {
                            securityDetail = response;
                            if (securityDetail.getENDOWMENT_NUM().isEmpty()) {
                                layout9_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish9 = true;
                                layout9_status.setImageResource(R.drawable.round_check);

                            }
                            // Publicity comes from TOTAL_WAGES, UNPAID_SOCIALINS and
                            // TOTAL_PAYMENT: all "Y" gives visible_yes, all "N" gives visible_no,
                            // and a mix such as Y, N, Y gives visible_partial.
                            if (securityDetail.getTOTAL_WAGES().equals("Y") &&
                                    securityDetail.getUNPAID_SOCIALINS().equals("Y") &&
                                    securityDetail.getTOTAL_PAYMENT().equals("Y")) {
                                layout9_publish.setImageResource(R.drawable.visible_yes);
                            } else if (securityDetail.getTOTAL_WAGES().equals("N") &&
                                    securityDetail.getUNPAID_SOCIALINS().equals("N") &&
                                    securityDetail.getTOTAL_PAYMENT().equals("N")) {
                                layout9_publish.setImageResource(R.drawable.visible_no);
                            } else {
                                layout9_publish.setImageResource(R.drawable.visible_partial);
                            }
                        } else {
                            // On a null reply or a missing ENDOWMENT_NUM, securityDetail keeps its
                            // previous value, which addSheBaoInfo would send.
                            layout9_status.setImageResource(R.drawable.round_uncheck);
                            layout9_publish.setImageResource(R.drawable.visible_no);
                        }
                    }
                }, null, null);
    }

    //查询公示单元
    void queryIfPublish(String ID, String type) {
        // The parameters ID and type shadow the fields of the same names, so this sends the report
        // id and OPERATE_TYPE given by the caller, not the extras.
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date().toString());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Publish>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                        // Nulling the list makes saveAnnualReportDetail refuse to save until a
                        // later query succeeds; publish keeps its last value.
                        publishList = null;
                    }

                    @Override
                    public void onResponse(List<Publish> response) {

                        if (response != null && response.size() > 0) {
                            publishList = response;
                            publish = publishList.get(0);

                            // Row 1 publicity: from 2016 three flags decide (all "Y", all "N",
                            // else partial); before 2016 only PRAC_PERSON_NUM decides, "Y" or
                            // anything else.
                            if (Integer.parseInt(year) >= 2016) {
                                if (publish.getPRAC_PERSON_NUM().equals("Y") &&
                                        publish.getWOM_EMP_NUM().equals("Y") &&
                                        publish.getHOLDINGS_MSG().equals("Y")) {
                                    layout1_publish.setImageResource(R.drawable.visible_yes);
                                } else if (publish.getPRAC_PERSON_NUM().equals("N") &&
                                        publish.getWOM_EMP_NUM().equals("N") &&
                                        publish.getHOLDINGS_MSG().equals("N")) {
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                } else {
                                    layout1_publish.setImageResource(R.drawable.visible_partial);
                                }
                            } else {
                                if (publish.getPRAC_PERSON_NUM().equals("Y")) {
                                    layout1_publish.setImageResource(R.drawable.visible_yes);
                                } else {
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                }
                            }


                            // Asset row publicity over eight flags: all "Y" gives visible_yes, all
                            // "N" or all empty gives visible_no, and any mix, e.g. seven "Y" and
                            // one "N", gives visible_partial.
                            if (publish.getNET_AMOUNT().equals("Y") &&
                                    publish.getTOTAL_EQUITY().equals("Y") &&
                                    publish.getSALE_INCOME().equals("Y") &&
                                    publish.getSERV_FARE_INCOME().equals("Y") &&
                                    publish.getPROFIT_TOTAL().equals("Y") &&
                                    publish.getPROFIT_RETA().equals("Y") &&
                                    publish.getTAX_TOTAL().equals("Y") &&
                                    publish.getDEBT_AMOUNT().equals("Y")) {
                                layout6_publish.setImageResource(R.drawable.visible_yes);
                            } else if (publish.getNET_AMOUNT().equals("N") &&
                                    publish.getTOTAL_EQUITY().equals("N") &&
                                    publish.getSALE_INCOME().equals("N") &&
                                    publish.getSERV_FARE_INCOME().equals("N") &&
                                    publish.getPROFIT_TOTAL().equals("N") &&
                                    publish.getPROFIT_RETA().equals("N") &&
                                    publish.getTAX_TOTAL().equals("N") &&
                                    publish.getDEBT_AMOUNT().equals("N")) {
                                layout6_publish.setImageResource(R.drawable.visible_no);
                            } else if (publish.getNET_AMOUNT().equals("") &&
                                    publish.getTOTAL_EQUITY().equals("") &&
                                    publish.getSALE_INCOME().equals("") &&
                                    publish.getSERV_FARE_INCOME().equals("") &&
                                    publish.getPROFIT_TOTAL().equals("") &&
                                    publish.getPROFIT_RETA().equals("") &&
                                    publish.getTAX_TOTAL().equals("") &&
                                    publish.getDEBT_AMOUNT().equals("")) {
                                layout6_publish.setImageResource(R.drawable.visible_no);
                            } else {
                                layout6_publish.setImageResource(R.drawable.visible_partial);
                            }
                        }
                    }
                }, null, null);
    }

    //提交2016年后社保数据
    void addSheBaoInfo(String new_ID) {
        // Posts the social-security record under the id returned by the correction submission,
        // completing the 2016-and-later correction path.
        Map<String, String> map = new HashMap<String, String>();
        map.put("addSheBaoInfo", "true");
        map.put("ID", new_ID);
        map.put("tmp", new Date().toString());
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
        map.put("reportYear", year);
        // PARAMS_SHEBAO is Base64 of the map's JSON as it stands here, so it holds every field
        // above including ID, tmp and reportYear, but not DATE_SOURCE or PARAMS_SHEBAO, which are
        // added afterwards; the flat fields are sent alongside it.
        String PARAMS_SHEBAO = Base64Util.encodeData(new Gson().toJson(map));
        map.put("DATE_SOURCE", "2");
        map.put("PARAMS_SHEBAO", PARAMS_SHEBAO);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // Success refreshes the report list through the broadcast and closes the
                        // screen; a false or null result keeps the screen open with a tip.
                        if (response != null && response.isResult()) {
                            tip("公示成功");
                            //在报告列表刷新年报列表
                            Intent intent = new Intent();
                            intent.setAction("REPORT_LIST");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            tip("保存失败，请稍后重试！");
                        }
                    }
                }, null, null);
    }

    //查询股东出资信息
    void queryTZCZ() {
        // Shareholder-contribution rows; a non-empty list marks section 2 done and is kept for
        // submitInforCorrection as STOCK, while an empty reply shows the row unchecked and leaves
        // finish2 and the old list as they were.
        Map<String, String> map = new HashMap<String, String>();
        map.put("query_tzcz", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<GDCZDDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<GDCZDDetail> response) {

                        if (response != null && response.size() > 0) {
                            gdczdDetails = response;
                            finish2 = true;
                            layout2_status.setImageResource(R.drawable.round_check);
                        } else {
                            layout2_status.setImageResource(R.drawable.round_uncheck);
                        }
                    }
                }, null, null);
    }

    /**
     * Returns true only when every required section is done; otherwise it tips the first missing
     * one in the order below and returns false, and with a null detail it returns false without a
     * tip. Sections 3, 4, 5 and 7 are required only when their switch is "1", so IF_WEBSITE "2"
     * skips the website check.
     */
    private boolean checkIsFinsh() {

        if (detail != null) {
            if (!finish1) {
                tip("请完成基本信息");
            } else if (!finish2) {
                tip("请完成股东及出资信息");
            } else if (detail.getIF_WEBSITE().equals("1") && !finish3) {
                tip("请完成网站或网店信息");
            } else if (detail.getIF_INVEST().equals("1") && !finish5) {
                tip("请完成对外投资信息");
            } else if (detail.getIF_EQUITY().equals("1") && !finish4) {
                tip("请完成股权变更信息");
            } else if (!finish7 && detail.getIF_DWBZDB().equals("1")) {
                tip("请完成对外担保信息");
            } else if (!finish6) {
                tip("请完成对资产状况信息");
            } else if (!finish8) {
                tip("请完成党建信息");
            } else if (!finish9) {
                tip("请完成社保信息");
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Opens the editor for the tapped row with the report id and status under the key names used
     * below. Rows 2 and 4 pass the record's own STATUS instead of the status extra, and the keys
     * differ in case and name (STATUS and status, ID and MAIN_ID), so any rename has to match the
     * receiving activity.
     */
    @Click({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout9})
    void clickAction(View view) {

        switch (view.getId()) {
            case R.id.layout1:
                Bundle bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("ID", detail.getID());
                bundle.putString("type", type);
                jumpNewActivity(EssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("MAIN_ID", detail.getID() + "");
                bundle2.putString("STATUS", detail.getSTATUS());
                jumpNewActivity(ShareholderContributioInformationActivity_.class, bundle2);
                break;
            case R.id.layout3:
                Bundle bundle3 = new Bundle();
                bundle3.putString("MAIN_ID", detail.getID() + "");
                bundle3.putString("status", status);
                jumpNewActivity(WebsiteManageActivity_.class, bundle3);
                break;
            case R.id.layout4:
                Bundle bundle4 = new Bundle();
                bundle4.putString("MAIN_ID", detail.getID() + "");
                bundle4.putString("status", detail.getSTATUS());
                jumpNewActivity(StockRightActivity_.class, bundle4);
                break;
            case R.id.layout5:
                Bundle bundle5 = new Bundle();
                bundle5.putString("MAIN_ID", detail.getID() + "");
                bundle5.putString("status", status);
                jumpNewActivity(ForeignInvestActivity_.class, bundle5);
                break;
            case R.id.layout6:
                Bundle bundle6 = new Bundle();
                bundle6.putString("MAIN_ID", detail.getID() + "");
                bundle6.putString("status", status);
                bundle6.putString("ID", detail.getID());
                bundle6.putString("year", year);
                jumpNewActivity(AssetStatusActivity_.class, bundle6);
                break;
            case R.id.layout7:
                Bundle bundle7 = new Bundle();
                bundle7.putString("MAIN_ID", detail.getID() + "");
                bundle7.putString("status", status);
                jumpNewActivity(GuaranteeActivity_.class, bundle7);
                break;
            case R.id.layout8:
                Bundle bundle8 = new Bundle();
                bundle8.putString("year", year);
                bundle8.putString("status", status);
                bundle8.putString("ID", detail.getID());
                jumpNewActivity(PartyBuildingActivity_.class, bundle8);
                break;
            case R.id.layout9:
                Bundle bundle9 = new Bundle();
                bundle9.putString("ID", detail.getID());
                bundle9.putString("status", status);
                bundle9.putString("year", year);
                jumpNewActivity(SocialSecurityActivity_.class, bundle9);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Reloads only when an editor returns RESULT_CANCELED with a data intent; other results
        // trigger nothing here.
        if (resultCode == Activity.RESULT_CANCELED && data != null) {
            queryAnnualReportDetail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        // Queues a full reload each time the activity restarts, so changes made in an editor reach
        // the icons and flags.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        queryAnnualReportDetail();
                    }
                });
        super.onRestart();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down runs the same full reload.
        queryAnnualReportDetail();

    }

    /**
     * Editors report a changed section switch through these actions; the new value is written onto
     * detail and the whole report is saved, each step posted to the main looper. The extra key is
     * "publicity" for websites and the action name for the other three.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("REFRESH_WEBSITE")) {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {

                                String publishi = intent.getStringExtra("publicity");
                                detail.setIF_WEBSITE(publishi);
                                saveAnnualReportDetail();
                            }
                        });
            }
            if (intent.getAction().equals("REFRESH_INVEST")) {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {

                                String publishi = intent.getStringExtra("REFRESH_INVEST");
                                detail.setIF_INVEST(publishi);
                                saveAnnualReportDetail();
                            }
                        });
            }
            if (intent.getAction().equals("REFRESH_EQUITY")) {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {

                                String publishi = intent.getStringExtra("REFRESH_EQUITY");
                                detail.setIF_EQUITY(publishi);
                                saveAnnualReportDetail();
                            }
                        });
            }
            if (intent.getAction().equals("REFRESH_DWBZDB")) {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {

                                // Before 2016 the guarantee switch is not stored, matching
                                // queryAnnualReportDetail, which in those years loads guarantees
                                // regardless of the switch.
                                if (Integer.parseInt(year) >= 2016) {
                                    String publishi = intent.getStringExtra("REFRESH_DWBZDB");
                                    detail.setIF_DWBZDB(publishi);
                                    saveAnnualReportDetail();
                                }
                            }
                        });
            }

        }
    };

    void saveAnnualReportDetail() {
        if (publishList == null) {   // the visibility flags did not load: sending none would replace the server's
            tip("加载失败");
            return;
        }
        // Resaves the report after a section switch changes; it sends the same fields as
        // initAnnualReportDetail but takes the holdings values from detail and publish. A
        // successful save changes nothing on screen; the icons update on the next reload.
        Map<String, String> map = new HashMap<String, String>();
        //提交到后台服务器
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", detail.getID() + "");
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        map.put("REPORT_YEAR", detail.getREPORT_YEAR() + "");

        if (year != null) {
            if (Integer.parseInt(year) >= 2016) {
                map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
                map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
                map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
                map.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
                map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
                map.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
            }
        }

        map.put("tmp", new Date().toString());

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(final SaveResult response) {
                        if (response != null && response.isResult()) {
                        } else {
                            tip("保存失败，请稍后重试！");
                        }
                    }
                }, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the same context that onResume registered with.
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the four editor actions; REPORT_LIST, which this class sends, is not among
        // them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_WEBSITE");
        intentFilter.addAction("REFRESH_INVEST");
        intentFilter.addAction("REFRESH_EQUITY");
        intentFilter.addAction("REFRESH_DWBZDB");
        // From API level TIRAMISU the receiver is registered as not exported, so only broadcasts
        // from within this app reach it; earlier levels instead require senders to hold
        // Const.REFRESH_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter, Const.REFRESH_PERMISSION, null);
        }
    }
}
