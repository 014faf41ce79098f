/*
 * Drives the annual-report menu screen: it shows the reporting year, entity name and credit code,
 * opens a sub-form for each report section, and marks each section as filled and published. If no
 * report ID came in, it first saves a default report and uses the returned ID to load the details.
 * Two broadcasts chain the refresh. An "annualreportinfo_detail" broadcast runs checkCustoms,
 * which decides whether the two customs sections appear and then sends "check_annualreportinfo".
 * That broadcast re-reads the cached report and updates the finish flags and icons. The toolbar's
 * publicity button checks those flags with checkIsFinsh before it calls promptDialog.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nzbranch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SocialSecurityActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.WebsiteManageActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.cooperative.BranchManageActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.cooperative.CooperativeDeclareCustomsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.customs.CustomsGoodsActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.individual.PermitManageActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AnnualReportInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.BeanUtils;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 填报年度报告界面
 */
@EActivity(R.layout.activity_nzbranch_fill_information)
public class NzUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Pull-down refresh only reloads the report details; load-more is turned off in createview.
     */
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mtPullToRefreshView;

    //年报数据已完成填报
    private boolean finish1, finish2;
    /**
     * These constants never change; checkIsFinsh reads none of them.
     */
    private final boolean finish4 = false, finish3 = false;
    /**
     * Assets section is complete. Together with finish1, it is required before publicity is
     * allowed.
     */
    private boolean finish5;
    private final boolean finish6 = false;
    /**
     * Only recomputed and only required while haiguanCustom is true; otherwise it keeps its last
     * value.
     */
    private boolean finish10 = false;
    private boolean finish11 = false;
    @ViewById(R.id.layout1_status)
    ImageView layout1Status;
    @ViewById(R.id.layout1_publish)
    ImageView layout1Publish;
    @ViewById(R.id.layout2_status)
    ImageView layout2Status;
    @ViewById(R.id.layout2_publish)
    ImageView layout2Publish;

    @ViewById(R.id.layout3_publish)
    ImageView layout3Publish;
    @ViewById(R.id.layout4_publish)
    ImageView layout4Publish;
    @ViewById(R.id.layout10_status)
    ImageView layout10Status;
    @ViewById(R.id.layout11_status)
    ImageView layout11Status;

    @ViewById(R.id.layout3_status)
    ImageView layout3Status;
    @ViewById(R.id.layout4_status)
    ImageView layout4Status;
    @ViewById(R.id.layout5_publish)
    ImageView layout5Publish;
    @ViewById(R.id.layout5_status)
    ImageView layout5Status;

    @ViewById(R.id.layout6_status)
    ImageView layout6Status;

    @ViewById(R.id.report_year)
    TextView reportYear;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;

    @ViewById(R.id.layout10)
    LinearLayout layout10;
    @ViewById(R.id.layout11)
    LinearLayout layout11;

    @ViewById(R.id.layout10_publish)
    ImageView layout10Publish;
    @ViewById(R.id.layout11_publish)
    ImageView layout11Publish;

    /**
     * The value "01" switches the screen to the update title and shows the report tip; any other
     * value, including null, shows the normal title.
     */
    @Extra("status")
    String status;
    //报告年度
    @Extra("year")
    String year;
    //主体名称
    @Extra("corpName")
    String corpname;
    //社会信用代码
    @Extra("registerNumber")
    String registerNumber;
    //填报信息ID
    @Extra("ID")
    String inforId;
    /**
     * Only forwarded to the basic-information form opened from layout1.
     */
    @Extra("type")
    String type;
    @ViewById(R.id.report_tip)
    LinearLayout reportTip;


    /**
     * Filled from the judge_customs response; while false, the customs sections are neither
     * checked nor required.
     */
    private boolean haiguanCustom = false;
    private boolean haiguanGoods = false;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        // The equals call is on the extra, so a null status is filtered out first and falls to the
        // default title.
        if (status != null && status.equals("01")) {
            setTitleText(R.string.annual_report_update_title);
            reportTip.setVisibility(View.VISIBLE);
        } else {
            setTitleText(R.string.annual_report_title);
        }

        mtPullToRefreshView.setLoadMoreEnable(false);
        mtPullToRefreshView.setOnHeaderRefreshListener(this);
        setRight(R.string.publicity, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish prompt opens only after checkIsFinsh passes; otherwise the user sees
                // a tip naming the first unfinished section.
                boolean isfinish = checkIsFinsh();
                if (isfinish)
                    promptDialog(status);
            }
        });
        // Clearing the shared report forces saveBasicReport to build a fresh default object, so no
        // cached data from an earlier report is reused.
        annualReportInfo = null;
        // If an ID was passed in, the existing report is loaded; a null or empty ID means a
        // first-time report that must be saved first to get an ID.
        if (inforId != null && !inforId.isEmpty()) {
            queryAnnualReportDetail(inforId, null);
        } else {//第一次填写年报，做暂存基本信息处理
            saveBasicReport();
        }
        // The three labels come straight from the intent extras; a missing extra shows as the text
        // "null".
        reportYear.setText("报告年度：" + year);
        corpName.setText("主体名称：" + corpname);
        regNo.setText("社会信用代码：" + registerNumber);
    }

    //检查该主体是否需要报关信息
    void checkCustoms() {
        // Only reports for 2017 and later go through the customs check. Earlier years return
        // before the broadcast is sent, so this path never refreshes the status icons for them.
        if (year != null && Integer.parseInt(year) < 2017) {
            return;
        }
        // The three request parameters are signed together, and the SHA-1 digest of the signing
        // string is added afterwards as "sign", so the signature never covers itself.
        Map<String, String> params = new HashMap<>();
        params.put("reg_no", registerNumber);
        params.put("report_year", year);
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));

        String unsignedStr = ShA1Util.signRequestParameters(params);
        String sign = ShA1Util.shA1Digest(unsignedStr);
        params.put("sign", sign);
        new OkHttpRequest.Builder()
                .url("https://zenvimex.gov.cn:8081/api/corps/reports/judge_customs")
                .params(params)
                .post(new ResultCallback<ResponseDetail<Map<String, Boolean>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog("网络连接失败，请下拉刷新重试");
                    }

                    @Override
                    public void onResponse(ResponseDetail<Map<String, Boolean>> response) {
                        if (response != null) {
                            // Code 1 is the transport-level success. The body's success flag is a
                            // second, business-level check, and each failure level maps to its own
                            // error message.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    Map<String, Boolean> data = response.getBody().getData();
                                    if (data != null) {
                                        // The server's flags are kept in fields so that
                                        // checkAllStatus and checkIsFinsh can later decide whether
                                        // the customs sections count.
                                        haiguanCustom = data.get("haiguanCustom");
                                        haiguanGoods = data.get("haiguanGoods");
                                        // Each flag both shows or hides its row and decides
                                        // whether that row is required. For example,
                                        // haiguanCustom=true with haiguanGoods=false shows
                                        // layout10 and hides layout11.
                                        if (data.get("haiguanCustom")) {
                                            layout10.setVisibility(View.VISIBLE);
                                        } else {
                                            layout10.setVisibility(View.GONE);
                                        }
                                        if (data.get("haiguanGoods")) {
                                            layout11.setVisibility(View.VISIBLE);
                                        } else {
                                            layout11.setVisibility(View.GONE);
                                        }
                                        // Sending this broadcast only after the flags are set
                                        // makes the status refresh see the current customs
                                        // requirements.
                                        Intent intent = new Intent();
                                        intent.setAction("check_annualreportinfo");
                                        sendBroadcast(intent);
                                    }
                                } else {
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }

                        }
                    }
                }, this, null);
    }

    //点击跳转页面
    @Click({R.id.layout1, R.id.layout10, R.id.layout11, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6})
    void clickAction(View v) {
        Bundle bundle;
        Class<?> actClass;
        // Most sections open their form with an empty bundle. Only layout1 passes year, status and
        // type, and the customs rows use the overload that takes no bundle.
        switch (v.getId()) {
            case R.id.layout3:
                actClass = WebsiteManageActivity_.class;
                bundle = new Bundle();
                jumpNewActivity(actClass, bundle);
                break;
            case R.id.layout4:
                actClass = BranchManageActivity_.class;
                bundle = new Bundle();
                jumpNewActivity(actClass, bundle);
                break;
            // The basic-information form is the only target given the report context from this
            // screen's extras.
            case R.id.layout1: {
                bundle = new Bundle();
                bundle.putString("year", year);
                bundle.putString("status", status);
                bundle.putString("type", type);
                jumpNewActivity(NewNzBranchEssentialInformationActivity_.class, bundle);
                break;
            }
            case R.id.layout2:
                actClass = PermitManageActivity_.class;
                bundle = new Bundle();
                jumpNewActivity(actClass, bundle);
                break;
            case R.id.layout5:
                actClass = NzBranchAssetStatusActivity_.class;
                bundle = new Bundle();
                jumpNewActivity(actClass, bundle);
                break;
            case R.id.layout6:
                actClass = SocialSecurityActivity_.class;
                bundle = new Bundle();
                jumpNewActivity(actClass, bundle);
                break;
            case R.id.layout10:
                jumpNewActivity(CooperativeDeclareCustomsActivity_.class);
                break;
            case R.id.layout11:
                jumpNewActivity(CustomsGoodsActivity_.class);
                break;

        }
    }

    //检查填报是否完成
    void checkAllStatus() {
        // The report is read back from the shared-preference cache each time. A null result keeps
        // whatever annualReportInfo already holds.
        Object objcet = SharedPredUtil.get(context);
        if (objcet != null) {
            annualReportInfo = (AnnualReportInfo) objcet;
        }

        // With no cached report or no corporation, only the base-information icon is reset; all
        // other icons and flags stay unchanged.
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corp = annualReportInfo.getCorporation();
            // Base info counts as done when the contact has both a non-empty email and a non-empty
            // phone number.
            finish1 = checkBaseInfo(corp);//基础信息
            if (finish1) {
                layout1Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout1Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            //许可信息

            if (corp.getLicenses() != null && corp.getLicenses().size() > 0) {
                // finish2 is only ever set to true here and in checkAllPublish and never back to
                // false. checkIsFinsh does not require it.
                finish2 = true;
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }
            // The licence section always shows as public, whatever its content.
            layout2Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));


            //资产状况信息
            finish5 = !BeanUtils.checkFieldValueNull(corp.getPropertyInfo());
            // finish5 is true when BeanUtils.checkFieldValueNull reports nothing missing in the
            // property info.
            if (finish5) {
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout5Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }


            //完善报关信息
            if (haiguanCustom) {
                // Evaluated only while the customs section is required, so a hidden section keeps
                // its earlier icon and flag.
                finish10 = !BeanUtils.checkFieldValueNull(corp.getCorpCustomInfo());
                if (finish10) {
                    layout10Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout10Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }
            //海关减免
            if (haiguanGoods) {
                // The null check is stored and then negated, so finish11 ends up true when the
                // goods info has no missing field.
                finish11 = BeanUtils.checkFieldValueNull(corp.getCorpCustomGoodsInfo());
                finish11 = !finish11;
                if (finish11) {
                    layout11Status.setBackground(getResources().getDrawable(R.drawable.round_check));
                } else {
                    layout11Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
                }
            }


        } else {
            // With no report loaded yet, the base section is shown as unfinished.
            layout1Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
        }

    }

    //基础信息填报完整检查
    private boolean checkBaseInfo(Corporation corporation) {
        if (corporation == null) {
            return true;
        }

        // A missing contact block fails the check before email and phone are read.
        if (corporation.getContact() == null) {
            return false;
        }
        // Each field counts as empty when it is null or the empty string. Missing either the email
        // or the phone fails the whole section.
        if ((corporation.getContact().getEmail() == null || corporation.getContact().getEmail().equals(""))
                || (corporation.getContact().getPhoneNumber() == null || corporation.getContact().getPhoneNumber().equals(""))) {
            return false;
        }


        return true;
    }

    //检查公示状态
    void checkAllPublish() {

        // Reloads the cached report on its own so it can be called on its own; from the receiver
        // it runs right after checkAllStatus.
        Object objcet = SharedPredUtil.get(context);
        if (objcet != null) {
            annualReportInfo = (AnnualReportInfo) objcet;
        }
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            Corporation corp = annualReportInfo.getCorporation();
            // Repeats the licence check from checkAllStatus, so the licence icon stays correct
            // even when only this method runs.
            if (corp.getLicenses() != null && corp.getLicenses().size() > 0) {
                finish2 = true;
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_check));
            } else {
                layout2Status.setBackground(getResources().getDrawable(R.drawable.round_uncheck));
            }

            // Five visibility switches set the asset publish icon: all open gives visible_yes, all
            // closed gives visible_no, and any mix gives visible_partial. For example, subsidy and
            // loan open with profit, tax and sale closed takes neither of the first two branches,
            // so the result is partial.
            if (corp.getPropertyInfo().isOpenTotalSubsidy()
                    && corp.getPropertyInfo().isOpenTotalLoan()
                    && corp.getPropertyInfo().isOpenTotalProfit()
                    && corp.getPropertyInfo().isOpenTotalRatal()
                    && corp.getPropertyInfo().isOpenTotalSale()) {
                layout5Publish.setBackground(getResources().getDrawable(R.drawable.visible_yes));

            } else if (!corp.getPropertyInfo().isOpenTotalSubsidy()
                    && !corp.getPropertyInfo().isOpenTotalRatal()
                    && !corp.getPropertyInfo().isOpenTotalLoan()
                    && !corp.getPropertyInfo().isOpenTotalProfit()
                    && !corp.getPropertyInfo().isOpenTotalSale()) {
                layout5Publish.setBackground(getResources().getDrawable(R.drawable.visible_no));

            } else {
                layout5Publish.setBackground(getResources().getDrawable(R.drawable.visible_partial));

            }

        }
    }

    //暂存基本信息表单
    private void saveBasicReport() {
        // Only the access token is signed here. The sign and the token travel in the query string,
        // while the report itself goes in the JSON body.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));

        String unsignedStr = ShA1Util.signRequestParameters(map);
        String sign = ShA1Util.shA1Digest(unsignedStr);
        // An existing report object is sent as it is. Only when none exists is a default built
        // from the stored entity profile, marked with report status "02" and this screen's year.
        if (annualReportInfo == null) {
            annualReportInfo = new AnnualReportInfo();

            Corporation corp = new Corporation();
            corp.setName(preferences.getString("CORP_NAME", ""));
            corp.setRegisterNumber(preferences.getString("regNo", ""));
            corp.setStatus("0101");
            corp.setAdminMain(preferences.getString("adminMain", ""));
            corp.setEconKind(preferences.getString("econKind", ""));

            annualReportInfo.setCorporation(corp);
            annualReportInfo.setStatus("02");
            annualReportInfo.setYear(year);
        }
        // The whole report object is serialised with Gson, so the server receives every field that
        // AnnualReportInfo holds.
        Gson gson = new Gson();
        String en_json = gson.toJson(annualReportInfo);
        en_json = en_json.toString();
        new OkHttpRequest.Builder()
                .url("https://zenvimex.gov.cn:8081/api/corps/reports/save_basic?sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", ""))
                .json(en_json)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The save can still be in flight after onBackPressed has finished the
                        // activity, so the error dialog is skipped once the screen is closing.
                        if (!isFinishing()) {
                            errorDialog("保存失败，请检查网络后重试");
                        }
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    // The returned data is the new report ID. It is kept so that
                                    // later refreshes and back presses use it instead of saving
                                    // again.
                                    inforId = response.getBody().getData();
                                    Intent intent = new Intent();
                                    intent.setAction("REPORT_LIST");
                                    sendBroadcast(intent);
                                    // After the save, the report list is told to reload, and the
                                    // new report's details are fetched with the refresh view
                                    // attached.
                                    queryAnnualReportDetail(inforId, mtPullToRefreshView);
                                } else {
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }

                        }
                    }
                }, this, null);
    }


    @Override
    public void onBackPressed() {
        // A report that never got an ID is saved on the way out. finish() runs right away without
        // waiting for the request.
        if (inforId == null || inforId.equals("")) {
            saveBasicReport();
        }
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    //检查填报信息是否完成
    private boolean checkIsFinsh() {
        boolean result = false;
        // The checks run in a fixed order and only the first missing section is named. The customs
        // sections count only when the server flagged them as required. For example, finish1 and
        // finish5 true with haiguanCustom false passes even though finish10 is false.
        if (!finish1) {
            tip("请完成基本信息");
        } else if (!finish5) {
            tip("请完成资产状况信息");
        } else if (haiguanCustom && !finish10) {
            tip("请完成报关信息");
        } else if (haiguanGoods && !finish11) {
            tip("海关减免税监管货物信息");
        } else {
            result = true;
        }

        return result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered through the same context it was registered with in
        // onResume.
        context.unregisterReceiver(broadcastReceiver);
        annualReportInfo = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter is built on every resume, but the receiver is registered with it only once.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("check_annualreportinfo");
        intentFilter.addAction("annualreportinfo_detail");
        // Registered on the first resume for both actions this screen reacts to.
        if (!receiverRegistered) {
            context.registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }

    }

    /**
     * Stays true for the life of the activity, so later resumes skip registration and onDestroy
     * has a single registration to undo.
     */
    private boolean receiverRegistered = false;

    /**
     * Turns the two broadcasts into the refresh chain: "annualreportinfo_detail" leads to
     * checkCustoms, which in turn sends "check_annualreportinfo" to refresh the icons.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("check_annualreportinfo")) {
                // The icon updates are posted to the main looper so the view changes run on the UI
                // thread. Status is refreshed before publish state, and each reloads the cached
                // report.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkAllStatus();
                        checkAllPublish();
                    }
                });
            }
            // The customs check is a network call, so it is started directly without a handler
            // post; its callback drives the rest of the refresh.
            if (intent.getAction().equals("annualreportinfo_detail")) {
                checkCustoms();
            }
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads the report by the current ID, which saveBasicReport may have filled in, and
        // passes the view so the load can work with this refresh.
        queryAnnualReportDetail(inforId, view);
    }


}
