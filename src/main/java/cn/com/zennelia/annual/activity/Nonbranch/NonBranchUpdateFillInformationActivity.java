/*
 * Runs the screen for filling in a correction to an annual report and tracks which of its six
 * sections are complete. On start and on pull-to-refresh it loads the report detail, then posts
 * follow-up queries for publicity flags, websites, guarantees and social security; each one sets a
 * finish flag and the section's status and publish icons. Tapping a section opens its editor with
 * the current data, and broadcasts coming back replace the stored lists and re-run the checks. The
 * title-bar action gates on checkIsFinsh, asks for confirmation, then submits every list as
 * Base64-encoded JSON. Most queries read detail's ID, so they only make sense after the detail
 * response has filled detail.
 */
package cn.com.zennelia.annual.activity.Nonbranch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zennelia.annual.Const;
import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.activity.GuaranteeActivity_;
import cn.com.zennelia.annual.activity.PartyBuildingActivity_;
import cn.com.zennelia.annual.activity.SocialSecurityActivity_;
import cn.com.zennelia.annual.activity.WebsiteManageActivity_;
import cn.com.zennelia.annual.activity.branch.ProductionManagementActivity_;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.AnnualReportDetail;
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
 * <p> 非分支机构年报更正填报页面 </p>
 */

@EActivity(R.layout.activity_non_branch_fill_information)
public class NonBranchUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {


    /**
     * Header lines, filled from the detail response with a fixed label in front of each value.
     */
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.report_year)
    TextView report_year;

    /**
     * Report year as text, parsed with Integer.parseInt wherever the 2016 threshold decides which
     * fields and sections count.
     */
    @Extra("year")
    String year;
    /**
     * When this equals "01", the detail query adds ID and switches endpoint, and confirming the
     * dialog submits; any other value just closes the dialog.
     */
    @Extra("status")
    String status;
    @Extra("type")
    String type;
    /**
     * Sent as the detail query's ID parameter only when status is "01".
     */
    @Extra("ID")
    int ID;

    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;

    /**
     * Per-section completion icons, switched between round_check and round_uncheck.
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
    /**
     * The social security section, hidden for years before 2016.
     */
    @ViewById(R.id.layout6)
    LinearLayout layout6;
    @ViewById(R.id.layout6_status)
    ImageView layout6_status;

    /**
     * Publicity icons exist only for sections 1, 3, 4 and 6, each set to visible_yes, visible_no
     * or visible_partial.
     */
    @ViewById(R.id.layout1_publish)
    ImageView layout1_publish;
    @ViewById(R.id.layout3_publish)
    ImageView layout3_publish;
    @ViewById(R.id.layout4_publish)
    ImageView layout4_publish;
    @ViewById(R.id.layout6_publish)
    ImageView layout6_publish;

    @ViewById(R.id.report_tip)
    LinearLayout report_tip;

    /**
     * Replaced by element 0 of the detail response, so it is the same object as
     * annualReportDetailList.get(0), and setters called on it change what submitDomesticBranches
     * serializes.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();

    /**
     * Publicity flags from the server; publish below is always taken as the first element.
     */
    private List<Publish> publishList = new ArrayList<>();
    private Publish publish = new Publish();
    /**
     * Each list is sent to its editor screen and serialized into the submission, so whatever a
     * query or broadcast puts here is what gets published.
     */
    private List<Website> websiteList = new ArrayList<>();
    private List<Guarantee> guarantees = new ArrayList<>();
    private SecurityDetail securityDetail = new SecurityDetail();
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();
    /**
     * Completion flags, one per section, read by checkIsFinsh; finish5 is written but never read
     * there, so the party section never blocks submission.
     */
    private boolean finish1 = false, finish2 = false, finish3 = false, finish4 = false, finish5 = false, finish6 = false;


    /**
     * Runs once the injected views exist, so the view fields used below and in the callbacks are
     * non-null from here on.
     */
    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        setTitleText(R.string.annual_report_update_title);
        report_tip.setVisibility(View.VISIBLE);

        // Only the header refresh is used; it re-runs the detail query through onHeaderRefresh.
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        // Title-bar action: checkIsFinsh shows a tip naming the first incomplete section, and the
        // confirmation dialog opens only when it returns true.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkIsFinsh()) {

                    promptDialog(status);
                }
            }
        });
        // The request is asynchronous, so the year check below finishes before any callback can
        // touch the section views.
        queryAnnualReportDetail();

        // For years before 2016 the social security section is dropped and counted as done. For
        // example, "2015" parses to 2015 < 2016, so layout6 is hidden and finish6 = true lets
        // checkIsFinsh pass its social security step.
        if (year != null && Integer.parseInt(year) < 2016) {

            layout6.setVisibility(View.GONE);
            finish6 = true;
        }


    }

    /**
     * Confirmation dialog; the button labelled confirm is wired as the negative button and calls
     * submitDomesticBranches only when reportStatus equals "01", and both buttons dismiss.
     */
    void promptDialog(final String reportStatus) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {


                        // A null reportStatus would throw here; status comes from the intent
                        // extra.
                        if (reportStatus.equals("01")) {
                            //更正
                            submitDomesticBranches();
                        }
                        dialog.dismiss();

                    }
                });
        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.create("two").show();
    }


    /**
     * Shown after a successful submission; confirming dismisses the dialog and finishes the
     * activity, returning to the previous screen.
     */
    void publicitySuccess() {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.publicity_success);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {


                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create("one").show();
    }

    // 查询对外担保
    void queryGuarantee() {

        // Keyed by MAIN_ID from detail, so this is only posted from the detail callback; the tmp
        // entry holds the current time as text, which makes each request's parameters differ.
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryGuarantee", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<List<Guarantee>>() {
            @Override
            public void onError(Request request, Exception e) {

                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<Guarantee> response) {

                // A null response leaves guarantees, finish4 and both icons as they were.
                if (response != null) {

                    guarantees = response;

                    // A non-empty list marks the section complete; an empty one does not clear
                    // finish4 set by an earlier response.
                    if (guarantees != null && guarantees.size() > 0) {
                        // 是否完成
                        finish4 = true;
                        layout4_status.setImageResource(R.drawable.round_check);

                        //处理对外担保是否公示
                        int count = 0, index = 0;
                        for (Guarantee guarantee : guarantees) {

                            // Each date must hold three dash-separated parts, or the index access
                            // throws; a Y-M-D value becomes Y年M月D日, and that reformatted text is
                            // what later goes into PARAMS_GUARANTEE.
                            String[] starts = guarantee.getSTART_DATE().split("-");
                            String[] ends = guarantee.getEND_DATE().split("-");
                            guarantee.setSTART_DATE(starts[0] + "年" + starts[1] + "月" + starts[2] + "日");
                            guarantee.setEND_DATE(ends[0] + "年" + ends[1] + "月" + ends[2] + "日");
                            // The server ID is overwritten with the 1-based position in the list,
                            // so three guarantees get IDs "1", "2" and "3".
                            guarantee.setID((++index) + "");

                            if (guarantee.getIF_PUBLIC().equals("Y")) {

                                count++;
                            }
                        }

                        // Publicity from the IF_PUBLIC counts: with 3 guarantees, 3 "Y" gives
                        // visible_yes, 0 gives visible_no, and 2 gives visible_partial.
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

    //查询网站或网店
    void queryWebSite() {

        // Fetches the entity's websites by MAIN_ID; it only refreshes the list handed to the
        // website editor and submitted, and leaves finish2 and the icons alone.
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryWebSite", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<List<Website>>() {
            @Override
            public void onError(Request request, Exception e) {

                tip("服务器异常，请稍后重试！");

            }

            @Override
            public void onResponse(List<Website> response) {

                // An empty or null response keeps the previous websiteList instead of clearing it.
                if (response != null && response.size() > 0) {

                    websiteList = response;
                }
            }
        }, null, null);
    }


    // 查询年报详情
    void queryAnnualReportDetail() {

        // Loads the report detail for the given year and drives every other query from its
        // response. Pull-to-refresh and some activity results call it again, which re-posts all
        // follow-up queries.
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());

        String url = "https://www.zenvimex.gov.cn:58889/province";
        // Status "01" adds the record ID and uses the same endpoint submitDomesticBranches posts
        // to; other statuses use the endpoint shared by the other queries.
        if (status.equals("01")) {
            map.put("ID", "" + ID);


            url = url + "/InformationCorrectionServlet.json";

        } else {

            url = url + "/DomesticCompanyServlet.json";
        }

        new OkHttpRequest.Builder()
                .url(url)
                .params(map).post(new ResultCallback<List<AnnualReportDetail>>() {
            @Override
            public void onError(Request request, Exception e) {

                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<AnnualReportDetail> response) {

                if (response != null && response.size() > 0) {

                    // The whole list is kept because the editors and the submission take it as is;
                    // only element 0 feeds the checks.
                    annualReportDetailList = response;
                    detail = annualReportDetailList.get(0);

                    // Only finish1 is cleared before recomputing, so a refresh with missing
                    // contact fields turns the section incomplete again, while the other flags
                    // stay true once set.
                    finish1 = false;


                    report_year.setText("报告年度：" + detail.getREPORT_YEAR());
                    corpName.setText("主体名称：" + detail.getCORP_NAME());
                    regNo.setText("社会信用代码：" + detail.getREG_NO());


                    // From 2016 on, section 1 also needs MAIN_BUSIACT and PARENT_REG_NO besides
                    // the contact, address and staff fields. For example, a 2016 report with an
                    // empty PARENT_REG_NO stays unchecked and blocks submission.
                    if (Integer.parseInt(year) >= 2016) {

                        if (!detail.getTEL().isEmpty()
                                && !detail.getE_MAIL().isEmpty()
                                && !detail.getADDR().isEmpty()
                                && !detail.getZIP().isEmpty()
                                && !detail.getPRAC_PERSON_NUM().isEmpty()
                                && !detail.getRELATION_MEM().isEmpty()
                                && !detail.getMAIN_BUSIACT().isEmpty()
                                && !detail.getRELATION_MEM().isEmpty()
                                && !detail.getPARENT_REG_NO().isEmpty()) {

                            finish1 = true;
                            layout1_status.setImageResource(R.drawable.round_check);
                        } else {

                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }

                    } else {

                        // Before 2016 section 1 needs TEL, E_MAIL, ADDR, ZIP, PRAC_PERSON_NUM and
                        // RELATION_MEM to be non-empty.
                        if (!detail.getTEL().isEmpty()
                                && !detail.getE_MAIL().isEmpty()
                                && !detail.getADDR().isEmpty()
                                && !detail.getZIP().isEmpty()
                                && !detail.getPRAC_PERSON_NUM().isEmpty()
                                && !detail.getRELATION_MEM().isEmpty()) {

                            finish1 = true;
                            layout1_status.setImageResource(R.drawable.round_check);
                        } else {

                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }
                    }


                    // Section 3 is complete when sales income, profit and tax total are all
                    // non-empty.
                    if (!detail.getSALE_INCOME().isEmpty()
                            && !detail.getPROFIT_RETA().isEmpty()
                            && !detail.getTAX_TOTAL().isEmpty()) {


                        finish3 = true;
                        layout3_status.setImageResource(R.drawable.round_check);
                    } else {


                        layout3_status.setImageResource(R.drawable.round_uncheck);
                    }

                    //是否公示
                    new android.os.Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {

                                    queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());

                                }
                            });


                    // The party section depends only on PARTY_NUM being non-empty.
                    if (detail.getPARTY_NUM().isEmpty()) {

                        layout5_status.setImageResource(R.drawable.round_uncheck);
                    } else {

                        finish5 = true;
                        layout5_status.setImageResource(R.drawable.round_check);
                    }


                    // IF_WEBSITE "1" counts as complete by itself, and the list is fetched only so
                    // the editor and the submission have it.
                    if (detail.getIF_WEBSITE().equals("1")) {

                        finish2 = true;
                        layout2_status.setImageResource(R.drawable.round_check);

                        new android.os.Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {

                                        queryWebSite();
                                    }
                                });
                    } else {
                        // Any value other than "1" is normalized to "2", which is also what the
                        // website broadcast sets for an empty list; because detail is list element
                        // 0, the submitted report carries the normalized value.
                        detail.setIF_WEBSITE("2");
                        layout2_status.setImageResource(R.drawable.round_uncheck);
                    }


                    // From 2016 on, guarantees are fetched only when IF_DWBZDB is "1"; the icon is
                    // ticked now, but finish4 waits for queryGuarantee to return a non-empty list.
                    if (Integer.parseInt(year) >= 2016) {

                        if (detail.getIF_DWBZDB().equals("1")) {

                            layout4_status.setImageResource(R.drawable.round_check);

                            new android.os.Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {

                                            queryGuarantee();
                                        }
                                    });

                        } else {

                            layout4_status.setImageResource(R.drawable.round_uncheck);
                            layout4_publish.setImageResource(R.drawable.visible_no);
                        }
                    } else {

                        // Before 2016 guarantees are always fetched, and completion is decided
                        // only by whether the list comes back non-empty.
                        new android.os.Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {

                                        queryGuarantee();
                                    }
                                });
                    }

                    // Social security exists only from 2016 on; earlier years already had finish6
                    // preset in createview.
                    if (Integer.parseInt(year) >= 2016) {
                        new android.os.Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {

                                        findSheBaoInfo();
                                    }
                                });
                    }
                } else {


                    // With no detail, sections 1 and 5 show unchecked, and the other icons keep
                    // whatever they showed before.
                    layout5_status.setImageResource(R.drawable.round_uncheck);
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                }

            }
        }, this, mPullToRefreshView);

    }

    // 查询社保
    void findSheBaoInfo() {


        // Social security data for the entity, keyed by ID rather than MAIN_ID.
        Map<String, String> map = new HashMap<String, String>();
        map.put("findSheBaoInfo", "true");
        map.put("ID", "" + detail.getID());
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<SecurityDetail>() {
            @Override
            public void onError(Request request, Exception e) {


                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SecurityDetail response) {

                // A response without ENDOWMENT_NUM is treated as no data, and securityDetail keeps
                // its previous value.
                if (response != null && response.getENDOWMENT_NUM() != null) {

                    securityDetail = response;
                    // Section 6 completion depends only on ENDOWMENT_NUM being non-empty.
                    if (securityDetail.getENDOWMENT_NUM().isEmpty()) {

                        layout6_status.setImageResource(R.drawable.round_uncheck);
                    } else {
                        finish6 = true;
                        layout6_status.setImageResource(R.drawable.round_check);
                    }

                    // All three flags "Y" gives visible_yes, all three "N" gives visible_no, and
                    // any mix such as Y, N, Y gives visible_partial; checkSheBao repeats this
                    // rule, so change both together.
                    if (securityDetail.getTOTAL_WAGES().equals("Y")
                            && securityDetail.getUNPAID_SOCIALINS().equals("Y")
                            && securityDetail.getTOTAL_PAYMENT().equals("Y")) {

                        layout6_publish.setImageResource(R.drawable.visible_yes);
                    } else if (securityDetail.getTOTAL_WAGES().equals("N")
                            && securityDetail.getUNPAID_SOCIALINS().equals("N")
                            && securityDetail.getTOTAL_PAYMENT().equals("N")) {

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

    // 查询是否公示
    void queryIfPublish(String ID, String type) {

        // The parameters ID and type hide the intent-extra fields of the same names, so the
        // request uses detail's ID and OPERATE_TYPE, not the extras.
        Map<String, String> map = new HashMap<String, String>();

        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<List<Publish>>() {
            @Override
            public void onError(Request request, Exception e) {

                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<Publish> response) {

                // publish is always the first flag set; an empty response leaves the previous
                // flags and icons in place.
                if (response != null && response.size() > 0) {

                    publishList = response;
                    publish = publishList.get(0);


                    // From 2016 on, section 1 publicity combines PRAC_PERSON_NUM and WOM_EMP_NUM:
                    // Y and Y gives yes; N and N, N and "", or "" and N gives no; anything else,
                    // such as Y and N, or "" and "", gives partial.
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


                        // Before 2016 only PRAC_PERSON_NUM counts, and any value other than "Y"
                        // shows visible_no.
                        if (publish.getPRAC_PERSON_NUM().equals("Y")) {


                            layout1_publish.setImageResource(R.drawable.visible_yes);
                        } else {


                            layout1_publish.setImageResource(R.drawable.visible_no);
                        }
                    }

                    // Section 3 publicity uses three flags: all "Y" gives yes, all "N" or all
                    // empty gives no, and any other mix gives partial; checkAllPublish repeats
                    // these rules.
                    if (publish.getSALE_INCOME().equals("Y")
                            && publish.getPROFIT_RETA().equals("Y")
                            && publish.getTAX_TOTAL().equals("Y")) {


                        layout3_publish.setImageResource(R.drawable.visible_yes);
                    } else if (publish.getSALE_INCOME().equals("N")
                            && publish.getPROFIT_RETA().equals("N")
                            && publish.getTAX_TOTAL().equals("N")) {


                        layout3_publish.setImageResource(R.drawable.visible_no);
                    } else if (publish.getSALE_INCOME().equals("")
                            && publish.getPROFIT_RETA().equals("")
                            && publish.getTAX_TOTAL().equals("")) {


                        layout3_publish.setImageResource(R.drawable.visible_no);
                    } else {


                        layout3_publish.setImageResource(R.drawable.visible_partial);
                    }
                }
            }
        }, null, null);
    }

    // 社保
    public String getSheBaoInfo() {

        // Builds the social security payload from securityDetail plus detail's ID and the year,
        // turns it into JSON with Gson and then Base64 with Base64Util; it is called only for
        // years from 2016 on, as PARAMS_SHEBAO.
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
     * Walks the sections in order and shows a tip for the first one still incomplete, returning
     * true only when all required flags hold. Websites count only when IF_WEBSITE is "1", and
     * guarantees only from 2016 on when IF_DWBZDB is "1". For example, for 2016 with finish1 to
     * finish3 true, IF_DWBZDB "1" and finish4 false, the tip asks for guarantee information.
     */
    private boolean checkIsFinsh() {

        if (detail != null) {

            if (!finish1) {
                tip("请完成基本信息");

            } else if (detail.getIF_WEBSITE().equals("1") && !finish2) {

                tip("请完成网站或网店信息");

            } else if (!finish3) {
                tip("请完成生产经营信息");
            } else if (Integer.parseInt(year) >= 2016) {

                if (!finish4 && detail.getIF_DWBZDB().equals("1")) {

                    tip("请完成对外担保信息");
                } else if (!finish6) {

                    tip("请完成社保信息");
                } else {

                    return true;
                }

            } else if (!finish6) {

                tip("请完成社保信息");
            } else {

                return true;
            }
        }

        return false;
    }


    /**
     * Opens the editor for the tapped section with the current state in a Bundle; the lists are
     * cast to Serializable for Bundle.putSerializable, and the receiver below replaces these
     * fields when matching broadcasts arrive.
     */
    @Click({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6})
    void clickAction(View view) {

        switch (view.getId()) {

            case R.id.layout1:

                Bundle bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("status", status);
                // detail's ID is read when the user taps, so before the first detail response it
                // comes from the empty initial instance.
                bundle.putString("ID", detail.getID());
                bundle.putString("type", type);
                bundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(NonBranchEssentialInformationActivity_.class, bundle);

                break;
            case R.id.layout2:

                Bundle bundle2 = new Bundle();
                bundle2.putString("MAIN_ID", "" + detail.getID());
                bundle2.putString("status", status);
                bundle2.putSerializable("websiteList", (Serializable) websiteList);
                jumpNewActivity(WebsiteManageActivity_.class, bundle2);

                break;
            case R.id.layout3:

                Bundle bundle3 = new Bundle();
                bundle3.putString("year", year);
                bundle3.putString("MAIN_ID", "" + detail.getID());
                bundle3.putString("status", status);
                bundle3.putString("ID", detail.getID());
                bundle3.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle3.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(ProductionManagementActivity_.class, bundle3);

                break;
            case R.id.layout4:

                Bundle bundle4 = new Bundle();
                bundle4.putString("MAIN_ID", "" + detail.getID());
                bundle4.putString("status", status);
                bundle4.putSerializable("guarantees", (Serializable) guarantees);
                jumpNewActivity(GuaranteeActivity_.class, bundle4);

                break;
            case R.id.layout5:

                Bundle bundle5 = new Bundle();
                bundle5.putString("year", year);
                bundle5.putString("status", status);
                bundle5.putString("ID", detail.getID());
                bundle5.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
                bundle5.putSerializable("publishList", (Serializable) publishList);
                jumpNewActivity(PartyBuildingActivity_.class, bundle5);

                break;
            case R.id.layout6:

                Bundle bundle6 = new Bundle();
                bundle6.putString("ID", detail.getID());
                bundle6.putString("year", year);
                bundle6.putString("status", status);
                bundle6.putSerializable("securityDetail", securityDetail);
                jumpNewActivity(SocialSecurityActivity_.class, bundle6);

                break;
        }

    }

    /**
     * Reloads the whole report only when a result comes back as RESULT_CANCELED with a non-null
     * intent; other results leave the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_CANCELED && data != null) {

            queryAnnualReportDetail();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies the completion and publicity rules of findSheBaoInfo to the securityDetail delivered
     * by broadcast, without a network call; unlike that callback, it also clears finish6 when
     * ENDOWMENT_NUM is empty.
     */
    void checkSheBao() {
        if (securityDetail != null && securityDetail.getENDOWMENT_NUM() != null) {

            if (securityDetail.getENDOWMENT_NUM().isEmpty()) {

                finish6 = false;
                layout6_status.setImageResource(R.drawable.round_uncheck);
            } else {
                finish6 = true;
                layout6_status.setImageResource(R.drawable.round_check);
            }

            if (securityDetail.getTOTAL_WAGES().equals("Y")
                    && securityDetail.getUNPAID_SOCIALINS().equals("Y")
                    && securityDetail.getTOTAL_PAYMENT().equals("Y")) {

                layout6_publish.setImageResource(R.drawable.visible_yes);
            } else if (securityDetail.getTOTAL_WAGES().equals("N")
                    && securityDetail.getUNPAID_SOCIALINS().equals("N")
                    && securityDetail.getTOTAL_PAYMENT().equals("N")) {

                layout6_publish.setImageResource(R.drawable.visible_no);
            } else {

                layout6_publish.setImageResource(R.drawable.visible_partial);
            }


        } else {

            // A null securityDetail or ENDOWMENT_NUM shows unchecked and not published but leaves
            // finish6 unchanged.
            layout6_status.setImageResource(R.drawable.round_uncheck);
            layout6_publish.setImageResource(R.drawable.visible_no);
        }
    }

    /**
     * Recomputes sections 1 to 4 from the lists already held, with no network call, after an
     * editor broadcast. Unlike the detail callback it clears flags as well as setting them,
     * decides section 2 from IF_WEBSITE alone, and leaves section 5 alone.
     */
    void checkAllStatus() {

        if (annualReportDetailList != null && annualReportDetailList.size() > 0) {

            Log.d("publish", detail.getIF_WEBSITE());

            // detail is re-taken from the possibly replaced list, so later clicks and the
            // submission use the edited record.
            detail = annualReportDetailList.get(0);
            if (Integer.parseInt(year) >= 2016) {

                if (!detail.getTEL().isEmpty()
                        && !detail.getE_MAIL().isEmpty()
                        && !detail.getADDR().isEmpty()
                        && !detail.getZIP().isEmpty()
                        && !detail.getPRAC_PERSON_NUM().isEmpty()
                        && !detail.getRELATION_MEM().isEmpty()
                        && !detail.getMAIN_BUSIACT().isEmpty()
                        && !detail.getRELATION_MEM().isEmpty()
                        && !detail.getPARENT_REG_NO().isEmpty()) {

                    finish1 = true;
                    layout1_status.setImageResource(R.drawable.round_check);
                } else {

                    layout1_status.setImageResource(R.drawable.round_uncheck);
                    finish1 = false;
                }

            } else {

                if (!detail.getTEL().isEmpty()
                        && !detail.getE_MAIL().isEmpty()
                        && !detail.getADDR().isEmpty()
                        && !detail.getZIP().isEmpty()
                        && !detail.getPRAC_PERSON_NUM().isEmpty()
                        && !detail.getRELATION_MEM().isEmpty()) {

                    finish1 = true;
                    layout1_status.setImageResource(R.drawable.round_check);
                } else {

                    finish1 = false;
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                }
            }


            if (detail.getIF_WEBSITE().equals("1")) {

                finish2 = true;
                layout2_status.setImageResource(R.drawable.round_check);
            } else {
                finish2 = false;
                layout2_status.setImageResource(R.drawable.round_uncheck);
            }


            if (!detail.getSALE_INCOME().isEmpty()
                    && !detail.getPROFIT_RETA().isEmpty()
                    && !detail.getTAX_TOTAL().isEmpty()) {


                finish3 = true;
                layout3_status.setImageResource(R.drawable.round_check);
            } else {


                finish3 = false;
                layout3_status.setImageResource(R.drawable.round_uncheck);
            }


            if (Integer.parseInt(year) >= 2016) {

                // From 2016 on, IF_DWBZDB "1" alone sets finish4; the publicity icon comes from
                // the IF_PUBLIC count, and an empty list gives count 0 equal to size 0, which
                // selects visible_yes.
                if (detail.getIF_DWBZDB().equals("1")) {

                    layout4_status.setImageResource(R.drawable.round_check);

                    finish4 = true;
                    int count = 0;
//                处理对外担保是否公示
                    for (Guarantee guarantee : guarantees) {

                        if (guarantee.getIF_PUBLIC().equals("Y")) {

                            count++;
                        }
                    }
                    if (count == guarantees.size()) {

                        layout4_publish.setImageResource(R.drawable.visible_yes);
                    } else if (count == 0) {
                        layout4_publish.setImageResource(R.drawable.visible_no);
                    } else {
                        layout4_publish.setImageResource(R.drawable.visible_partial);
                    }
                } else {

                    finish4 = false;
                    layout4_status.setImageResource(R.drawable.round_uncheck);
                    layout4_publish.setImageResource(R.drawable.visible_no);
                }
            } else {

                // Before 2016 completion depends only on whether the guarantee list is non-empty,
                // matching the queryGuarantee callback.
                if (guarantees != null && guarantees.size() > 0) {
                    // 是否完成
                    finish4 = true;
                    layout4_status.setImageResource(R.drawable.round_check);

                    int count = 0;
//                处理对外担保是否公示
                    for (Guarantee guarantee : guarantees) {

                        if (guarantee.getIF_PUBLIC().equals("Y")) {

                            count++;
                        }
                    }
                    if (count == guarantees.size()) {

                        layout4_publish.setImageResource(R.drawable.visible_yes);
                    } else if (count == 0) {
                        layout4_publish.setImageResource(R.drawable.visible_no);
                    } else {
                        layout4_publish.setImageResource(R.drawable.visible_partial);
                    }
                } else {

                    finish4 = false;
                    layout4_status.setImageResource(R.drawable.round_uncheck);
                    layout4_publish.setImageResource(R.drawable.visible_no);
                }
            }

        } else {

            // With no detail list only section 1 is shown unchecked, and the flags keep their
            // previous values.
            layout1_status.setImageResource(R.drawable.round_uncheck);
        }
    }

    /**
     * Re-applies the publicity rules of queryIfPublish to the current publishList, without a
     * network call; with a null or empty list nothing changes.
     */
    void checkAllPublish() {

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


                if (publish.getPRAC_PERSON_NUM().equals("Y")) {


                    layout1_publish.setImageResource(R.drawable.visible_yes);
                } else {


                    layout1_publish.setImageResource(R.drawable.visible_no);
                }
            }

            if (publish.getSALE_INCOME().equals("Y")
                    && publish.getPROFIT_RETA().equals("Y")
                    && publish.getTAX_TOTAL().equals("Y")) {


                layout3_publish.setImageResource(R.drawable.visible_yes);
            } else if (publish.getSALE_INCOME().equals("N")
                    && publish.getPROFIT_RETA().equals("N")
                    && publish.getTAX_TOTAL().equals("N")) {


                layout3_publish.setImageResource(R.drawable.visible_no);
            } else if (publish.getSALE_INCOME().equals("")
                    && publish.getPROFIT_RETA().equals("")
                    && publish.getTAX_TOTAL().equals("")) {


                layout3_publish.setImageResource(R.drawable.visible_no);
            } else {


                layout3_publish.setImageResource(R.drawable.visible_partial);
            }

        }
    }

    /**
     * Submits the correction with every collected list serialized by Gson and Base64-encoded by
     * Base64Util. get(0) throws on an empty list; finish1, which checkIsFinsh requires, is only
     * set while the list holds an element.
     */
    void submitDomesticBranches() {

        detail = annualReportDetailList.get(0);
        Map<String, String> map = new HashMap<String, String>();

        map.put("submitDomesticBranches", "true");
        map.put("ID", "" + detail.getID());

        // STATUS and DATE_SOURCE are fixed values in every submission from this screen.
        map.put("STATUS", "01");
        map.put("DATE_SOURCE", "2");
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        String PARAMS_WEBSITE = Base64Util.encodeData(new Gson().toJson(websiteList));
        map.put("PARAMS_WEBSITE", PARAMS_WEBSITE);
        String PARAMS_GUARANTEE = Base64Util.encodeData(new Gson().toJson(guarantees));
        map.put("PARAMS_GUARANTEE", PARAMS_GUARANTEE);
        map.put("REPORT_YEAR", year);

        // Reports from 2016 on carry the extra main-business, female-staff, guarantee and
        // parent-registration fields plus the social security payload.
        if (year != null && Integer.parseInt(year) >= 2016) {

            detail = annualReportDetailList.get(0);
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            // WOM_EMP_NUM comes from the report detail, while the _Y_N_all variant comes from the
            // publicity flags in publish.
            map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());

            map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());

            // Both holdings fields are always sent as empty strings.
            map.put("HOLDINGS_MSG", "");
            map.put("HOLDINGS_MSG_all", "");
            map.put("PARENT_REG_NO", detail.getPARENT_REG_NO());
            map.put("PARAMS_SHEBAO", getSheBaoInfo());
        }

        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder()
                .url("https://www.zenvimex.gov.cn:58889/province/InformationCorrectionServlet.json")
                .params(map).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SaveResult response) {

                // On success the REPORT_LIST broadcast goes out and the success dialog finishes
                // this screen; on failure the server's error tip is shown, and a null response
                // does nothing.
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
     * Single-button dialog showing the server's error text; the button only dismisses it.
     */
    void showDialog(String title) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.edtshow(false);
        builder.setNegativeButton("同意",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {


                        dialog.dismiss();
                    }
                });
        builder.create("one").show();
    }

    /**
     * Unregisters the receiver that onResume registers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        context.unregisterReceiver(broadcastReceiver);
    }


    @Override
    public void onResume() {

        super.onResume();
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_UPDATE_ESSENTIAL");
        intentFilter.addAction("REFRESH_UPDATE_WEBSITE");
        intentFilter.addAction("REFRESH_UPDATE_ASSET");
        intentFilter.addAction("REFRESH_UPDATE_DWBZDB");
        intentFilter.addAction("REFRESH_UPDATE_SOCIAL_SECURITY");
        // From API 33 (TIRAMISU) a registration must say whether the receiver is exported;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app. Older versions instead
        // require senders to hold Const.REFRESH_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter, Const.REFRESH_PERMISSION, null);
        }
    }

    /**
     * Each action replaces one piece of shared state from the intent extras and then re-runs the
     * local checks, so icons update without another network request.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("REFRESH_UPDATE_WEBSITE")) {

                //更新网站或网店
                new android.os.Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {

                                // A missing or empty list sets IF_WEBSITE to "2" and a non-empty
                                // one to "1", and checkAllStatus then marks section 2 from that
                                // value.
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

            if (intent.getAction().equals("REFRESH_UPDATE_ESSENTIAL")) {

                // Both lists are replaced as a whole; a missing extra gives null, which
                // checkAllStatus shows as section 1 unchecked and checkAllPublish ignores.
                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");

                checkAllStatus();
                checkAllPublish();
            }

            if (intent.getAction().equals("REFRESH_UPDATE_DWBZDB")) {

                //更新对外担保
                new android.os.Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {

                                // An empty or missing guarantee list sets IF_DWBZDB to "2", so
                                // from 2016 on the section is no longer required by checkIsFinsh.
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

            if (intent.getAction().equals("REFRESH_UPDATE_ASSET")) {

                annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
                publishList = (List<Publish>) intent.getSerializableExtra("publishList");
                checkAllStatus();
                checkAllPublish();
            }

            if (intent.getAction().equals("REFRESH_UPDATE_SOCIAL_SECURITY")) {

                // Replaces the social security data; checkSheBao handles a null extra by showing
                // the section as unchecked.
                securityDetail = (SecurityDetail) intent.getSerializableExtra("securityDetail");

                checkSheBao();
            }

        }
    };

    /**
     * Pull-to-refresh reloads the report detail, which posts the follow-up queries again from its
     * response.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail();
    }
}
