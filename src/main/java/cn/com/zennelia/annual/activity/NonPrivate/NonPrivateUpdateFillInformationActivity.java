/*
 * Shows the change-filing checklist for an annual report as nine section rows, each with a done
 * icon, and sets a published icon on rows 1, 6, 7 and 9. queryAnnualReportDetail loads the main
 * record first. Its callback fills the header, sets the section flags and posts follow-up queries
 * for publish flags, shareholder rows, websites, equity changes, investments, guarantees and
 * social security, each caching its result in a field and updating its row. Tapping a row opens
 * that section's editor with the cached data, and REFRESH_UPDATE broadcasts bring edits back to
 * re-derive the icons. The publish button runs checkIsFinsh, then a confirm dialog that, for
 * status "01", posts every cached list to the correction endpoint.
 */
package cn.com.zennelia.annual.activity.NonPrivate;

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

/**
 * @Description: 变更事项填报
 */
@EActivity(R.layout.activity_non_private_fill_information)
public class NonPrivateUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Compared with "01" in queryAnnualReportDetail, where it picks the endpoint and adds the ID
     * parameter, and in promptDialog, where it decides whether confirming submits. It is also
     * forwarded to each section editor. Both equals calls are made on it, so it must be non-null.
     */
    @Extra("status")
    String status;

    /**
     * Read only when opening the basic-info editor, which receives it under the key "type".
     */
    @Extra("type")
    String type;

    /**
     * createview and submitInforCorrection skip their year logic when this is null. The response
     * handlers, checkAllPublish, checkAllStatus and isBasicInfoComplete call Integer.parseInt on
     * it without a check, so from the first response on it must hold a decimal integer.
     */
    @Extra("year")
    String year;

    /**
     * Sent as the ID parameter only when status is "01", so it selects which correction record
     * queryAnnualReportDetail loads. In other statuses the query is keyed by year alone.
     */
    @Extra("ID")
    int ID;

    /**
     * Each layoutN_status icon shows round_check or round_uncheck for whether section N counts as
     * filled. Each layoutN_publish icon shows visible_yes, visible_no or visible_partial for how
     * many of that section's fields are marked for publication.
     */
    @ViewById(R.id.layout1_status)
    ImageView layout1_status;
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
    @ViewById(R.id.layout8_status)
    ImageView layout8_status;
    @ViewById(R.id.layout7_status)
    ImageView layout7_status;
    @ViewById(R.id.layout9_status)
    ImageView layout9_status;
    @ViewById(R.id.layout1_publish)
    ImageView layout1_publish;
    @ViewById(R.id.layout6_publish)
    ImageView layout6_publish;
    @ViewById(R.id.layout7_publish)
    ImageView layout7_publish;
    @ViewById(R.id.layout8_publish)
    ImageView layout8_publish;
    @ViewById(R.id.layout9_publish)
    ImageView layout9_publish;
    /**
     * The social security row, hidden by createview for years under the threshold checked there.
     */
    @ViewById(R.id.layout9)
    LinearLayout layout9;

    /**
     * Load-more is turned off, so only the header pull triggers onHeaderRefresh and a full reload.
     * The view is also handed to the detail query call.
     */
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;

    /**
     * The tip strip is hidden by default in the layout and made visible once views are bound.
     */
    @ViewById(R.id.report_tip)
    LinearLayout report_tip;

    /**
     * The three header texts are filled from the first detail record each time
     * queryAnnualReportDetail returns rows.
     */
    @ViewById(R.id.report_year)
    TextView report_year;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;

    /**
     * The record being edited. It is reassigned from element 0 of annualReportDetailList by the
     * detail response, checkAllStatus and submitInforCorrection. It starts as a fresh object
     * rather than null, and checkIsFinsh tests only for null.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    /**
     * Publication flags from queryIfPublish or an editor broadcast. Element 0 drives the layout1
     * and layout6 publish icons, and the whole list is submitted as IFPUBLISH_VALUE.
     */
    private List<Publish> publishList = new ArrayList<>();
    /**
     * Element 0 of publishList. submitInforCorrection reads its WOM_EMP_NUM and HOLDINGS_MSG flags
     * for the *_all parameters.
     */
    private Publish publish = new Publish();
    /**
     * The section lists are filled by their query or editor broadcast and submitted after Gson and
     * Base64 encoding. queryForeign, queryInvestmentChange, queryWebSite and queryTZCZ replace a
     * list only on a non-empty response. queryGuarantee also takes an empty one.
     */
    private List<GDCZDDetail> gdczdDetails = new ArrayList<>();
    private List<Website> websiteList = new ArrayList<>();
    private List<StockRight> stockRightList = new ArrayList<>();
    private List<Invest> invests = new ArrayList<>();
    private List<Guarantee> guarantees = new ArrayList<>();
    /**
     * Social security record from findSheBaoInfo or the social security broadcast. checkSheBao
     * reads it for the row icons and getSheBaoInfo reads it for submission.
     */
    private SecurityDetail securityDetail = new SecurityDetail();
    /**
     * Submitted whole as REPORT_VALUE. Element 0 is what detail points at after each load or
     * status check.
     */
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();
    /**
     * finishN belongs to layoutN. Apart from finish1, which each check recomputes, nothing in this
     * class sets a flag back to false, so a section counted as done stays done for the life of the
     * activity, including across refreshes.
     */
    private boolean finish1 = false, finish2 = false, finish3 = false, finish4 = false, finish5 = false, finish6 = false, finish7 = false, finish8 = false, finish9 = false;


    /**
     * Runs once the annotated views are bound. It sets up the title bar, pull-to-refresh and the
     * publish button, then starts the asynchronous load chain.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.annual_report_update_title);
        report_tip.setVisibility(View.VISIBLE);
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // The right-hand title button opens the confirm dialog only when checkIsFinsh passes. On
        // failure, checkIsFinsh has already shown a tip naming the first missing section.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIsFinsh()) {
                    promptDialog(status);
                }
            }
        });
        // Starts the load. The year branch below does not wait for it, because the query returns
        // at once and its result arrives later through the callback.
        queryAnnualReportDetail();
        // Years under the threshold hide the social security row and set finish9 to true, so the
        // social security step in checkIsFinsh passes without any data. A null year leaves the row
        // visible and finish9 false.
        if (year != null) {
            int currentYear = Integer.parseInt(year);
            if (currentYear < 2016) {  //2016年
                layout9.setVisibility(View.GONE);
                finish9 = true;
            }
        }
    }

    /**
     * @Description: 填报完成提示页面
     */
    void promptDialog(final String statuss) {
        // Two-button confirmation shown after checkIsFinsh succeeds. The confirm label is set on
        // the negative button and the cancel label on the positive one.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only status "01" submits. Any other status just closes the dialog, so nothing is
                // sent.
                if (statuss.equals("01")) {     //变更事项提交
                    submitInforCorrection();
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Dialogs that set both buttons are created with "two", and one-button dialogs in this
        // class use "one".
        builder.create("two").show();
    }

    /**
     * @Description: 公示成功提示页面
     */
    void publicitySuccess() {
        // Shown after a successful submission. Its only button closes the dialog and then finishes
        // this activity.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.publicity_success);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create("one").show();
    }

    /**
     * @Description: 提交变更
     */
    void submitInforCorrection() {
        // Re-reads element 0 so that ID comes from the current list, which a broadcast may have
        // replaced since the last load. This requires the list to be non-empty.
        detail = annualReportDetailList.get(0);
        Map<String, String> map = new HashMap<String, String>();
        // Like each request in this class, the action is named by a key set to "true" in the form
        // map. Here it is the correction submit, with STATUS "01".
        map.put("submitInforCorrection", "true");
        map.put("ID", "" + detail.getID());
        map.put("STATUS", "01");//"01"变更提交
        map.put("DATE_SOURCE", "2");
        // Each list is serialized to JSON with Gson and then encoded with Base64Util.encodeData.
        // Lists are sent whatever their size, so an empty list goes as the encoding of [].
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
        // For the threshold year and later, the request also carries the extra basic-info fields,
        // the WOM_EMP_NUM and HOLDINGS_MSG publish flags, and the social security block from
        // getSheBaoInfo. Earlier years, and a null year, send none of these.
        if (year != null) {
            int currentYear = Integer.parseInt(year);
            if (currentYear >= 2016) {  //2016年
                detail = annualReportDetailList.get(0);
                map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
                map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
                map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
                map.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
                map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
                map.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
                map.put("PARAMS_SHEBAO", getSheBaoInfo());
            }
        }
        map.put("REPORT_YEAR", year);
        // Every request in this class adds tmp set to the current Date's toString, so no two
        // request bodies are identical.
        map.put("tmp", new Date() + "");
        new OkHttpRequest.Builder()
                .url("https://www.annual-report.example:58889/province/InformationCorrectionServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network or server failures show a single tip and leave all state
                        // untouched.
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // A null response is ignored with no message. A non-null one either
                        // succeeds or shows the server's error text.
                        if (response != null) {
                            if (response.isResult()) {
                                Intent intent = new Intent();
                                // Sends the REPORT_LIST action to any registered receivers before
                                // showing the success dialog, whose button closes this screen.
                                intent.setAction("REPORT_LIST");
                                sendBroadcast(intent);
                                publicitySuccess();
                            } else {
                                // The server's error tip is shown in a one-button dialog, and the
                                // activity stays open so the user can correct and resubmit.
                                showDialog(response.getErrorTip());
                            }
                        }
                    }
                }, NonPrivateUpdateFillInformationActivity.this, null);
    }

    /**
     * @Description: 手动弹出框
     */
    void showDialog(String title) {
        // One-button dialog with the given title. Its button, labelled agree, only dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.edtshow(false);
        builder.setNegativeButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create("one").show();
    }

    /**
     * @Description: 查询对外担保信息
     */
    void queryGuarantee() {
        // Posted from the detail callback, so detail's ID is the freshly loaded record's ID by the
        // time this runs.
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryGuarantee", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date() + "");
        new OkHttpRequest.Builder()
                .url("https://www.annual-report.example:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Guarantee>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Guarantee> response) {
                        if (response != null) {
                            // Unlike the other list queries, this one adopts an empty response
                            // too, so a server with no guarantees clears the cached list.
                            guarantees = response;
                            if (guarantees != null && guarantees.size() > 0) {
                                // Any returned guarantee marks section 7 as done. This is the only
                                // place, apart from checkAllStatus, that sets finish7.
                                finish7 = true;
                                layout7_status.setImageResource(R.drawable.round_check);
                                int publishCount = 0;
                                for (int i = 0; i < guarantees.size(); i++) {
                                    // Rewrites each dash-separated date A-B-C into A年B月C日 in
                                    // place. The list passed to GuaranteeActivity_ and submitted
                                    // as PARAMS_GUARANTEE therefore carries the reformatted text.
                                    // Each date needs at least three dash-separated parts.
                                    String[] startDate = guarantees.get(i).getSTART_DATE().split("-");
                                    String[] endDate = guarantees.get(i).getEND_DATE().split("-");
                                    guarantees.get(i).setSTART_DATE(startDate[0] + "年" + startDate[1] + "月" + startDate[2] + "日");
                                    guarantees.get(i).setEND_DATE(endDate[0] + "年" + endDate[1] + "月" + endDate[2] + "日");
                                    // Replaces the server IDs with 1-based positions, giving "1",
                                    // "2" and "3" for three rows.
                                    guarantees.get(i).setID("" + (i + 1));
                                    if (guarantees.get(i).getIF_PUBLIC().equals("Y")) {
                                        publishCount++;
                                    }
                                }
                                // All rows published gives visible_yes, none gives visible_no, and
                                // anything between gives visible_partial. For example, 3
                                // guarantees with 2 marked Y count to 2, which is neither 3 nor 0,
                                // so visible_partial shows.
                                if (publishCount == guarantees.size()) {
                                    layout7_publish.setImageResource(R.drawable.visible_yes);
                                } else if (publishCount == 0) {
                                    layout7_publish.setImageResource(R.drawable.visible_no);
                                } else {
                                    layout7_publish.setImageResource(R.drawable.visible_partial);
                                }
                            } else {
                                // An empty list unchecks the row and marks it unpublished, but a
                                // finish7 set by an earlier response stays true.
                                layout7_status.setImageResource(R.drawable.round_uncheck);
                                layout7_publish.setImageResource(R.drawable.visible_no);
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * @Description: 查询对外投资信息
     */
    void queryForeign() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryForeign", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date() + "");
        new OkHttpRequest.Builder()
                .url("https://www.annual-report.example:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Invest>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Invest> response) {
                        // Only the invests cache changes here. The layout5 icon follows detail's
                        // IF_INVEST flag and is set by the detail callback.
                        if (response != null && response.size() > 0) {
                            invests = response;
                        }
                    }
                }, null, null);
    }

    /**
     * @Description: 查询股权变更信息
     */
    void queryInvestmentChange() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryInvestmentChange", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date() + "");
        new OkHttpRequest.Builder()
                .url("https://www.annual-report.example:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<StockRight>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<StockRight> response) {
                        if (response != null && response.size() > 0) {
                            stockRightList = response;
                            for (int i = 0; i < stockRightList.size(); i++) {
                                // Same in-place reformatting as the guarantee dates: A-B-C becomes
                                // A年B月C日, and IDs become 1-based positions.
                                String[] changeDate = stockRightList.get(i).getCHANGE_DATE().split("-");
                                stockRightList.get(i).setCHANGE_DATE(changeDate[0] + "年" + changeDate[1] + "月" + changeDate[2] + "日");
                                stockRightList.get(i).setID("" + (i + 1));
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * @Description: 查询网站或网店信息
     */
    void queryWebSite() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryWebSite", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date() + "");
        new OkHttpRequest.Builder()
                .url("https://www.annual-report.example:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Website>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Website> response) {
                        // Only the cache changes. The layout3 icon follows IF_WEBSITE, and an
                        // empty response keeps the previous list.
                        if (response != null && response.size() > 0) {
                            websiteList = response;
                        }
                    }
                }, null, null);
    }

    /**
     * @Description: 查询基本信息
     */
    void queryAnnualReportDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date() + "");
        String url = "https://www.annual-report.example:58889/province";
        // Status "01" loads the correction record chosen by the ID extra from the correction
        // servlet. Any other status asks the company servlet for the year's report.
        if (status.equals("01")) {      //01变更提交
            map.put("ID", "" + ID);
            url += "/InformationCorrectionServlet.json";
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
                        // A null or empty response keeps all cached data and only unchecks rows 1
                        // and 8.
                        if (response != null && response.size() > 0) {
                            annualReportDetailList = response;
                            detail = annualReportDetailList.get(0);
                            int currentYear = Integer.parseInt(year);
                            // finish1 is recomputed on every load, so it can turn false again,
                            // unlike the other flags.
                            finish1 = isBasicInfoComplete();
                            layout1_status.setImageResource(finish1 ? R.drawable.round_check : R.drawable.round_uncheck);
                            report_year.setText("报告年度：" + detail.getREPORT_YEAR());
                            corpName.setText("主体名称：" + detail.getCORP_NAME());
                            regNo.setText("社会信用代码：" + detail.getREG_NO());
                            // Party-building counts as done when PARTY_NUM is non-empty, and
                            // assets when NET_AMOUNT is non-empty.
                            if (detail.getPARTY_NUM().isEmpty()) {
                                layout8_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish8 = true;
                                layout8_status.setImageResource(R.drawable.round_check);
                            }
                            if (detail.getNET_AMOUNT().isEmpty()) {
                                layout6_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish6 = true;
                                layout6_status.setImageResource(R.drawable.round_check);
                            }
                            // Each follow-up query is posted to the main looper instead of being
                            // called inline, so it starts after this handler returns and reads the
                            // detail just assigned. The queries run independently, and their
                            // responses can arrive in any order.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    queryIfPublish("" + detail.getID(), detail.getOPERATE_TYPE());
                                }
                            });
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    queryTZCZ();
                                }
                            });
                            /*
                             * 是否设有网站或网店 IF_WEBSITE 是否开放股权变更信息 IF_EQUITY 是否发生对外投资 IF_INVEST
                             * 是否对外提供担保 IF_DWBZDB
                             */
                            if (detail.getIF_WEBSITE().equals("1")) {
//                                有网站或网店，需要填写网站或网店信息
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
                            // Same rule as the website flag. IF_EQUITY "1" sets finish4 and
                            // fetches equity changes, and otherwise the row is only unchecked.
                            if (detail.getIF_EQUITY().equals("1")) {
                                finish4 = true;
                                layout4_status.setImageResource(R.drawable.round_check);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryInvestmentChange();
                                    }
                                });
                            } else {
                                layout4_status.setImageResource(R.drawable.round_uncheck);
                            }
                            // IF_INVEST "1" sets finish5 and fetches investments. Other values
                            // only uncheck the row.
                            if (detail.getIF_INVEST().equals("1")) {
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
                            // For the threshold year and later, guarantees are fetched only when
                            // IF_DWBZDB is "1". The icon is checked here, but finish7 is left for
                            // queryGuarantee to set if rows arrive. Earlier years always fetch,
                            // and queryGuarantee decides from the rows alone.
                            if (currentYear >= 2016) {
                                if (detail.getIF_DWBZDB().equals("1")) {
                                    layout7_status.setImageResource(R.drawable.round_check);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryGuarantee();
                                        }
                                    });
                                } else {
                                    layout7_status.setImageResource(R.drawable.round_uncheck);
                                    layout7_publish.setImageResource(R.drawable.visible_no);
                                }
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryGuarantee();
                                    }
                                });
                            }
                            // Social security is queried on every successful load, whatever the
                            // year, even when createview has hidden its row.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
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
                }, NonPrivateUpdateFillInformationActivity.this, mPullToRefreshView);
    }

    /**
     * @Description: 查询社保信息
     */
    void findSheBaoInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("findSheBaoInfo", "true");
        // Keyed by ID, while the other section queries here use MAIN_ID with the same value.
        map.put("ID", detail.getID() + "");
        map.put("tmp", new Date() + "");
        new OkHttpRequest.Builder()
                .url("https://www.annual-report.example:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SecurityDetail>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SecurityDetail response) {
                        // A response with a null ENDOWMENT_NUM is treated like no data, leaving
                        // the previous securityDetail in place and showing the row as empty and
                        // unpublished.
                        if (response != null && response.getENDOWMENT_NUM() != null) {
                            securityDetail = response;
                            // An empty ENDOWMENT_NUM counts as not filled. Any non-empty value
                            // sets finish9.
                            if (securityDetail.getENDOWMENT_NUM().isEmpty()) {
                                layout9_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish9 = true;
                                layout9_status.setImageResource(R.drawable.round_check);
                            }
                            /**
                             * TOTAL_WAGES 企业全体职工工资总额是否公示,Y公示，N不公示 UNPAID_SOCIALINS
                             * 单位应缴未缴社会保险费总额是否公示,Y公示，N不公示 TOTAL_PAYMENT
                             * 应缴纳税收总额是否公示,Y公示，N不公示
                             */
                            if (securityDetail.getTOTAL_WAGES().equals("Y")
                                    && securityDetail.getUNPAID_SOCIALINS().equals("Y")
                                    && securityDetail.getTOTAL_PAYMENT().equals("Y")) {
                                // All three flags Y gives visible_yes and all three N gives
                                // visible_no. Any mix, such as Y, N, Y, or any other value gives
                                // visible_partial.
                                layout9_publish.setImageResource(R.drawable.visible_yes);
                            } else if (securityDetail.getTOTAL_WAGES().equals("N")
                                    && securityDetail.getUNPAID_SOCIALINS().equals("N")
                                    && securityDetail.getTOTAL_PAYMENT().equals("N")) {
                                layout9_publish.setImageResource(R.drawable.visible_no);
                            } else {
                                layout9_publish.setImageResource(R.drawable.visible_partial);
                            }
                        } else {
                            layout9_status.setImageResource(R.drawable.round_uncheck);
                            layout9_publish.setImageResource(R.drawable.visible_no);
                        }
                    }
                }, null, null);
    }

    /**
     * @Description: 遍历完数据后遍历完毕后查看公示没有
     */
    void checkAllPublish() {
        // Does nothing when publishList is null or empty, leaving the icons as they were. It
        // applies the same rules queryIfPublish uses on a fresh response, so the two must be
        // changed together.
        if (publishList != null && publishList.size() > 0) {
            publish = publishList.get(0);
            int currentYear = Integer.parseInt(year);
            // For the threshold year and later, the basic-info icon combines three flags: all Y
            // gives yes, all N gives no, and any mix gives partial. Earlier years look at
            // PRAC_PERSON_NUM alone, where any value other than Y counts as unpublished.
            if (currentYear >= 2016) {
                if (publish.getPRAC_PERSON_NUM().equals("Y") && publish.getWOM_EMP_NUM().equals("Y") && publish.getHOLDINGS_MSG().equals("Y")) {
                    layout1_publish.setImageResource(R.drawable.visible_yes);
                } else if (publish.getPRAC_PERSON_NUM().equals("N") && publish.getWOM_EMP_NUM().equals("N") && publish.getHOLDINGS_MSG().equals("N")) {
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

            // The eight asset flags are all Y for visible_yes. All N or all empty strings give
            // visible_no, and any other combination gives visible_partial. For example, seven Y
            // and one N give partial.
            if (publish.getNET_AMOUNT().equals("Y") && publish.getTOTAL_EQUITY().equals("Y") && publish.getSALE_INCOME().equals("Y") && publish.getSERV_FARE_INCOME().equals("Y")
                    && publish.getPROFIT_TOTAL().equals("Y") && publish.getPROFIT_RETA().equals("Y") && publish.getTAX_TOTAL().equals("Y") && publish.getDEBT_AMOUNT().equals("Y")) {
                layout6_publish.setImageResource(R.drawable.visible_yes);
            } else if (publish.getNET_AMOUNT().equals("N") && publish.getTOTAL_EQUITY().equals("N") && publish.getSALE_INCOME().equals("N") && publish.getSERV_FARE_INCOME().equals("N")
                    && publish.getPROFIT_TOTAL().equals("N") && publish.getPROFIT_RETA().equals("N") && publish.getTAX_TOTAL().equals("N") && publish.getDEBT_AMOUNT().equals("N")) {
                layout6_publish.setImageResource(R.drawable.visible_no);
            } else if (publish.getNET_AMOUNT().equals("") && publish.getTOTAL_EQUITY().equals("") && publish.getSALE_INCOME().equals("") && publish.getSERV_FARE_INCOME().equals("")
                    && publish.getPROFIT_TOTAL().equals("") && publish.getPROFIT_RETA().equals("") && publish.getTAX_TOTAL().equals("") && publish.getDEBT_AMOUNT().equals("")) {
                layout6_publish.setImageResource(R.drawable.visible_no);
            } else {
                layout6_publish.setImageResource(R.drawable.visible_partial);
            }
        }
    }

    /**
     * True when TEL, E_MAIL, ADDR, ZIP and PRAC_PERSON_NUM are non-empty and, from the threshold
     * year on, MAIN_BUSIACT, WOM_EMP_NUM and HOLDINGS_MSG too. Because && binds tighter than ||,
     * the bracket reads "earlier year, or all three filled". For a threshold-year report with an
     * empty WOM_EMP_NUM, it returns false.
     */
    private boolean isBasicInfoComplete() {
        return !detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() && !detail.getADDR().isEmpty()
                && !detail.getZIP().isEmpty() && !detail.getPRAC_PERSON_NUM().isEmpty()
                && (Integer.parseInt(year) < 2016 || !detail.getMAIN_BUSIACT().isEmpty()
                && !detail.getWOM_EMP_NUM().isEmpty() && !detail.getHOLDINGS_MSG().isEmpty());
    }

    /**
     * @Description: 遍历完数据后遍历完毕后查看哪些数据完成
     */
    void checkAllStatus() {
        // Re-derives the status icons from cached data without a network call. It reads the
        // section flags from detail, which this method first sets to the first element of
        // annualReportDetailList.
        if (annualReportDetailList != null && annualReportDetailList.size() > 0) {
            detail = annualReportDetailList.get(0);
            // Debug log of the four yes/no section flags under the tag "publish".
            Log.d("publish", detail.getIF_DWBZDB() + "++++++++" + detail.getIF_EQUITY() + "++++++++" + detail.getIF_INVEST() + "++++" + detail.getIF_WEBSITE());
            /*
             * 基本信息
             */
            finish1 = isBasicInfoComplete();
            layout1_status.setImageResource(finish1 ? R.drawable.round_check : R.drawable.round_uncheck);
            if (detail.getPARTY_NUM().isEmpty()) {
                layout8_status.setImageResource(R.drawable.round_uncheck);
            } else {
                finish8 = true;
                layout8_status.setImageResource(R.drawable.round_check);
            }
            /**
             * 股东出资详情是否正确
             */
            if (gdczdDetails != null && gdczdDetails.size() > 0) {
                // The shareholder section is checked only when the cached list has at least one
                // row. An empty list unchecks the icon.
                finish2 = true;
                layout2_status.setImageResource(R.drawable.round_check);
            } else {
                layout2_status.setImageResource(R.drawable.round_uncheck);
            }
            /**
             * 是否设有网站或网店
             */
            if (detail.getIF_WEBSITE().equals("1")) {
                // The website, equity and investment rows follow detail's flags, which the list
                // broadcasts have just rewritten to "1" or "2".
                finish3 = true;
                layout3_status.setImageResource(R.drawable.round_check);
            } else {
                layout3_status.setImageResource(R.drawable.round_uncheck);
            }
            /**
             * 是否有股权变更
             */
            if (detail.getIF_EQUITY().equals("1")) {
                finish4 = true;
                layout4_status.setImageResource(R.drawable.round_check);
            } else {
                layout4_status.setImageResource(R.drawable.round_uncheck);
            }
            if (detail.getNET_AMOUNT().isEmpty()) {
                layout6_status.setImageResource(R.drawable.round_uncheck);
            } else {
                finish6 = true;
                layout6_status.setImageResource(R.drawable.round_check);
            }
            /**
             *  是否有对外投资
             */
            if (detail.getIF_INVEST().equals("1")) {
                finish5 = true;
                layout5_status.setImageResource(R.drawable.round_check);
            } else {
                layout5_status.setImageResource(R.drawable.round_uncheck);
            }
            int currentYear = Integer.parseInt(year);
            // From the threshold year on, the guarantee row follows IF_DWBZDB, and the publish
            // icon counts IF_PUBLIC "Y" over the cached guarantees. With flag "1" and an empty
            // list, the count of 0 equals the size of 0, so visible_yes shows.
            if (currentYear >= 2016) {
                if (detail.getIF_DWBZDB().equals("1")) {
                    layout7_status.setImageResource(R.drawable.round_check);
                    finish7 = true;
                    int publishCount = 0;

                    for (Guarantee guarantee : guarantees) {
                        if (guarantee.getIF_PUBLIC().equals("Y")) {
                            publishCount++;
                        }
                    }
                    if (publishCount == guarantees.size()) {
                        layout7_publish.setImageResource(R.drawable.visible_yes);
                    } else if (publishCount == 0) {
                        layout7_publish.setImageResource(R.drawable.visible_no);
                    } else {
                        layout7_publish.setImageResource(R.drawable.visible_partial);
                    }
                } else {
                    layout7_status.setImageResource(R.drawable.round_uncheck);
                    layout7_publish.setImageResource(R.drawable.visible_no);
                }
            } else {
                // Earlier years ignore IF_DWBZDB and judge the row by whether any guarantees are
                // cached, using the same all, none or partial publish count.
                if (guarantees != null && guarantees.size() > 0) {
                    finish7 = true;
                    layout7_status.setImageResource(R.drawable.round_check);
                    int publishCount = 0;

                    for (Guarantee guarantee : guarantees) {
                        if (guarantee.getIF_PUBLIC().equals("Y")) {
                            publishCount++;
                        }
                    }
                    if (publishCount == guarantees.size()) {
                        layout7_publish.setImageResource(R.drawable.visible_yes);
                    } else if (publishCount == 0) {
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
            // With no detail records, only rows 1 and 8 are unchecked. The other rows keep their
            // icons.
            layout8_status.setImageResource(R.drawable.round_uncheck);
            layout1_status.setImageResource(R.drawable.round_uncheck);
        }
    }

    /**
     * @Description: 社保信息完成公示数据填充
     */
    void checkSheBao() {
        // Applies the findSheBaoInfo rules to the cached securityDetail, which the social security
        // broadcast has just replaced. A null record or a null ENDOWMENT_NUM shows the row as
        // empty and unpublished.
        if (securityDetail != null && securityDetail.getENDOWMENT_NUM() != null) {
            if (securityDetail.getENDOWMENT_NUM().isEmpty()) {
                layout9_status.setImageResource(R.drawable.round_uncheck);
            } else {
                finish9 = true;
                layout9_status.setImageResource(R.drawable.round_check);
            }
            if (securityDetail.getTOTAL_WAGES().equals("Y") && securityDetail.getUNPAID_SOCIALINS().equals("Y") && securityDetail.getTOTAL_PAYMENT().equals("Y")) {
                layout9_publish.setImageResource(R.drawable.visible_yes);
            } else if (securityDetail.getTOTAL_WAGES().equals("N") && securityDetail.getUNPAID_SOCIALINS().equals("N") && securityDetail.getTOTAL_PAYMENT().equals("N")) {
                layout9_publish.setImageResource(R.drawable.visible_no);
            } else {
                layout9_publish.setImageResource(R.drawable.visible_partial);
            }
        } else {
            layout9_status.setImageResource(R.drawable.round_uncheck);
            layout9_publish.setImageResource(R.drawable.visible_no);
        }
    }

    /**
     * @Description: 查询公示信息
     */
    void queryIfPublish(String ID, String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryIfPublish", "true");
        // ID and type here are the parameters passed in by the detail callback, not the fields of
        // the same names.
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date() + "");
        new OkHttpRequest.Builder()
                .url("https://www.annual-report.example:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Publish>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Publish> response) {
                        // An empty response keeps the previous publishList and leaves both publish
                        // icons unchanged.
                        if (response != null && response.size() > 0) {
                            publishList = response;
                            publish = publishList.get(0);
                            int currentYear = Integer.parseInt(year);
                            if (currentYear >= 2016) {
                                if (publish.getPRAC_PERSON_NUM().equals("Y") && publish.getWOM_EMP_NUM().equals("Y") && publish.getHOLDINGS_MSG().equals("Y")) {
                                    layout1_publish.setImageResource(R.drawable.visible_yes);
                                } else if (publish.getPRAC_PERSON_NUM().equals("N") && publish.getWOM_EMP_NUM().equals("N") && publish.getHOLDINGS_MSG().equals("N")) {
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
                            if (publish.getNET_AMOUNT().equals("Y") && publish.getTOTAL_EQUITY().equals("Y") && publish.getSALE_INCOME().equals("Y") && publish.getSERV_FARE_INCOME().equals("Y") &&
                                    publish.getPROFIT_TOTAL().equals("Y") && publish.getPROFIT_RETA().equals("Y") && publish.getTAX_TOTAL().equals("Y") && publish.getDEBT_AMOUNT().equals("Y")) {
                                layout6_publish.setImageResource(R.drawable.visible_yes);
                            } else if (publish.getNET_AMOUNT().equals("N") && publish.getTOTAL_EQUITY().equals("N") && publish.getSALE_INCOME().equals("N") && publish.getSERV_FARE_INCOME().equals("N") &&
                                    publish.getPROFIT_TOTAL().equals("N") && publish.getPROFIT_RETA().equals("N") && publish.getTAX_TOTAL().equals("N") && publish.getDEBT_AMOUNT().equals("N")) {
                                layout6_publish.setImageResource(R.drawable.visible_no);
                            } else if (publish.getNET_AMOUNT().equals("") && publish.getTOTAL_EQUITY().equals("") && publish.getSALE_INCOME().equals("") && publish.getSERV_FARE_INCOME().equals("") &&
                                    publish.getPROFIT_TOTAL().equals("") && publish.getPROFIT_RETA().equals("") && publish.getTAX_TOTAL().equals("") && publish.getDEBT_AMOUNT().equals("")) {
                                layout6_publish.setImageResource(R.drawable.visible_no);
                            } else {
                                layout6_publish.setImageResource(R.drawable.visible_partial);
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * @Description: 查询股东及出资信息
     */
    void queryTZCZ() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("query_tzcz", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date() + "");
        new OkHttpRequest.Builder()
                .url("https://www.annual-report.example:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<GDCZDDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<GDCZDDetail> response) {
                        // Any returned row marks the shareholder section done. An empty or null
                        // response unchecks the icon and keeps the old cache.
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
     * Flattens securityDetail's fields, detail's ID and the report year (under "reportYear") into
     * a string map, then encodes it with Gson and Base64 as the PARAMS_SHEBAO value.
     * submitInforCorrection is its only caller, for the threshold year and later.
     */
    public String getSheBaoInfo() {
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
        map.put("reportYear", year);
        String PARAMS_SHEBAO = Base64Util.encodeData(new Gson().toJson(map));
        return PARAMS_SHEBAO;
    }

    /**
     * 提交时所有的必填项是否填写完整
     */
    private boolean checkIsFinsh() {
        boolean isFinsh = false;
        // A null detail returns false with no tip. Otherwise the first unmet step shows its tip,
        // in this order: basic info, website, shareholders, investment, assets, equity,
        // guarantees, social security. Website, investment, equity and guarantees are required
        // only when their detail flag is "1", and finish8 is not checked.
        if (detail != null) {
            if (!finish1) {
                tip("请完成基本信息");
            } else if (detail.getIF_WEBSITE().equals("1") && !finish3) {
                tip("请完成网站或网店信息");
            } else if (!finish2) {
                tip("请完成股东及出资信息");
            } else if (detail.getIF_INVEST().equals("1") && !finish5) {
                tip("请完成对外投资信息");
            } else if (!finish6) {
                tip("请完成对资产状况信息");
            } else if (detail.getIF_EQUITY().equals("1") && !finish4) {
                tip("请完成股权变更信息");
            } else if (!finish7 && detail.getIF_DWBZDB().equals("1")) {
                tip("请完成对外担保信息");
            } else if (!finish9) {
                // For years under the threshold, createview has already set finish9, so this step
                // passes without social security data.
                tip("请完成社保信息");
            } else {
                isFinsh = true;
            }
        }
        return isFinsh;
    }

    @Click({R.id.layout1, R.id.layout2, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout3, R.id.layout9})
    void clickAction(View view) {
        // Opens the tapped section's editor with the IDs, year, status and cached data it needs.
        // Edits come back through the REFRESH_UPDATE broadcasts, whose handler reads extras under
        // the same keys used here.
        switch (view.getId()) {
            case R.id.layout1:
                // 基本信息
                Bundle bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("ID", detail.getID());
                bundle.putString("type", type);
                // The casts require the cached lists to be Serializable implementations, since the
                // editors receive them through the bundle.
                bundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(NonPrivateEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout2:
                // 股东及出资信息
                Bundle bundle1 = new Bundle();
                // The shareholder editor gets detail's own STATUS, not this activity's status
                // extra.
                bundle1.putString("MAIN_ID", "" + detail.getID());
                bundle1.putString("STATUS", detail.getSTATUS());
                bundle1.putSerializable("gdczdDetails", (Serializable) gdczdDetails);
                jumpNewActivity(ShareholderContributioInformationActivity_.class, bundle1);
                break;
            case R.id.layout4:
                // 股权变更信息
                Bundle cationBundle = new Bundle();
                cationBundle.putString("MAIN_ID", "" + detail.getID());
                cationBundle.putString("status", status);
                cationBundle.putSerializable("stockRightList", (Serializable) stockRightList);
                jumpNewActivity(StockRightActivity_.class, cationBundle);
                break;
            case R.id.layout5:
                // 对外投资信息
                Bundle investBundle = new Bundle();
                investBundle.putString("MAIN_ID", "" + detail.getID());
                // status goes in through putSerializable here, while the other branches use
                // putString under the same key.
                investBundle.putSerializable("status", status);
                investBundle.putSerializable("invests", (Serializable) invests);
                jumpNewActivity(ForeignInvestActivity_.class, investBundle);
                break;
            case R.id.layout3:
                // 网站信息
                Bundle webBundle = new Bundle();
                webBundle.putString("MAIN_ID", "" + detail.getID());
                webBundle.putString("status", status);
                webBundle.putSerializable("websiteList", (Serializable) websiteList);
                jumpNewActivity(WebsiteManageActivity_.class, webBundle);
                break;
            case R.id.layout6:
                // 资产状况信息
                Bundle detailBundle = new Bundle();
                detailBundle.putString("year", year);
                detailBundle.putString("MAIN_ID", "" + detail.getID());
                detailBundle.putString("status", status);
                detailBundle.putString("ID", detail.getID());
                detailBundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                detailBundle.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(AssetStatusActivity_.class, detailBundle);
                break;
            case R.id.layout7:
                // 对外提供担保信息
                Bundle guaranteeBundle = new Bundle();
                guaranteeBundle.putString("MAIN_ID", "" + detail.getID());
                guaranteeBundle.putString("status", status);
                guaranteeBundle.putSerializable("guarantees", (Serializable) guarantees);
                jumpNewActivity(GuaranteeActivity_.class, guaranteeBundle);
                break;
            case R.id.layout8:
                // 党建信息
                Bundle partyBundle = new Bundle();
                partyBundle.putString("year", year);
                partyBundle.putString("status", status);
                partyBundle.putString("ID", detail.getID());
                partyBundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                partyBundle.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(PartyBuildingActivity_.class, partyBundle);
                break;
            case R.id.layout9:
                // 社保信息
                Bundle securityBundle = new Bundle();
                // The social security editor receives the cached record itself, and its result
                // returns through the REFRESH_UPDATE_SOCIAL_SECURITY broadcast.
                securityBundle.putString("ID", detail.getID());
                securityBundle.putString("year", year);
                securityBundle.putString("status", status);
                securityBundle.putSerializable("securityDetail", securityDetail);
                jumpNewActivity(SocialSecurityActivity_.class, securityBundle);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_CANCELED result that carries data reloads everything from the server. Other
        // results, or a cancel without data, change nothing here.
        if (resultCode == RESULT_CANCELED && data != null) {
            queryAnnualReportDetail();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onResume, so no broadcast reaches this activity after
        // it is destroyed.
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for one refresh action per section editor. Each action is handled in
        // broadcastReceiver below.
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
        // RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to broadcasts from this
        // app; older releases take only broadcasts whose sender holds Const.REFRESH_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter, Const.REFRESH_PERMISSION, null);
        }
    }

    /**
     * @Description: 广播接受消息
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Each branch swaps in the section data from the intent's extras and re-derives icons
        // without a network call. The four list branches also set detail's matching flag to "1"
        // when the list has rows and to "2" when it is null or empty, so checkAllStatus and
        // checkIsFinsh see the new state.
        @Override
        public void onReceive(Context context, final Intent intent) {

            if (intent.getAction().equals("REFRESH_UPDATE_WEBSITE")) {
                // The four list branches defer their work to the main looper, while the other
                // branches update in place. All of them call checkAllStatus and then
                // checkAllPublish.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        websiteList = (List<Website>) intent.getSerializableExtra("websiteList");
                        if (websiteList != null && websiteList.size() != 0) {
                            // detail is normally element 0 of annualReportDetailList, so this flag
                            // survives checkAllStatus re-reading element 0 and is included in
                            // REPORT_VALUE on submission.
                            detail.setIF_WEBSITE("1");
                        } else {
                            detail.setIF_WEBSITE("2");
                        }
                        checkAllStatus();
                        checkAllPublish();
                    }
                });

            }
            if (intent.getAction().equals("REFRESH_UPDATE_INVEST")) {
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
                        checkAllPublish();
                    }
                });

            }
            if (intent.getAction().equals("REFRESH_UPDATE_EQUITY")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        stockRightList = (List<StockRight>) intent.getSerializableExtra("stockRightList");
                        if (stockRightList != null && stockRightList.size() != 0) {
                            detail.setIF_EQUITY("1");
                        } else {
                            detail.setIF_EQUITY("2");
                        }
                        checkAllStatus();
                        checkAllPublish();
                    }
                });

            }
            if (intent.getAction().equals("REFRESH_UPDATE_DWBZDB")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Replacing guarantees here also drives the row 7 publish count in
                        // checkAllStatus, where 2 of 4 published gives visible_partial.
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
            if (intent.getAction().equals("REFRESH_UPDATE_ESSENTIAL")) {//基本信息
                // The basic-info, asset and party branches all replace both lists. checkAllStatus
                // then takes detail from the new list's element 0, so edits made to the previous
                // detail object are dropped.
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");
                checkAllStatus();
                checkAllPublish();
            }
            if (intent.getAction().equals("REFRESH_UPDATE_GDJCZ")) {//股东出资
                // Only the shareholder cache changes, and checkAllStatus checks row 2 when it
                // holds at least one row.
                gdczdDetails = (List<GDCZDDetail>) intent.getSerializableExtra("gdczdDetails");
                checkAllStatus();
                checkAllPublish();
            }
            if (intent.getAction().equals("REFRESH_UPDATE_ASSET")) {//资产状况
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");
                checkAllStatus();
                checkAllPublish();
            }
            if (intent.getAction().equals("REFRESH_UPDATE_PARTY")) {//党建信息
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");
                checkAllStatus();
                checkAllPublish();
            }
            if (intent.getAction().equals("REFRESH_UPDATE_SOCIAL_SECURITY")) {//社保信息
                // Only the social security row is refreshed. checkSheBao reads the new record, and
                // the other rows keep their icons.
                securityDetail = (SecurityDetail) intent.getSerializableExtra("securityDetail");
                checkSheBao();
            }
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail();
    }
}
