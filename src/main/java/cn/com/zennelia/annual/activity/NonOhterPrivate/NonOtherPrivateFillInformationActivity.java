/*
 * Shows the checklist for one company's annual report for one reporting year. It loads the
 * report's main record from the server and sets a completion icon and a visibility icon for each
 * section. createview either builds a new record and posts it (initAnnualReportDetail, which
 * re-queries on success) or calls queryAnnualReportDetail straight away. That query replaces
 * `detail`, sets finish1 and finish6, and queues the section queries that set the other flags and
 * icons. Section editors are opened from the rows, and returning from one triggers a re-query in
 * onRestart. Broadcasts from the editors change a flag on `detail` and save the main record. The
 * title-bar button submits the report only after checkIsFinsh passes and the user confirms in a
 * dialog.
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
 * 填报非其他私营企业所填报的页面修改
 *
 */
@EActivity(R.layout.activity_non_ohter_private_fill_information)
public class NonOtherPrivateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Header pull only: load-more is turned off in createview, and a pull reruns the main query
     * through onHeaderRefresh. This view is also handed to the main query's request.
     */
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;


    /**
     * These three header labels are filled only by a successful main query. Each gets a fixed
     * prefix before the value from `detail`.
     */
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.report_year)
    TextView report_year;


    /**
     * Parsed with Integer.parseInt and compared with 2016 in several places. For example, "2015"
     * hides the social-security row and asks fewer basic-info fields, while "2016" or later adds
     * the extra fields, the extra save parameters and the social-security query.
     */
    @Extra("year")
    String year;
    /**
     * "create" makes createview build and post a new report record. Any other value goes straight
     * to the main query. The value is also forwarded to the basic-information editor.
     */
    @Extra("type")
    String type;
    /**
     * Sent only when status is "01", and then to the correction endpoint instead of the
     * domestic-company one.
     */
    @Extra("ID")
    int ID;
    /**
     * "01" selects the correction endpoint in queryAnnualReportDetail. "02" is the only value for
     * which the confirm dialog submits. The value is forwarded to every section editor and sent as
     * STATUS on submission.
     */
    @Extra("status")
    String status;

    /**
     * The main report record. Each successful main query replaces it with the first element of
     * annualReportDetailList, so it is the same object as that element. Setter calls on it
     * therefore appear in the REPORT_VALUE that save serializes.
     */
    private AnnualReportDetail detail = new AnnualReportDetail();
    /**
     * Per-field visibility flags, sent Base64-encoded as IFPUBLISH_VALUE. queryIfPublish sets it
     * to null on a network error, and saveAnnualReportDetail refuses to run until a later
     * successful query refills it.
     */
    private List<Publish> publishList=new ArrayList<>();
    /**
     * First element of publishList. Its "Y"/"N"/"" fields choose the visibility icons, and two of
     * them are sent on save for 2016 and later.
     */
    private Publish publish = new Publish();
    private List<GDCZDDetail> gdczdDetails = new ArrayList<>();
    /**
     * Replaced by queryWebSite only when rows come back. An empty answer leaves the previous list
     * in place.
     */
    private List<Website> websiteList = new ArrayList<>();
    /**
     * queryInvestmentChange replaces this list on a non-empty answer and rewrites each entry's
     * CHANGE_DATE and ID.
     */
    private List<StockRight> stockRightList = new ArrayList<>();
    /**
     * queryForeign stores this list only when rows come back. The investment icons are chosen from
     * IF_INVEST by the main query, not from this list.
     */
    private List<Invest> invests = new ArrayList<>();
    /**
     * Unlike the other lists, any non-null answer replaces this one, including an empty list.
     */
    private List<Guarantee> guarantees = new ArrayList<>();
    /**
     * Replaced by findSheBaoInfo only when the answer carries a non-null ENDOWMENT_NUM.
     */
    private SecurityDetail securityDetail = new SecurityDetail();

    /**
     * Serialized whole with Gson and Base64-encoded into REPORT_VALUE by both save methods. Its
     * first element is `detail`.
     */
    private List<AnnualReportDetail> annualReportDetailList=new ArrayList<>();

    /**
     * Every `_status` icon toggles between round_check and round_uncheck. Every `_publish` icon
     * shows visible_yes, visible_no or visible_partial.
     */
    @ViewById(R.id.layout1_status)
    ImageView layout1_status;
    @ViewById(R.id.layout1_publish)
    ImageView layout1_publish;

    @ViewById(R.id.layout3_status)
    ImageView layout3_status;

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

    @ViewById(R.id.layout8_publish)
    ImageView layout8_publish;


    /**
     * Hidden together with its section for years before 2016.
     */
    @ViewById(R.id.layout9)
    LinearLayout layout9;
    @ViewById(R.id.layout9_status)
    ImageView layout9_status;
    @ViewById(R.id.layout9_publish)
    ImageView layout9_publish;


    /**
     * Apart from finish1 and finish6, which each detail query recomputes, these flags are only
     * ever set to true in this class. For the others, a refresh that finds a section incomplete
     * changes its icon but leaves an earlier true flag as it was.
     */
    private boolean finish1 = false;
    /**
     * Set by queryWebSite when websites exist. checkIsFinsh requires it only while IF_WEBSITE is
     * "1".
     */
    private boolean finish3 = false;
    private boolean finish4 = false;
    /**
     * Set by the main query from IF_INVEST being "1" alone, before queryForeign answers.
     */
    private boolean finish5 = false;
    private boolean finish6 = false;
    /**
     * Set by queryGuarantee when at least one guarantee comes back.
     */
    private boolean finish7 = false;
    private boolean finish8 = false;
    /**
     * Set by findSheBaoInfo on a non-empty ENDOWMENT_NUM, or by createview for years before 2016
     * so that checkIsFinsh does not ask for the hidden section.
     */
    private boolean finish9 = false;

    /**
     * Runs after the annotated views are injected, so the view fields used here and in the request
     * callbacks are already set.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.annual_report_title);
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // checkIsFinsh shows a tip naming the first incomplete section and returns false. Only a
        // true result opens the confirm dialog.
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkIsFinsh()) {
                    promptDialog(status);
                }

            }
        });
        if (type.equals("create")) {
            // Both JSON strings come from the freshly constructed `detail`. get(0) needs each
            // parsed list to hold at least one element.
            String json=detail.getFristIFPUBLISH();
            String json2=detail.getFristRepostValue();
            publishList = GsonUtil.fromJsonList(json, Publish.class);
            publish=publishList.get(0);
            // The new report starts with the holdings and female-employee fields marked visible.
            publish.setHOLDINGS_MSG("Y");
            annualReportDetailList = GsonUtil.fromJsonList(json2, AnnualReportDetail.class);
            detail = annualReportDetailList.get(0);
            // Throughout this class, "1" on an IF_ flag means the section has entries and "2"
            // means none. For example, queryWebSite writes "1" when websites exist and "2"
            // otherwise. A new report starts with every such section empty.
            detail.setSTATUS("02");
            detail.setOPERATE_TYPE("1");
            detail.setREPORT_YEAR(year);
            publish.setWOM_EMP_NUM("Y");
            detail.setIF_EQUITY("2");
            detail.setIF_INVEST("2");
            detail.setIF_DWBZDB("2");
            detail.setIF_WEBSITE("2");
            // Registration number and company name come from shared preferences, defaulting to
            // empty strings.
            detail.setREG_NO(preferences.getString("regNo",""));
            detail.setCORP_NAME(preferences.getString("CORP_NAME",""));
            initAnnualReportDetail();
        } else {
            // For an existing report, all flags and icons come from the server's copy.
            queryAnnualReportDetail();

        }

        // Evaluated as soon as the request is started, not after it answers. For example, "2015"
        // hides the row and marks finish9 true.
        if (year!=null&&Integer.parseInt(year)<2016){
            layout9.setVisibility(View.GONE);
            finish9=true;
        }

    }

    /**
     * 提交公示弹框
     */
    void promptDialog(final String statuss) {
        // The action is chosen by the argument, not the field. Confirm submits only when it equals
        // "02", and either button closes the dialog. The negative-button slot carries the confirm
        // label and the positive slot the cancel label.
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (statuss.equals("02")) {
                            submitAnnualReport();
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
     * 公式成功弹框
     */
    void publicitySuccess() {
        // Confirming closes the dialog and finishes the activity, so the user goes back to the
        // previous screen.
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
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
     * 创建报告时，发送主表信息
     */
    void initAnnualReportDetail() {
        // Posts the report built in createview. The "saveAnnualReportDetail" key selects the save
        // operation at the shared endpoint, and the ID is whatever the parsed template holds.
        Map<String, String> map = new HashMap<>();
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", "" + detail.getID());
        // The full record list and the visibility list travel as Base64-encoded Gson JSON, not as
        // separate form fields.
        String json = new Gson().toJson(annualReportDetailList);
        String report_vlaue = Base64Util.encodeData(json);
        map.put("REPORT_VALUE", report_vlaue);
        String json2 = new Gson().toJson(publishList);
        String ifpublish_vlaue = Base64Util.encodeData(json2);
        map.put("IFPUBLISH_VALUE",ifpublish_vlaue);
        map.put("REPORT_YEAR", "" + detail.getREPORT_YEAR());// 报告年度
        // A new report sends empty business-activity and female-employee values, with the holdings
        // fields fixed to match the "Y" set in createview.
        map.put("MAIN_BUSIACT", "");
        map.put("WOM_EMP_NUM", "");
        map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
        map.put("HOLDINGS_MSG", "1");
        map.put("HOLDINGS_MSG_all", "Y");
        map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
        map.put("PARENT_REG_NO", detail.getPARENT_REG_NO());
        // tmp carries the current time in Date.toString form. Every request in this class adds it.
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // On success the new ID is broadcast as REPORT_LIST and returned as the
                        // activity result. The main query then runs so that `detail` becomes the
                        // server's stored record. A null response or a false result shows nothing.
                        if (response != null) {
                            if (response.isResult()) {
                                if (type.equals("create")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ID", response.getID());
                                    intent.setAction("REPORT_LIST");
                                    sendBroadcast(intent);
                                    setResult(RESULT_OK, intent);
                                    queryAnnualReportDetail();
                                }
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * 提交公示和提交年度报告
     * STATUS 02
     */
    void submitAnnualReport(){
        // Submits the report under the current status and year. Unlike the other requests, the
        // activity itself is passed as the second callback argument.
        Map<String, String> map = new HashMap<>();
        map.put("submitAnnualReportOther", "true");
        map.put("ID", "" + detail.getID());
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
                        // On success, REPORT_LIST is broadcast without an ID and the success
                        // dialog is shown. Confirming that dialog finishes the activity.
                        if (response != null) {
                            if (response.isResult()) {
                                Intent intent = new Intent();
                                intent.setAction("REPORT_LIST");
                                sendBroadcast(intent);
                                publicitySuccess();

                            }
                        }
                    }
                }, this, null);
    }





    /**
     * 查询对外提供担保
     */
    void queryGuarantee() {
        // Guarantees are looked up by the main record's ID, sent as MAIN_ID. A null response
        // changes nothing. An empty list resets the icons, and a non-empty one also reformats
        // every entry.
        Map<String, String> map = new HashMap<>();
        map.put("queryGuarantee", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map)
                .post(new ResultCallback<List<Guarantee>>() {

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
                                int count=0;
                                int index=0;
                                for (Guarantee guarantee : guarantees) {
                                    // Each date must split into three parts on "-". For example,
                                    // "2017-03-05" becomes "2017年03月05日".
                                    String[] starts = guarantee.getSTART_DATE().split("-");
                                    String[] ends = guarantee.getEND_DATE().split("-");
                                    guarantee.setSTART_DATE(starts[0] + "年" + starts[1] + "月" + starts[2] + "日");
                                    guarantee.setEND_DATE(ends[0] + "年" + ends[1] + "月" + ends[2] + "日");
                                    // IDs are overwritten with a 1-based display sequence, so the
                                    // server's IDs are not kept in this list.
                                    guarantee.setID("" + (++index));
                                    if(guarantee.getIF_PUBLIC().equals("Y")){
                                        count++;
                                    }
                                }

                                // Counts the IF_PUBLIC "Y" entries. All public shows visible_yes,
                                // none shows visible_no, and anything else shows partial. For
                                // example, 2 of 3 gives partial.
                                if(count==guarantees.size()){
                                    layout7_publish.setImageResource(R.drawable.visible_yes);
                                }else if(count==0){
                                    layout7_publish.setImageResource(R.drawable.visible_no);
                                }else {
                                    layout7_publish.setImageResource(R.drawable.visible_partial);

                                }

                            }else{
                                // No guarantees clears the icons but leaves finish7 as it was.
                                layout7_status.setImageResource(R.drawable.round_uncheck);
                                layout7_publish.setImageResource(R.drawable.visible_no);
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * 查询对外投资
     */
    void queryForeign() {
        // Only stores the investments. The completion icon and finish5 were already set from
        // IF_INVEST by the main query.
        Map<String, String> map = new HashMap<>();
        map.put("queryForeign", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map)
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

    /**
     * 查询股权转让
     */
    void queryInvestmentChange() {
        // Each CHANGE_DATE must split into three parts on "-". IDs are renumbered from 1 in list
        // order.
        Map<String, String> map = new HashMap<>();
        map.put("queryInvestmentChange", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map)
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
                                String[] dates = stockRightList.get(i).getCHANGE_DATE().split("-");
                                stockRightList.get(i).setCHANGE_DATE(
                                        dates[0] + "年" + dates[1] + "月" + dates[2] + "日");
                                stockRightList.get(i).setID("" + (i + 1));
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * 查询网站
     */
    void queryWebSite() {
        // The answer overrides the server's IF_WEBSITE on `detail`: rows give "1" and finish3,
        // while no rows give "2" and an unchecked icon. checkIsFinsh reads that value. A network
        // error leaves both the flag and the icon as they were.
        Map<String, String> map = new HashMap<>();
        map.put("queryWebSite", "true");
        map.put("MAIN_ID", "" + detail.getID());
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map)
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
     * 查询主表
     */
    void queryAnnualReportDetail() {
        // With status "01" the record is fetched from the correction endpoint by ID and year.
        // Otherwise it comes from the domestic-company endpoint by year alone.
        Map<String, String> map = new HashMap<>();
        map.put("queryAnnualReportDetail", "true");
        map.put("REPORT_YEAR", year);
        map.put("tmp", new Date().toString());
        String requestUrl="https://www.zenvimex.gov.cn:58889/province";
        if(status.equals("01")){
            map.put("ID",""+ID);
            requestUrl=requestUrl+"/InformationCorrectionServlet.json";
        }else{
            requestUrl=requestUrl+"/DomesticCompanyServlet.json";
        }

        new OkHttpRequest.Builder().url(requestUrl).params(map)
                .post(new ResultCallback<List<AnnualReportDetail>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(List<AnnualReportDetail> response) {
                        // A successful answer replaces both the list and `detail`. Every check and
                        // follow-up query below then reads the new record.
                        if (response != null && response.size() > 0) {
                            annualReportDetailList = response;
                            detail = annualReportDetailList.get(0);

                            report_year.setText("报告年度：" + detail.getREPORT_YEAR());
                            corpName.setText("主体名称：" + detail.getCORP_NAME());
                            regNo.setText("社会信用代码：" + detail.getREG_NO());

                            // For 2016 and later, basic info counts as complete only when all
                            // eight fields are non-empty. Earlier years need only the first five.
                            // finish1 is recomputed both ways, so it can go back to false.
                            if (Integer.parseInt(year) >= 2016) {
                                if (!detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() &&
                                        !detail.getADDR().isEmpty() && !detail.getZIP().isEmpty()
                                        && !detail.getPRAC_PERSON_NUM().isEmpty() && !detail.getMAIN_BUSIACT().isEmpty()
                                        && !detail.getWOM_EMP_NUM().isEmpty() && !detail.getHOLDINGS_MSG().isEmpty()) {
                                    finish1 = true;
                                    layout1_status.setImageResource(R.drawable.round_check);
                                } else {
                                    finish1 = false;
                                    layout1_status.setImageResource(R.drawable.round_uncheck);
                                }
                            } else {
                                if (!detail.getTEL().isEmpty() && !detail.getE_MAIL().isEmpty() &&
                                        !detail.getADDR().isEmpty() && !detail.getZIP().isEmpty()
                                        && !detail.getPRAC_PERSON_NUM().isEmpty()) {
                                    finish1 = true;
                                    layout1_status.setImageResource(R.drawable.round_check);
                                } else {
                                    finish1 = false;
                                    layout1_status.setImageResource(R.drawable.round_uncheck);
                                }
                            }
                           // The section queries are queued on the main looper instead of being
                           // called inline. They read `detail` when they run, which is after it
                           // has been replaced here.
                           new Handler(Looper.getMainLooper()).post(new Runnable() {
                               @Override
                               public void run() {
                                   queryWebSite();
                               }
                           });

                            // Only "1" counts as having investments. Any other value, including an
                            // empty one, is rewritten to "2" on `detail`, and the next save sends
                            // that.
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
                                detail.setIF_INVEST("2");
                                layout5_status.setImageResource(R.drawable.round_uncheck);
                            }

                            // Asset status counts as complete when SERV_FARE_INCOME is non-empty.
                            // This is the only field checked, and finish6 is recomputed on every
                            // query.
                            if (detail.getSERV_FARE_INCOME().isEmpty()) {
                                finish6 = false;
                                layout6_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish6 = true;
                                layout6_status.setImageResource(R.drawable.round_check);
                            }
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Passes the record's own ID and OPERATE_TYPE, so the
                                    // visibility flags match the loaded record.
                                    queryIfPublish(""+detail.getID(),detail.getOPERATE_TYPE());
                                }
                            });

                            // IF_DWBZDB is normalized in the same way as IF_INVEST. The check icon
                            // is shown before queryGuarantee answers, and that answer can still
                            // reset it.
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

                            // Social security exists only from 2016. For earlier years, finish9
                            // was set by createview instead.
                            if (Integer.parseInt(year) >= 2016) {
                               new Handler(Looper.getMainLooper()).post(new Runnable() {
                                   @Override
                                   public void run() {
                                       findSheBaoInfo();
                                   }
                               });
                            }

                        } else {
                            // A null or empty answer resets only the basic-info icon. `detail`,
                            // the flags and the other icons keep their previous values.
                            layout1_status.setImageResource(R.drawable.round_uncheck);
                        }
                    }
                }, this, mPullToRefreshView);
    }

    /**
     * Looked up by the record's ID under the key ID, not MAIN_ID as in the other section queries.
     */
    void findSheBaoInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("findSheBaoInfo", "true");
        map.put("ID", "" + detail.getID());
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map)
                .post(new ResultCallback<SecurityDetail>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SecurityDetail response) {
                        // An answer with a null ENDOWMENT_NUM is treated like no data. An empty
                        // one unchecks the icon but does not reset finish9.
                        if (response != null && response.getENDOWMENT_NUM() != null) {
                            securityDetail = response;
                            if (securityDetail.getENDOWMENT_NUM().isEmpty()) {
                                layout9_status.setImageResource(R.drawable.round_uncheck);
                            } else {
                                finish9 = true;
                                layout9_status.setImageResource(R.drawable.round_check);
                            }
                            // All three visibility flags "Y" shows visible_yes, and all "N" shows
                            // visible_no. Any mix shows partial, for example Y, N, Y.
                            if(securityDetail.getTOTAL_WAGES().equals("Y")&&
                                    securityDetail.getUNPAID_SOCIALINS().equals("Y")&&
                                    securityDetail.getTOTAL_PAYMENT().equals("Y")){
                                layout9_publish.setImageResource(R.drawable.visible_yes);
                            }else if(securityDetail.getTOTAL_WAGES().equals("N")&&
                                    securityDetail.getUNPAID_SOCIALINS().equals("N")&&
                                    securityDetail.getTOTAL_PAYMENT().equals("N")){
                                layout9_publish.setImageResource(R.drawable.visible_no);

                            }else{
                                layout9_publish.setImageResource(R.drawable.visible_partial);

                            }
                        }else{
                            layout9_status.setImageResource(R.drawable.round_uncheck);
                            layout9_publish.setImageResource(R.drawable.visible_no);
                        }
                    }
                }, null, null);
    }

    /**
     * Inside this method, ID and type are the parameters. They hide the activity's extras of the
     * same names.
     */
    void queryIfPublish(String ID,String type) {
        Map<String, String> map = new HashMap<>();
        map.put("queryIfPublish", "true");
        map.put("ID", ID);
        map.put("OPERATE_TYPE", type);
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map)
                .post(new ResultCallback<List<Publish>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                        // A null publishList makes saveAnnualReportDetail stop with a tip until a
                        // later query succeeds. An empty successful answer leaves the previous
                        // list in place.
                        publishList = null;
                    }

                    @Override
                    public void onResponse(List<Publish> response) {
                        if (response != null && response.size() > 0) {
                            publishList=response;
                            publish=publishList.get(0);
                            // From 2016, basic-info visibility combines three flags with the same
                            // all-Y, all-N or mixed rule. Earlier years look only at
                            // PRAC_PERSON_NUM, where "Y" shows visible_yes and anything else shows
                            // visible_no.
                            if (Integer.parseInt(year) >= 2016) {
                                if(publish.getPRAC_PERSON_NUM().equals("Y")&&
                                        publish.getWOM_EMP_NUM().equals("Y")
                                        &&publish.getHOLDINGS_MSG().equals("Y")){
                                    layout1_publish.setImageResource(R.drawable.visible_yes);
                                }else if(publish.getPRAC_PERSON_NUM().equals("N")&&
                                        publish.getWOM_EMP_NUM().equals("N")
                                        &&publish.getHOLDINGS_MSG().equals("N")){
                                    layout1_publish.setImageResource(R.drawable.visible_no);
                                }else{
                                    layout1_publish.setImageResource(R.drawable.visible_partial);
                                }
                            } else {
                                if (publish.getPRAC_PERSON_NUM().equals("Y")) {
                                  layout1_publish.setImageResource(R.drawable.visible_yes);
                                } else {
                                   layout1_publish.setImageResource(R.drawable.visible_no);
                                }
                            }
                            // Asset visibility combines eight flags. All "Y" shows visible_yes,
                            // while all "N" or all empty shows visible_no. Any other mix shows
                            // partial, for example seven "Y" and one "N".
                            if(publish.getNET_AMOUNT().equals("Y")&&publish.getTOTAL_EQUITY().equals("Y")
                                    &&publish.getSALE_INCOME().equals("Y")&&publish.getSERV_FARE_INCOME().equals("Y")
                                    &&publish.getPROFIT_TOTAL().equals("Y")&&publish.getPROFIT_RETA().equals("Y")
                                    &&publish.getTAX_TOTAL().equals("Y")&&publish.getDEBT_AMOUNT().equals("Y")){
                                layout6_publish.setImageResource(R.drawable.visible_yes);
                            }else if(publish.getNET_AMOUNT().equals("N")&&publish.getTOTAL_EQUITY().equals("N")
                                    &&publish.getSALE_INCOME().equals("N")&&publish.getSERV_FARE_INCOME().equals("N")
                                    &&publish.getPROFIT_TOTAL().equals("N")&&publish.getPROFIT_RETA().equals("N")
                                    &&publish.getTAX_TOTAL().equals("N")&&publish.getDEBT_AMOUNT().equals("N")){

                                layout6_publish.setImageResource(R.drawable.visible_no);

                            }else if(publish.getNET_AMOUNT().equals("")&&publish.getTOTAL_EQUITY().equals("")
                                    &&publish.getSALE_INCOME().equals("")&&publish.getSERV_FARE_INCOME().equals("")
                                    &&publish.getPROFIT_TOTAL().equals("")&&publish.getPROFIT_RETA().equals("")
                                    &&publish.getTAX_TOTAL().equals("")&&publish.getDEBT_AMOUNT().equals("")){

                                layout6_publish.setImageResource(R.drawable.visible_no);

                            }  else{
                                layout6_publish.setImageResource(R.drawable.visible_partial);

                            }


                        }

                    }
                }, null, null);
    }

    /**
     * 判断所完成的项
     */
    private boolean checkIsFinsh() {
        // Checks run in a fixed order and only the first failure is reported. Website and
        // investment sections are required only while their IF_ flag is "1". For example, a 2015
        // report with basic info and assets complete and both flags "2" passes.
        if (detail != null) {
            if (!finish1) {
                tip("请完成基本信息");
            } else if (detail.getIF_WEBSITE().equals("1") && !finish3) {
                tip("请完成网站或网店信息");
            } else if (detail.getIF_INVEST().equals("1") && !finish5) {
                tip("请完成对外投资信息");
            } else if (!finish6) {
                tip("请完成对资产状况信息");
            } else if (!finish9) {
                tip("请完成社保信息");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Each row opens its section editor with a Bundle. Editors that list entries get MAIN_ID,
     * those keyed by the record get ID, and all of them get status. Returning triggers onRestart's
     * re-query.
     */
    @Click({R.id.layout1, R.id.layout3, R.id.layout5, R.id.layout6, R.id.layout7, R.id.layout8, R.id.layout9})
    void clickAction(View v) {
        switch (v.getId()) {
            case R.id.layout1:
                Bundle bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("ID", detail.getID());
                bundle.putString("type", type);
                jumpNewActivity(NonOhterPrivateEssentialInformationActivity_.class, bundle);
                break;
            case R.id.layout3:
                Bundle bundle3 = new Bundle();
                bundle3.putString("MAIN_ID", "" + detail.getID());
                bundle3.putString("status", status);
                jumpNewActivity(WebsiteManageActivity_.class, bundle3);
                break;
            case R.id.layout5:
                Bundle bundle5 = new Bundle();
                bundle5.putString("MAIN_ID", "" + detail.getID());
                bundle5.putString("status", status);
                jumpNewActivity(ForeignInvestActivity_.class, bundle5);
                break;
            case R.id.layout6:
                Bundle bundle6 = new Bundle();
                bundle6.putString("MAIN_ID", "" + detail.getID());
                bundle6.putString("status",status);
                bundle6.putString("ID",detail.getID());
                bundle6.putString("year",year);
                jumpNewActivity(AssetStatusActivity_.class, bundle6);
                break;
            case R.id.layout7:
                Bundle bundle7 = new Bundle();
                bundle7.putString("MAIN_ID", "" + detail.getID());
                bundle7.putString("status", status);
                jumpNewActivity(GuaranteeActivity_.class, bundle7);
                break;
            case R.id.layout9:
                Bundle bundle9 = new Bundle();
                bundle9.putString("ID", detail.getID());
                bundle9.putString("status", status);
                bundle9.putString("year", year);
                jumpNewActivity(SocialSecurityActivity_.class, bundle9);
                break;
            default:
                break;
        }
    }

    /**
     * 保存主表信息
     */
    void saveAnnualReportDetail() {
        if (publishList == null) {   // the visibility flags did not load: sending none would replace the server's
            tip("加载失败");
            return;
        }
        // Sends the whole record list, including any IF_ flag a broadcast has just set on
        // `detail`, along with the current visibility list.
        Map<String, String> map = new HashMap<>();
        map.put("saveAnnualReportDetail", "true");
        map.put("ID", "" + detail.getID());
        String json = new Gson().toJson(annualReportDetailList);
        String report_vlaue = Base64Util.encodeData(json);
        map.put("REPORT_VALUE", report_vlaue);
        String json2 = new Gson().toJson(publishList);
        String ifpublish_vlaue = Base64Util.encodeData(json2);
        map.put("IFPUBLISH_VALUE",ifpublish_vlaue);
        map.put("REPORT_YEAR", "" + detail.getREPORT_YEAR());// 报告年度
        // The business-activity, female-employee, holdings, guarantee and parent-registration
        // fields are sent only for 2016 and later.
        if (year != null && Integer.parseInt(year) >= 2016) {
            map.put("MAIN_BUSIACT", detail.getMAIN_BUSIACT());
            map.put("WOM_EMP_NUM", detail.getWOM_EMP_NUM());
            map.put("WOM_EMP_NUM_Y_N_all", publish.getWOM_EMP_NUM());
            map.put("HOLDINGS_MSG", detail.getHOLDINGS_MSG());
            map.put("IF_DWBZDB_all", detail.getIF_DWBZDB());
            map.put("HOLDINGS_MSG_all", publish.getHOLDINGS_MSG());
            map.put("PARENT_REG_NO", detail.getPARENT_REG_NO());
        }
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<SaveResult>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(SaveResult response) {
                        // Success is silent. A false result shows a tip, and a null response shows
                        // nothing.
                        if (response != null) {
                            if (response.isResult()) {

                            } else {
                                tip("保存失败，请稍后重试！");
                            }
                        }
                    }
                }, null, null);
    }

    @Override
    protected void onRestart() {
        // Runs whenever the activity becomes visible again after being stopped, for example on
        // return from a section editor, so the flags and icons pick up the saved edits.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                queryAnnualReportDetail();
            }
        });

        super.onRestart();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registers.
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_WEBSITE");
        intentFilter.addAction("REFRESH_INVEST");
        intentFilter.addAction("REFRESH_DWBZDB");
        // From Android 13 the receiver is registered as not exported. Older versions instead
        // require the sender to hold Const.REFRESH_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter, Const.REFRESH_PERMISSION, null);
        }

    }

    /**
     * Each action queues its work on the main looper. The work copies an extra into one IF_ flag
     * on `detail` and saves the main record. The website extra is read under "publicity", and the
     * other two are read under their own action names.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
            if (intent.getAction().equals("REFRESH_DWBZDB")) {
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                      // The guarantee flag is taken only for 2016 and later, the same years in
                      // which save sends IF_DWBZDB_all.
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

    /**
     * A header pull reloads the whole report. The main query receives the pull-to-refresh view
     * with its request.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        queryAnnualReportDetail();
    }

}
