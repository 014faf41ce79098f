/*
 * Drives the correction screen of a cooperative's annual report: it loads the report for one year,
 * shows a completion icon and a visibility icon for each of six sections, and submits the
 * corrected report for publicity. queryAnnualReportDetail loads the main record and then queues
 * the audit, website, branch, social-security and visibility queries, each keyed by the loaded
 * record's ID. Every section opens its own editor with the cached data, and the editors send
 * results back through broadcasts that replace the caches and redraw the icons. The finishN flags,
 * the cached lists and detail are shared by the loaders, the receiver, checkIsFinsh and
 * submitCooperatives, so submission only uses whatever the last load or broadcast left in them.
 */
package cn.com.zennelia.annual.activity.cooperative;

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
import cn.com.zennelia.annual.activity.SocialSecurityActivity_;
import cn.com.zennelia.annual.activity.WebsiteManageActivity_;
import cn.com.zennelia.annual.activity.individual.PermitManageActivity_;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.AnnualReportDetail;
import cn.com.zennelia.annual.mode.Audit;
import cn.com.zennelia.annual.mode.BranchDetail;
import cn.com.zennelia.annual.mode.Guarantee;
import cn.com.zennelia.annual.mode.Publish;
import cn.com.zennelia.annual.mode.SaveResult;
import cn.com.zennelia.annual.mode.SecurityDetail;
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
 * 专业合作社年报更正填报
 */

@EActivity(R.layout.activity_cooperative_fill_information)
public class CooperativeUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Report year as a decimal string; it is parsed with Integer.parseInt in several places and
     * compared with 2016, so a non-numeric value throws NumberFormatException.
     */
    @Extra("year")
    String year;
    /**
     * Status code passed in by the caller; "01" switches the detail query to a different servlet
     * path with ID added, and is also the only value for which the confirm dialog submits.
     */
    @Extra("status")
    String status;
    /**
     * Record ID sent with the detail query only when status is "01".
     */
    @Extra("ID")
    int ID;
    /**
     * Forwarded unchanged to the basic-information editor and not read anywhere else here.
     */
    @Extra("type")
    String type;

    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.report_tip)
    LinearLayout report_tip;
    @ViewById(R.id.report_year)
    TextView report_year;

    /**
     * For each section row N, layoutN_status shows round_check or round_uncheck for completion,
     * and layoutN_publish shows visible_yes, visible_no or visible_partial for how much of it is
     * public.
     */
    @ViewById(R.id.layout1_status)
    ImageView layout1_status;
    @ViewById(R.id.layout1_publish)
    ImageView layout1_publish;
    @ViewById(R.id.layout2_status)
    ImageView layout2_status;
    @ViewById(R.id.layout2_publish)
    ImageView layout2_publish;
    @ViewById(R.id.layout3_status)
    ImageView layout3_status;
    @ViewById(R.id.layout3_publish)
    ImageView layout3_publish;
    @ViewById(R.id.layout4_status)
    ImageView layout4_status;
    @ViewById(R.id.layout4_publish)
    ImageView layout4_publish;
    @ViewById(R.id.layout5_status)
    ImageView layout5_status;
    @ViewById(R.id.layout5_publish)
    ImageView layout5_publish;

    /**
     * Social-security row; createview hides it for years before 2016.
     */
    @ViewById(R.id.layout6)
    LinearLayout layout6;
    @ViewById(R.id.layout6_status)
    ImageView layout6_status;
    @ViewById(R.id.layout6_publish)
    ImageView layout6_publish;


    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;


    /**
     * Current main record, always reassigned to the first element of annualReportDetailList by the
     * loaders, checkAllStatus and submitCooperatives, and read for its ID by every follow-up
     * query.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    //工商可见
    private List<Publish> publishList = new ArrayList<Publish>();
    /**
     * First element of publishList, holding a "Y", "N" or empty visibility flag for each field.
     */
    private Publish publish = new Publish();

    /**
     * Caches for the sub-sections; each is filled by its query or by an editor's broadcast, handed
     * to that editor on click, and serialized on submit.
     */
    private List<Website> websiteList = new ArrayList<Website>();
    private List<Guarantee> guarantees = new ArrayList<Guarantee>();
    private SecurityDetail securityDetail = new SecurityDetail();

    /**
     * Full response of the detail query or of an editor broadcast; submitCooperatives sends the
     * whole list, not only detail.
     */
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<AnnualReportDetail>();
    private List<Audit> auditList = new ArrayList<Audit>();
    private List<BranchDetail> branchDetailLiist = new ArrayList<BranchDetail>();

    /**
     * Completion flags for rows 1 to 6. checkIsFinsh reads finish1, finish3, finish5 and finish6;
     * finish2 and finish4 are set but not consulted there.
     */
    private boolean finish1 = false;
    private boolean finish2 = false;
    private boolean finish3 = false;
    private boolean finish4 = false;
    private boolean finish5 = false;
    private boolean finish6 = false;

    /**
     * Runs after view injection: sets up the title bar and pull-to-refresh (header only), wires
     * the right-hand button to the completeness check and confirm dialog, and starts loading the
     * report.
     */
    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        setTitleText(R.string.annual_report_update_title);
        report_tip.setVisibility(View.VISIBLE);
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        // The publicity button only opens the confirm dialog when checkIsFinsh passes; otherwise
        // checkIsFinsh has already shown the tip for the first missing section.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsFinsh()) {
                    promptDialog(status);
                }
            }
        });

        // Asynchronous; the rest of createview runs before any response arrives.
        queryAnnualReportDetail();

        //2016年之前的年报不填社保信息
        if (year != null && Integer.parseInt(year) < 2016) {
            // Before 2016 there is no social-security section, so it is hidden and counted as
            // complete, letting checkIsFinsh pass without it.
            layout6.setVisibility(View.GONE);
            finish6 = true;
        }
    }

    /**
     * Shows the two-button confirm dialog; the button labelled confirm is the negative one and the
     * cancel label is on the positive one, so the actions follow the labels, not the button roles.
     */
    void promptDialog(final String statuss) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any status other than "01" just closes the dialog without submitting.
                        if (statuss.equals("01")) {
                            submitCooperatives();
                        }
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create("two").show();
    }


    /**
     * Loads guarantee records for the current report by MAIN_ID and redraws row 4 from them; the
     * list is stored in guarantees, which no other shown method reads.
     */
    void queryGuarantee() {
        Map<String, String> map = new HashMap<>();
        map.put("queryGuarantee", "true");
        map.put("MAIN_ID", detail.getID() + "");
        // The current time string makes each request's parameters differ from the last one.
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Guarantee>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Guarantee> response) {
                        // A null response leaves the cache and icons untouched; an empty list is
                        // stored and marks row 4 incomplete and not public.
                        if (response != null) {
                            guarantees = response;
                            if (guarantees != null && guarantees.size() > 0) {
                                finish4 = true;
                                layout4_status.setImageResource(R.drawable.round_check);
                                int count = 0;
                                int index = 0;
                                for (Guarantee guarantee : guarantees) {
                                    // Dates are expected as three dash-separated parts;
                                    // "2017-03-05" becomes "2017年03月05日", and a value with fewer
                                    // than three parts throws ArrayIndexOutOfBoundsException.
                                    String[] starts = guarantee.getSTART_DATE().split("-");
                                    String[] ends = guarantee.getEND_DATE().split("-");
                                    guarantee.setSTART_DATE(starts[0] + "年" + starts[1] + "月" + starts[2] + "日");
                                    guarantee.setEND_DATE(ends[0] + "年" + ends[1] + "月" + ends[2] + "日");
                                    // Overwrites each ID with a 1-based position, so three
                                    // guarantees get IDs "1", "2", "3".
                                    guarantee.setID((++index) + "");
                                    if (guarantee.getIF_PUBLIC().equals("Y")) {
                                        count++;
                                    }
                                }
                                // All public gives visible_yes, none gives visible_no, anything
                                // between gives visible_partial; with 3 guarantees of which 2 have
                                // IF_PUBLIC "Y", count is 2, so the icon is partial.
                                if (count == guarantees.size()) {
                                    layout4_publish.setImageResource(R.drawable.visible_yes);
                                } else if (count == 0) {
                                    layout4_publish.setImageResource(R.drawable.visible_no);
                                } else {
                                    layout4_publish.setImageResource(R.drawable.visible_partial);
                                }
                            } else {
                                layout4_status.setImageResource(R.drawable.round_uncheck);
                                layout4_publish.setImageResource(R.drawable.visible_no);
                            }
                        }
                    }
                }, null, null);

    }

    /**
     * Loads the website list for the current report; it only sets the cache and draws nothing.
     */
    void queryWebSite() {
        Map<String, String> map = new HashMap<>();
        map.put("queryWebSite", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Website>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Website> response) {
                        // A null or empty response keeps the previous websiteList instead of
                        // clearing it.
                        if (response != null && response.size() > 0) {
                            websiteList = response;
                        }
                    }
                }, null, null);

    }

    /**
     * Main loader, also used by pull-to-refresh: fetches the report for year, fills the header and
     * rows 1, 3 and 5, then queues the follow-up queries that need detail's ID.
     */
    void queryAnnualReportDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());
        String url = "https://www.zenvimex.gov.cn:58889/province";
        // Status "01" adds the ID extra and posts to a different servlet path; every other status
        // posts to the path used by the sub-queries.
        if (status.equals("01")) {
            map.put("ID", ID + "");
            url += "/InformationCorrectionServlet.json";
        } else {
            url += "/DomesticCompanyServlet.json";
        }
        // Unlike the sub-queries, which pass null, this passes the activity and the refresh view
        // to the request.
        new OkHttpRequest.Builder().url(url)
                .params(map)
                .post(new ResultCallback<List<AnnualReportDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<AnnualReportDetail> response) {
                        if (response != null && response.size() > 0) {
                            annualReportDetailList = response;
                            // Only the first record is shown and checked; the whole list is kept
                            // for the editors and for submission.
                            detail = annualReportDetailList.get(0);
                            // Cleared first so a reload with missing fields leaves row 1
                            // incomplete even if it was complete before.
                            finish1 = false;
                            report_year.setText("报告年度：" + detail.getREPORT_YEAR());
                            corpName.setText("主体名称：" + detail.getCORP_NAME());
                            regNo.setText("社会信用代码：" + detail.getREG_NO());

                            // From 2016 ten fields must be non-empty, adding ADDR, WOM_EMP_NUM,
                            // MAIN_BUSIACT and NZ_EMP_NUM to the six checked for earlier years;
                            // one empty field marks row 1 incomplete.
                            if (Integer.parseInt(year) >= 2016) {
                                if (detail.getTEL().isEmpty() || detail.getE_MAIL().isEmpty() || detail.getPRAC_PERSON_NUM().isEmpty() ||
                                        detail.getFARMER_NUM().isEmpty() || detail.getADD_NUM().isEmpty() || detail.getEXIT_NUM().isEmpty() ||
                                        detail.getADDR().isEmpty() || detail.getWOM_EMP_NUM().isEmpty() || detail.getMAIN_BUSIACT().isEmpty() ||
                                        detail.getNZ_EMP_NUM().isEmpty()) {
                                    layout1_status.setImageResource(R.drawable.round_uncheck);
                                } else {
                                    finish1 = true;
                                    layout1_status.setImageResource(R.drawable.round_check);
                                }
                            } else {
                                if (detail.getTEL().isEmpty() || detail.getE_MAIL().isEmpty() || detail.getPRAC_PERSON_NUM().isEmpty() ||
                                        detail.getFARMER_NUM().isEmpty() || detail.getADD_NUM().isEmpty() || detail.getEXIT_NUM().isEmpty()) {
                                    layout1_status.setImageResource(R.drawable.round_uncheck);
                                } else {
                                    finish1 = true;
                                    layout1_status.setImageResource(R.drawable.round_check);
                                }
                            }

                            // Each follow-up is posted to the main looper, so it runs after this
                            // callback returns and reads detail.getID() when it runs.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    queryAudit();
                                }
                            });

                            // Only IF_WEBSITE "1" counts the website row as complete and fetches
                            // the list; finish3 is not cleared on this path.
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
                                // Any other value, including empty, is rewritten to "2", which is
                                // what checkAllStatus and the website broadcast also use for "no
                                // website".
                                detail.setIF_WEBSITE("2");
                                layout3_status.setImageResource(R.drawable.round_uncheck);
                            }
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    queryBranches();
                                }
                            });

                            // Row 5 is complete only when all five financial fields are non-empty;
                            // finish5 is only set, never cleared, on this path.
                            if (!detail.getSALE_INCOME().isEmpty() && !detail.getTAX_TOTAL().isEmpty() &&
                                    !detail.getPROFIT_TOTAL().isEmpty() && !detail.getSUBSIDY().isEmpty() && !detail.getLOAN().isEmpty()) {
                                finish5 = true;
                                layout5_status.setImageResource(R.drawable.round_check);
                            } else {
                                layout5_status.setImageResource(R.drawable.round_uncheck);
                            }

                            // Social-security data is only fetched from 2016 on, matching the row
                            // hidden in createview.
                            if (Integer.parseInt(year) >= 2016) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        findSheBaoInfo();
                                    }
                                });
                            }

                            // Visibility flags are queried with the record's ID and OPERATE_TYPE,
                            // which is why this waits for detail.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());
                                }
                            });
                        } else {
                            // With no record, only rows 1 and 5 are redrawn; the other rows and
                            // all flags keep their previous values.
                            layout5_status.setImageResource(R.drawable.round_uncheck);
                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }
                    }
                }, this, mPullToRefreshView);
    }

    /**
     * Loads branch records for the current report into branchDetailLiist for the branch editor and
     * for submission.
     */
    void queryBranches() {
        Map<String, String> map = new HashMap<>();
        map.put("queryBranches", "true");//分支机构
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<BranchDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<BranchDetail> response) {
                        // Row 4's status icon is shared with queryGuarantee and checkAllStatus, so
                        // whichever runs last sets it; here only the branch list decides it.
                        if (response != null) {
                            branchDetailLiist = response;
                            if (branchDetailLiist != null && branchDetailLiist.size() > 0) {
                                layout4_status.setImageResource(R.drawable.round_check);
                            } else {
                                layout4_status.setImageResource(R.drawable.round_uncheck);
                            }
                        } else {
                            layout4_status.setImageResource(R.drawable.round_uncheck);
                        }
                    }
                }, null, null);

    }

    /**
     * Loads permit records, marks row 2, and reformats them in place for the permit editor.
     */
    void queryAudit() {
        Map<String, String> map = new HashMap<>();
        map.put("queryAudit", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Audit>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Audit> response) {
                        if (response != null) {
                            auditList = response;
                            if (auditList != null && auditList.size() > 0) {
                                // Any permit marks row 2 complete and fully public; row 2 is not
                                // required by checkIsFinsh.
                                finish2 = true;
                                layout2_status.setImageResource(R.drawable.round_check);
                                layout2_publish.setImageResource(R.drawable.visible_yes);
                                int count = 0;
                                for (Audit audit : auditList) {
                                    // VALID_END_DATE "2018-12-31" becomes "2018年12月31日"; fewer
                                    // than three dash-separated parts throws
                                    // ArrayIndexOutOfBoundsException.
                                    String[] starts = audit.getVALID_END_DATE().split("-");
                                    audit.setVALID_END_DATE(starts[0] + "年" + starts[1] + "月" + starts[2] + "日");
                                    // DATE_SOURCE is overwritten with the 1-based position, so two
                                    // permits get "1" and "2".
                                    audit.setDATE_SOURCE((count + 1) + "");
                                    count++;
                                }
                            } else {
                                layout2_status.setImageResource(R.drawable.round_uncheck);
                                layout2_publish.setImageResource(R.drawable.visible_no);
                            }
                        } else {
                            layout2_status.setImageResource(R.drawable.round_uncheck);
                            layout2_publish.setImageResource(R.drawable.visible_no);
                        }
                    }
                }, null, null);
    }

    //查询社保信息
    void findSheBaoInfo() {
        // Loads the social-security record for the current report and redraws row 6; this query
        // sends the record under ID rather than MAIN_ID.
        Map<String, String> map = new HashMap<>();
        map.put("findSheBaoInfo", "true");
        map.put("ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SecurityDetail>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SecurityDetail response) {
                        // A response without ENDOWMENT_NUM is treated like no response: the
                        // previous securityDetail is kept and row 6 shows incomplete and not
                        // public.
                        if (response != null && response.getENDOWMENT_NUM() != null) {
                            securityDetail = response;
                            // Completion depends only on ENDOWMENT_NUM being non-empty. Visibility
                            // uses TOTAL_WAGES, UNPAID_SOCIALINS and TOTAL_PAYMENT: all "Y" gives
                            // yes, all "N" gives no, and any mix such as Y, N, Y gives partial.
                            if (securityDetail.getENDOWMENT_NUM().isEmpty()) {
                                layout6_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish6 = true;
                                layout6_status.setImageResource(R.drawable.round_check);
                            }
                            //展示社保公示信息
                            if (securityDetail.getTOTAL_WAGES().equals("Y") && securityDetail.getUNPAID_SOCIALINS().equals("Y") && securityDetail.getTOTAL_PAYMENT().equals("Y")) {
                                layout6_publish.setImageResource(R.drawable.visible_yes);
                            } else if (securityDetail.getTOTAL_WAGES().equals("N") && securityDetail.getUNPAID_SOCIALINS().equals("N") && securityDetail.getTOTAL_PAYMENT().equals("N")) {
                                layout6_publish.setImageResource(R.drawable.visible_no);
                            } else {
                                layout6_publish.setImageResource(R.drawable.visible_partial);
                            }
                        } else {
                            layout6_status.setImageResource(R.drawable.round_uncheck);
                            layout6_publish.setImageResource(R.drawable.visible_no);
                        }
                    }
                }, null, null);
    }


    //是否可见信息
    void queryIfPublish(String ID, String type) {
        // Loads the per-field visibility flags and redraws the publish icons of rows 1 and 5; the
        // ID and type parameters shadow the fields of the same names.
        Map<String, String> map = new HashMap<>();
        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Publish>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<Publish> response) {
                        if (response != null && response.size() > 0) {
                            publishList = response;
                            // A null or empty response leaves publishList and publish unchanged.
                            publish = publishList.get(0);
                            // From 2016 two flags decide row 1: both "Y" gives yes; both "N", or
                            // one "N" with the other empty, gives no; any other pair gives
                            // partial, so "Y" with "N", or both empty, shows partial.
                            if (Integer.parseInt(year) >= 2016) {
                                if (publish.getPRAC_PERSON_NUM().equals("Y") && publish.getWOM_EMP_NUM().equals("Y")) {
                                    layout1_publish.setImageResource(R.drawable.visible_yes);
                                } else if (publish.getPRAC_PERSON_NUM().equals("N") && publish.getWOM_EMP_NUM().equals("N")) {
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                } else if (publish.getPRAC_PERSON_NUM().equals("N") && publish.getWOM_EMP_NUM().equals("")) {
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                } else if (publish.getPRAC_PERSON_NUM().equals("") && publish.getWOM_EMP_NUM().equals("N")) {
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                } else {
                                    layout1_publish.setImageResource(R.drawable.visible_partial);
                                }
                            } else {
                                // Before 2016 only PRAC_PERSON_NUM counts, and anything but "Y",
                                // including empty, shows not public.
                                if (publish.getPRAC_PERSON_NUM().equals("Y"))
                                    layout1_publish.setImageResource(R.drawable.visible_yes);
                                else
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                            }
                            // Row 5 compares five flags: all "Y" is yes, all "N" or all empty is
                            // no, and any mix, such as four "Y" and one "N", is partial.
                            if (publish.getSALE_INCOME().equals("Y") && publish.getPROFIT_TOTAL().equals("Y") && publish.getTAX_TOTAL().equals("Y") &&
                                    publish.getLOAN().equals("Y") && publish.getSUBSIDY().equals("Y")) {
                                layout5_publish.setImageResource(R.drawable.visible_yes);
                            } else if (publish.getSALE_INCOME().equals("N") && publish.getPROFIT_TOTAL().equals("N") && publish.getTAX_TOTAL().equals("N") &&
                                    publish.getLOAN().equals("N") && publish.getSUBSIDY().equals("N")) {
                                layout5_publish.setImageResource(R.drawable.visible_no);
                            } else if (publish.getSALE_INCOME().equals("") && publish.getPROFIT_TOTAL().equals("") && publish.getTAX_TOTAL().equals("") &&
                                    publish.getLOAN().equals("") && publish.getSUBSIDY().equals("")) {
                                layout5_publish.setImageResource(R.drawable.visible_no);
                            } else {
                                layout5_publish.setImageResource(R.drawable.visible_partial);
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * 获取社保信息
     */
    public String getSheBaoInfo() {
        // Builds the social-security payload for submission: the record ID, 22 fields copied from
        // securityDetail and reportYear, turned into JSON with Gson and then passed through
        // Base64Util.encodeData.
        Map<String, String> map = new HashMap<>();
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
        // The encoded string is sent as a single parameter by submitCooperatives, not as separate
        // fields.
        String PARAMS_SHEBAO = Base64Util.encodeData(new Gson().toJson(map));
        return PARAMS_SHEBAO;
    }

    /**
     * 判断信息是否填报完整
     */
    private boolean checkIsFinsh() {
        // Reports only the first missing section, in the order basic info, website, assets, social
        // security, and returns false after showing its tip.
        if (detail != null) {
            if (!finish1) {
                tip("请完成基本信息");
                return false;
            } else if (detail.getIF_WEBSITE().equals("1") && !finish3) {
                tip("请完成网站或网店信息");
                return false;
            } else if (!finish5) {
                tip("请完成资产状况信息");
                return false;
            } else if (!finish6) {
                tip("请完成社保信息");
                return false;
            } else {
                return true;
            }
        }
        // Reached only when detail is null, which fails without any tip.
        return false;
    }


    @Click({R.id.layout3, R.id.layout1, R.id.layout2, R.id.layout4, R.id.layout5, R.id.layout6})
    void clickAction(View v) {
        // Opens the editor for the tapped row, passing the cached data for that section; each
        // editor reports back through a broadcast that broadcastReceiver handles under the same
        // extra key.
        switch (v.getId()) {
            case R.id.layout1://基本信息
                // Basic information gets the whole report list and publish list, plus year, status
                // and type, so the editor can change both values and flags.
                Bundle bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("ID", detail.getID());
                bundle.putString("type", type);
                // The casts require the runtime list classes to implement Serializable, or they
                // throw ClassCastException.
                bundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(CooperativeEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout2://准营许可
                Bundle bundle2 = new Bundle();
                bundle2.putString("MAIN_ID", detail.getID() + "");
                bundle2.putString("status", status);
                bundle2.putSerializable("auditList", (Serializable) auditList);
                jumpNewActivity(PermitManageActivity_.class, bundle2);
                break;
            case R.id.layout3://网站信息
                Bundle bundle3 = new Bundle();
                bundle3.putString("MAIN_ID", detail.getID() + "");
                bundle3.putString("status", status);
                bundle3.putSerializable("websiteList", (Serializable) websiteList);
                jumpNewActivity(WebsiteManageActivity_.class, bundle3);
                break;
            case R.id.layout4://分支机构
                Bundle bundle4 = new Bundle();
                bundle4.putString("MAIN_ID", detail.getID() + "");
                bundle4.putString("status", status);
                // The key "branchs" matches the extra read back for REFRESH_UPDATE_BRANCH.
                bundle4.putSerializable("branchs", (Serializable) branchDetailLiist);
                jumpNewActivity(BranchManageActivity_.class, bundle4);
                break;
            // The assets editor gets the same report and publish lists as basic information, but
            // not type.
            case R.id.layout5:
                Bundle bundle5 = new Bundle();
                bundle5.putString("year", year);
                bundle5.putString("status", status);
                bundle5.putString("ID", detail.getID());
                bundle5.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle5.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(CooperativeAssetStatusActivity_.class, bundle5);
                break;
            case R.id.layout6://社保信息
                Bundle bundle6 = new Bundle();
                bundle6.putString("ID", detail.getID());
                bundle6.putString("year", year);
                bundle6.putString("status", status);
                // SecurityDetail is put in the bundle directly, so it must itself be Serializable.
                bundle6.putSerializable("securityDetail", securityDetail);
                jumpNewActivity(SocialSecurityActivity_.class, bundle6);
                break;
            default:
                break;
        }
    }

    void checkSheBao() {
        // Redraws row 6 from the securityDetail received from the editor, using the same rules as
        // findSheBaoInfo: ENDOWMENT_NUM decides completion, and three flags that are all "Y" or
        // all "N" decide yes or no, anything else partial.
        if (securityDetail != null && securityDetail.getENDOWMENT_NUM() != null) {
            if (securityDetail.getENDOWMENT_NUM().isEmpty()) {
                layout6_status.setImageResource(R.drawable.round_uncheck);
            } else {
                // finish6 is only set true here; an empty ENDOWMENT_NUM leaves its previous value.
                finish6 = true;
                layout6_status.setImageResource(R.drawable.round_check);
            }
            //展示社保公示信息
            if (securityDetail.getTOTAL_WAGES().equals("Y") && securityDetail.getUNPAID_SOCIALINS().equals("Y") && securityDetail.getTOTAL_PAYMENT().equals("Y")) {
                layout6_publish.setImageResource(R.drawable.visible_yes);
            } else if (securityDetail.getTOTAL_WAGES().equals("N") && securityDetail.getUNPAID_SOCIALINS().equals("N") && securityDetail.getTOTAL_PAYMENT().equals("N")) {
                layout6_publish.setImageResource(R.drawable.visible_no);
            } else {
                layout6_publish.setImageResource(R.drawable.visible_partial);
            }
        } else {
            layout6_status.setImageResource(R.drawable.round_uncheck);
            layout6_publish.setImageResource(R.drawable.visible_no);
        }
    }

    void checkAllStatus() {
        // Recomputes rows 1 to 5 from the caches without network calls, after an editor broadcast
        // has replaced one of them.
        if (annualReportDetailList != null && annualReportDetailList.size() > 0) {
            // Re-points detail at the first record, so changes made in the editors take effect in
            // the checks and in submission.
            detail = annualReportDetailList.get(0);
            if (Integer.parseInt(year) >= 2016) {
                if (detail.getTEL().isEmpty() || detail.getE_MAIL().isEmpty() || detail.getPRAC_PERSON_NUM().isEmpty() ||
                        detail.getFARMER_NUM().isEmpty() || detail.getADD_NUM().isEmpty() || detail.getEXIT_NUM().isEmpty() ||
                        detail.getADDR().isEmpty() || detail.getWOM_EMP_NUM().isEmpty() || detail.getMAIN_BUSIACT().isEmpty() ||
                        detail.getNZ_EMP_NUM().isEmpty()) {
                    // Unlike the initial load, this path also clears finish1, finish3 and finish5
                    // when their checks fail.
                    finish1 = false;
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                } else {
                    finish1 = true;
                    layout1_status.setImageResource(R.drawable.round_check);
                }
            } else {
                if (detail.getTEL().isEmpty() || detail.getE_MAIL().isEmpty() || detail.getPRAC_PERSON_NUM().isEmpty() ||
                        detail.getFARMER_NUM().isEmpty() || detail.getADD_NUM().isEmpty() || detail.getEXIT_NUM().isEmpty()) {
                    finish1 = false;
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                } else {
                    finish1 = true;
                    layout1_status.setImageResource(R.drawable.round_check);
                }
            }

            // Row 2 icons depend only on whether any permit exists; finish2 is not changed here.
            if (auditList != null && auditList.size() > 0) {
                layout2_status.setImageResource(R.drawable.round_check);
                layout2_publish.setImageResource(R.drawable.visible_yes);
            } else {
                layout2_status.setImageResource(R.drawable.round_uncheck);
                layout2_publish.setImageResource(R.drawable.visible_no);
            }


            // IF_WEBSITE is set by the website broadcast just before this runs, so an empty
            // website list ends here as "2" and not complete.
            if (detail.getIF_WEBSITE().equals("1")) {
                finish3 = true;
                layout3_status.setImageResource(R.drawable.round_check);
            } else {
                detail.setIF_WEBSITE("2");
                finish3 = false;
                layout3_status.setImageResource(R.drawable.round_uncheck);
            }

            // Row 4 is redrawn from the branch list only; the guarantee data does not count here.
            if (branchDetailLiist != null && branchDetailLiist.size() > 0) {
                layout4_status.setImageResource(R.drawable.round_check);
            } else {
                layout4_status.setImageResource(R.drawable.round_uncheck);
            }

            if (!detail.getSALE_INCOME().isEmpty() && !detail.getTAX_TOTAL().isEmpty() && !detail.getPROFIT_TOTAL().isEmpty() && !detail.getSUBSIDY().isEmpty() && !detail.getLOAN().isEmpty()) {
                finish5 = true;
                layout5_status.setImageResource(R.drawable.round_check);
            } else {
                finish5 = false;
                layout5_status.setImageResource(R.drawable.round_uncheck);
            }

        } else {
            // With no report record only row 1 is reset, and all flags keep their values.
            layout1_status.setImageResource(R.drawable.round_uncheck);
        }
    }

    void checkAllPublish() {
        // Reapplies the visibility rules of queryIfPublish to the cached publishList; an empty or
        // null list leaves the icons as they were.
        if (publishList != null && publishList.size() > 0) {
            publish = publishList.get(0);
            if (Integer.parseInt(year) >= 2016) {
                if (publish.getPRAC_PERSON_NUM().equals("Y") && publish.getWOM_EMP_NUM().equals("Y")) {
                    layout1_publish.setImageResource(R.drawable.visible_yes);
                } else if (publish.getPRAC_PERSON_NUM().equals("N") && publish.getWOM_EMP_NUM().equals("N")) {
                    layout1_publish.setImageResource(R.drawable.visible_no);
                } else if (publish.getPRAC_PERSON_NUM().equals("N") && publish.getWOM_EMP_NUM().equals("")) {
                    layout1_publish.setImageResource(R.drawable.visible_no);
                } else if (publish.getPRAC_PERSON_NUM().equals("") && publish.getWOM_EMP_NUM().equals("N")) {
                    layout1_publish.setImageResource(R.drawable.visible_no);
                } else {
                    layout1_publish.setImageResource(R.drawable.visible_partial);
                }
            } else {
                if (publish.getPRAC_PERSON_NUM().equals("Y"))
                    layout1_publish.setImageResource(R.drawable.visible_yes);
                else
                    layout1_publish.setImageResource(R.drawable.visible_no);
            }
            if (publish.getSALE_INCOME().equals("Y") && publish.getPROFIT_TOTAL().equals("Y") && publish.getTAX_TOTAL().equals("Y") &&
                    publish.getLOAN().equals("Y") && publish.getSUBSIDY().equals("Y")) {
                layout5_publish.setImageResource(R.drawable.visible_yes);
            } else if (publish.getSALE_INCOME().equals("N") && publish.getPROFIT_TOTAL().equals("N") && publish.getTAX_TOTAL().equals("N") &&
                    publish.getLOAN().equals("N") && publish.getSUBSIDY().equals("N")) {
                layout5_publish.setImageResource(R.drawable.visible_no);
            } else if (publish.getSALE_INCOME().equals("") && publish.getPROFIT_TOTAL().equals("") && publish.getTAX_TOTAL().equals("") &&
                    publish.getLOAN().equals("") && publish.getSUBSIDY().equals("")) {
                layout5_publish.setImageResource(R.drawable.visible_no);
            } else {
                layout5_publish.setImageResource(R.drawable.visible_partial);
            }
        }
    }

    /**
     * 专业合作社提交公示
     */
    void submitCooperatives() {
        // Posts the whole corrected report for publicity; it is reached only from the confirm
        // dialog after checkIsFinsh, whose finish1 requires a loaded record, so the list is
        // expected to be non-empty.
        detail = annualReportDetailList.get(0);
        Map<String, String> map = new HashMap<>();
        map.put("submitCooperatives", "true");
        map.put("ID", detail.getID() + "");
        // STATUS and DATE_SOURCE are fixed codes sent with every submission.
        map.put("STATUS", "01");
        map.put("DATE_SOURCE", "2");

        // Each list is sent as JSON turned into Base64 text by Base64Util, one parameter per
        // section; guarantees are not included.
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);

        String PARAMS_WEBSITE = Base64Util.encodeData(new Gson().toJson(websiteList));
        map.put("PARAMS_WEBSITE", PARAMS_WEBSITE);
        String PARAMS_AUDIT = Base64Util.encodeData(new Gson().toJson(auditList));
        map.put("PARAMS_AUDIT", PARAMS_AUDIT);
        String PARAMS_BRANCHES = Base64Util.encodeData(new Gson().toJson(branchDetailLiist));
        map.put("PARAMS_BRANCHES", PARAMS_BRANCHES);
        map.put("REPORT_YEAR", year);
        // From 2016 extra fields come from detail and flags from publish, along with the encoded
        // social-security payload.
        if (year != null && Integer.parseInt(year) >= 2016) {
            detail = annualReportDetailList.get(0);
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            map.put("NZ_EMP_NUM", detail.getNZ_EMP_NUM());
            map.put("NZ_EMP_NUM_all", publish.getPRAC_PERSON_NUM());

            String PARAMS_SHEBAO = getSheBaoInfo();
            map.put("PARAMS_SHEBAO", PARAMS_SHEBAO);
        }
        map.put("tmp", new Date().toString());
        // Sent to the same servlet path that the detail query uses for status "01", passing the
        // activity to the request.
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/InformationCorrectionServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult result) {
                        if (result != null) {
                            // On success the REPORT_LIST broadcast is sent before the success tip
                            // and closing the screen; a null result shows nothing.
                            if (result.isResult()) {
                                Intent intent = new Intent();
                                intent.setAction("REPORT_LIST");
                                sendBroadcast(intent);

                                tip(R.string.publicity_success);
                                finish();
                            } else {
                                // A rejection shows the server's error text in a one-button dialog
                                // and leaves the screen open for further edits.
                                showDialog(result.getErrorTip());
                            }
                        }
                    }
                }, this, null);
    }


    /**
     * Shows a message in a one-button dialog whose single button only dismisses it.
     */
    void showDialog(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.edtshow(false);
        builder.setNegativeButton("同意",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create("one").show();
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
        // Registers for the six refresh actions the section editors broadcast, each handled in
        // broadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_UPDATE_ESSENTIAL");
        intentFilter.addAction("REFRESH_AUDIT");
        intentFilter.addAction("REFRESH_UPDATE_WEBSITE");
        intentFilter.addAction("REFRESH_UPDATE_BRANCH");
        intentFilter.addAction("REFRESH_UPDATE_ASSET");
        intentFilter.addAction("REFRESH_UPDATE_SOCIAL_SECURITY");
        // From API 33 the receiver is registered as not exported; on older versions only senders
        // holding Const.REFRESH_PERMISSION can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter, Const.REFRESH_PERMISSION, null);
        }
    }

    //接收各填报页面返回的数据
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The website list arrives through a main-looper post; the other actions are handled
            // directly in onReceive.
            if (intent.getAction().equals("REFRESH_UPDATE_WEBSITE")) {//网站或网店信息

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        websiteList = (List<Website>) intent.getSerializableExtra("websiteList");
                        // An empty or missing list is stored as "2" and a non-empty one as "1",
                        // which checkAllStatus then turns into row 3's flag and icon.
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
            // Basic information and assets both return the full report and publish lists, so
            // either action replaces both caches and redraws rows 1 to 5.
            if (intent.getAction().equals("REFRESH_UPDATE_ESSENTIAL")) {//基本信息
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");

                checkAllStatus();
                checkAllPublish();
            }
            if (intent.getAction().equals("REFRESH_UPDATE_ASSET")) {//资产状况
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");

                checkAllStatus();
                checkAllPublish();
            }
            // Only row 6 is redrawn, and the received object replaces securityDetail even when it
            // is null.
            if (intent.getAction().equals("REFRESH_UPDATE_SOCIAL_SECURITY")) {//社保信息
                securityDetail = (SecurityDetail) intent.getSerializableExtra("securityDetail");
                checkSheBao();
            }
            // Replacing the permit list redraws row 2 through checkAllStatus; the list keeps the
            // formatting done by the editor.
            if (intent.getAction().equals("REFRESH_AUDIT")) {//准营许可
                auditList = (List<Audit>) intent.getSerializableExtra("auditList");

                checkAllStatus();
                checkAllPublish();
            }
            // The branch list is read from the extra "branchs", the same key clickAction uses.
            if (intent.getAction().equals("REFRESH_UPDATE_BRANCH")) {//分支机构
                branchDetailLiist = (List<BranchDetail>) intent.getSerializableExtra("branchs");

                checkAllStatus();
                checkAllPublish();
            }
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down reloads the main record, which queues all follow-up queries again.
        queryAnnualReportDetail();
    }
}
