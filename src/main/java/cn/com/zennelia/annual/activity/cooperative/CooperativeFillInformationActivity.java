/*
 * Drives the fill-in screen for a cooperative's annual report, which has six sections, each with a
 * completion mark and a publicity mark. After the views are bound, a report of type "create" is
 * built from template JSON and saved first. Any other report is loaded straight away. Loading the
 * report posts follow-up queries to the main looper, and each one repaints a section's icons and
 * may set that section's finish flag. The publicity button reads those flags before it offers
 * submission. Pull-to-refresh, onRestart and a cancelled child result that carries data each
 * reload the report, and a REFRESH_WEBSITE broadcast saves the report again.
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
 * 合作社-->填报信息
 */
@EActivity(R.layout.activity_cooperative_fill_information)
public class CooperativeFillInformationActivity extends BaseActivity
        implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * The six layoutN_status icons show round_check when the matching section's query finds its
     * data complete, and round_uncheck otherwise.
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

    @ViewById(R.id.corpName)
    TextView corpName;

    @ViewById(R.id.regNo)
    TextView regNo;

    @ViewById(R.id.report_year)
    TextView report_year;

    /**
     * The six layoutN_publish icons show visible_yes, visible_no or visible_partial, depending on
     * how many of a section's publicity flags are "Y" or "N".
     */
    @ViewById(R.id.layout1_publish)
    ImageView layout1_publish;

    @ViewById(R.id.layout2_publish)
    ImageView layout2_publish;

    @ViewById(R.id.layout3_publish)
    ImageView layout3_publish;

    @ViewById(R.id.layout4_publish)
    ImageView layout4_publish;

    @ViewById(R.id.layout5_publish)
    ImageView layout5_publish;

    @ViewById(R.id.layout6_publish)
    ImageView layout6_publish;

    /**
     * Report status. "02" is the only value for which the publicity dialog submits the report, and
     * "01" sends the detail query to the correction endpoint with the ID extra.
     */
    @Extra("status")
    String status;

    /**
     * "create" makes createview build and save a new report before loading it; any other value
     * loads an existing one.
     */
    @Extra("type")
    String type;

    /**
     * Report year as text, parsed with Integer.parseInt in several places. Below 2016 the social
     * security section is hidden and fewer basic fields are required; from 2016 on, extra fields
     * are sent and checked.
     */
    @Extra("year")
    String year;

    /**
     * Sent to the server only when status is "01"; the other requests take their ID from detail.
     */
    @Extra("ID")
    int ID;

    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;

    /**
     * Container of the social security section, hidden for years before 2016.
     */
    @ViewById(R.id.layout6)
    LinearLayout layout6;

    /**
     * Current report record. After each load or creation it is the first element of reportValues,
     * so setters called on it change what later saves serialize from reportValues.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();

    /**
     * Publicity flags per field; ifPublish is its first element. queryIfPublish sets the list to
     * null when its request fails, and saveAnnualReportDetail refuses to run in that case.
     */
    private List<Publish> ifPublishList = new ArrayList<Publish>();

    private Publish ifPublish = new Publish();

    private List<GDCZDDetail> gdczdDetails = new ArrayList<GDCZDDetail>();

    private List<AnnualReportDetail> reportValues = new ArrayList<AnnualReportDetail>();

    private List<Website> websiteList = new ArrayList<Website>();

    private List<StockRight> stockRightList = new ArrayList<StockRight>();

    private List<Invest> invests = new ArrayList<Invest>();

    private List<Guarantee> guarantees = new ArrayList<Guarantee>();

    private SecurityDetail securityDetail = new SecurityDetail();

    private List<Audit> auditList = new ArrayList<Audit>();

    private List<BranchDetail> branchDetailLiist = new ArrayList<BranchDetail>();

    /**
     * Completion flags for sections 1 to 6, which the section queries set and checkIsFinsh reads
     * before publicity is offered.
     */
    private boolean finish1 = false, finish2 = false, finish3 = false, finish4 = false, finish5 = false, finish6 = false;

    /**
     * Sets up the title bar and pull-to-refresh, then either creates a new report or loads the
     * existing one.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.annual_report_title);
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        // The publicity button only opens the submit dialog when checkIsFinsh reports all required
        // sections complete; otherwise checkIsFinsh has already shown a tip.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsFinsh()) {
                    promptDialog(status);
                }
            }
        });
        // New report: the header texts come from the year extra and the stored corporation name
        // and credit code, because nothing exists on the server yet.
        if (type.equals("create")) {

            report_year.setText("报告年度：" + year);
            corpName.setText("主体名称：" + preferences.getString("CORP_NAME", ""));
            regNo.setText("社会信用代码：" + preferences.getString("regNo", ""));
            // Both template lists are parsed from JSON that detail provides, and their first
            // elements become ifPublish and detail. The template must therefore hold at least one
            // entry, or get(0) throws.
            ifPublishList = GsonUtil.fromJsonList(detail.getFristIFPUBLISH(), Publish.class);
            ifPublish = ifPublishList.get(0);
            ifPublish.setHOLDINGS_MSG("Y");
            reportValues = GsonUtil.fromJsonList(detail.getFristRepostValue(), AnnualReportDetail.class);
            detail = reportValues.get(0);
            // Defaults for a new report: status "02", operate type "1", and the four "IF_" choices
            // set to "2". From the way queryWebSite uses IF_WEBSITE, "2" means none and "1" means
            // present.
            detail.setSTATUS("02");
            detail.setOPERATE_TYPE("1");
            detail.setREPORT_YEAR(year);
            ifPublish.setWOM_EMP_NUM("Y");
            detail.setIF_EQUITY("2");
            detail.setIF_INVEST("2");
            detail.setIF_DWBZDB("2");
            detail.setIF_WEBSITE("2");
            detail.setREG_NO(preferences.getString("regNo", ""));
            detail.setCORP_NAME(preferences.getString("CORP_NAME", ""));
            // Saves the new report; its success callback then loads it back from the server.
            initAnnualReportDetail();
        } else {
            queryAnnualReportDetail();
        }

        // For a year such as "2015", parseInt gives 2015, which is below 2016. Section 6 is
        // hidden, and finish6 is set true so checkIsFinsh does not require it.
        if (year != null && Integer.parseInt(year) < 2016) {
            layout6.setVisibility(View.GONE);
            finish6 = true;
        }

    }

    /**
     * Posts the freshly built report to the save endpoint. Both lists are serialized with Gson and
     * Base64-encoded into REPORT_VALUE and IFPUBLISH_VALUE.
     */
    void initAnnualReportDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", detail.getID() + "");
        String report_value = new Gson().toJson(reportValues);
        map.put("REPORT_VALUE", Base64Util.encodeData(report_value));
        String ifpublish_value = new Gson().toJson(ifPublishList);
        map.put("IFPUBLISH_VALUE", Base64Util.encodeData(ifpublish_value));
        map.put("REPORT_YEAR", detail.getREPORT_YEAR() + "");
        // From 2016 on, the save also carries the women-employee and guarantee choices, plus empty
        // values for the other extra fields.
        if (year != null && Integer.parseInt(year) >= 2016) {
            map.put("MAIN_BUSIACT", "");
            map.put("WOM_EMP_NUM", "");
            map.put("WOM_EMP_NUM_Y_N_all", ifPublish.getWOM_EMP_NUM());
            map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            map.put("HOLDINGS_MSG", "");
            map.put("HOLDINGS_MSG_all", "");
            map.put("PARENT_REG_NO", "");
            // The current time string makes each request's parameters differ; the other requests
            // add it too.
            map.put("tmp", new Date().toString());
        }
        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // The follow-up only happens for a created report. The new ID travels in
                        // the REPORT_LIST broadcast and in the RESULT_OK result, and then the
                        // report is reloaded so detail holds the server's record.
                        if (response != null && response.isResult() && type.equals("create")) {
                            Intent intent = new Intent();
                            intent.putExtra("ID", response.getID());
                            intent.setAction("REPORT_LIST");
                            sendBroadcast(intent);
                            setResult(RESULT_OK, intent);
                            queryAnnualReportDetail();

                        }
                    }
                }, CooperativeFillInformationActivity.this, null);
    }

    /**
     * Confirmation before submitting for publicity. The button labelled agree is set as the
     * negative button and carries the submission, which only happens when statuss is "02"; any
     * other status just closes the dialog.
     */
    void promptDialog(final String statuss) {//提示提交公示
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("同意", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if (statuss.equals("02")) {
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
     * Shows the publicity-success dialog; its single button closes both the dialog and this
     * activity.
     */
    void publicitySuccess() {//提示公示
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.publicity_success);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create("one").show();

    }

    /**
     * Submits the report with the current detail ID and year. On a successful result it broadcasts
     * REPORT_LIST and shows the success dialog.
     */
    void submitAnnualReport() { //公示
        Map<String, String> map = new HashMap<String, String>();
        map.put("submitAnnualReportOther", "true");
        map.put("ID", detail.getID() + "");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        if (response != null && response.isResult()) {
                            Intent intent = new Intent();
                            intent.setAction("REPORT_LIST");
                            sendBroadcast(intent);
                            publicitySuccess();
                        }
                    }
                }, CooperativeFillInformationActivity.this, null);
    }

    /**
     * Loads the website entries for the current report ID. A non-empty list marks section 3
     * complete and sets IF_WEBSITE to "1"; an empty or null list sets IF_WEBSITE to "2".
     */
    void queryWebSite() {//查询网站信息
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryWebSite", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Website>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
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

    /**
     * Loads the report detail for the year and refreshes the header and sections 1 and 5 in place,
     * then posts the follow-up queries for sections 2, 3, 4, 6 and the publicity flags.
     */
    void queryAnnualReportDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());
        String url = "https://www.zenvimex.gov.cn:58889/province";
        // Status "01" adds the ID extra and targets the correction endpoint; every other status
        // uses the company endpoint.
        if (status.equals("01")) {
            map.put("ID", ID + "");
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
                        if (response != null && response.size() > 0) {

                            // Only the first record is used as detail. Because it stays inside
                            // reportValues, later edits to detail are included when the list is
                            // saved.
                            reportValues = response;
                            detail = reportValues.get(0);
                            // finish1 becomes true only once the basic information below is complete.
                            finish1 = false;
                            report_year.setText("报告年度：" + detail.getREPORT_YEAR());
                            corpName.setText("主体名称：" + detail.getCORP_NAME());
                            regNo.setText("社会信用代码：" + detail.getREG_NO());
                            // From 2016 on, section 1 needs ten fields non-empty, including
                            // address, women employees, main business and NZ_EMP_NUM. Earlier
                            // years need only the first six, ending with ADD_NUM and EXIT_NUM.
                            if (Integer.parseInt(year) >=2016){
                                if (!detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() &&
                                        !detail.getPRAC_PERSON_NUM().isEmpty() && !detail.getFARMER_NUM().isEmpty()
                                        && !detail.getADD_NUM().isEmpty() && !detail.getEXIT_NUM().isEmpty()
                                        && !detail.getADDR().isEmpty() && !detail.getWOM_EMP_NUM().isEmpty()
                                        && !detail.getMAIN_BUSIACT().isEmpty() &&!detail.getNZ_EMP_NUM().isEmpty()){
                                    finish1 = true;
                                    layout1_status.setImageResource(R.drawable.round_check);

                                }else {
                                    layout1_status.setImageResource(R.drawable.round_uncheck);
                                }
                            }else {
                                if (!detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() &&
                                        !detail.getPRAC_PERSON_NUM().isEmpty() && !detail.getFARMER_NUM().isEmpty()
                                        && !detail.getADD_NUM().isEmpty() && !detail.getEXIT_NUM().isEmpty()){

                                    finish1 = true;
                                    layout1_status.setImageResource(R.drawable.round_check);
                                }else {
                                    layout1_status.setImageResource(R.drawable.round_uncheck);
                                }
                            }


                            // Each follow-up query is posted to the main looper so it runs after
                            // this callback returns, and it reads the detail ID assigned above.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    queryAudit();
                                }
                            });

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    queryWebSite();
                                }
                            });

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    queryBranches();
                                }
                            });


                            // Section 5 is complete only when all five financial fields are
                            // non-empty; one empty field clears finish5.
                            if (!detail.getSALE_INCOME().isEmpty() && !detail.getTAX_TOTAL().isEmpty() && !detail.getPROFIT_TOTAL().isEmpty() && !detail.getSUBSIDY().isEmpty()
                                    && !detail.getLOAN().isEmpty()) {
                                finish5 = true;
                                layout5_status.setImageResource(R.drawable.round_check);

                            } else {
                                finish5 = false;
                                layout5_status.setImageResource(R.drawable.round_uncheck);
                            }
                            // Social security is only queried from 2016 on, matching the section
                            // hidden in createview for earlier years.
                            if (Integer.parseInt(year) >= 2016) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        findSheBaoInfo();
                                    }
                                });
                            }

                            // The publicity flags are looked up by the report ID and its
                            // OPERATE_TYPE.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());
                                }
                            });

                        } else {
                            // With no record returned, both basic and financial sections show as
                            // incomplete.
                            layout5_status.setImageResource(R.drawable.round_uncheck);
                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }
                    }
                }, CooperativeFillInformationActivity.this, mPullToRefreshView);
    }

    /**
     * Loads branch entries for the current report. A non-empty list changes only section 4's icon;
     * no finish flag is involved.
     */
    void queryBranches() {//查询分支机构
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryBranches", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<BranchDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<BranchDetail> response) {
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
     * Loads permit entries for the current report. A non-empty list sets finish2, marks section 2
     * complete and shows it as publicized. Each entry's end date is reformatted, and each entry is
     * numbered from 1.
     */
    void queryAudit() {//查询审批信息
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryAudit", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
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
                                finish2 = true;
                                layout2_status.setImageResource(R.drawable.round_check);
                                layout2_publish.setImageResource(R.drawable.visible_yes);
                                int count = 0;
                                for (Audit audit : auditList) {
                                    // The date is split on "-" and rebuilt with 年, 月 and 日 after
                                    // its three parts; a value with fewer than three parts would
                                    // make dates[2] throw.
                                    String[] dates = audit.getVALID_END_DATE().split("-");
                                    audit.setVALID_END_DATE(dates[0] + "年" + dates[1] + "月" + dates[2] + "日");
                                    audit.setDATE_SOURCE((++count) + "");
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

    /**
     * Loads social security data for the report. A non-empty ENDOWMENT_NUM sets finish6, and three
     * publicity flags choose the visibility icon.
     */
    void findSheBaoInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("findSheBaoInfo", "true");
        map.put("ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SecurityDetail>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SecurityDetail response) {

                        // A missing response or a null ENDOWMENT_NUM leaves the section incomplete
                        // and unpublicized; an empty one only clears the completion mark.
                        if (response != null && response.getENDOWMENT_NUM() != null) {
                            securityDetail = response;
                            if (securityDetail.getENDOWMENT_NUM().isEmpty()){
                                layout6_status.setImageResource(R.drawable.round_uncheck);
                            }else {
                                finish6 = true;
                                layout6_status.setImageResource(R.drawable.round_check);
                            }
                            // All three flags "Y" shows visible_yes, all three "N" shows
                            // visible_no, and any mix, such as Y, N, Y, shows visible_partial.
                            if (securityDetail.getTOTAL_WAGES().equals("Y") && securityDetail.getUNPAID_SOCIALINS().equals("Y") && securityDetail.getTOTAL_PAYMENT().equals("Y")){
                                    layout6_publish.setImageResource(R.drawable.visible_yes);
                            }else if (securityDetail.getTOTAL_WAGES().equals("N") && securityDetail.getUNPAID_SOCIALINS().equals("N") && securityDetail.getTOTAL_PAYMENT().equals("N")){
                                    layout6_publish.setImageResource(R.drawable.visible_no);
                            }else {
                                layout6_publish.setImageResource(R.drawable.visible_partial);
                            }
                        }else {
                            layout6_status.setImageResource(R.drawable.round_uncheck);
                            layout6_publish.setImageResource(R.drawable.visible_no);
                        }
                    }
                }, null, null);
    }

    /**
     * Loads the per-field publicity flags and repaints the icons for sections 1 and 5. The
     * parameters ID and type hide the fields of the same names inside this method.
     */
    void queryIfPublish(String ID, String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Publish>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                        // Clearing the list marks the flags as not loaded, so
                        // saveAnnualReportDetail will not send an empty set.
                        ifPublishList = null;
                    }

                    @Override
                    public void onResponse(List<Publish> response) {
                        if (response != null && response.size() > 0) {

                            ifPublishList = response;
                            ifPublish = ifPublishList.get(0);
                            // From 2016 on, section 1 depends on two flags. Both "Y" gives yes;
                            // both "N", or one "N" with the other empty, gives no; anything else,
                            // such as "Y" with "N", gives partial.
                            if (Integer.parseInt(year) >= 2016) {
                                if (ifPublish.getPRAC_PERSON_NUM().equals("Y") && ifPublish.getWOM_EMP_NUM().equals("Y")) {
                                    layout1_publish.setImageResource(R.drawable.visible_yes);
                                } else if (ifPublish.getPRAC_PERSON_NUM().equals("N") && ifPublish.getWOM_EMP_NUM().equals("N")) {
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                } else if (ifPublish.getPRAC_PERSON_NUM().equals("N") && ifPublish.getWOM_EMP_NUM().equals("")) {
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                } else if (ifPublish.getPRAC_PERSON_NUM().equals("") && ifPublish.getWOM_EMP_NUM().equals("N")) {
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                } else {
                                    layout1_publish.setImageResource(R.drawable.visible_partial);
                                }
                            } else {
                                // Before 2016 only the practitioner flag counts: "Y" shows yes,
                                // and every other value shows no.
                                if (ifPublish.getPRAC_PERSON_NUM().equals("Y")) {
                                    layout1_publish.setImageResource(R.drawable.visible_yes);
                                } else {
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                }
                            }

                            // Section 5 works the same way over five flags: all "Y" gives yes, all
                            // "N" or all empty gives no, and any other mix gives partial.
                            if (ifPublish.getSALE_INCOME().equals("Y") && ifPublish.getPROFIT_TOTAL().equals("Y") && ifPublish.getTAX_TOTAL().equals("Y") && ifPublish.getLOAN().equals("Y") && ifPublish.getSUBSIDY().equals("Y")) {

                                layout5_publish.setImageResource(R.drawable.visible_yes);

                            } else if (ifPublish.getSALE_INCOME().equals("N") && ifPublish.getPROFIT_TOTAL().equals("N") && ifPublish.getTAX_TOTAL().equals("N") && ifPublish.getLOAN().equals("N") && ifPublish.getSUBSIDY().equals("N")) {

                                layout5_publish.setImageResource(R.drawable.visible_no);

                            } else if (ifPublish.getSALE_INCOME().equals("") && ifPublish.getPROFIT_TOTAL().equals("") && ifPublish.getTAX_TOTAL().equals("") && ifPublish.getLOAN().equals("") && ifPublish.getSUBSIDY().equals("")) {

                                layout5_publish.setImageResource(R.drawable.visible_no);

                            } else {

                                layout5_publish.setImageResource(R.drawable.visible_partial);
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * Checks sections in a fixed order and tips about the first incomplete one: basic info, then
     * website (only when IF_WEBSITE is "1"), then assets, then social security. It returns true
     * only when all of these pass, and false when detail is null.
     */
    private boolean checkIsFinsh() {
        boolean success = false;
        if (detail != null) {
            if (!finish1) {
                tip("请完成基本信息");
            } else if (detail.getIF_WEBSITE().equals("1") && !finish3) {
                tip("请完成网站或网店信息");
            } else if ((!finish5)) {
                tip("请完成资产状况信息");
            }  else if ((!finish6)){
                tip("请完成社保信息");
            } else {
                success = true;
            }
        }
        return success;
    }

    /**
     * Opens the editor for the tapped section, passing status so the child screen knows the report
     * state. Sections 1, 5 and 6 also receive year and ID, sections 2 to 4 receive the report ID
     * as MAIN_ID, and section 1 also gets type.
     */
    @Click({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout1:
                Bundle bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("ID", detail.getID());
                bundle.putString("type", type);
                jumpNewActivity(CooperativeEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("MAIN_ID", detail.getID() + "");
                bundle2.putString("status", status);
                jumpNewActivity(PermitManageActivity_.class, bundle2);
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
                bundle4.putString("status", status);
                jumpNewActivity(BranchManageActivity_.class, bundle4);
                break;
            case R.id.layout5:
                Bundle bundle5 = new Bundle();
                bundle5.putString("year", year);
                bundle5.putString("status", status);
                bundle5.putString("ID", detail.getID());
                jumpNewActivity(CooperativeAssetStatusActivity_.class, bundle5);
                break;
            case R.id.layout6:
                Bundle bundle6 = new Bundle();
                bundle6.putString("ID", detail.getID());
                bundle6.putString("status", status);
                bundle6.putString("year", year);
                jumpNewActivity(SocialSecurityActivity_.class, bundle6);
                break;
        }
    }

    /**
     * A child screen that returns RESULT_CANCELED with a data intent triggers a reload; a cancel
     * without data changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            if (data != null) {
                queryAnnualReportDetail();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posting the reload to the main looper runs it after the restart call has completed.
     */
    @Override
    protected void onRestart() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                queryAnnualReportDetail();
            }
        });
        super.onRestart();
    }

    /**
     * Pull-to-refresh reloads the report; the refresh view is handed to that request's callback.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail();
    }

    /**
     * Saves the current report and publicity flags, in the same encoded form as
     * initAnnualReportDetail. From 2016 on it also sends the detail's extra fields and the
     * matching flags. A failed result only shows a tip.
     */
    void saveAnnualReportDetail() {
        if (ifPublishList == null) {   // the visibility flags did not load: sending none would replace the server's
            tip("加载失败");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", detail.getID() + "");
        String report_value = new Gson().toJson(reportValues);
        map.put("REPORT_VALUE", Base64Util.encodeData(report_value));
        String ifpublish_value = new Gson().toJson(ifPublishList);
        map.put("IFPUBLISH_VALUE", Base64Util.encodeData(ifpublish_value));
        map.put("REPORT_YEAR", detail.getREPORT_YEAR() + "");
        // These year-dependent fields duplicate values already inside REPORT_VALUE; they are read
        // from detail and ifPublish at the moment of saving.
        if (year != null && Integer.parseInt(year) >= 2016) {
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            map.put("WOM_EMP_NUM_Y_N_all", ifPublish.getWOM_EMP_NUM());
            map.put("NZ_EMP_NUM", detail.getNZ_EMP_NUM());
            map.put("NZ_EMP_NUM_all", ifPublish.getPRAC_PERSON_NUM());
        }
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // A successful save needs no visible reaction; only a failed or missing
                        // result shows a tip.
                        if (response != null && response.isResult()) {
                        } else {
                            tip("保存失败，请稍后重试！");
                        }
                    }
                }, null, null);
    }

    /**
     * Reacts to REFRESH_WEBSITE by copying the "publicity" extra into IF_WEBSITE and saving the
     * report. The work is posted to the main looper so it runs on the UI thread after onReceive
     * returns.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals("REFRESH_WEBSITE")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        String publicity = intent.getStringExtra("publicity");
                        detail.setIF_WEBSITE(publicity);
                        saveAnnualReportDetail();
                    }
                });
            }
        }
    };


    /**
     * Unregisters the receiver registered in onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Registers the website receiver each time the screen resumes. From API 33 on, it is
     * registered as not exported; on older versions, senders need Const.REFRESH_PERMISSION.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_WEBSITE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, filter, Const.REFRESH_PERMISSION, null);
        }
    }
}
