/*
 * Runs the hub screen for one enterprise's annual report. It either builds a new report from
 * default JSON templates and posts it, or loads an existing report. The load callback then posts
 * one query per section, and their callbacks set the finishN flags and each row's done and
 * visibility icons. The fields detail, annualReportDetailList, publishList and publish are shared:
 * every save turns the two lists into Base64 JSON, so the queries must have filled them first.
 * Returning to the screen, pulling to refresh or a cancelled result with data reloads everything;
 * editor broadcasts change one yes/no flag and save at once.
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
 * 非私营企业年报填写的入口
 */
@EActivity(R.layout.activity_non_private_fill_information)
public class NonPrivateFillInformationActivity extends BaseActivity
        implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Report status code. "01" sends the detail query to the correction servlet together with ID.
     * "02" is the only value for which the confirm dialog actually submits.
     */
    @Extra("status")
    String status;
    /**
     * "create" makes createview build and post a new report from templates; any other value loads
     * an existing report from the server.
     */
    @Extra("type")
    String type;
    /**
     * Report year as text. It is parsed with Integer.parseInt wherever 2016 is the cut-off: from
     * 2016 on, extra basic fields, the guarantee flag and the social security row apply.
     */
    @Extra("year")
    String year;
    /**
     * Sent to the server only when status is "01"; otherwise the report is looked up by year
     * alone.
     */
    @Extra("ID")
    int ID;
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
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
    @ViewById(R.id.layout7_status)
    ImageView layout7_status;
    @ViewById(R.id.layout8_status)
    ImageView layout8_status;
    @ViewById(R.id.layout6_publish)
    ImageView layout6_publish;
    @ViewById(R.id.layout1_publish)
    ImageView layout1_publish;
    @ViewById(R.id.report_year)
    TextView report_year;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.layout7_publish)
    ImageView layout7_publish;
    @ViewById(R.id.layout8_publish)
    ImageView layout8_publish;

    //社保信息
    @ViewById(R.id.layout9)
    LinearLayout layout9;
    @ViewById(R.id.layout9_status)
    ImageView layout9_status;
    @ViewById(R.id.layout9_publish)
    ImageView layout9_publish;
    //详细内容
    private AnnualReportDetail detail = new AnnualReportDetail();
    /**
     * Visibility flags for the report; its first element is kept in publish. A failed
     * queryIfPublish sets it to null, and saveAnnualReportDetail then refuses to send.
     */
    private List<Publish> publishList = new ArrayList<>();
    private Publish publish = new Publish();
    private List<GDCZDDetail> gdczdDetails = new ArrayList<>();
    private List<Website> websiteList = new ArrayList<>();
    private List<StockRight> stockRightList = new ArrayList<>();
    private List<Invest> invests = new ArrayList<>();
    private List<Guarantee> guarantees = new ArrayList<>();
    private SecurityDetail securityDetail = new SecurityDetail();
    /**
     * Sent whole as REPORT_VALUE. detail is taken from element 0 of this list, so setters called
     * on detail change what this list serialises until either is replaced.
     */
    private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();
    //各部分是否完成
    private boolean finish1 = false;
    /**
     * Each flag marks one section as complete and is read only by checkIsFinsh. The query
     * callbacks set them from the server's answer.
     */
    private boolean finish2 = false;
    private boolean finish3 = false;
    private boolean finish4 = false;
    private boolean finish5 = false;
    private boolean finish6 = false;
    private boolean finish7 = false;
    private boolean finish8 = false;
    /**
     * Starts false; createview presets it to true before 2016 because the social security row is
     * then hidden. findSheBaoInfo sets it to true when ENDOWMENT_NUM is filled.
     */
    private boolean finish9 = false;
    //刷新数据的广播接收者
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Each action copies the sender's yes/no extra into one IF_ flag of detail and then
            // saves the whole report. The work is posted to the main looper, so it runs on the UI
            // thread like the query callbacks that also replace detail. The website action reads
            // the extra "publicity"; the other three read an extra named after the action.
            if (intent.getAction().equals("REFRESH_WEBSITE")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String publishi = intent.getStringExtra("publicity");
                        detail.setIF_WEBSITE(publishi);
                        saveAnnualReportDetail();
                    }
                });
            }
            if (intent.getAction().equals("REFRESH_INVEST")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String publishi = intent.getStringExtra("REFRESH_INVEST");
                        detail.setIF_INVEST(publishi);
                        saveAnnualReportDetail();
                    }
                });
            }
            if (intent.getAction().equals("REFRESH_EQUITY")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String publishi = intent.getStringExtra("REFRESH_EQUITY");
                        detail.setIF_EQUITY(publishi);
                        saveAnnualReportDetail();
                    }
                });
            }
            // The guarantee flag is written and saved only for years from 2016 on; for earlier
            // years this broadcast changes nothing.
            if (intent.getAction().equals("REFRESH_DWBZDB")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (Integer.parseInt(year) >= 2016){
                            String publishi = intent.getStringExtra("REFRESH_DWBZDB");
                            detail.setIF_DWBZDB(publishi);
                            saveAnnualReportDetail();
                        }
                    }
                });
            }
        }
    };

    @AfterViews
    void createview() {
        // Sets up the title bar and a pull view with header refresh only. The right-hand publicity
        // button opens the submit dialog only after checkIsFinsh passes.
        setLeft(0, R.drawable.back);
        setTitleText(R.string.annual_report_title);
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
        // On create, only element 0 of each template list is edited. The lists themselves are
        // still what initAnnualReportDetail serialises, so both lists and their first elements
        // must stay in step.
        if (type.equals("create")) {
            //这里执行创建年报表
            String json = detail.getFristIFPUBLISH();
            String json2 = detail.getFristRepostValue();
            publishList = GsonUtil.fromJsonList(json, Publish.class);
            publish = publishList.get(0);
            publish.setHOLDINGS_MSG("Y");
            annualReportDetailList = GsonUtil.fromJsonList(json2, AnnualReportDetail.class);
            detail = annualReportDetailList.get(0);
            detail.setSTATUS("02");//年检状态变为已上报
            detail.setOPERATE_TYPE("1");
            detail.setREPORT_YEAR(year);
            publish.setWOM_EMP_NUM("Y");
            // "2" is the no value: the load code treats only "1" as yes for these four flags.
            detail.setIF_EQUITY("2");
            detail.setIF_INVEST("2");
            detail.setIF_DWBZDB("2");
            detail.setIF_WEBSITE("2");
            // Registration number and company name come from the stored preferences and default to
            // empty strings.
            detail.setREG_NO(preferences.getString("regNo", ""));
            detail.setCORP_NAME(preferences.getString("CORP_NAME", ""));
            // The post's success callback broadcasts the new ID and then runs
            // queryAnnualReportDetail to fill the screen.
            initAnnualReportDetail();
        } else {
            //否则我们进行数据的查询
            queryAnnualReportDetail();
        }
        // Before 2016 the social security row is hidden and finish9 is preset, so checkIsFinsh
        // cannot stop on a section the user cannot open.
        if (year != null && Integer.parseInt(year) < 2016) {//2016年以前则隐藏社保信息
            layout9.setVisibility(View.GONE);
            finish9 = true;
        }
    }

    /**
     * 提示提交公示
     */
    void promptDialog(final String reportStatus) {
        // The button passed to setNegativeButton is the confirm action. It submits only when the
        // passed status is "02" and always dismisses the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (reportStatus.equals("02"))//上报状态
                            submitAnnualReport();
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create("two").show();

    }

    /**
     * 公示成功对话框
     */
    void publicitySuccess() {
        // The single button closes the dialog and then finishes this activity, returning to the
        // report list.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.publicity_success);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create("one").show();
    }

    /**
     * 初始化年报表
     */
    void initAnnualReportDetail() {
        // Builds the same request as saveAnnualReportDetail, with the report list and flag list as
        // Base64 JSON under the save action. Here HOLDINGS_MSG is always "3" and HOLDINGS_MSG_all
        // always "Y", instead of values read from detail and publish.
        Map<String, String> map = new HashMap<>();
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", detail.getID() + "");
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        map.put("REPORT_YEAR", detail.getREPORT_YEAR() + "");
        // These fields exist only from 2016 on. For example, year "2015" sends REPORT_VALUE and
        // IFPUBLISH_VALUE without them.
        if (Integer.parseInt(year) >= 2016) {
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            map.put("HOLDINGS_MSG", "3");
            map.put("HOLDINGS_MSG_all", "Y");
            map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
        }
        // The current time as text is added to every request so each body differs.
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SaveResult response) {
                // Only the create path reacts. It broadcasts REPORT_LIST with the server's new ID,
                // returns the same intent as RESULT_OK, and reloads the report. A failed result
                // produces no message here.
                if (response != null && response.isResult() && type.equals("create")) {
                    //初始化年报信息成功后，通知列表并查询详细信息
                    Intent intent = new Intent();
                    intent.putExtra("ID", response.getID());
                    intent.setAction("REPORT_LIST");
                    sendBroadcast(intent);
                    setResult(RESULT_OK, intent);
                    queryAnnualReportDetail();
                }
            }
        }, null, null);
    }

    /**
     * 提交年报
     */
    void submitAnnualReport() {
        // Sends only ID, status and year: the report content must already have been saved through
        // the save calls.
        Map<String, String> map = new HashMap<>();
        map.put("submitAnnualReport", "true");
        map.put("ID", detail.getID() + "");
        map.put("STATUS", status);
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map)
                .post(new ResultCallback<SaveResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // On success it broadcasts REPORT_LIST without an ID so the list reloads,
                        // then shows the dialog that finishes this screen.
                        if (response != null && response.isResult()) {
                            Intent intent = new Intent();
                            intent.setAction("REPORT_LIST");
                            sendBroadcast(intent);
                            publicitySuccess();
                        }
                    }
                }, NonPrivateFillInformationActivity.this, null);
    }

    /**
     * 查询对外担保信息
     */
    void queryGuarantee() {
        // Loads guarantees for the report's ID. finish7 becomes true only when the list is
        // non-empty; an empty list resets both icons but leaves finish7 as it was.
        Map<String, String> map = new HashMap<>();
        map.put("queryGuarantee", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<List<Guarantee>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<Guarantee> response) {
                if (response != null) {
                    guarantees = response;
                    if (guarantees != null && guarantees.size() > 0) {
                        finish7 = true;
                        layout7_status.setImageResource(R.drawable.round_check);
                        int count = 0;
                        for (int i = 0; i < guarantees.size(); i++){
                            // Dates must be yyyy-MM-dd. For example, "2017-03-05" becomes
                            // "2017年03月05日". A date with fewer than three hyphen-separated parts
                            // throws ArrayIndexOutOfBoundsException in this callback.
                            String [] starts=(guarantees.get(i).getSTART_DATE()).split("-");
                            String [] ends=(guarantees.get(i).getEND_DATE()).split("-");
                            guarantees.get(i).setSTART_DATE(starts[0]+"年"+starts[1]+"月"+starts[2]+"日");
                            guarantees.get(i).setEND_DATE(ends[0]+"年"+ends[1]+"月"+ends[2]+"日");
                            // Each ID is replaced by its 1-based position, so the third guarantee
                            // gets "3".
                            guarantees.get(i).setID(i + 1 + "");
                            if (guarantees.get(i).getIF_PUBLIC().equals("Y")) {
                                count++;
                            }
                        }
                        // The visibility icon comes from how many entries have IF_PUBLIC "Y": all
                        // of them give yes, none give no, anything else gives partial. For
                        // example, 2 of 3 gives partial.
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

    /**
     * 查询对外投资信息
     */
    void queryForeign() {
        // Only stores the list. finish5 and the row icon were already set from IF_INVEST, and a
        // null or empty answer leaves the previous list in place.
        Map<String, String> map = new HashMap<>();
        map.put("queryForeign", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<List<Invest>>() {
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
     * 查询股权变更信息
     */
    void queryInvestmentChange() {
        // Stores the equity change list. finish4 was already decided from IF_EQUITY, and a null or
        // empty answer keeps the old list.
        Map<String, String> map = new HashMap<>();
        map.put("queryInvestmentChange", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<List<StockRight>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<StockRight> response) {
                if (response != null && response.size() > 0) {
                    stockRightList = response;
                    // Each CHANGE_DATE needs three hyphen-separated parts, and the ID becomes the
                    // 1-based position. For example, the first entry dated "2018-11-20" becomes ID
                    // "1", "2018年11月20日".
                    for (int i = 0; i < stockRightList.size(); i++) {
                        //把变更日期 yyyy-MM-dd 转成 年月日 格式
                        String[] dates = stockRightList.get(i).getCHANGE_DATE().split("-");
                        stockRightList.get(i).setCHANGE_DATE(dates[0] + "年" + dates[1] + "月" + dates[2] + "日");
                        stockRightList.get(i).setID(i + 1 + "");
                    }
                }
            }
        }, null, null);
    }

    /**
     * 查询网站信息
     */
    void queryWebSite() {
        // Unlike the other section queries, this one derives the flag from the data. A non-empty
        // list sets IF_WEBSITE to "1" and finish3 to true; a null or empty answer sets IF_WEBSITE
        // to "2".
        Map<String, String> map = new HashMap<>();
        map.put("queryWebSite", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<List<Website>>() {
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
     * 查询年报的详细信息
     */
    void queryAnnualReportDetail() {
        // Status "01" sends the request to the correction servlet and adds the ID extra; every
        // other status uses the company servlet with the year only.
        Map<String, String> map = new HashMap<>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());
        String url = "https://www.zenvimex.gov.cn:58889/province";
        if (status.equals("01")) {
            map.put("ID", ID + "");
            url += "/InformationCorrectionServlet.json";
        } else {
            url += "/DomesticCompanyServlet.json";
        }
        new OkHttpRequest.Builder().url(url).params(map).post(new ResultCallback<List<AnnualReportDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<AnnualReportDetail> response) {
                if (response != null && response.size() > 0) {
                    // Replaces detail with the server's first element, so earlier unsaved changes
                    // to detail are dropped. finish1 is cleared before it is checked again.
                    annualReportDetailList = response;
                    detail = annualReportDetailList.get(0);
                    finish1 = false;
                    //先设置名字之类的东东
                    report_year.setText("报告年度：" + detail.getREPORT_YEAR());
                    corpName.setText("主体名称：" + detail.getCORP_NAME());
                    regNo.setText("社会信用代码：" + detail.getREG_NO());
                    //这里标记是否完成
                    if (Integer.parseInt(year) >= 2016) {
                        if (!detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() && !detail.getADDR().isEmpty() && !detail.getZIP().isEmpty()
                                && !detail.getPRAC_PERSON_NUM().isEmpty()
                                && !detail.getMAIN_BUSIACT().isEmpty() && !detail.getWOM_EMP_NUM().isEmpty() && !detail.getHOLDINGS_MSG().isEmpty()) {
                            finish1 = true;
                            layout1_status.setImageResource(R.drawable.round_check);
                        } else {
                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }
                    } else {
                        if (!detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() && !detail.getADDR().isEmpty() && !detail.getZIP().isEmpty()
                                && !detail.getPRAC_PERSON_NUM().isEmpty()) {
                            finish1 = true;
                            layout1_status.setImageResource(R.drawable.round_check);
                        } else {
                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }
                    }
                    // Asset status counts as complete when SERV_FARE_INCOME alone is filled.
                    if (detail.getSERV_FARE_INCOME().isEmpty()) {
                        finish6 = false;
                        layout6_status.setImageResource(R.drawable.round_uncheck);
                    } else {
                        finish6 = true;
                        layout6_status.setImageResource(R.drawable.round_check);
                    }
                    //获取信息公示的状态
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            queryIfPublish(detail.getID() + "", detail.getOPERATE_TYPE());
                        }
                    });
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            queryTZCZ();
                        }
                    });
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            queryWebSite();
                        }
                    });
                    // An IF_EQUITY of "1" marks the section complete at once, without looking at
                    // its entries. Any other value, including empty, becomes "2".
                    if (detail.getIF_EQUITY().equals("1")) {
                        finish4 = true;
                        layout4_status.setImageResource(R.drawable.round_check);
                        //获取股权信息内容
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                queryInvestmentChange();
                            }
                        });
                    } else {
                        detail.setIF_EQUITY("2");
                        layout4_status.setImageResource(R.drawable.round_uncheck);
                    }
                    //是否有对外投资
                    if (detail.getIF_INVEST().equals("1")) {
                        finish5 = true;
                        layout5_status.setImageResource(R.drawable.round_check);
                        //获取对外投资内容
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                queryForeign();
                            }
                        });
                    } else {
                        detail.setIF_INVEST("2");
                        layout5_status.setImageResource(R.drawable.round_uncheck);
                    }
                    //是否有对外担保并获取内容
                    //2015年及以前的年检判断问题
                    if (Integer.parseInt(year) >= 2016) {
                        if (detail.getIF_DWBZDB().equals("1")) {
                            layout7_status.setImageResource(R.drawable.round_check);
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
                        //2015以及之前的年检直接判断是否填写问题
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                queryGuarantee();
                            }
                        });
                    }
                    //查询社保信息
                   new Handler(Looper.getMainLooper()).post(new Runnable() {
                       @Override
                       public void run() {
                           findSheBaoInfo();
                       }
                   });


                } else {
                    // With no report returned, only the basic row icon is reset; the flags and
                    // other icons keep their earlier values.
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                }
            }
        }, this, mPullToRefreshView);
    }

    //查询社保信息的东东
    void findSheBaoInfo(){
        // Loads social security data by report ID. It can set finish9 to true but never sets it
        // back to false.
        Map<String, String> map = new HashMap<>();
        map.put("findSheBaoInfo", "true");
        map.put("ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<SecurityDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SecurityDetail response) {
                // An answer whose ENDOWMENT_NUM is null is treated like no answer: the section
                // shows unchecked and not visible.
                if (response!=null&&response.getENDOWMENT_NUM()!=null) {
                    securityDetail = response;
                    if (securityDetail.getENDOWMENT_NUM().isEmpty()) {
                        layout9_status.setImageResource(R.drawable.round_uncheck);
                    } else {
                        finish9 = true;
                        layout9_status.setImageResource(R.drawable.round_check);
                    }

                    // All three flags "Y" give visible, all three "N" give hidden, and any other
                    // mix, including empty values, gives partial.
                    if (securityDetail.getTOTAL_WAGES().equals("Y")&&securityDetail.getUNPAID_SOCIALINS().equals("Y")&&securityDetail.getTOTAL_PAYMENT().equals("Y")) {

                        layout9_publish.setImageResource(R.drawable.visible_yes);
                    } else if (securityDetail.getTOTAL_WAGES().equals("N")
                            &&securityDetail.getUNPAID_SOCIALINS().equals("N")&&securityDetail.getTOTAL_PAYMENT().equals("N")) {
                        layout9_publish.setImageResource(R.drawable.visible_no);
                    }
                    else {
                        layout9_publish.setImageResource(R.drawable.visible_partial);
                    }
                }else {
                    layout9_status.setImageResource(R.drawable.round_uncheck);
                    layout9_publish.setImageResource(R.drawable.visible_no);
                }
            }
        }, null, null);
    }
    /**
     * 查询公示状态
     */
    void queryIfPublish(String ID, String type) {
        // Loads the visibility flags for the given ID and operate type. These become the
        // publishList and publish that every later save sends back.
        Map<String, String> map = new HashMap<>();
        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map).post(new ResultCallback<List<Publish>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
                // Clearing the list makes saveAnnualReportDetail stop with a message instead of
                // posting without flags.
                publishList = null;
            }

            @Override
            public void onResponse(List<Publish> response) {
                if (response != null && response.size() > 0) {
                    publishList = response;
                    publish = publishList.get(0);
                    //第一项的公示信息，
                    if (Integer.parseInt(year) >= 2016) {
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

                    //第六项的公示信息
                    if (publish.getNET_AMOUNT().equals("Y") && publish.getTOTAL_EQUITY().equals("Y")
                            && publish.getSALE_INCOME().equals("Y") && publish.getSERV_FARE_INCOME().equals("Y")
                            && publish.getPROFIT_TOTAL().equals("Y") && publish.getPROFIT_RETA().equals("Y")
                            && publish.getTAX_TOTAL().equals("Y") && publish.getDEBT_AMOUNT().equals("Y")) {
                        layout6_publish.setImageResource(R.drawable.visible_yes);
                    } else if (publish.getNET_AMOUNT().equals("N") && publish.getTOTAL_EQUITY().equals("N")
                            && publish.getSALE_INCOME().equals("N") && publish.getSERV_FARE_INCOME().equals("N")
                            && publish.getPROFIT_TOTAL().equals("N") && publish.getPROFIT_RETA().equals("N")
                            && publish.getTAX_TOTAL().equals("N") && publish.getDEBT_AMOUNT().equals("N")) {
                        layout6_publish.setImageResource(R.drawable.visible_no);
                    } else if (publish.getNET_AMOUNT().equals("") && publish.getTOTAL_EQUITY().equals("")
                            && publish.getSALE_INCOME().equals("") && publish.getSERV_FARE_INCOME().equals("")
                            && publish.getPROFIT_TOTAL().equals("") && publish.getPROFIT_RETA().equals("")
                            && publish.getTAX_TOTAL().equals("") && publish.getDEBT_AMOUNT().equals("")) {
                        layout6_publish.setImageResource(R.drawable.visible_no);
                    } else {
                        layout6_publish.setImageResource(R.drawable.visible_partial);
                    }
                }
            }
        }, null, null);
    }

    /**
     * Loads shareholder contributions for the report. Unlike the other queries, it sets finish2
     * back to false when the answer is null or empty.
     */
    void queryTZCZ() {
        Map<String, String> map = new HashMap<>();
        map.put("query_tzcz", "true");
        map.put("MAIN_ID", detail.getID() + "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<List<GDCZDDetail>>() {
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
                }else {
                    finish2 = false;
                    layout2_status.setImageResource(R.drawable.round_uncheck);
                }
            }
        }, null, null);
    }

    //检查是否完成提交
    private boolean checkIsFinsh() {
        // Checks sections in a fixed order and shows the tip for the first unmet one only. The
        // website, investment, equity and guarantee sections are required only when their IF_ flag
        // is "1". For example, with finish1 true, IF_WEBSITE "2" and finish2 false, the
        // shareholder tip appears. A null detail returns false without any tip.
        boolean ishave = false;
        if (detail != null) {
            if (!finish1) {
                ishave = false;
                tip("请完成基本信息");
            } else if (detail.getIF_WEBSITE().equals("1") && !finish3) {
                ishave = false;
                tip("请完成网站或网店信息");
            } else if (!finish2) {
                ishave = false;
                tip("请完成股东及出资信息");
            } else if (detail.getIF_INVEST().equals("1") && !finish5) {
                ishave = false;
                tip("请完成对外投资信息");
            } else if (!finish6) {
                ishave = false;
                tip("请完成对资产状况信息");
            } else if (detail.getIF_EQUITY().equals("1") && !finish4) {
                ishave = false;
                tip("请完成股权变更信息");
            } else if (!finish7 && detail.getIF_DWBZDB().equals("1")) {
                ishave = false;
                tip("请完成对外担保信息");
            } else if (!finish9) {
                ishave = false;
                tip("请完成社保信息");
            } else {
                ishave = true;
            }
        }
        return ishave;
    }


    /**
     * 统一的方法点击处理
     */
    @Click({R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5,
            R.id.layout6, R.id.layout7, R.id.layout8,R.id.layout9})
    void clickAction(View view) {
        // Each row opens its editor with the current report ID. The shareholder and equity editors
        // get detail's own STATUS, while the others get the status extra.
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.layout1://基本信息
                bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("ID", detail.getID());
                bundle.putString("type", type);
                jumpNewActivity(NonPrivateEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout2://股东及发起人出资信息
                bundle = new Bundle();
                bundle.putString("MAIN_ID", detail.getID() + "");
                bundle.putString("STATUS", detail.getSTATUS());
                jumpNewActivity(ShareholderContributioInformationActivity_.class, bundle);
                break;
            case R.id.layout3://网站或网店信息
                bundle = new Bundle();
                bundle.putString("MAIN_ID", detail.getID() + "");
                bundle.putString("status", status);
                jumpNewActivity(WebsiteManageActivity_.class, bundle);
                break;
            case R.id.layout4://股权变更信息
                bundle = new Bundle();
                bundle.putString("MAIN_ID", detail.getID() + "");
                bundle.putString("status", detail.getSTATUS());
                jumpNewActivity(StockRightActivity_.class, bundle);
                break;
            case R.id.layout5://对外投资信息
                bundle = new Bundle();
                bundle.putString("MAIN_ID", detail.getID() + "");
                bundle.putString("status", status);
                jumpNewActivity(ForeignInvestActivity_.class, bundle);
                break;
            case R.id.layout6://资产状况信息
                bundle = new Bundle();
                bundle.putString("MAIN_ID", detail.getID() + "");
                bundle.putString("status", status);
                bundle.putString("ID", detail.getID());
                bundle.putString("year", year);
                jumpNewActivity(AssetStatusActivity_.class, bundle);
                break;
            case R.id.layout7://对外担保
                bundle = new Bundle();
                bundle.putString("MAIN_ID", detail.getID() + "");
                bundle.putString("status", status);
                jumpNewActivity(GuaranteeActivity_.class, bundle);
                break;
            case R.id.layout8://党组织
                bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("ID", detail.getID());
                jumpNewActivity(PartyBuildingActivity_.class, bundle);
                break;
            case R.id.layout9://社保年金
                bundle = new Bundle();
                bundle.putString("ID", detail.getID());
                bundle.putString("status", status);
                bundle.putString("year", year);
                jumpNewActivity(SocialSecurityActivity_.class, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for a cancelled result that carries data; other results rely on onRestart,
        // which reloads anyway.
        if (resultCode == RESULT_CANCELED&&data!=null) {
            queryAnnualReportDetail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        //刷新数据
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                queryAnnualReportDetail();
            }
        });
        super.onRestart();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull on the header reloads the report and all section states.
        queryAnnualReportDetail();
    }

    /*********************************************************提交相关的各方法信息***********************************************/
    void saveAnnualReportDetail() {
        if (publishList == null) {   // the visibility flags did not load: sending none would replace the server's
            tip("加载失败");
            return;
        }
        // Sends the current lists as Base64 JSON. Because detail is element 0 of
        // annualReportDetailList, a flag set by the receiver is carried in REPORT_VALUE.
        Map<String, String> map = new HashMap<>();
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", detail.getID() + "");
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        map.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        map.put("IFPUBLISH_VALUE", ifpublish_vlaue);
        map.put("REPORT_YEAR", detail.getREPORT_YEAR() + "");
        if (year!=null && Integer.parseInt(year) >= 2016) {
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            // Unlike initAnnualReportDetail, the holdings values come from detail and publish
            // here, so a loaded report's own values are sent back.
            map.put("HOLDINGS_MSG",detail.getHOLDINGS_MSG() );
            map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            map.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
        }
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(SaveResult response) {
                // Success does nothing visible; a null or failed result shows the save failure
                // tip.
                if (response != null && response.isResult()) {

                } else {
                    tip("保存失败，请稍后重试！");
                }
            }
        }, null, null);
    }

    //在activity销毁的时候进行receiver的解注册问题
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onResume through the same context.
        context.unregisterReceiver(broadcastReceiver);
    }

    //注册广播
    @Override
    public void onResume() {
        super.onResume();
        // Listens for the four actions the section editors broadcast after a yes/no choice.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_WEBSITE");
        intentFilter.addAction("REFRESH_INVEST");
        intentFilter.addAction("REFRESH_EQUITY");
        intentFilter.addAction("REFRESH_DWBZDB");
        // From Android 13 (TIRAMISU) on, the receiver is registered as not exported. Earlier
        // versions accept only senders holding Const.REFRESH_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter, Const.REFRESH_PERMISSION, null);
        }
    }

}
