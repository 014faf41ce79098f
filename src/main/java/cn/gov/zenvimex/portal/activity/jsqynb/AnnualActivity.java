/*
 * Shows the signed-in enterprise's annual report list and sends the user to the fill-in form that
 * matches the enterprise type stored in preferences. On view setup it reads the type, name and
 * credit code from preferences and loads the report list. It then refreshes the access token when
 * less than a day is left, and posts a check for a newer app build. The right title button asks
 * the server which years can still be filed, lets the user pick one, and onActivityResult hands
 * that year to intentReportDetailByYear, which opens the form. Each of the three portal calls
 * signs its parameters with a SHA-1 digest and reads replies in the same order: a null reply, then
 * the outer code, then the body's success flag.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.branch.BranchUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.cooperative.CooperativeUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.individual.IndividualUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.nonbranch.NonBranchUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.nonotherprivate.NonOtherPrivateUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.nonprivate.NonPrivateUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.nzbranch.NzUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.otherprivate.OhterPrivateUpdateFillInformationActivity_;
import cn.gov.zenvimex.portal.adapter.jsqynb.ReportAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.AppData;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.jsqynb.LoginResult;
import cn.gov.zenvimex.portal.mode.jsqynb.ReportResult;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_annual)
public class AnnualActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * The report year quoted in the already-reported messages is the previous calendar year, fixed
     * when the activity is created; a run in 2024 gives 2023.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
    @ViewById(R.id.report_list)
    ListView reportList;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.empty)
    TextView empty;
    /**
     * Footer shown under the list when the server returns an empty list; it is inflated once in
     * createview and reused on every reload.
     */
    View view;

    ReportAdapter reportAdapter;
    /**
     * Holds the last list returned by getReportList; intentReportDetailByYear searches it for the
     * year picked in the selection screen, and it stays null until the first successful load.
     */
    public List<ReportResult> reportDetailList;

    /**
     * 企业类型
     */
    private String enterpriseType;
    /**
     * Guards onResume so the broadcast receiver is registered only once, however many times the
     * activity resumes.
     */
    private boolean receiverRegistered = false;


    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mtPullToRefreshView;


    /**
     * Runs once the annotated views are bound, so every view field used below is already set.
     */
    @AfterViews
    void createview() {
        setTitleText(R.string.annual_title);
        // Registering here lets onBackPressed close this screen together with the others through
        // finishAllActivity.
        ActivityStack.getInstance().addActivityList(this);
        // Only pull-down refresh is used; the header listener reloads the list through
        // onHeaderRefresh.
        mtPullToRefreshView.setLoadMoreEnable(false);
        mtPullToRefreshView.setOnHeaderRefreshListener(this);

        // An empty default matches none of the types checked below, so the fill button then does
        // nothing and a list tap reaches no form.
        enterpriseType = preferences.getString("EnterpriseType", "");
        setRight(R.string.fill, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these thirteen types start the server check, and each of them has a
                // matching branch in intentReportDetailByYear.
                if (enterpriseType.equals("私营公司") ||
                        enterpriseType.equals("私营分支机构") ||
                        enterpriseType.equals("个体工商户") ||
                        enterpriseType.equals("私营其他企业") ||
                        enterpriseType.equals("非私营其他企业") ||
                        enterpriseType.equals("非私营公司") ||
                        enterpriseType.equals("农民专业合作社") ||
                        enterpriseType.equals("非私营分支机构") ||
                        enterpriseType.equals("外商投资企业") ||
                        enterpriseType.equals("农民专业合作社分支机构") ||
                        enterpriseType.equals("外国企业经营活动") ||
                        enterpriseType.equals("外商投资合伙企业") ||
                        enterpriseType.equals("非公司外商投资企业")

                        ) {
                    checkQyReport();
                }
            }
        });
        setLeft(R.string.my, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpNewActivity(PersonActivity_.class);
            }
        });
        corpName.setText("主体名称：" + preferences.getString("CORP_NAME", ""));
        regNo.setText("社会信用代码：" + preferences.getString("regNo", ""));
        // Inflated with no parent because getReportList attaches it as a list footer only when the
        // list comes back empty.
        view = LayoutInflater.from(context).inflate(R.layout.report_list_empty, null);
        // The first load passes no refresh view, since no pull gesture is in progress.
        getReportList(null);

        //刷新access_token

        String expiryStr = preferences.getString("EXPIRY", "0");
        // EXPIRY is compared with currentTimeMillis, so it is read as milliseconds; the default of
        // 0 makes the gap hugely negative, which forces a refresh.
        Long expiry = Long.valueOf(expiryStr);
        long long1 = System.currentTimeMillis();
        // Integer division truncates toward zero: 36 hours left gives 1 and skips the refresh,
        // while 20 hours left gives 0 and an expired token gives a negative count, and both of
        // those refresh.
        int betweenDay = (int) ((expiry - long1) / (1000 * 3600 * 24));
        if(betweenDay<1){

            reflashCode(preferences.getString("ACCESS_TOKEN",""));
        }

        // Posting to the main looper runs the version check after the current setup work has
        // finished, not inside it.
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkVersion();
            }
        });
    }


    /**
     * Trades the current access token for a new one and stores the new token and expiry, so later
     * calls that read ACCESS_TOKEN from preferences send the new value.
     */
    void reflashCode(String accessToken){
        Map<String, String> data = new HashMap<>();
        data.put("interval", "10080");
        data.put("access_token", accessToken);
        // The sign is computed over every other parameter, so it must be added last; any parameter
        // put in after this line would fall outside the digest.
        String str = ShA1Util.signRequestParameters(data);
        data.put("sign", ShA1Util.shA1Digest(str));
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/agents/refresh_token")
                .params(data)
                .post(new ResultCallback<ResponseDetail<LoginResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(ResponseDetail<LoginResult> response) {

                        // A null reply is dropped. A code of 1 means the call itself went through,
                        // and the body's success flag then decides between saving the data and
                        // showing the mapped error.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if(response.getBody().getSuccess()){
                                    LoginResult resultObj  = response.getBody().getData();
                                    //保存新的有效期和令牌
                                    SharedPredUtil.updateInfo(context, "EXPIRY", resultObj.getExpiry());
                                    // These are the keys createview reads, so the next launch sees
                                    // the new expiry and skips the refresh until the token is
                                    // close to expiring again.
                                    SharedPredUtil.updateInfo(context, "ACCESS_TOKEN", resultObj.getAccessToken());

                                } else{
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }
                        }

                    }
                }, null, null);

    }

    /**
     * Asks the server which report years are still open for this enterprise, then either opens the
     * year selection screen or explains why nothing can be filed.
     */
    void checkQyReport() {
        Map<String, String> data = new HashMap<>();
        data.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String str = ShA1Util.signRequestParameters(data);
        data.put("sign", ShA1Util.shA1Digest(str));
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/exists")
                .params(data)
                .post(new ResultCallback<ResponseDetail<String[]>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(ResponseDetail<String[]> responseDetail) {
                        if (responseDetail != null) {
                            if (responseDetail.getCode() == 1) {
                                if(responseDetail.getBody().getSuccess()){
                                    // A non-empty array lists the open years; SelectActivity
                                    // returns the user's pick to onActivityResult under request
                                    // code 1.
                                    if(responseDetail.getBody().getData().length>0) {

                                        Bundle bundle=new Bundle();
                                        bundle.putString("type","NBND");
                                        bundle.putStringArray("years",responseDetail.getBody().getData());
                                        jumpNewActivityForResult(SelectActivity_.class,1,bundle);

                                    }
                                    else {
                                        // An empty array means nothing is left to file. The
                                        // cooperative-branch type gets its own message, and every
                                        // other type gets the already-reported message with the
                                        // previous year.
                                        if(enterpriseType.equals("农民专业合作社分支机构")){
                                            cannotReportDialog("根据规定，从2016年度起农民专业合作社分支机构无需报送年度报告");
                                        }
                                        else {
                                            cannotReportDialog("您已申报" + year + "年度年报数据，无需再次申报!");
                                        }
                                    }

                                }
                                else{
                                    // Error -106 is treated like an empty year list and gets the
                                    // same two messages; any other error goes through the
                                    // error-message lookup.
                                    if (responseDetail.getBody().getError() == -106) {
                                        if(enterpriseType.equals("农民专业合作社分支机构")){
                                            cannotReportDialog("根据规定，从2016年度起农民专业合作社分支机构无需报送年度报告");
                                        }
                                        else {
                                            cannotReportDialog("您已申报" + year + "年度年报数据，无需再次申报!");
                                        }


                                    } else {
                                        errorDialog(AnnualErrorcodeUtil.getErrorMsg(responseDetail.getBody().getError(), context));
                                    }
                                }


                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(responseDetail.getCode(), context));
                            }
                        }
                    }
                }, this, null);
    }

    /**
     * Only the year-selection result (request code 1) with data is handled. The chosen year is
     * kept in selectYear, and the form is opened with no list entry, so intentReportDetailByYear
     * looks the entry up by year.
     */
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){

        if (requestCode == 1 && data != null ) {
            this.selectYear = data.getStringExtra("Value");
            intentReportDetailByYear(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 选择的年度
     */
    private String selectYear;

    /**
     * Shows a one-button message dialog whose only action closes it; it is used wherever filing is
     * refused.
     */
    void cannotReportDialog(String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(content);
        builder.edtshow(false);
        builder.setNegativeButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create("one").show();

    }

    /**
     * Loads the enterprise's reports and builds a new adapter on each success. The refresh view is
     * passed on to the request call: the pulled view on refresh, and null on other loads.
     */
    void getReportList(final PullToRefreshView pullview) {
        Map<String, String> data = new HashMap<>();
        data.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String str = ShA1Util.signRequestParameters(data);
        data.put("sign", ShA1Util.shA1Digest(str));
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports")
                .params(data)
                .post(new ResultCallback<ResponseDetail<List<ReportResult>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(ResponseDetail<List<ReportResult>> responseDetail) {
                        if (responseDetail != null) {
                            if (responseDetail.getCode() == 1) {
                                if(responseDetail.getBody().getSuccess()){
                                    reportDetailList = responseDetail.getBody().getData();
                                    reportAdapter = new ReportAdapter(context, reportDetailList);
                                    reportList.setAdapter(reportAdapter);
                                    reportList.setEmptyView(empty);

                                    // The footer check stops a second copy from being added when
                                    // an empty list loads again; a non-empty list hides the footer
                                    // instead of removing it.
                                    if (reportDetailList != null && reportDetailList.size() == 0) {
                                        if (reportList.getFooterViewsCount() == 0) {
                                            reportList.addFooterView(view);
                                        }
                                    } else {
                                        view.setVisibility(View.GONE);
                                    }

                                } else{
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(responseDetail.getBody().getError(), context));
                                }


                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(responseDetail.getCode(), context));
                            }
                        }

                    }
                }, this, pullview);

    }

    /**
     * Pull-down refresh reloads the same list, handing the pulled view to getReportList.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getReportList(view);
    }


    /**
     * Fetches the published app metadata, with no signature, and offers an upgrade when the
     * server's build is newer than the installed one.
     */
    void checkVersion() {
        Map<String, String> data = new HashMap<>();
        data.put("sku", "jsqynb.android");
        new OkHttpRequest.Builder()
                .url("https://apps.example/api/app/jsqynb.android/metadata")
                .params(data)
                .post(new ResultCallback<Response<AppData>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("Exception", e.toString());
                    }

                    @Override
                    public void onResponse(Response<AppData> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess() && response.getBody().getData() != null) {
                                    AppData result = response.getBody().getData();
                                    String version = result.getVersion();
                                    // The server version has the form name#build: for 1.2.3#45 the
                                    // build is 45, and the name with its dots removed is 123.
                                    int appbuild = Integer.parseInt(version.substring(version.indexOf("#") + 1, version.length()));
                                    int appversion = Integer.parseInt(version.substring(0, version.indexOf("#")).replace(".", ""));

                                    // Failures while reading the installed version or showing the
                                    // dialog are printed, and no dialog appears.
                                    try {

                                        int appversionNumber = Integer.parseInt(getVersionName().replace(".", ""));
                                        int appversioncode = getVersionCode();
                                        // With an installed name of 1.2.3 (123) and version code
                                        // 40, a reply of 1.2.3#45 passes because 123 >= 123 and 45
                                        // > 40, while 1.2.3#40 shows nothing.
                                        if (appversion >= appversionNumber && appbuild > appversioncode) {
                                            String metaData = result.getMetaData();
                                            showAppupgradeDialog(result.getId(), metaData);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                }, null, null);
    }

    /**
     * Builds the upgrade dialog from the JSON metadata. Its updates field becomes the title,
     * falling back to a string resource, and its downloadUrl field, if present, is the link that
     * the update button opens.
     */
    void showAppupgradeDialog(final int id, final String metaData) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        String updates = "";
        String downloadUrl = "";
        if (metaData != null && !metaData.isEmpty()) {

            Gson gson = new Gson();
            // Gson reads the metadata into a generic map, so field values arrive as plain objects
            // and are turned into text with toString.
            Map<String, Object> map = gson.fromJson(metaData, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (map != null) {
                if (map.get("updates") != null) {
                    updates = map.get("updates").toString();
                }
                if (map.get("downloadUrl") != null) {
                    downloadUrl = map.get("downloadUrl").toString();
                }
            }

        }
        if (updates.isEmpty()) {
            updates = getResources().getString(R.string.app_upgrade);
        }
        builder.setTitle(updates);
        builder.edtshow(false);
        final String finalDownloadUrl = downloadUrl;
        // The negative button, labelled update, opens the link with ACTION_VIEW; with no
        // downloadUrl it builds a package link from the app id sent by the server.
        builder.setNegativeButton("更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri uri = null;
                        if (finalDownloadUrl != null && !finalDownloadUrl.isEmpty())
                            uri = Uri.parse(finalDownloadUrl);
                        else
                            uri = Uri.parse("https://apps.example/api/app/" + id + "/package.apk");
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(downloadIntent);
                    }
                });
        // The positive button here only cancels, by dismissing the dialog.
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create("two").show();
    }

    /**
     * 获取版本名称
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                0);
        // versionName is the text form that checkVersion strips of dots before comparing.
        String version = packInfo.versionName;
        return version;
    }

    /**
     * Reads versionCode, which checkVersion compares with the build number after the # in the
     * server's version.
     */
    private int getVersionCode() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                0);
        int code = packInfo.versionCode;
        return code;
    }

    /**
     * Shown when a tapped list entry has an empty year, asking the user to pick a year instead of
     * opening a form.
     */
    void yearIsNullDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.annual_select_year);
        builder.edtshow(false);
        builder.setNegativeButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create("one").show();
    }


    @ItemClick(R.id.report_list)
    void clickAction(ReportResult reportDetail) {
        if (!enterpriseType.equals("其他")) {
            if (reportDetail.getYear().isEmpty()) {
                yearIsNullDialog();
            } else {
                intentReportDetailByYear(reportDetail);
            }
        } else {
            cannotReportDialog("您已申报" + year + "年度年报数据，无需再次申报!");
        }

    }

    /**
     * Time of the last back press that showed the exit tip; 0 means no press yet.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last tip shows the tip and starts a new window.
        // Presses at t and t+1500 ms exit, while presses at t and t+2500 ms just show the tip
        // twice.
        if ((System.currentTimeMillis() - exitTime) > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
            tip(R.string.press_the_exit_program_again);// 将系统当前的时间赋值给exitTime
            exitTime = System.currentTimeMillis();
        } else {
            // finishAllActivity closes every screen registered in the activity stack, and then
            // this one finishes too.
            ActivityStack.getInstance().finishAllActivity();
            super.onBackPressed();// 否则退出程序
        }
    }

    /**
     * Opens the fill-in form for one report. When called with null, the entry whose year equals
     * selectYear is taken from the last loaded list; the loop does not stop at a match, so the
     * last matching entry wins.
     */
    private void intentReportDetailByYear(ReportResult reportDetail) {
        Bundle bundle = new Bundle();
        if (reportDetailList != null && reportDetailList.size() > 0 && reportDetail == null) {
            for (ReportResult reportDet : reportDetailList) {
                if (reportDet.getYear().equals(this.selectYear)) {
                    reportDetail = reportDet;
                }

            }


        }
        // If no entry matches, a new record is built for the selected year with status 02 and an
        // empty identifier, and the form opens with those values.
        if (reportDetail == null) {
            reportDetail = new ReportResult();
            reportDetail.setYear(this.selectYear);
            reportDetail.setStatus("02");
            reportDetail.setIdentifier("");

        }
        bundle.putString("ID", reportDetail.getIdentifier());
        bundle.putString("status", reportDetail.getStatus());

        bundle.putString("year", reportDetail.getYear());
        bundle.putString("corpName", preferences.getString("CORP_NAME", ""));
        bundle.putString("registerNumber", preferences.getString("regNo", ""));
        // Each of the thirteen types accepted by the fill button maps to one of nine form screens,
        // with several types sharing a screen; any other type opens nothing.
        if (enterpriseType.equals("私营公司")) {
            jumpNewActivity(UpdateFillInformationActivity_.class, bundle);
        } else if (enterpriseType.equals("私营分支机构")) {
            jumpNewActivity(BranchUpdateFillInformationActivity_.class, bundle);
        } else if (enterpriseType.equals("个体工商户")) {
            jumpNewActivity(IndividualUpdateFillInformationActivity_.class, bundle);
        } else if (enterpriseType.equals("私营其他企业")) {
            jumpNewActivity(OhterPrivateUpdateFillInformationActivity_.class, bundle);
        } else if (enterpriseType.equals("非私营其他企业")
                || enterpriseType.equals("外商投资合伙企业")
                || enterpriseType.equals("非公司外商投资企业")) {
            jumpNewActivity(NonOtherPrivateUpdateFillInformationActivity_.class, bundle);
        } else if (enterpriseType.equals("非私营公司")
                || enterpriseType.equals("外商投资企业")) {
            jumpNewActivity(NonPrivateUpdateFillInformationActivity_.class, bundle);
        } else if (enterpriseType.equals("农民专业合作社")) {
            jumpNewActivity(CooperativeUpdateFillInformationActivity_.class, bundle);
        } else if (enterpriseType.equals("非私营分支机构")
                || enterpriseType.equals("外国企业经营活动")
                ) {
            jumpNewActivity(NonBranchUpdateFillInformationActivity_.class, bundle);
        } else if (enterpriseType.equals("农民专业合作社分支机构")) {
            jumpNewActivity(NzUpdateFillInformationActivity_.class, bundle);
        }


    }

    /**
     * Lets other screens ask for a list reload by sending a REPORT_LIST broadcast; the reload is
     * posted to the main looper rather than run inside onReceive.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REPORT_LIST")) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getReportList(null);
                    }
                });
            }


        }
    };

    /**
     * Removes the receiver that onResume registered through the same context.
     */
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(broadcastReceiver);
    }

    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REPORT_LIST");
        // The flag keeps a later resume from registering the receiver again; it is never cleared,
        // so the one registration lasts until onDestroy.
        if (!receiverRegistered) {
            context.registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen after it was stopped removes the annualReportInfo preference;
        // commit writes the removal synchronously.
        preferences.edit().remove("annualReportInfo").commit();
    }


}
