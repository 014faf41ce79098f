/*
 * Shows the nine sections of one year's annual report, marks each with a completion icon and a
 * publicity icon, and submits the whole report once every required section is complete. On start
 * and on pull-down refresh, queryAnnualReportDetail loads the report rows. Its callback stores the
 * first row in detail and then posts follow-up queries for publicity flags, shareholder
 * contributions, websites, equity changes, investments, guarantees and social security, each keyed
 * by detail's ID. Every loaded list is kept in a field and handed to the section editor opened by
 * clickAction. A REFRESH_UPDATE_* broadcast replaces that list, after which checkAllStatus,
 * checkAllPublish or checkSheBao redraw the icons from the cached data without a new request. The
 * finish1 to finish9 flags collect completion; the publicity button runs checkIsFinsh over them,
 * and only a confirmed dialog in status "01" calls submitInforCorrection, which sends every cached
 * list as encoded JSON.
 */
package cn.com.zennelia.annual.activity.privates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

@EActivity(R.layout.activity_update_fill_information)
public class UpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Report year as a string. It is parsed with Integer.parseInt in several places, so it must
     * hold a plain number such as "2017" wherever the 2016 checks are reached.
     */
    @Extra("year")
    String year;
    /**
     * Record ID. queryAnnualReportDetail sends it only when status is "01", while
     * submitInforCorrection always sends it.
     */
    @Extra("ID")
    int ID;
    /**
     * Load-more is switched off in createview, so only a header pull triggers a reload, through
     * onHeaderRefresh.
     */
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    /**
     * Mode string. "01" selects the correction path in queryAnnualReportDetail and is the only
     * value for which the confirm button in promptDialog submits. It is also passed on to the
     * section editors.
     */
    @Extra("status")
    String status;
    /**
     * Forwarded only to the basic-information editor opened from layout1.
     */
    @Extra("type")
    String type;
    /**
     * Each section N has a layoutN_status icon, set to round_check or round_uncheck. Some sections
     * also have a layoutN_publish icon, set to visible_yes, visible_no or visible_partial from the
     * Y/N flags of that section.
     */
    @ViewById(R.id.layout6_publish)
    ImageView layout6_publish;
    @ViewById(R.id.layout6_status)
    ImageView layout6_status;
    @ViewById(R.id.layout7_publish)
    ImageView layout7_publish;
    @ViewById(R.id.layout7_status)
    ImageView layout7_status;
    @ViewById(R.id.layout8_publish)
    ImageView layout8_publish;
    @ViewById(R.id.layout8_status)
    ImageView layout8_status;
    @ViewById(R.id.layout9_publish)
    ImageView layout9_publish;
    @ViewById(R.id.layout9_status)
    ImageView layout9_status;
    @ViewById(R.id.layout1_publish)
    ImageView layout1_publish;
    /**
     * The three header lines are filled from detail's REPORT_YEAR, CORP_NAME and REG_NO, each with
     * a text prefix.
     */
    @ViewById(R.id.report_year)
    TextView report_year;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    /**
     * Made visible in createview.
     */
    @ViewById(R.id.report_tip)
    LinearLayout report_tip;
    @ViewById(R.id.layout5_status)
    ImageView layout5_status;
    @ViewById(R.id.layout4_status)
    ImageView layout4_status;
    @ViewById(R.id.layout3_status)
    ImageView layout3_status;
    @ViewById(R.id.layout2_status)
    ImageView layout2_status;
    @ViewById(R.id.layout1_status)
    ImageView layout1_status;
    /**
     * Hidden in createview for report years before 2016.
     */
    @ViewById(R.id.layout9)
    LinearLayout layout9;
    /**
     * Starts as an empty AnnualReportDetail. It is replaced by the first element of
     * annualReportDetailList whenever that list is loaded or rechecked. Every sub-query and every
     * editor takes its ID from here.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    /**
     * Publicity flag rows from queryIfPublish or an editor broadcast. Only the first row is read,
     * into publish.
     */
    private List<Publish> publishList = new ArrayList<>();
    /**
     * First row of publishList. For years from 2016, submitInforCorrection also reads WOM_EMP_NUM
     * and HOLDINGS_MSG from it.
     */
    private Publish publish = new Publish();
    /**
     * Shareholder contribution rows. A non-empty list is what marks section 2 complete.
     */
    private List<GDCZDDetail> gdczdDetails = new ArrayList<>();
    /**
     * The website, equity-change, investment and guarantee lists are each replaced by a query
     * response or an editor broadcast, and each is sent in the submission.
     */
    private List<Website> websiteList = new ArrayList<>();
    private List<StockRight> stockRightList = new ArrayList<>();
    private List<Invest> invests = new ArrayList<>();
    private List<Guarantee> guarantees = new ArrayList<>();
    /**
     * Social security record. A non-null, non-empty ENDOWMENT_NUM marks section 9 complete, and
     * getSheBaoInfo serialises its fields for submission.
     */
    private SecurityDetail securityDetail = new SecurityDetail();
    /**
     * Report rows as returned by the server or sent back by an editor. The whole list is
     * submitted, and its first element becomes detail.
     */
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();
    /**
     * One completion flag per section, numbered like the layouts. finish1 is recomputed by
     * isBasicInfoComplete each time. finish2 through finish9 are only ever assigned true in this
     * class, so a section once seen complete stays complete for the life of the activity.
     * checkIsFinsh reads all nine.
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
     * Runs after view injection, so the title bar, the refresh view and the header tip can be
     * configured here. The right-hand publicity button opens the confirmation dialog only when
     * checkIsFinsh passes. Otherwise checkIsFinsh has already shown a tip naming the first
     * incomplete section.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.annual_report_update_title);
        report_tip.setVisibility(View.VISIBLE);
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsFinsh()) {
                    promptDialog(status);
                }

            }

        });
        // Starts the load chain; every other query is posted from this request's callback.
        queryAnnualReportDetail();
        // Years before 2016 have no social security tile. It is hidden and finish9 is forced true
        // so checkIsFinsh does not stop on it. For "2015", parseInt gives 2015 < 2016 and the tile
        // disappears; for "2016" it stays. A null year skips this branch.
        if (year != null && Integer.parseInt(year) < 2016) {
            layout9.setVisibility(View.GONE);
            finish9 = true;
        }

    }


    /**
     * Asks for confirmation before publishing. The submitting action is wired to the button added
     * with setNegativeButton, and the button added with setPositiveButton only dismisses.
     */
    void promptDialog(final String status) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(context);
        dialog.setTitle(R.string.submit_publicity);
        dialog.edtshow(false);
        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, final int which) {
                // Only status "01" submits. Any other value closes the dialog without sending a
                // request.
                if (status.equals("01")) {
                    submitInforCorrection();
                }
                di.dismiss();
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, final int which) {
                di.dismiss();
            }
        });
        dialog.create("two").show();
    }

    /**
     * One-button dialog shown after a successful submission. Dismissing it also finishes this
     * activity.
     */
    void publicitySuccess() {
        CustomDialog.Builder dialog = new CustomDialog.Builder(context);
        dialog.setTitle(R.string.publicity_success);
        dialog.edtshow(false);
        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, final int which) {

                di.dismiss();
                finish();
            }
        });
        dialog.create("one").show();
    }

    /**
     * Sends the complete report as one POST. Each cached list is converted to JSON with Gson and
     * passed through Base64Util.encodeData, so the server receives one encoded string per section.
     * It reads annualReportDetailList.get(0) first, so at least one report row must be loaded or
     * this throws IndexOutOfBoundsException.
     */
    void submitInforCorrection() {
        detail = annualReportDetailList.get(0);
        Map<String, String> params = new HashMap<>();
        params.put("submitInforCorrection", "true");
        params.put("ID", ID + "");
        // STATUS and DATE_SOURCE are fixed strings on every submission, independent of the status
        // extra.
        params.put("STATUS", "01");
        params.put("DATE_SOURCE", "2");
        // The whole report list is serialised, not only detail. Edits that an editor broadcast put
        // into annualReportDetailList are therefore included.
        String report_vlaue = Base64Util.encodeData((new Gson()).toJson(annualReportDetailList));//使用gson
        params.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData((new Gson()).toJson(publishList));//使用gson
        params.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        String PARAMS_WEBSITE = Base64Util.encodeData((new Gson()).toJson(websiteList));
        params.put("PARAMS_WEBSITE", PARAMS_WEBSITE);
        String STOCK = Base64Util.encodeData((new Gson()).toJson(gdczdDetails));
        params.put("STOCK", STOCK);
        String PARAMS_FOREIGN = Base64Util.encodeData((new Gson()).toJson(invests));
        params.put("PARAMS_FOREIGN", PARAMS_FOREIGN);
        String PARAMS_CHANGE = Base64Util.encodeData((new Gson()).toJson(stockRightList));
        params.put("PARAMS_CHANGE", PARAMS_CHANGE);
        String PARAMS_GUARANTEE = Base64Util.encodeData((new Gson()).toJson(guarantees));
        params.put("PARAMS_GUARANTEE", PARAMS_GUARANTEE);
        // Same 2016 cut-off as createview. The keys ending in _all take WOM_EMP_NUM and
        // HOLDINGS_MSG from publish and IF_DWBZDB from detail, the plain keys take detail's
        // values, and PARAMS_SHEBAO adds the encoded social security block.
        if (year != null && Integer.parseInt(year) >= 2016) {
            detail = annualReportDetailList.get(0);
            params.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            params.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            params.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            params.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
            params.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            params.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
            params.put("PARAMS_SHEBAO", getSheBaoInfo());
        }
        params.put("REPORT_YEAR", year);
        // Every request in this class carries the current Date.toString() under "tmp".
        params.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://annual-report.example:58889/province/InformationCorrectionServlet.json").params(params).post(new ResultCallback<SaveResult>() {

            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SaveResult response) {
                // A null response does nothing, with no tip and no dialog. On success, the
                // REPORT_LIST broadcast is sent before the success dialog appears, so it does not
                // wait for the user to dismiss it. On failure, the server's errorTip is shown.
                if (response != null) {
                    if (response.isResult()) {
                        Intent intent = new Intent();
                        intent.setAction("REPORT_LIST");
                        sendBroadcast(intent);
                        publicitySuccess();
                    } else {
                        showDialog(response.getErrorTip());
                    }

                }
            }

        }, this, null);
    }

    /**
     * Shows a server message as the title of a one-button dialog that only dismisses.
     */
    void showDialog(String errorTip) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(context);
        dialog.setTitle(errorTip);
        dialog.edtshow(false);
        dialog.setNegativeButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, final int which) {
                di.dismiss();
            }
        });
        dialog.create("one").show();
    }

    /**
     * Loads the guarantee rows for detail's ID and rewrites them for display. Each START_DATE and
     * END_DATE must have three hyphen-separated parts: "2018-03-05" becomes "2018年03月05日", and a
     * date with fewer parts throws ArrayIndexOutOfBoundsException. Row IDs are then renumbered
     * "1", "2", … in list order, replacing the server's values before they are submitted.
     */
    void queryGuarantee() {
        Map<String, String> params = new HashMap<>();
        params.put("queryGuarantee", "true");
        params.put("MAIN_ID", detail.getID() + "");
        params.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://annual-report.example:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<List<Guarantee>>() {

            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<Guarantee> response) {
                // A null response leaves guarantees, finish7 and both icons unchanged.
                if (response != null) {
                    guarantees = response;
                    // A non-empty list marks section 7 complete regardless of IF_DWBZDB. An empty
                    // list unchecks the icon but leaves finish7 as it was.
                    if (guarantees != null && guarantees.size() > 0) {
                        finish7 = true;
                        layout7_status.setImageResource(R.drawable.round_check);
                        // c counts rows whose IF_PUBLIC is "Y". With 3 rows, c = 3 gives
                        // visible_yes, c = 0 gives visible_no, and c = 2 gives visible_partial.
                        // IF_PUBLIC must be non-null on every row.
                        int c = 0;
                        for (int i = 0; i < guarantees.size(); i++) {
                            Guarantee guarantee = guarantees.get(i);
                            String[] dates = guarantee.getSTART_DATE().split("-");
                            String[] datees = guarantee.getEND_DATE().split("-");
                            guarantee.setSTART_DATE(dates[0] + "年" + dates[1] + "月" + dates[2] + "日");
                            guarantee.setEND_DATE(datees[0] + "年" + datees[1] + "月" + datees[2] + "日");
                            guarantee.setID((i + 1) + "");
                            if (guarantee.getIF_PUBLIC().equals("Y")) {
                                c++;
                            }

                        }

                        if (c == guarantees.size()) {
                            layout7_publish.setImageResource(R.drawable.visible_yes);

                        } else if (c == 0) {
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

    /**
     * Replaces invests only on a non-empty response and sets no icon or flag. Section 5's state
     * comes from IF_INVEST in the detail callback and the broadcast receiver.
     */
    void queryForeign() {

        Map<String, String> params = new HashMap<>();
        params.put("queryForeign", "true");
        params.put("MAIN_ID", detail.getID() + "");
        params.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://annual-report.example:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<List<Invest>>() {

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

    /**
     * Loads equity-change rows. Each CHANGE_DATE goes from "2019-07-01" to "2019年07月01日", and IDs
     * are renumbered from "1". A date without three hyphen-separated parts throws. A null or empty
     * response keeps the previous list.
     */
    void queryInvestmentChange() {

        Map<String, String> params = new HashMap<>();
        params.put("queryInvestmentChange", "true");
        params.put("MAIN_ID", detail.getID() + "");
        params.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://annual-report.example:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<List<StockRight>>() {

            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<StockRight> response) {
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

    /**
     * Replaces websiteList only when the server returns rows. An empty or null response keeps the
     * previous list, so a refresh never clears it.
     */
    void queryWebSite() {
        Map<String, String> params = new HashMap<>();
        params.put("queryWebSite", "true");
        params.put("MAIN_ID", detail.getID() + "");
        params.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://annual-report.example:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<List<Website>>() {


            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<Website> response) {
                if (response != null && response.size() > 0) {
                    websiteList = response;

                }
            }
        }, null, null);
    }

    /**
     * Root of the load chain, used at start, on header pull, and when an editor returns cancelled
     * with data. Status "01" adds the ID and uses the information-correction path; any other
     * status queries the domestic-company path by year alone. The callback decides sections 1, 3,
     * 4, 5, 6 and 8 from the first row. Section 2, the guarantee list and section 9 are decided by
     * the responses to the queries it posts.
     */
    void queryAnnualReportDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("queryAnnualReportDetail", "true");
        params.put("REPORT_YEAR", year);
        params.put("tmp", new Date().toString());
        String path = "https://annual-report.example:58889/province";
        if (status.equals("01")) {
            params.put("ID", ID + "");
            path += "/InformationCorrectionServlet.json";
        } else {
            path += "/DomesticCompanyServlet.json";
        }
        new OkHttpRequest.Builder().url(path).params(params).post(new ResultCallback<List<AnnualReportDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<AnnualReportDetail> response) {
                // An empty or null response keeps the previous lists and only unchecks the icons
                // of sections 1 and 8.
                if (response != null && response.size() > 0) {
                    annualReportDetailList = response;
                    detail = annualReportDetailList.get(0);
                    // isBasicInfoComplete reads detail, so detail has to be assigned on the line
                    // above before this call.
                    finish1 = isBasicInfoComplete();
                    layout1_status.setImageResource(finish1 ? R.drawable.round_check : R.drawable.round_uncheck);
                    report_year.setText("报告年度：" + detail.getREPORT_YEAR());
                    corpName.setText("主体名称：" + detail.getCORP_NAME());
                    regNo.setText("社会信用代码：" + detail.getREG_NO());
                    // getPARTY_NUM and getNET_AMOUNT must return non-null strings. An empty string
                    // leaves the section unchecked without resetting its flag.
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

                    // handle publish status
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());
                        }
                    });
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            queryTZCZ();

                        }
                    });
                    // IF_WEBSITE, IF_EQUITY and IF_INVEST equal to "1" both check the section and
                    // post its list query. Any other value, including the "2" the broadcast
                    // receiver writes for an empty list, unchecks the section and skips the query.
                    if (detail.getIF_WEBSITE().equals("1")) {
                        finish3 = true;
                        layout3_status.setImageResource(R.drawable.round_check);
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                queryWebSite();

                            }
                        });
                    } else {
                        layout3_status.setImageResource(R.drawable.round_uncheck);
                    }
                    if (detail.getIF_EQUITY().equals("1")) {
                        finish4 = true;
                        layout4_status.setImageResource(R.drawable.round_check);
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                queryInvestmentChange();

                            }
                        });
                    } else {
                        layout4_status.setImageResource(R.drawable.round_uncheck);
                    }
                    if (detail.getIF_INVEST().equals("1")) {
                        finish5 = true;
                        layout5_status.setImageResource(R.drawable.round_check);
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                queryForeign();

                            }
                        });
                    } else {
                        layout5_status.setImageResource(R.drawable.round_uncheck);
                    }
                    // From 2016, the guarantee query runs only when IF_DWBZDB is "1", and the
                    // status icon follows that flag. Before 2016 the query always runs, and
                    // queryGuarantee's own non-empty test sets the icon. finish7 is not set here;
                    // only queryGuarantee and checkAllStatus set it.
                    if (Integer.parseInt(year) >= 2016) {
                        if (detail.getIF_DWBZDB().equals("1")) {
                            layout7_status.setImageResource(R.drawable.round_check);
                            new Handler(getMainLooper()).post(new Runnable() {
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
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                queryGuarantee();

                            }
                        });
                    }
                    // Posted for every year. For years before 2016 the section 9 tile is hidden
                    // and finish9 is already true.
                    new Handler(getMainLooper()).post(new Runnable() {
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

    /**
     * Loads the social security record keyed by detail's ID. A null response, or one whose
     * ENDOWMENT_NUM is null, is treated as no record and gives an unchecked icon with visible_no.
     * A present but empty ENDOWMENT_NUM unchecks only the status icon. The icon rules match
     * checkSheBao, which redraws from a record sent by the social security editor.
     */
    void findSheBaoInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("findSheBaoInfo", "true");
        params.put("ID", detail.getID() + "");
        params.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://annual-report.example:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<SecurityDetail>() {

            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SecurityDetail response) {
                if (response != null && response.getENDOWMENT_NUM() != null) {
                    securityDetail = response;
                    if (securityDetail.getENDOWMENT_NUM().isEmpty()) {
                        layout9_status.setImageResource(R.drawable.round_uncheck);
                    } else {
                        finish9 = true;
                        layout9_status.setImageResource(R.drawable.round_check);
                    }
                    // The three totals act as publicity flags. All "Y" gives visible_yes, all "N"
                    // gives visible_no, and any mix gives visible_partial: for example Y, N, Y, or
                    // an empty string in any of the three. None of the three getters may return
                    // null here.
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
        }, null, null);
    }

    /**
     * Redraws the publicity icons of sections 1 and 6 from the cached publishList after an editor
     * broadcast, using the same rules as queryIfPublish's callback. With no rows, or a null list
     * from a broadcast, nothing changes.
     */
    void checkAllPublish() {
        if (publishList != null && publishList.size() > 0) {
            publish = publishList.get(0);
            // From 2016, section 1 is fully public only when PRAC_PERSON_NUM, WOM_EMP_NUM and
            // HOLDINGS_MSG are all "Y", and fully hidden when all three are "N". Before 2016 only
            // PRAC_PERSON_NUM counts, and any value other than "Y" shows visible_no, so there is
            // no partial state.
            if (Integer.parseInt(year) >= 2016) {
                if (publish.getPRAC_PERSON_NUM().equals("Y")
                        && publish.getWOM_EMP_NUM().equals("Y")
                        && publish.getHOLDINGS_MSG().equals("Y")) {
                    layout1_publish.setImageResource(R.drawable.visible_yes);
                } else if (publish.getPRAC_PERSON_NUM().equals("N")
                        && publish.getWOM_EMP_NUM().equals("N")
                        && publish.getHOLDINGS_MSG().equals("N")) {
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
            // Section 6 reads eight asset flags. All "Y" gives visible_yes, and both all "N" and
            // all empty strings give visible_no. Anything else gives visible_partial, such as
            // NET_AMOUNT "Y" with the other seven "N", or a single "" among seven "Y".
            if (publish.getNET_AMOUNT().equals("Y")
                    && publish.getTOTAL_EQUITY().equals("Y")
                    && publish.getSALE_INCOME().equals("Y")
                    && publish.getSERV_FARE_INCOME().equals("Y")
                    && publish.getPROFIT_TOTAL().equals("Y")
                    && publish.getPROFIT_RETA().equals("Y")
                    && publish.getTAX_TOTAL().equals("Y")
                    && publish.getDEBT_AMOUNT().equals("Y")) {
                layout6_publish.setImageResource(R.drawable.visible_yes);
            } else if (publish.getNET_AMOUNT().equals("N")
                    && publish.getTOTAL_EQUITY().equals("N")
                    && publish.getSALE_INCOME().equals("N")
                    && publish.getSERV_FARE_INCOME().equals("N")
                    && publish.getPROFIT_TOTAL().equals("N")
                    && publish.getPROFIT_RETA().equals("N")
                    && publish.getTAX_TOTAL().equals("N")
                    && publish.getDEBT_AMOUNT().equals("N")) {
                layout6_publish.setImageResource(R.drawable.visible_no);
            } else if (publish.getNET_AMOUNT().equals("")
                    && publish.getTOTAL_EQUITY().equals("")
                    && publish.getSALE_INCOME().equals("")
                    && publish.getSERV_FARE_INCOME().equals("")
                    && publish.getPROFIT_TOTAL().equals("")
                    && publish.getPROFIT_RETA().equals("")
                    && publish.getTAX_TOTAL().equals("")
                    && publish.getDEBT_AMOUNT().equals("")) {
                layout6_publish.setImageResource(R.drawable.visible_no);
            } else {
                layout6_publish.setImageResource(R.drawable.visible_partial);
            }


        }

    }

    /**
     * Recomputes the completion icons and flags from the cached lists without a request. It is
     * called from the broadcast receiver after an editor changes a section. It also decides
     * section 2 from gdczdDetails and section 7's publicity from guarantees, but never touches
     * section 9, which checkSheBao handles. With no report rows it only unchecks sections 1 and 8.
     */
    void checkAllStatus() {
        if (annualReportDetailList != null && annualReportDetailList.size() > 0) {
            detail = annualReportDetailList.get(0);
            // Writes the four IF_ flags to the debug log under the "publish" tag.
            Log.d("publish", detail.getIF_DWBZDB() + "++++++++" + detail.getIF_EQUITY() + "++++++++" + detail.getIF_INVEST() + "++++" + detail.getIF_WEBSITE());
            finish1 = isBasicInfoComplete();
            layout1_status.setImageResource(finish1 ? R.drawable.round_check : R.drawable.round_uncheck);

            if (detail.getPARTY_NUM().isEmpty()) {
                layout8_status.setImageResource(R.drawable.round_uncheck);
            } else {
                finish8 = true;
                layout8_status.setImageResource(R.drawable.round_check);
            }
            // Section 2 is complete whenever the cached contribution list is non-empty. An empty
            // list only unchecks the icon, because finish2 is never reset.
            if (gdczdDetails != null && gdczdDetails.size() > 0) {
                finish2 = true;
                layout2_status.setImageResource(R.drawable.round_check);
            } else {
                layout2_status.setImageResource(R.drawable.round_uncheck);

            }
            if (detail.getIF_WEBSITE().equals("1")) {
                finish3 = true;
                layout3_status.setImageResource(R.drawable.round_check);
            } else {
                layout3_status.setImageResource(R.drawable.round_uncheck);
            }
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
            if (detail.getIF_INVEST().equals("1")) {
                finish5 = true;
                layout5_status.setImageResource(R.drawable.round_check);
            } else {
                layout5_status.setImageResource(R.drawable.round_uncheck);
            }
            // From 2016, the check mark follows IF_DWBZDB alone and sets finish7. If the flag is
            // "1" but guarantees is empty, c and the size are both 0, so the first branch matches
            // and the icon shows visible_yes.
            if (Integer.parseInt(year) >= 2016) {
                if (detail.getIF_DWBZDB().equals("1")) {
                    layout7_status.setImageResource(R.drawable.round_check);
                    finish7 = true;
                    int c = 0;
                    for (int i = 0; i < guarantees.size(); i++) {
                        if (guarantees.get(i).getIF_PUBLIC().equals("Y")) {
                            c++;
                        }
                    }
                    if (c == guarantees.size()) {
                        layout7_publish.setImageResource(R.drawable.visible_yes);

                    } else if (c == 0) {
                        layout7_publish.setImageResource(R.drawable.visible_no);
                    } else {
                        layout7_publish.setImageResource(R.drawable.visible_partial);
                    }
                } else {
                    layout7_status.setImageResource(R.drawable.round_uncheck);
                    layout7_publish.setImageResource(R.drawable.visible_no);
                }
            } else {

                // Before 2016 the section follows the guarantee list itself, as in queryGuarantee.
                // A non-empty list checks it, and an empty or null list shows unchecked and
                // visible_no.
                if (guarantees != null && guarantees.size() > 0) {
                    finish7 = true;
                    layout7_status.setImageResource(R.drawable.round_check);
                    int c = 0;
                    for (int i = 0; i < guarantees.size(); i++) {
                        if (guarantees.get(i).getIF_PUBLIC().equals("Y")) {
                            c++;
                        }
                    }
                    if (c == guarantees.size()) {
                        layout7_publish.setImageResource(R.drawable.visible_yes);

                    } else if (c == 0) {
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
            layout8_status.setImageResource(R.drawable.round_uncheck);
            layout1_status.setImageResource(R.drawable.round_uncheck);

        }
    }

    /**
     * Section 1 is complete only when none of the thirteen listed fields of detail is empty. From
     * 2016, MAIN_BUSIACT and WOM_EMP_NUM are also required. With all thirteen filled but
     * MAIN_BUSIACT empty, year "2015" gives true and "2016" gives false. Every getter must return
     * a non-null string, and year must parse as an integer.
     */
    private boolean isBasicInfoComplete() {
        boolean complete = !(detail.getTEL().isEmpty()
                || detail.getE_MAIL().isEmpty()
                || detail.getADDR().isEmpty()
                || detail.getZIP().isEmpty()
                || detail.getPRAC_PERSON_NUM().isEmpty()
                || detail.getCOLLEGES_OPER_NUM().isEmpty()
                || detail.getCOLLEGES_EMP_NUM().isEmpty()
                || detail.getSOLDIER_OPER_NUM().isEmpty()
                || detail.getSOLDIER_EMP_NUM().isEmpty()
                || detail.getDISABLED_OPER_NUM().isEmpty()
                || detail.getDISABLED_EMP_NUM().isEmpty()
                || detail.getXG_OPER_NUM().isEmpty()
                || detail.getXG_EMP_NUM().isEmpty());
        if (Integer.parseInt(year) >= 2016) {
            complete = complete && !detail.getMAIN_BUSIACT().isEmpty() && !detail.getWOM_EMP_NUM().isEmpty();
        }
        return complete;
    }

    /**
     * Redraws section 9 from securityDetail after the social security editor's broadcast, with the
     * same rules as findSheBaoInfo's callback. A null record or a null ENDOWMENT_NUM unchecks the
     * section and shows visible_no, but leaves finish9 as it was.
     */
    void checkSheBao() {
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
     * Loads the publicity flags for a report ID and operate type. It stores the rows in
     * publishList and draws the section 1 and 6 icons with the same rules as checkAllPublish. The
     * ID parameter shadows the field of the same name, so the request uses detail's ID as passed
     * from the posted runnable, not the extra. A null or empty response changes nothing.
     */
    void queryIfPublish(String ID, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("queryIfPublish", "true");
        params.put("ID", ID);
        params.put("OPERATE_TYPE", type);
        params.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://annual-report.example:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<List<Publish>>() {

            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<Publish> response) {
                if (response != null && response.size() > 0) {
                    publishList = response;

                    publish = publishList.get(0);
                    if (Integer.parseInt(year) >= 2016) {
                        if (publish.getPRAC_PERSON_NUM().equals("Y")
                                && publish.getWOM_EMP_NUM().equals("Y")
                                && publish.getHOLDINGS_MSG().equals("Y")) {
                            layout1_publish.setImageResource(R.drawable.visible_yes);
                        } else if (publish.getPRAC_PERSON_NUM().equals("N")
                                && publish.getWOM_EMP_NUM().equals("N")
                                && publish.getHOLDINGS_MSG().equals("N")) {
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
                    if (publish.getNET_AMOUNT().equals("Y")
                            && publish.getTOTAL_EQUITY().equals("Y")
                            && publish.getSALE_INCOME().equals("Y")
                            && publish.getSERV_FARE_INCOME().equals("Y")
                            && publish.getPROFIT_TOTAL().equals("Y")
                            && publish.getPROFIT_RETA().equals("Y")
                            && publish.getTAX_TOTAL().equals("Y")
                            && publish.getDEBT_AMOUNT().equals("Y")) {
                        layout6_publish.setImageResource(R.drawable.visible_yes);
                    } else if (publish.getNET_AMOUNT().equals("N")
                            && publish.getTOTAL_EQUITY().equals("N")
                            && publish.getSALE_INCOME().equals("N")
                            && publish.getSERV_FARE_INCOME().equals("N")
                            && publish.getPROFIT_TOTAL().equals("N")
                            && publish.getPROFIT_RETA().equals("N")
                            && publish.getTAX_TOTAL().equals("N")
                            && publish.getDEBT_AMOUNT().equals("N")) {
                        layout6_publish.setImageResource(R.drawable.visible_no);
                    } else if (publish.getNET_AMOUNT().equals("")
                            && publish.getTOTAL_EQUITY().equals("")
                            && publish.getSALE_INCOME().equals("")
                            && publish.getSERV_FARE_INCOME().equals("")
                            && publish.getPROFIT_TOTAL().equals("")
                            && publish.getPROFIT_RETA().equals("")
                            && publish.getTAX_TOTAL().equals("")
                            && publish.getDEBT_AMOUNT().equals("")) {
                        layout6_publish.setImageResource(R.drawable.visible_no);
                    } else {
                        layout6_publish.setImageResource(R.drawable.visible_partial);
                    }

                }
            }
        }, null, null);
    }

    /**
     * Loads shareholder contribution rows. Any non-empty answer completes section 2. An empty or
     * null one unchecks the icon but keeps both the previous list and finish2.
     */
    void queryTZCZ() {
        Map<String, String> params = new HashMap<>();
        params.put("query_tzcz", "true");
        params.put("MAIN_ID", detail.getID() + "");
        params.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://annual-report.example:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<List<GDCZDDetail>>() {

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
     * Opens the editor for the tapped section and passes the cached data it needs in a Bundle.
     * Each list is cast to Serializable, and the cast throws ClassCastException if a stored list
     * does not implement it. The editors send their changes back through the REFRESH_UPDATE_*
     * broadcasts handled in broadcastReceiver.
     */
    @Click({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout9, R.id.layout5, R.id.layout4})
    void clickAction(View v) {
        switch (v.getId()) {
            case R.id.layout1:
                Bundle bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("status", status);
                // Sections 1, 6 and 8 all receive the full report list and publishList. Section 2
                // instead receives detail's own STATUS rather than the status extra.
                bundle.putString("ID", detail.getID());
                bundle.putString("type", type);
                bundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(EssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("MAIN_ID", detail.getID() + "");
                bundle2.putString("STATUS", detail.getSTATUS());
                bundle2.putSerializable("gdczdDetails", (Serializable) gdczdDetails);
                jumpNewActivity(ShareholderContributioInformationActivity_.class, bundle2);
                break;
            case R.id.layout3:
                Bundle bundle3 = new Bundle();
                bundle3.putString("MAIN_ID", detail.getID() + "");
                bundle3.putString("status", status);
                bundle3.putSerializable("websiteList", (Serializable) websiteList);
                jumpNewActivity(WebsiteManageActivity_.class, bundle3);
                break;
            case R.id.layout4:
                Bundle bundle4 = new Bundle();
                bundle4.putString("MAIN_ID", detail.getID() + "");
                bundle4.putString("status", status);
                bundle4.putSerializable("stockRightList", (Serializable) stockRightList);
                jumpNewActivity(StockRightActivity_.class, bundle4);
                break;
            case R.id.layout5:
                Bundle bundle5 = new Bundle();
                bundle5.putString("MAIN_ID", detail.getID() + "");
                bundle5.putSerializable("status", status);
                bundle5.putSerializable("invests", (Serializable) invests);
                jumpNewActivity(ForeignInvestActivity_.class, bundle5);
                break;
            case R.id.layout6:
                Bundle bundle6 = new Bundle();
                bundle6.putString("year", year);
                bundle6.putString("MAIN_ID", detail.getID() + "");
                bundle6.putString("status", status);
                bundle6.putString("ID", detail.getID());
                bundle6.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle6.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(AssetStatusActivity_.class, bundle6);
                break;
            case R.id.layout7:
                Bundle bundle7 = new Bundle();
                bundle7.putString("MAIN_ID", detail.getID() + "");
                bundle7.putString("status", status);
                bundle7.putSerializable("guarantees", (Serializable) guarantees);
                jumpNewActivity(GuaranteeActivity_.class, bundle7);
                break;
            case R.id.layout8:
                Bundle bundle8 = new Bundle();
                bundle8.putString("year", year);
                bundle8.putString("status", status);
                bundle8.putString("ID", detail.getID());
                bundle8.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle8.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(PartyBuildingActivity_.class, bundle8);
                break;
            case R.id.layout9:
                Bundle bundle9 = new Bundle();
                bundle9.putString("ID", detail.getID());
                bundle9.putString("year", year);
                bundle9.putString("status", status);
                bundle9.putSerializable("securityDetail", securityDetail);
                jumpNewActivity(SocialSecurityActivity_.class, bundle9);
                break;
        }
    }

    /**
     * Builds the social security block for submission. It holds detail's ID, twenty-two fields
     * copied from securityDetail and the report year under reportYear. The block is converted to
     * JSON with Gson and encoded with Base64Util. Because HashMap has no defined order, the key
     * order inside the JSON is not fixed.
     */
    public String getSheBaoInfo() {
        Map<String, String> param = new HashMap<>();
        param.put("ID", detail.getID());
        param.put("ENDOWMENT_NUM", securityDetail.getENDOWMENT_NUM());
        param.put("UNEMPLOYED_NUM", securityDetail.getUNEMPLOYED_NUM());
        param.put("MEDICARE_NUM", securityDetail.getMEDICARE_NUM());
        param.put("EMPLOYMENT_INJURY_NUM", securityDetail.getEMPLOYMENT_INJURY_NUM());
        param.put("MATERNITY_NUM", securityDetail.getMATERNITY_NUM());
        param.put("WAGES_JBYL", securityDetail.getWAGES_JBYL());
        param.put("WAGES_SYBX", securityDetail.getWAGES_SYBX());
        param.put("WAGES_YLBX", securityDetail.getWAGES_YLBX());
        param.put("WAGES_SY", securityDetail.getWAGES_SY());
        param.put("TOTAL_WAGES", securityDetail.getTOTAL_WAGES());
        param.put("SOCIALINS_JBYL", securityDetail.getSOCIALINS_JBYL());
        param.put("SOCIALINS_SYBX", securityDetail.getSOCIALINS_SYBX());
        param.put("SOCIALINS_YLBX", securityDetail.getSOCIALINS_YLBX());
        param.put("SOCIALINS_GSBX", securityDetail.getSOCIALINS_GSBX());
        param.put("SOCIALINS_SY", securityDetail.getSOCIALINS_SY());
        param.put("UNPAID_SOCIALINS", securityDetail.getUNPAID_SOCIALINS());
        param.put("PAYMENT_JBYL", securityDetail.getPAYMENT_JBYL());
        param.put("PAYMENT_SYBX", securityDetail.getPAYMENT_SYBX());
        param.put("PAYMENT_YLBX", securityDetail.getPAYMENT_YLBX());
        param.put("PAYMENT_GSBX", securityDetail.getPAYMENT_GSBX());
        param.put("PAYMENT_SY", securityDetail.getPAYMENT_SY());
        param.put("TOTAL_PAYMENT", securityDetail.getTOTAL_PAYMENT());
        param.put("reportYear", year);
        String PARAMS_SHEBAO = Base64Util.encodeData((new Gson()).toJson(param));
        return PARAMS_SHEBAO;
    }

    /**
     * Reloads everything when an editor returns RESULT_CANCELED together with a non-null Intent.
     * Any other result, or a cancel without data, keeps the current state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED && data != null) {
            queryAnnualReportDetail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the sections in a fixed order (1, 2, 3, 5, 4, 7, 6, 8, 9), shows a tip for the first
     * incomplete one and returns false. Sections 3, 4, 5 and 7 are required only when their IF_
     * flag equals "1"; section 2 is always required. For example, with finish1 true, finish2 false
     * and IF_WEBSITE "1", the tip names section 2 and section 3 is never checked.
     */
    private boolean checkIsFinsh() {
        boolean finished = false;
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
                finished = true;
            }
        }
        return finished;
    }

    /**
     * Applies results from the section editors. For the website, investment, equity and guarantee
     * actions, the new list is read from the intent. The matching IF_ flag of detail is then set
     * to "1" if the list has rows, or to "2" if it is null or empty, so checkAllStatus and
     * checkIsFinsh see the change. Those four are posted to the main looper; the other actions run
     * directly in onReceive.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("REFRESH_UPDATE_WEBSITE")) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        websiteList = (List<Website>) intent.getSerializableExtra("websiteList");
                        if (websiteList == null || websiteList.size() == 0) {
                            detail.setIF_WEBSITE("2");
                        } else {
                            detail.setIF_WEBSITE("1");
                        }
                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }
            if (intent.getAction().equals("REFRESH_UPDATE_INVEST")) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        invests = (List<Invest>) intent.getSerializableExtra("invests");
                        if (invests == null || invests.size() == 0) {
                            detail.setIF_INVEST("2");
                        } else {
                            detail.setIF_INVEST("1");
                        }
                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }
            if (intent.getAction().equals("REFRESH_UPDATE_EQUITY")) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        stockRightList = (List<StockRight>) intent.getSerializableExtra("stockRightList");
                        if (stockRightList == null || stockRightList.size() == 0) {
                            detail.setIF_EQUITY("2");
                        } else {
                            detail.setIF_EQUITY("1");
                        }
                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }
            if (intent.getAction().equals("REFRESH_UPDATE_DWBZDB")) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        guarantees = (List<Guarantee>) intent.getSerializableExtra("guarantees");
                        if (guarantees == null || guarantees.size() == 0) {
                            detail.setIF_DWBZDB("2");
                        } else {
                            detail.setIF_DWBZDB("1");
                        }
                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }
            // These actions replace both the report list and publishList. checkAllStatus then
            // re-reads detail from the new first element before redrawing.
            if (intent.getAction().equals("REFRESH_UPDATE_ESSENTIAL")) {
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");
                checkAllStatus();
                checkAllPublish();

            }
            // Only the contribution list changes. checkAllStatus marks section 2 from it on the
            // next line.
            if (intent.getAction().equals("REFRESH_UPDATE_GDJCZ")) {
                gdczdDetails = (List<GDCZDDetail>) intent.getSerializableExtra("gdczdDetails");
                checkAllStatus();
                checkAllPublish();

            }
            if (intent.getAction().equals("REFRESH_UPDATE_ASSET")) {
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");
                checkAllStatus();
                checkAllPublish();

            }
            if (intent.getAction().equals("REFRESH_UPDATE_PARTY")) {
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");
                checkAllStatus();
                checkAllPublish();

            }
            // Only section 9 is redrawn. The new record is also what getSheBaoInfo will submit.
            if (intent.getAction().equals("REFRESH_UPDATE_SOCIAL_SECURITY")) {
                securityDetail = (SecurityDetail) intent.getSerializableExtra("securityDetail");
                checkSheBao();

            }
        }
    };

    /**
     * Unregisters the receiver that onResume registers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Registers for the nine REFRESH_UPDATE_* actions. From Android 13 (TIRAMISU) the receiver is
     * registered as not exported. On earlier versions, only senders holding
     * Const.REFRESH_PERMISSION can deliver to it.
     */
    @Override
    public void onResume() {
        super.onResume();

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter, Const.REFRESH_PERMISSION, null);
        }

    }

    /**
     * A header pull repeats the whole load chain, starting from queryAnnualReportDetail.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail();
    }

}
