/*
 * Shows a checklist of an individual's annual report sections, marks each one filled or unfilled,
 * and lets the user submit the report for publicity. When the screen is entered with type
 * "create", createview builds a first report from template JSON and saves it through
 * initAnnualReportDetail. Otherwise it goes straight to queryAnnualReportDetail. That query
 * replaces the shared detail record and sets finish1, finish3 and finish5. It then queues
 * queryIfPublish, queryWebSite and queryAudit, which read detail's ID and set the remaining icons
 * and flags. The title's right button runs checkIsFinsh, promptDialog, submitAnnualReport and
 * publicitySuccess in that order, and publicitySuccess closes the screen.
 */
package cn.com.zennelia.annual.activity.individual;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.activity.PartyBuildingActivity_;
import cn.com.zennelia.annual.activity.WebsiteManageActivity_;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.AnnualReportDetail;
import cn.com.zennelia.annual.mode.Audit;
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
 * Activity whose layout and view fields are bound by AndroidAnnotations. It implements the header
 * refresh listener so that pulling down reloads the report through queryAnnualReportDetail.
 */
@EActivity(R.layout.activity_individual_fill_information)
public class IndividualFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
    @ViewById(R.id.report_year)
    TextView report_year;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;

    /**
     * Completion icons, one per section, using the numbering in the closing comment: 1 basic
     * information, 2 website or online shop, 3 assets, 4 administrative permits, 5 party building.
     * Each is set to round_check or round_uncheck.
     */
    @ViewById(R.id.layout1_status)
    ImageView layout1_status ;
    @ViewById(R.id.layout2_status)
    ImageView layout2_status ;
    @ViewById(R.id.layout3_status)
    ImageView layout3_status ;
    @ViewById(R.id.layout4_status)
    ImageView layout4_status ;
    @ViewById(R.id.layout5_status)
    ImageView layout5_status ;
    @ViewById(R.id.layout1_publish)
    ImageView layout1_publish ;
    /**
     * Publicity icons: queryIfPublish sets the assets one and queryAudit sets the permits one,
     * choosing visible_yes, visible_no or visible_partial.
     */
    @ViewById(R.id.layout3_publish)
    ImageView layout3_publish ;
    @ViewById(R.id.layout4_publish)
    ImageView layout4_publish ;

    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;

    /**
     * Current report main record, replaced by each successful queryAnnualReportDetail. Its ID is
     * sent as ID or MAIN_ID by the save, submit and child queries. The first empty instance is
     * used only to read template JSON on the create path.
     */
    private AnnualReportDetail detail= new AnnualReportDetail();
    /**
     * Publicity flags, sent Base64-encoded as IFPUBLISH_VALUE when a new report is saved and
     * refreshed by queryIfPublish; publish always holds the list's first element.
     */
    private List<Publish> publishList = new ArrayList<>();
    private Publish publish = new Publish();
    private List<Website> websiteList = new ArrayList<>();
    private List<StockRight> stockRightList =  new ArrayList<>();
    private List<Invest> invests= new ArrayList<>();
    private List<Guarantee> guarantees= new ArrayList<>();
    private List<Audit> auditList =  new ArrayList<>();
    private SecurityDetail securityDetail= new SecurityDetail();
    /**
     * Whole main-record list, serialized into REPORT_VALUE on save; detail is its first element,
     * so edits made to detail appear in the serialized list.
     */
    private List<AnnualReportDetail> annualReportDetailList =  new ArrayList<>();

    /**
     * Report ID, sent only when status is "01"; it is also forwarded to the basic information,
     * assets and party building screens.
     */
    @Extra("ID")
    int ID;
    //create 表示创建年报进来的
    @Extra("type")
    String type;
    //02 时可提交公示
    @Extra("status")
    String status;
    /**
     * Report year, sent with the main-record query and the submit request and forwarded to child
     * screens.
     */
    @Extra("year")
    String year;

    /**
     * Section completion flags. checkIsFinsh reads finish1, finish2, finish3 and finish5; finish4
     * is set by queryAudit but is not checked there.
     */
    private boolean finish1=false;
    private boolean finish2=false;
    private boolean finish3=false;
    private boolean finish4=false;
    private boolean finish5=false;

    @AfterViews
    void createview() {
        setLeft(0,R.drawable.back);
        setTitleText(R.string.annual_report_title);
        // Only the pull-down header is enabled, so onHeaderRefresh is the one gesture that
        // reloads.
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        // The right title button offers submission only after checkIsFinsh passes. It passes the
        // status extra, so submission actually happens only when that extra is "02".
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsFinsh()){
                    promptDialog(status);
                }
            }
        });
        // type must be non-null here. Any value other than "create" means an existing report is
        // loaded from the server.
        if (type.equals("create")){
            report_year.setText("报告年度："+year);
            corpName.setText("主体名称："+preferences.getString("CORP_NAME", ""));
            regNo.setText("社会信用代码："+preferences.getString("regNo", ""));
            // Both template strings come from getters on the freshly constructed empty detail and
            // are parsed as JSON lists. get(0) throws if a template parses to an empty list.
            String json =detail.getFristIFPUBLISH();
            String json2 =detail.getFristRepostValue();
            publishList = GsonUtil.fromJsonList(json,Publish.class);
            publish=publishList.get(0);
            annualReportDetailList = GsonUtil.fromJsonList(json2,AnnualReportDetail.class);
            detail = annualReportDetailList.get(0);
            // These setters change the same object held at index 0 of annualReportDetailList, so
            // initAnnualReportDetail sends them. IF_WEBSITE "2" matches the value queryWebSite
            // writes when no website is found.
            detail.setSTATUS("02");
            detail.setOPERATE_TYPE("1");
            detail.setREPORT_YEAR(year);
            detail.setIF_WEBSITE("2");
            detail.setIF_DWBZDB("2");
            detail.setREG_NO(preferences.getString("regNo", ""));
            detail.setCORP_NAME(preferences.getString("CORP_NAME", ""));

            // The save must finish before loading, because the reload is started from the save's
            // success callback.
            initAnnualReportDetail();
        }else {
            queryAnnualReportDetail();
        }
    }

    /**
     * Posts a save request. The main record and publicity flags go as Gson JSON, Base64-encoded,
     * and the remaining listed fields go as empty strings. Only the create path calls this method.
     */
    void initAnnualReportDetail(){
        Map<String,String> params= new HashMap<>();
        params.put("saveAnnualReportDetail", "true");
        params.put("ID", detail.getID()+"");
        String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
        params.put("REPORT_VALUE", report_vlaue);
        String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
        params.put("IFPUBLISH_VALUE",  ifpublish_vlaue);
        params.put("REPORT_YEAR", detail.getREPORT_YEAR()+"");
        params.put("MAIN_BUSIACT", "");
        params.put("WOM_EMP_NUM", "");
        params.put("IF_DWBZDB_all", "");
        params.put("HOLDINGS_MSG", "");
        params.put("HOLDINGS_MSG_all", "");
        params.put("PARENT_REG_NO","");
        // tmp carries the current time, so repeated requests differ in this parameter.
        params.put("tmp",new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }
            @Override
            public void onResponse(SaveResult response) {
                // Nothing happens on a null response or a false result, and no message is shown.
                // On success, REPORT_LIST is broadcast with the new ID and the same intent is set
                // as the activity result. The report is then reloaded by year (and by the ID extra
                // when status is "01"), not by the returned ID.
                if (response!=null){
                    if(response.isResult()){
                        if (type.equals("create")){
                            Intent intent= new Intent();
                            intent.putExtra("ID",response.getID());
                            intent.setAction("REPORT_LIST");
                            sendBroadcast(intent);
                            setResult(RESULT_OK, intent);
                            queryAnnualReportDetail();
                        }
                    }
                }
            }
        },this,null);
    }

    /**
     * Confirmation dialog. The negative button, labelled agree, submits only when statuss equals
     * "02" and then closes. The positive button, labelled cancel, just closes. A null statuss
     * throws when agree is pressed.
     */
    void promptDialog(final String statuss) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("同意", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog,int which){
                if (statuss.equals("02")) {
                    submitAnnualReport();
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog,int which){
                dialog.dismiss();
            }
        });
        builder.create("two").show();
    }

    /**
     * Single-button success dialog. Dismissing it calls finish(), which ends this screen after a
     * submission.
     */
    void publicitySuccess(){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.publicity_success);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog,int which){
                dialog.dismiss();
                finish();
            }
        });
        builder.create("one").show();
    }


    //提交详情
    void submitAnnualReport(){
        // Submits the report identified by detail's ID and the year. On a true result it
        // broadcasts REPORT_LIST without an ID, so listeners can refresh, and shows the success
        // dialog. A false or null result does nothing.
        Map<String,String> params= new HashMap<>();
        params.put("submitAnnualReportOther","true");
        params.put("ID",detail.getID()+"");
        params.put("REPORT_YEAR",year);
        params.put("tmp",new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }
            @Override
            public void onResponse(SaveResult response) {
                if (response!=null){
                    if(response.isResult()){
                        Intent intent= new Intent();
                        intent.setAction("REPORT_LIST");
                        sendBroadcast(intent);
                        publicitySuccess();
                    }
                }
            }
        },this,null);
    }


    //查询行政许可
    void queryAudit(){
        // Loads administrative permits for detail's ID. A non-empty list marks section 4 complete
        // and visible. A null or empty list marks it unchecked and not visible, but finish4 keeps
        // its earlier value.
        Map<String,String> params= new HashMap<>();
        params.put("queryAudit", "true");
        params.put("MAIN_ID", ""+detail.getID());
        params.put("tmp",new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<List<Audit>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }
            @Override
            public void onResponse(List<Audit> response) {
                if (response!=null){
                    auditList =response;
                    if (auditList!=null&&auditList.size()>0){
                        finish4=true;
                        layout4_status.setImageResource(R.drawable.round_check);
                        layout4_publish.setImageResource(R.drawable.visible_yes);
                        int count=0;
                        for (Audit audit:auditList){
                            // Each VALID_END_DATE must be a YYYY-MM-DD string. It is rewritten as
                            // the year, month and day joined by the 年, 月 and 日 characters. A value
                            // with fewer than three dash-separated parts throws
                            // ArrayIndexOutOfBoundsException.
                            String[] starts = audit.getVALID_END_DATE().split("-");
                            audit.setVALID_END_DATE(starts[0]+"年"+starts[1]+"月"+starts[2]+"日");
                            // count is pre-incremented, so DATE_SOURCE numbers the permits "1",
                            // "2", "3" in list order.
                            audit.setDATE_SOURCE(""+(count+=1));
                        }
                    }else{
                        layout4_status.setImageResource(R.drawable.round_uncheck);
                        layout4_publish.setImageResource(R.drawable.visible_no);
                    }
                }else {
                    layout4_status.setImageResource(R.drawable.round_uncheck);
                    layout4_publish.setImageResource(R.drawable.visible_no);
                }
            }
        },null,null);
    }

    //查询网站或网店信息
    void queryWebSite(){
        // Loads website or shop entries for detail's ID. Any entry sets IF_WEBSITE "1" and
        // finish2; none sets IF_WEBSITE "2", which makes checkIsFinsh skip the website section.
        // finish2 is never cleared here once set.
        Map<String,String> params= new HashMap<>();
        params.put("queryWebSite",   "true");
        params.put("MAIN_ID",        ""+detail.getID());
        params.put("tmp",            new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<List<Website>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }
            @Override
            public void onResponse(List<Website> response) {
                if (response!=null&&response.size()>0){
                    websiteList =response;
                    finish2 = true;
                    layout2_status.setImageResource(R.drawable.round_check);
                    detail.setIF_WEBSITE("1");
                }else {
                    detail.setIF_WEBSITE("2");
                    layout2_status.setImageResource(R.drawable.round_uncheck);
                }
            }
        },null,null);
    }


    //获取主表信息
    void queryAnnualReportDetail(){
        // Loads the main record for the year. Status "01" sends the ID extra to the information
        // correction servlet; any other status uses the domestic company servlet without an ID. A
        // null status throws.
        Map<String,String> params= new HashMap<>();
        params.put("queryAnnualReportDetail","true");
        params.put("REPORT_YEAR",year);
        params.put("tmp",new Date().toString());

        String url ="https://www.zenvimex.gov.cn:58889/province";
        if (status.equals("01")){
            params.put("ID",""+ID);
            url=url+"/InformationCorrectionServlet.json";
        }else {
            url=url+"/DomesticCompanyServlet.json";
        }
        new OkHttpRequest.Builder().url(url).params(params).post(new ResultCallback<List<AnnualReportDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }
            @Override
            public void onResponse(List<AnnualReportDetail> response) {
                // The first element becomes detail and fills the header texts. Only a non-empty
                // response updates the flags and starts the child queries.
                if (response!=null&&response.size()>0){
                    annualReportDetailList=response;
                    detail=annualReportDetailList.get(0);
                    //填入主体名称等一们信息
                    report_year.setText("报告年度："+detail.getREPORT_YEAR());
                    corpName.setText("主体名称："+detail.getCORP_NAME());
                    regNo.setText("社会信用代码："+detail.getREG_NO());

                    //是否填完基本信息
                    if (!detail.getOPER_MAN_NAME().isEmpty() &&
                        !detail.getTEL().isEmpty() &&
                        !detail.getREG_CAPI().isEmpty()&&
                        !detail.getPRAC_PERSON_NUM().isEmpty()&&
                        !detail.getCOLLEGES_EMP_NUM().isEmpty()&&
                        !detail.getCOLLEGES_OPER_NUM().isEmpty()&&
                        !detail.getSOLDIER_EMP_NUM().isEmpty()&&
                        !detail.getSOLDIER_OPER_NUM().isEmpty()&&
                        !detail.getDISABLED_OPER_NUM().isEmpty()&&
                        !detail.getDISABLED_EMP_NUM().isEmpty()&&
                        !detail.getXG_OPER_NUM().isEmpty()     &&
                        !detail.getXG_EMP_NUM().isEmpty()){
                        finish1=true;
                        layout1_status.setImageResource(R.drawable.round_check);
                    }else{
                        finish1=false;
                        layout1_status.setImageResource(R.drawable.round_uncheck);
                    }
                    //是否填完资产信息
                    if (!detail.getSALE_INCOME().isEmpty()&&!detail.getTAX_TOTAL().isEmpty()){
                        finish3=true;
                        layout3_status.setImageResource(R.drawable.round_check);
                        }
                    else {
                        finish3=false;
                        layout3_status.setImageResource(R.drawable.round_uncheck);
                    }
                    // The follow-up queries are queued on the main looper and read detail when
                    // they run, so they use the record just stored. queryIfPublish also receives
                    // detail's OPERATE_TYPE.
                    new Handler(Looper.getMainLooper()).post( new Runnable() {
                        @Override public void run() {
                            queryIfPublish(""+detail.getID(),detail.getOPERATE_TYPE());
                        }
                    });
                    //获取是否填写党建信息
                    if (!detail.getPARTY_NUM().isEmpty()){
                        finish5=true;
                        layout5_status.setImageResource(R.drawable.round_check);
                    }else{
                        finish5=false;
                        layout5_status.setImageResource(R.drawable.round_uncheck);
                    }
                    new Handler(Looper.getMainLooper()).post( new Runnable() {
                        @Override public void run() {
                            queryWebSite();
                        }
                    });
                    new Handler(Looper.getMainLooper()).post( new Runnable() {
                        @Override public void run() {
                            queryAudit();
                        }
                    });
                }else {
                    // On an empty or null response only the icons for sections 1 and 5 change;
                    // finish1 and finish5 keep their previous values, and the other icons are left
                    // as they were.
                    layout5_status.setImageResource(R.drawable.round_uncheck);
                    layout1_status.setImageResource(R.drawable.round_uncheck);
                }
            }
        },this,mPullToRefreshView);
    }


    /**
     * The parameters ID and type shadow the fields of the same names, so the request uses the
     * arguments. The response updates only the assets publicity icon.
     */
    void queryIfPublish(String ID,String type){
        Map<String,String> params= new HashMap<>();
        params.put("queryIfPublish",   "true");
        params.put("ID",               ID);
        params.put("OPERATE_TYPE",     type);
        params.put("tmp",              new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<List<Publish>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }
            @Override
            public void onResponse(List<Publish> response) {
                if (response!=null){
                    if (response.size()>0){
                        publishList = response;
                        publish = publishList.get(0);
                        // Icon choice for the two asset flags: both "Y" gives visible_yes; both
                        // "N" or both empty gives visible_no. Any mix, for example "Y" with "N",
                        // gives visible_partial. An empty response keeps the old publishList and
                        // icon.
                        if (publish.getSALE_INCOME().equals("Y")&&publish.getTAX_TOTAL().equals("Y")){
                            layout3_publish.setImageResource(R.drawable.visible_yes);
                        }else if (publish.getSALE_INCOME().equals("N")&&publish.getTAX_TOTAL().equals("N")){
                            layout3_publish.setImageResource(R.drawable.visible_no);
                        }else if (publish.getSALE_INCOME().equals("")&&publish.getTAX_TOTAL().equals("")){
                            layout3_publish.setImageResource(R.drawable.visible_no);
                        }
                        else {
                            layout3_publish.setImageResource(R.drawable.visible_partial);
                        }
                    }
                }
            }
        },null,null);
    }

    /**
     * Checks sections in the order basic, website, assets, party building and shows a tip only for
     * the first one missing. Website is required only when IF_WEBSITE is "1", and permits are not
     * consulted. A null detail returns false with no tip.
     */
    private boolean checkIsFinsh() {
        boolean flag=false;
        if (detail!=null){
            if (!finish1){
                tip("请完成基本信息");
            }else if (detail.getIF_WEBSITE().equals("1")&&!finish2){
                tip("请完成网站或网店信息");
            }else if (!finish3){
                tip("请完成资产状况信息");
            }else if (!finish5){
                tip("请完成党建信息");
            }else {
                flag=true;
            }
        }
        return  flag;
    }


    /**
     * Opens the editor for the tapped section, passing the ID detail, year, status and ID values
     * that each editor receives. The assets screen gets detail's own STATUS, while the others get
     * the status extra.
     */
    @Click({R.id.layout3,R.id.layout1,R.id.layout2,R.id.layout4,R.id.layout5})
     void clickAction(View view){
        switch (view.getId()){
            case R.id.layout3:
                Bundle bundle3 = new Bundle();
                bundle3.putString("MAIN_ID",detail.getID()+"");
                bundle3.putString("status",detail.getSTATUS());
                bundle3.putInt("ID",ID);
                bundle3.putString("year",year);
                jumpNewActivity(IndividualAssetsActivity_.class,bundle3);
                break;
            case R.id.layout1:
                Bundle bundle = new Bundle();
                bundle.putString("year",year);
                bundle.putString("status",status);
                bundle.putInt("ID",ID);
                bundle.putString("type",type);
                jumpNewActivity(IndividualEssentialInformationActivity_.class,bundle);
                break;
            case R.id.layout2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("MAIN_ID",detail.getID()+"");
                bundle2.putString("status",status);
                jumpNewActivity(WebsiteManageActivity_.class,bundle2);
                break;
            case R.id.layout4:
                Bundle bundle4 = new Bundle();
                bundle4.putString("MAIN_ID",detail.getID()+"");
                bundle4.putString("status",status);
                jumpNewActivity(PermitManageActivity_.class,bundle4);
                break;
            case R.id.layout5:
                Bundle bundle5 = new Bundle();
                bundle5.putString("year",year);
                bundle5.putString("status",status);
                bundle5.putInt("ID",ID);
                jumpNewActivity(PartyBuildingActivity_.class,bundle5);
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Reloads the report whenever the user returns from a section editor, so the flags and
        // icons reflect the edits. The reload is queued on the main looper rather than run inline.
        new Handler(Looper.getMainLooper()).post( new Runnable() {
            @Override public void run() {
                queryAnnualReportDetail();
            }
        });
        super.onRestart();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down refresh reruns the full load, including the follow-up queries it queues.
        queryAnnualReportDetail();
    }

//    1.基本信息   2,网站|网店信息   3,资产信息  4,行政许可   5,党建信息
}
