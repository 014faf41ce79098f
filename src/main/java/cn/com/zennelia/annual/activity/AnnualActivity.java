/*
 * Runs the annual-report home screen. It shows the entity's name and credit code from shared
 * preferences, loads the entity's past reports into a pull-to-refresh list, and sends the user to
 * one of several fill-in or update screens. Starting a new report is a chain of server posts:
 * checkQyReport fetches the open years, the year picked in SelectTypeActivity_ comes back through
 * onActivityResult to checkQyReportFlow, and a missing flow status leads to
 * queryIfGetBeforStockInfo before the create screen opens. All routing depends on the
 * EnterpriseType string, which is read once in createview.
 */
package cn.com.zennelia.annual.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.activity.NonOhterPrivate.NonOtherPrivateFillInformationActivity_;
import cn.com.zennelia.annual.activity.NonOhterPrivate.NonOtherPrivateUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.NonPrivate.NonPrivateFillInformationActivity_;
import cn.com.zennelia.annual.activity.NonPrivate.NonPrivateUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.Nonbranch.NonBranchFillInformationActivity_;
import cn.com.zennelia.annual.activity.Nonbranch.NonBranchUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.branch.BranchFillInformationActivity_;
import cn.com.zennelia.annual.activity.branch.BranchUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.cooperative.CooperativeFillInformationActivity_;
import cn.com.zennelia.annual.activity.cooperative.CooperativeUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.individual.IndividualFillInformationActivity_;
import cn.com.zennelia.annual.activity.individual.IndividualUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.otherprivate.OhterPrivateUpdateFillInformationActivity_;
import cn.com.zennelia.annual.activity.otherprivate.OtherPrivateFillInformationActivity_;
import cn.com.zennelia.annual.activity.privates.FillInformationActivity_;
import cn.com.zennelia.annual.activity.privates.UpdateFillInformationActivity_;
import cn.com.zennelia.annual.adapter.ReportAdapter;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.CheckFlow;
import cn.com.zennelia.annual.mode.CheckReportResult;
import cn.com.zennelia.annual.mode.ReportDetail;
import cn.com.zennelia.annual.mode.Response;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.ActivityStack;
import cn.com.zennelia.annual.util.CustomDialog;
import cn.com.zennelia.annual.view.PullToRefreshView;

import com.squareup.okhttp.Request;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Listens for header pulls on the refresh view. The list is reloaded after the views are bound, on
 * each pull, and on each REPORT_LIST broadcast while the receiver is registered.
 */
@EActivity(R.layout.activity_annual)
public class AnnualActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    @ViewById(R.id.empty)
    TextView empty;
    @ViewById(R.id.report_list)
    ListView report_list;
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.regNo)
    TextView regNo;
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    /**
     * A new adapter is built on every successful list load rather than refilled, so it always
     * reflects only the latest response.
     */
    ReportAdapter reportAdapter;
    /**
     * Time in milliseconds of the last back press that showed the exit tip. Starting at 0 means
     * the first press is always more than 2000 ms later, so it only shows the tip.
     */
    private long exitTime = 0;
    /**
     * Holds the year returned by the selection screen before it is passed to checkQyReportFlow.
     */
    private String select_year;
    /**
     * Footer row shown under an empty report list. It is inflated once in createview and then
     * shown or hidden by each getReportList call.
     */
    View view;
    /**
     * Read from preferences with an empty default. An empty or unmatched value makes the fill
     * button and both routing chains do nothing, and only the value "其他" triggers the dialog in
     * ClickAction.
     */
    private String EnterpriseType;

    @AfterViews
    void createview() {
        setTitleText(R.string.annual_title);
        // Only the header pull is used. It reloads the whole list through onHeaderRefresh.
        mPullToRefreshView.setLoadMoreEnable(false);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // Loaded before any click listener is attached, because every handler below compares
        // against this value.
        EnterpriseType = preferences.getString("EnterpriseType", "");
        setRight(R.string.fill, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these nine enterprise types can start a new report. For any other type the
                // button press has no effect.
                if (EnterpriseType.equals("私营公司") || EnterpriseType.equals("私营分支机构") || EnterpriseType.equals("个体工商户") || EnterpriseType.equals("私营其他企业")
                        || EnterpriseType.equals("非私营其他企业") || EnterpriseType.equals("非私营公司") || EnterpriseType.equals("农民专业合作社") || EnterpriseType.equals("非私营分支机构") || EnterpriseType.equals("外商投资企业")) {
                    checkQyReport();
                }
            }
        });
        setLeft(R.string.my, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpNewActivity(PersonActivity_.class);
            }
        });

        corpName.setText("主体名称：" + preferences.getString("CORP_NAME", ""));
        regNo.setText("社会信用代码：" + preferences.getString("regNo", ""));
        // Inflated once here so that every list reload reuses the same footer view instead of
        // creating a new one.
        view = LayoutInflater.from(context).inflate(R.layout.report_list_empty, null);
        getReportList();
    }

    /**
     * First step of the new-report chain. It asks the server which years this registration number
     * may still report. If any exist, it opens the year picker. An empty year list shows the
     * already-reported dialog.
     */
    void checkQyReport() {
        Map<String, String> map = new HashMap<>();
        map.put("checkQyReport", "true");
        map.put("reg_no", preferences.getString("regNo", ""));
        // A failed check shows a short network error message.
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json").params(map).post(new ResultCallback<Response<CheckReportResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Response<CheckReportResult> response) {
                if (response != null && response.getBean() != null) {
                    CheckReportResult result = response.getBean();
                    if (result != null) {
                        // For example, an array with one year opens the picker with just that year
                        // to choose from. A zero-length array goes straight to NoOpeanDialog.
                        if (result.getShowYears().length > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "NBND");
                            bundle.putStringArray("years", result.getShowYears());
                            // Request code 1 must match the check in onActivityResult, otherwise
                            // the chosen year is never read back.
                            jumpNewActivityForResult(SelectTypeActivity_.class, 1, bundle);
                        } else {
                            NoOpeanDialog();

                        }
                    }
                }
            }
        }, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. Any return on request 1 that carries an Intent sends its
        // "Value" extra on as the year, even if that extra is missing.
        if (requestCode == 1 && data != null) {
            select_year = data.getStringExtra("Value");
            checkQyReportFlow(select_year);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Second step. It asks the server for the report flow state of the chosen year, and only a
     * successful response with a bean leads anywhere.
     */
    void checkQyReportFlow(final String year) {
        Map<String, String> map = new HashMap<>();
        map.put("checkQyReportFlow", "true");
        map.put("reg_no", preferences.getString("regNo", ""));
        map.put("selectedYear", year);
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json").params(map).post(new ResultCallback<Response<CheckFlow>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Response<CheckFlow> response) {
                if (response != null && response.isSuccess() && response.getBean() != null) {
                    CheckFlow flow = response.getBean();
                    // A null status sends the year on to queryIfGetBeforStockInfo, which opens the
                    // screen in create mode.
                    if (flow.getStatus() == null) {
                        queryIfGetBeforStockInfo(year);
                    } else if (flow.getStatus().equals("02")) {
                        final Bundle bundle = new Bundle();
                        bundle.putString("year", year);
                        bundle.putString("status", flow.getStatus());
                        bundle.putString("type", "update");
                        if (EnterpriseType.equals("私营公司")) {
                            jumpNewActivity(FillInformationActivity_.class, bundle);
                        } else if (EnterpriseType.equals("私营分支机构")) {
                            jumpNewActivity(BranchFillInformationActivity_.class, bundle);
                        } else if (EnterpriseType.equals("个体工商户")) {
                            jumpNewActivity(IndividualFillInformationActivity_.class, bundle);
                        } else if (EnterpriseType.equals("私营其他企业")) {
                            jumpNewActivity(OtherPrivateFillInformationActivity_.class, bundle);
                        } else if (EnterpriseType.equals("非私营其他企业")) {
                            jumpNewActivity(NonOtherPrivateFillInformationActivity_.class, bundle);
                        } else if (EnterpriseType.equals("非私营公司")) {
                            jumpNewActivity(NonPrivateFillInformationActivity_.class, bundle);
                        } else if (EnterpriseType.equals("农民专业合作社")) {
                            jumpNewActivity(CooperativeFillInformationActivity_.class, bundle);
                        } else if (EnterpriseType.equals("非私营分支机构")) {
                            jumpNewActivity(NonBranchFillInformationActivity_.class, bundle);
                        } else if (EnterpriseType.equals("外商投资企业")) {
                            jumpNewActivity(NonPrivateFillInformationActivity_.class, bundle);
                        }
                    }
                }
            }
        }, null, null);

    }

    /**
     * Final step of the create path. The returned map is never read; only a non-null response
     * matters, and it opens the fill screen for the year.
     */
    void queryIfGetBeforStockInfo(final String year) {
        Map<String, String> map = new HashMap<>();
        map.put("queryIfGetBeforStockInfo", "true");
        map.put("REPORT_YEAR", year);
        // The current date string makes each call's parameters differ.
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<Map<String, String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Map<String, String> response) {
                if (response != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("year", year);
                    bundle.putString("status", "02");
                    // ID 0 with type "create" tells the fill screen this is a new report. List
                    // entries instead pass their real ID with type "update".
                    bundle.putInt("ID", 0);
                    bundle.putString("type", "create");
                    if (EnterpriseType.equals("私营公司")) {
                        jumpNewActivity(FillInformationActivity_.class, bundle);
                    } else if (EnterpriseType.equals("私营分支机构")) {
                        jumpNewActivity(BranchFillInformationActivity_.class, bundle);
                    } else if (EnterpriseType.equals("个体工商户")) {
                        jumpNewActivity(IndividualFillInformationActivity_.class, bundle);
                    } else if (EnterpriseType.equals("私营其他企业")) {
                        jumpNewActivity(OtherPrivateFillInformationActivity_.class, bundle);
                    } else if (EnterpriseType.equals("非私营其他企业")) {
                        jumpNewActivity(NonOtherPrivateFillInformationActivity_.class, bundle);
                    } else if (EnterpriseType.equals("非私营公司")) {
                        jumpNewActivity(NonPrivateFillInformationActivity_.class, bundle);
                    } else if (EnterpriseType.equals("农民专业合作社")) {
                        jumpNewActivity(CooperativeFillInformationActivity_.class, bundle);
                    } else if (EnterpriseType.equals("非私营分支机构")) {
                        jumpNewActivity(NonBranchFillInformationActivity_.class, bundle);
                    } else if (EnterpriseType.equals("外商投资企业")) {
                        jumpNewActivity(NonPrivateFillInformationActivity_.class, bundle);
                    }
                }
            }
        }, null, null);
    }

    /**
     * Tells the user no report is needed. The year shown is always the current calendar year minus
     * one, regardless of which years the server returned.
     */
    void NoOpeanDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        Calendar c = Calendar.getInstance();
        // For example, if the calendar reports year N, the message names year N−1.
        int year = c.get(Calendar.YEAR) - 1;
        String text = "您已申报" + year + "年度年报数据，无需再次申报!";
        builder.setTitle(text);
        builder.edtshow(false);
        builder.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create("one").show();
    }

    /**
     * Reloads the report list for the stored registration number. Called from createview, from the
     * header pull, and from the broadcast receiver.
     */
    void getReportList() {
        Map<String, String> map = new HashMap<>();
        map.put("reportList", "true");
        map.put("regNo", preferences.getString("regNo", ""));
        // Fixed paging values: load-more is disabled, so only page 1 is ever requested.
        map.put("pageSize", "0");
        map.put("curPage", "1");
        map.put("sortOrder", "");
        map.put("sortName", "");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/InformationCorrectionServlet.json").params(map).post(new ResultCallback<Response<ReportDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Response<ReportDetail> response) {
                if (response != null) {
                    final List<ReportDetail> reportDetailList = response.getData();
                    // A null data list is still handed to the adapter, and the empty view set
                    // below then covers display.
                    reportAdapter = new ReportAdapter(context, reportDetailList);
                    report_list.setAdapter(reportAdapter);
                    report_list.setEmptyView(empty);
                    // Only an empty, non-null list shows the footer. A null list falls through to
                    // the else branch and hides it.
                    if (reportDetailList != null && reportDetailList.size() == 0) {
                        view.setVisibility(View.VISIBLE);
                        // Repeated refreshes of an empty list would otherwise stack the same
                        // footer view more than once.
                        if (report_list.getFooterViewsCount() == 0) {
                            report_list.addFooterView(view);
                        }
                    } else {
                        // Hiding rather than removing the footer keeps it attached, so the count
                        // check above stays true on later empty loads.
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }, this, mPullToRefreshView);
    }

    /**
     * Shown when a tapped list entry has no year, since the fill screens need a year to open.
     */
    void yearIsNullDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.annual_select_year);
        builder.edtshow(false);
        builder.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create("one").show();
    }

    /**
     * Opens the tapped report. The choice depends on EnterpriseType and the entry's status, and
     * the entry's ID, year and status go along in update mode.
     */
    @ItemClick(R.id.report_list)
    void ClickAction(ReportDetail reportDetail) {
        // Type "其他" cannot open reports and gets the already-reported dialog instead.
        if (!EnterpriseType.equals("其他")) {
            if (reportDetail.getYEAR() == null) {
                yearIsNullDialog();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("year", reportDetail.getYEAR());
                bundle.putString("status", reportDetail.getSTATUS());
                bundle.putInt("ID", reportDetail.getID());
                bundle.putString("type", "update");
                if (EnterpriseType.equals("私营公司")) {
                    // Status "01" opens the update variant, and any other status opens the plain
                    // fill screen. For example, an entry with status "02" under 私营公司 opens
                    // FillInformationActivity_.
                    if (reportDetail.getSTATUS().equals("01")) {
                        jumpNewActivity(UpdateFillInformationActivity_.class, bundle);
                    } else {
                        jumpNewActivity(FillInformationActivity_.class, bundle);
                    }
                } else if (EnterpriseType.equals("私营分支机构")) {
                    if (reportDetail.getSTATUS().equals("01")) {
                        jumpNewActivity(BranchUpdateFillInformationActivity_.class, bundle);
                    } else {
                        jumpNewActivity(BranchFillInformationActivity_.class, bundle);
                    }
                } else if (EnterpriseType.equals("个体工商户")) {
                    if (reportDetail.getSTATUS().equals("01")) {
                        jumpNewActivity(IndividualUpdateFillInformationActivity_.class, bundle);
                    } else {
                        jumpNewActivity(IndividualFillInformationActivity_.class, bundle);
                    }
                } else if (EnterpriseType.equals("私营其他企业")) {
                    if (reportDetail.getSTATUS().equals("01")) {
                        jumpNewActivity(OhterPrivateUpdateFillInformationActivity_.class, bundle);
                    } else {
                        jumpNewActivity(OtherPrivateFillInformationActivity_.class, bundle);
                    }
                } else if (EnterpriseType.equals("非私营其他企业")) {
                    if (reportDetail.getSTATUS().equals("01")) {
                        jumpNewActivity(NonOtherPrivateUpdateFillInformationActivity_.class, bundle);
                    } else {
                        jumpNewActivity(NonOtherPrivateFillInformationActivity_.class, bundle);
                    }
                } else if (EnterpriseType.equals("非私营公司")) {
                    if (reportDetail.getSTATUS().equals("01")) {
                        jumpNewActivity(NonPrivateUpdateFillInformationActivity_.class, bundle);
                    } else {
                        jumpNewActivity(NonPrivateFillInformationActivity_.class, bundle);
                    }
                } else if (EnterpriseType.equals("农民专业合作社")) {
                    if (reportDetail.getSTATUS().equals("01")) {
                        jumpNewActivity(CooperativeUpdateFillInformationActivity_.class, bundle);
                    } else {
                        jumpNewActivity(CooperativeFillInformationActivity_.class, bundle);
                    }
                } else if (EnterpriseType.equals("非私营分支机构")) {
                    if (reportDetail.getSTATUS().equals("01")) {
                        jumpNewActivity(NonBranchUpdateFillInformationActivity_.class, bundle);
                    } else {
                        jumpNewActivity(NonBranchFillInformationActivity_.class, bundle);
                    }
                } else if (EnterpriseType.equals("外商投资企业")) {
                    // Same pair of screens as 非私营公司, chosen by the same "01" test.
                    if (reportDetail.getSTATUS().equals("01")) {
                        jumpNewActivity(NonPrivateUpdateFillInformationActivity_.class, bundle);
                    } else {
                        jumpNewActivity(NonPrivateFillInformationActivity_.class, bundle);
                    }
                }
            }
        } else {
            NoOpeanDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // For example, a first press at 10000 ms stores 10000 and shows the tip. A second press at
        // 11500 ms is 1500 ms later, which is not over 2000, so it exits. A second press at 12500
        // ms would only show the tip again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            tip(R.string.press_the_exit_program_again);
            exitTime = System.currentTimeMillis();
        } else {
            // Finishes every activity in the app's stack so that leaving this screen closes the
            // whole app, not just this one screen.
            ActivityStack.getInstance().finishAllActivity();
            super.onBackPressed();
        }
    }

    //广播接收器，收到 REPORT_LIST 时刷新列表
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("REPORT_LIST")) {
                // The reload is posted to the main looper, so it runs on the UI thread that owns
                // the list view.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getReportList();
                    }
                });
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same context and receiver object that onResume registered.
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册一个过滤器并注册  
        IntentFilter filter = new IntentFilter();
        filter.addAction("REPORT_LIST");
        // Registration happens on each resume and is undone only in onDestroy, so broadcasts are
        // received while the activity is alive, including while it is in the background.
        context.registerReceiver(broadcastReceiver, filter);
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull simply reruns the full list load. The refresh view is passed into that request's
        // callback along with this activity.
        getReportList();
    }

}
