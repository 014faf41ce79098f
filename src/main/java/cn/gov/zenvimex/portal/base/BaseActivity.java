/*
 * Base screen that every activity in the app extends. onCreate puts the activity on the shared
 * ActivityStack, opens the preferences file, loads any saved annual report and registers two
 * timeout receivers, which onDestroy unregisters. The helpers fall into a few groups: title-bar
 * setup, a wait dialog that stays open while at least one request is pending, certificate checks,
 * signed OkHttp calls for annual reports and licences, and TextWatchers that limit numeric input
 * and convert it by exchange rate. Those watchers share mutable fields (intFlag, number, decimal,
 * content and the rate snapshots) with numberLengthCheck and getNumber, so the call order inside
 * each watcher matters. Anything that reads context or preferences works only after onCreate has
 * run.
 */
package cn.gov.zenvimex.portal.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.LoginActivity_;
import cn.gov.zenvimex.portal.activity.ProvinceVerifyResultHandler;
import cn.gov.zenvimex.portal.activity.jsqynb.LoginAnnualActivity_;
import cn.gov.zenvimex.portal.activity.register.RegisterCertificationActivity_;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.jsqynb.AnnualReportInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.AppReportLicence;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.net.ServerSetting;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.IoListerner;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.util.ToastUtil;
import cn.gov.zenvimex.portal.view.DialogControl;
import cn.gov.zenvimex.portal.view.EmptyLayout;
import cn.gov.zenvimex.portal.view.PullToRefreshView;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity;
import com.quavovia.businessmodule.main.downloadcert.entity.User;
import com.quavovia.businessmodule.main.downloadcert.judgeCert.JudgeCertDown;
import com.quavovia.businessmodule.main.downloadcert.judgeCert.JudgeCertManage;
import com.quavovia.businessmodule.utils.FileHelper;
import com.quavovia.businessmodule.utils.Log;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements DialogControl {

    /**
     * Used only to log errors caught in setWindowStatusBarColor, hideWaitDialog and checkCert.
     */
    private static final Logger logger = LoggerFactory.getLogger(BaseActivity.class);

    /**
     * Name of the private preferences file opened in onCreate. It holds the access_token, expiry
     * and idNumber keys used for login and certificates, and the separate ACCESS_TOKEN key used by
     * the annual-report requests.
     */
    public static final String SP_NAME = "JSGS";
    // 主线程
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 上下文
    protected Context context;
    // 加载登录是否超时广播
    private LocalBroadcastManager localBroadcastManager;
    // 等待dialog
    private WaitDialog waitDialog;
    // 输入判定
    private int intFlag;
    private int toastFlag;
    // 自定义Dialog
    private CustomDialog customDialog;

    // 登录超时广播接收者
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the TIME_OUT action is registered for this receiver, through the local
            // broadcast manager in onCreate.
            if (intent.getAction().equals("TIME_OUT")) {
                // Blanking access_token makes checkLogin return false from now on. commit writes
                // synchronously, so the cleared token is stored before the timeout dialog appears.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("access_token", "");
                editor.putString("expiry", "");
                editor.commit();
                loginTimeOut();
            }
        }
    };
    /**
     * Registered as an ordinary context receiver, not through LocalBroadcastManager, so it
     * receives the app-wide sendBroadcast calls made for the two annual actions.
     */
    private final BroadcastReceiver annualBroadcastReceiver = new BroadcastReceiver() {

        // Per-activity latch. It is set after the first broadcast of either action, so each
        // activity's receiver handles at most one of them for its whole lifetime.
        private boolean flag = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!flag) {
                if (intent.getAction().equals("ANNUAL_TIME_OUT")) {
                    loginAnnualTimeOut();
                }
                // Relays the save action as a check_annualreportinfo broadcast, the same action
                // queryAnnualReportDetail sends after it loads a report.
                if (intent.getAction().equals("save_annualreportinf")) {
                    Intent intentAnnualReportInfo = new Intent();
                    intentAnnualReportInfo.setAction("check_annualreportinfo");
                    sendBroadcast(intentAnnualReportInfo);
                }
                flag = true;
            }
        }
    };

    /**
     * Static so that it can be called for any Activity. It only acts on API 21 and later and does
     * nothing on older versions; any exception, such as an unknown colour resource, is logged
     * instead of thrown.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            logger.error("setWindowStatusBarColor error!");
        }
    }

    /**
     * 设置title后的字体颜色
     *
     * @param textView 控件
     */
    public void setFinishColor(TextView textView) {
        // Reads the colour through the context field, which is set in onCreate, so the three
        // colour setters only work after onCreate.
        textView.setTextColor(context.getResources().getColor(R.color.text_color));
    }

    /**
     * 设置报表后的字体颜色
     *
     * @param textView 控件
     */
    public void setAnnualFinishColor(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.input_color));
    }

    /**
     * 设置title后的字体颜色-未完成
     *
     * @param textView 控件
     */
    public void setUnfinishedColor(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.red));
    }

    /**
     * showEmptylayout dereferences this without a null check, so a subclass must assign it before
     * calling either showEmptylayout overload.
     */
    public EmptyLayout emptyLayout;
    /**
     * Loaded from local storage in onCreate. queryAnnualReportDetail replaces it,
     * updateOpenedReport changes its identifier, and promptDialog and saveLicenseList read that
     * identifier.
     */
    public AnnualReportInfo annualReportInfo;

    /**
     * SharedPreferences工具
     */
    public SharedPreferences preferences;
    /**
     * One-shot gate for the capital-length tip. checkCharacterLength and checkLenth both reset it
     * to their isCapi argument, and it is shared by every watcher in the activity.
     */
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After super.onCreate the steps run in this order: register on the stack, then set
        // context, then open preferences. The saved-report lookup and the receiver registration
        // below both depend on context.
        super.onCreate(savedInstanceState);
        // 添加Activity到堆栈
        ActivityStack.getInstance().addActivity(this);
        context = this;
        preferences = context.getSharedPreferences(SP_NAME, MODE_PRIVATE);
        // 获取本地输入信息
        Object objcet = SharedPredUtil.get(context);
        if (objcet != null) {
            annualReportInfo = (AnnualReportInfo) objcet;
        }

        //证书注册初始化
        BasePath.mobileSafeCore=true;
        BasePath.mobileFuWu =ServerSetting.apply("http://203.0.113.10:8998");
        BasePath.mobileSDKIP=ServerSetting.host("203.0.113.10");
        BasePath.mobileSDKPort=ServerSetting.port("7901");

        // 注册广播接收者
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TIME_OUT");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);

        IntentFilter annualIntentFilter = new IntentFilter();
        annualIntentFilter.addAction("save_annualreportinf");
        annualIntentFilter.addAction("ANNUAL_TIME_OUT");
        registerReceiver(annualBroadcastReceiver, annualIntentFilter);
    }

    /**
     * 设置空布局显示
     *
     * @param mtPullToRefreshView 刷新控件
     * @param result              参数
     */
    public void showEmptylayout(PullToRefreshView mtPullToRefreshView, List result) {
        // Paged case. An empty, non-null result on page 1 shows error type 101 and disables
        // clicks. Anything else, including an empty later page or a null result, shows type 103. A
        // null refresh view leaves the layout unchanged.
        if (mtPullToRefreshView != null) {
            if (mtPullToRefreshView.getPage() == 1 && result != null && result.size() == 0) {
                emptyLayout.setErrortype(101);
                emptyLayout.setClickEnable(false);
            } else {
                emptyLayout.setErrortype(103);
            }
        }
    }

    /**
     * 设置空布局显示
     *
     * @param result 参数
     */
    public void showEmptylayout(List result) {
        // Non-paged case. Only a non-null empty list gives type 101; both null and a non-empty
        // list give 103.
        if (result != null && result.size() == 0) {
            emptyLayout.setErrortype(101);
            //防止点击
            emptyLayout.setClickEnable(false);
        } else {
            emptyLayout.setErrortype(103);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the statistics service's page session; onPause ends it, so the two calls stay
        // paired.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        // 从Activity堆栈中移除
        ActivityStack.getInstance().removeActivity(this);
        // Must mirror the two registrations made in onCreate: the local manager for the timeout
        // receiver and the context for the annual receiver.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        unregisterReceiver(annualBroadcastReceiver);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit changes. OR sets it and AND with its complement clears
        // it, and every other window flag is left as it was.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setTitleText(int titleStrId) {
        // Does nothing when the current layout has no centre title view, so screens without the
        // shared title bar can still call it.
        TextView txTitle = (TextView) findViewById(R.id.tx_title_center);
        if (txTitle != null) {
            txTitle.setText(titleStrId);
        }
    }

    protected void setTitleText(String titleStr) {
        TextView txTitle = (TextView) findViewById(R.id.tx_title_center);
        if (txTitle != null) {
            txTitle.setText(titleStr);
        }
    }

    /**
     * 设置标题栏右侧按钮
     *
     * @param strId           文字Id
     * @param drawableId      图标Id
     * @param clickListener   设置点击事件，可选，默认点击关闭Activity
     */
    protected void setRight(int strId, int drawableId, View.OnClickListener... clickListener) {
        // The text and the icon are handled separately. strId 0 hides the text, and drawableId 0
        // hides the whole layout_right container. A listener is used only when exactly one is
        // passed; with none or several, the default listener finishes the activity. The same
        // listener is attached to both the text and the container.
        TextView txRightTitle = (TextView) findViewById(R.id.tx_title_right);
        if (txRightTitle != null) {
            if (strId == 0) {
                txRightTitle.setVisibility(View.GONE);
            } else {
                txRightTitle.setVisibility(View.VISIBLE);
                txRightTitle.setText(strId);
                if (clickListener != null && clickListener.length == 1) {
                    txRightTitle.setOnClickListener(clickListener[0]);
                } else {
                    txRightTitle.setOnClickListener(new OnTitleClickDefaultListener());
                }
            }
        }
        ImageView imvRightTitle = (ImageView) findViewById(R.id.imv_title_right);
        RelativeLayout layoutRight = (RelativeLayout) findViewById(R.id.layout_right);
        // Only the icon's presence is checked, but visibility and clicks are applied to
        // layout_right, so any layout that has imv_title_right must also have layout_right.
        if (imvRightTitle != null) {
            if (drawableId == 0) {
                layoutRight.setVisibility(View.GONE);
            } else {
                layoutRight.setVisibility(View.VISIBLE);
                imvRightTitle.setImageResource(drawableId);
                if (clickListener != null && clickListener.length == 1) {
                    layoutRight.setOnClickListener(clickListener[0]);
                } else {
                    layoutRight.setOnClickListener(new OnTitleClickDefaultListener());
                }
            }
        }
    }

    /*
    *设置标题栏回退按钮
     */
    protected void setLeft(int strId, int drawableId, View.OnClickListener... clickListener) {
        // Same rules as setRight but for the left side. The default icon listener here is
        // OnRightClickDefaultListener, which behaves exactly like OnTitleClickDefaultListener.
        TextView txLeftTitle = (TextView) findViewById(R.id.tx_title_left);
        if (txLeftTitle != null) {
            if (strId == 0) {
                txLeftTitle.setVisibility(View.GONE);
            } else {
                txLeftTitle.setVisibility(View.VISIBLE);
                txLeftTitle.setText(strId);
                if (clickListener != null && clickListener.length == 1) {
                    txLeftTitle.setOnClickListener(clickListener[0]);
                } else {
                    txLeftTitle.setOnClickListener(new OnTitleClickDefaultListener());
                }
            }
        }
        ImageView imvLeftTitle = (ImageView) findViewById(R.id.imv_title_left);
        RelativeLayout layoutleft = (RelativeLayout) findViewById(R.id.layout_left);
        if (imvLeftTitle != null) {
            if (drawableId == 0) {
                layoutleft.setVisibility(View.GONE);
            } else {
                layoutleft.setVisibility(View.VISIBLE);
                imvLeftTitle.setImageResource(drawableId);
                if (clickListener != null && clickListener.length == 1) {
                    layoutleft.setOnClickListener(clickListener[0]);
                } else {
                    layoutleft.setOnClickListener(new OnRightClickDefaultListener());
                }
            }
        }
    }

    @Override
    public void hideWaitDialog(Request request) {
        // The dialog is reference-counted by request. It is dismissed only when removing this
        // request leaves the list empty; the field is then nulled so that the next showWaitDialog
        // builds a fresh dialog.
        if (waitDialog != null) {
            try {
                // A local copy of the field, so the dismiss and null-out below act on the dialog
                // that was read at the start.
                WaitDialog waitDialog = this.waitDialog;
                int size = waitDialog.getRequestList().size();
                // When the list is already empty, for example after onBackPressed cleared it, the
                // call does nothing and the dialog is not dismissed here.
                if (size != 0) {
                    waitDialog.removeRequest(request);
                    if (waitDialog.getRequestList().size() == 0) {
                        waitDialog.dismiss();
                        this.waitDialog = null;
                    }
                }
            } catch (Exception e) {
                logger.error("hideWaitDialog error!");
            }
        }
    }


    @Override
    public WaitDialog showWaitDialog(String message, Request request) {
        // Created lazily on first use. Later calls reuse the same dialog and only add their
        // request, so concurrent requests share one dialog. The method returns null only if
        // DialogHelper returns null.
        if (waitDialog == null) {
            this.waitDialog = DialogHelper.getWaidDialog(this, message);
        }
        if (waitDialog != null) {
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
            waitDialog.addRequest(request);
            return waitDialog;
        }
        return null;
    }

    /**
     * 跳转新界面
     *
     * @param newClass 字节码
     * @param bundle   参数
     */
    public void jumpNewActivity(Class newClass, Bundle... bundle) {
        Intent intent = new Intent();
        intent.setClass(context, newClass);
        // REORDER_TO_FRONT brings an existing instance of the target to the front instead of
        // stacking a new one. Only a single varargs Bundle is attached; if two or more are passed,
        // none is used.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (bundle != null && bundle.length == 1) {
            intent.putExtras(bundle[0]);
        }
        startActivity(intent);
    }

    /**
     * 跳转新界面
     *
     * @param newClass 字节码
     * @param bundle   参数
     */
    public void jumpNewActivityForResult(Class newClass, int requestCode, Bundle... bundle) {
        Intent intent = new Intent();
        intent.setClass(context, newClass);
        // Same launch rules as jumpNewActivity, except that the result comes back to
        // onActivityResult with requestCode.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (bundle != null && bundle.length == 1) {
            intent.putExtras(bundle[0]);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 弹出显示提示信息的Toast 主线程
     *
     * @param resId
     */
    public void tip(final int resId) {
        // Posting to the main-looper handler lets worker threads call tip. The toast appears on a
        // later main-thread pass, not within this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, resId, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 弹出显示提示信息的Toast 主线程
     *
     * @param str 字符串提示信息
     */
    public void tip(final String str) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, str, Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * 页面跳转
     *
     * @param fromClass
     * @param toClass
     */
    public void startActivity(Context fromClass, Class<?> toClass) {
        // Unlike jumpNewActivity, this adds no REORDER_TO_FRONT flag and starts from the given
        // context, which may be a different activity.
        startActivity(fromClass, toClass, null);
    }

    /**
     * 页面跳转
     *
     * @param fromClass
     * @param toClass
     * @param bundle
     */
    public void startActivity(Context fromClass, Class<?> toClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(fromClass, toClass);
        if (bundle != null)
            intent.putExtras(bundle);
        fromClass.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super. It then empties the pending request list, so a late
        // hideWaitDialog for those requests finds size 0 and does nothing.
        finish();
        if (waitDialog != null) {
            waitDialog.getRequestList().clear();
        }
    }

    public boolean isClickEt(View view, MotionEvent ev) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // on-window bounds. Example: left 100 and width 200 give right 300, so a touch at x=350
        // returns true. Because the comparisons are strict, a touch exactly on an edge also counts
        // as outside.
        if (view != null && view instanceof EditText) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];

            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            boolean isClick = !(ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom);
            return isClick;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard is only checked on ACTION_DOWN, which is then dispatched normally. Every
        // other action follows the window-then-onTouchEvent path that Activity uses by default.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，点击该输入框以外区域时隐藏软键盘
            View view = getCurrentFocus();
            if (isClickEt(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 登陆超时弹框显示
     */
    void loginTimeOut() {
        // The dialog is built once and reused while customDialog is non-null, and it cannot be
        // cancelled. On confirm it finishes every activity on the stack and then opens the login
        // screen.
        if (customDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(R.string.time_out);
            builder.edtshow(false);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    customDialog.dismiss();
                    // 目标Activity堆栈清理
                    ActivityStack.getInstance().finishAllActivity();
                    jumpNewActivity(LoginActivity_.class);
                }
            });
            customDialog = builder.create("one");
            customDialog.setCancelable(false);
        }
        customDialog.show();
    }


    /**
     * 是否登录
     */
    public boolean checkLogin() {
        boolean flag = false;
        // Logged in means a non-empty access_token plus an expiry, in epoch milliseconds, later
        // than now. Example: expiry = now + 60000 gives between_day 60000 > 0, so true. The
        // timeout receiver blanks both keys, so the empty token stops the check before expiry is
        // parsed. A non-numeric expiry makes Long.valueOf throw NumberFormatException.
        String token = preferences.getString("access_token", "");
        //判断是否存在access_token
        if (!token.isEmpty()) {
            String expiry = preferences.getString("expiry", "0");
            Long time = Long.valueOf(expiry);
            long this_time = System.currentTimeMillis();
            long between_day = time - this_time;
            flag = between_day > 0;
        }

        return flag;
    }


    /**
     * 验证证书
     */
    protected void checkCert(final CertificateCheckResultHandler handler) {
        // Asks the certificate SDK about the personal certificate for the stored idNumber.
        // errorCode "0" maps to true, and a null or any other code maps to false. If judgeCertDown
        // throws, the user gets a toast and the handler is never called.
        JudgeCertDown judgeCertDown = new JudgeCertDown();
        try {
            judgeCertDown.judgeCertDown(context, "person", preferences.getString("idNumber", ""), new JudgeCertManage() {

                @Override
                public void result(Map<String, String> result) {
                    errorCode = result.get("errorCode");
                    String errorInfo = result.get("errorInfo");
                    boolean flag = false;
                    if(errorCode != null){
                         flag = errorCode.equals("0") ? true : false;
                    }
                    Log.i("Result", ">>>>Result: " + errorCode + " ----- " + errorInfo);
                    handler.handleResult(flag);
                }
            });
        } catch (Exception e1) {
            logger.error("checkCerts: JSONArray cannot be cast to JSONObject");
            ToastUtil.show(BaseApplication.getContext(), R.string.check_up_certificate_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Written by both the checkCert and CheckLicense callbacks; CheckLicense reads whatever value
     * was written last.
     */
    private String errorCode;

    /**
     * 延续信任-营业执照验证
     * 流程-证书验证：先验证手机中是否有营业执照；有则判断证书书否存在；无则退出
     *
     * @param society_code
     * @return
     */
    public boolean CheckLicense(String society_code) {
        // Returns false when license.txt is missing or society_code is null or empty. Otherwise it
        // starts a company-certificate check and reads the shared errorCode as soon as
        // judgeCertDown returns: null or "0" gives true, and any other code gives false.
        boolean flag = false;
        boolean flagLicense = new FileHelper(this).existsFile("license.txt");
        if (flagLicense) {
            if (society_code != null && !society_code.isEmpty()) {
                JudgeCertDown judgeCertDown = new JudgeCertDown();
                judgeCertDown.judgeCertDown(context, "company", society_code, new JudgeCertManage() {
                    @Override
                    public void result(Map<String, String> result) {
                        errorCode = result.get("errorCode");
                        String errorInfo = result.get("errorInfo");
                        Log.i("Result", ">>>>Result: " + errorCode + " ----- " + errorInfo);
                    }
                });
                if (errorCode != null && !errorCode.equals("0")) {
                    flag = false;
                    return flag;
                } else {
                    flag = true;
                    return flag;
                }
            } else {
                flag = false;
                return flag;
            }
        } else {
            flag = false;
            return flag;
        }
    }

    /**
     * 下载证书提醒弹框
     */
    public void downCerDialog(final Activity activity) {
        // 下载证书弹框
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // Two-button prompt. The positive button, labelled cancel, only dismisses. The negative
        // confirm button finishes the given activity and opens real-name certification.
        builder.setTitle(R.string.certified_dialog);
        builder.edtshow(false);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
                Bundle bundle = new Bundle();
                Register register = new Register();
                // setTitle runs after putSerializable, but the Bundle keeps the object reference
                // until the intent is sent, so the title set below still travels with it.
                bundle.putSerializable("Register", register);
                register.setTitle("实名认证");
                jumpNewActivity(RegisterCertificationActivity_.class, bundle);
            }
        });
        builder.create("two").show();
    }

    /**
     * 重新签发证书
     *
     * @param name     用户姓名
     * @param idCard   用户身份证
     * @param phoneNum 手机号码
     */
    public void jumpReissueCert(String name, String idCard, String phoneNum) {
        User.setUser("YOUR_SDK_USER", "YOUR_SDK_PASSWORD");
        Intent intentCert = new Intent();
        Bundle bundleCert = new Bundle();
        // These extras go inside a nested Bundle under the key "bundle", which is where
        // DownloadCertActivity is given them.
        bundleCert.putString("userName", name);  //用户姓名
        bundleCert.putString("idCard", idCard);  //用户身份证
        bundleCert.putString("phoneNum", phoneNum); //手机号码
        bundleCert.putString("areaCode", "410001");   //政区编码
        bundleCert.putString("downloadType", "directDownload");   //证书更新方式
        // Fully qualified class name of the screen the certificate SDK opens after it finishes.
        bundleCert.putString("returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_");  //跳转目标包
        intentCert.putExtra("bundle", bundleCert);
        //下载 证书 SDK 重新签发证书 activity
        intentCert.setClass(getApplication(), DownloadCertActivity.class);
        startActivity(intentCert);
    }

    /**
     * 签名失败弹框
     */
    public void SignErrorDialog(String code) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // The code argument is embedded in the dialog title as given, with no lookup.
        builder.setTitle("签名失败;错误代码(" + code + ")");
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create("one").show();
    }

    /**
     * 省级平台验证
     */
    public void provinceVerify(Map<String, String> params, final ProvinceVerifyResultHandler handler) {
        // Changes the caller's map: the token is added first, and the sign is computed over the
        // map including the token before the sign itself is added. This reads the lowercase
        // access_token key that checkLogin uses.
        params.put("access_token", preferences.getString("access_token", ""));
        String signRequestParameters = SHA1.signRequestParameters(params);
        params.put("sign", signRequestParameters);
        new OkHttpRequest.Builder().url("https://portal.example:8002/api/user/province_verify")
                .params(params).post(new ResultCallback<Response>() {
            @Override
            public void onError(Request request, Exception e) {
                // Any network error reports false to the handler.
                handler.handleResult(false);
            }

            @Override
            public void onResponse(Response response) {
                // A null response produces no callback and no message.
                if (response != null) {
                    //网络响应值是1，请求是成功的
                    if (response.getCode() == 1) {
                        //服务端成功返回数据
                        boolean success = response.getBody().getSuccess();
                        // A business failure shows an error dialog and never calls the handler, so
                        // callers only hear back on success or on a network error.
                        if (!success) {
                            String errorMsg = ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context);
                            verifyErrorDialog(errorMsg);
                        } else {
                            handler.handleResult(response.getBody().getSuccess());
                        }
                    } else {
                        // A non-1 transport code only shows a toast; the handler is not called.
                        String error = ErrorcodeUtil.getErrorMsg(response.getCode(), context);
                        tip(error);
                    }
                }
            }
        }, this, null);
    }


    /**
     * 证书验证错误弹框显示
     */
    public void verifyErrorDialog(String errorInfo) {
        // Assigns the shared customDialog field, which loginTimeOut reuses whenever that field is
        // non-null.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(errorInfo);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                customDialog.dismiss();
            }
        });
        customDialog = builder.create("one");
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * 登陆超时弹框显示
     */
    void loginAnnualTimeOut() {
        // A new dialog on every call, unlike loginTimeOut. Confirming runs
        // ActivityStack.finishActivities, not finishAllActivity, and then opens the annual-report
        // login.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.time_out);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 目标Activity堆栈清理
                ActivityStack.getInstance().finishActivities();
                jumpNewActivity(LoginAnnualActivity_.class);
            }
        });
        builder.create("one").show();
    }

    /**
     * 公示提示弹框
     *
     * @param status 报表状态
     */
    public void promptDialog(final String status) {
        // On confirm, status "01" resubmits the edited report and "02" publishes the current
        // annualReportInfo by its identifier. Any other status only dismisses.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.submit_publicity);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //公示更新操作
                if (status.equals("01")) {
                    updateOpenedReport();
                } else if (status.equals("02")) {
                    //公示操作
                    openReport(annualReportInfo.getIdentifier());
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
     * 公示全本数据
     *
     * @param id 报表id
     */
    public void openReport(String id) {
        // Signing is two steps: ShA1Util builds a signing string from report_id and ACCESS_TOKEN,
        // and shA1Digest hashes it. The sign is added after hashing, so it never covers itself.
        Map<String, String> map = new HashMap<>();
        map.put("report_id", id);
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String signRequestParameters = ShA1Util.signRequestParameters(map);
        String sha = ShA1Util.shA1Digest(signRequestParameters);
        map.put("sign", sha);
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/open").params(map).post(new ResultCallback<ResponseDetail<AnnualReportInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                // The exception's string form is shown to the user as the dialog text.
                errorDialog(String.valueOf(e));
            }

            @Override
            public void onResponse(ResponseDetail<AnnualReportInfo> response) {
                if (response != null) {
                    //网络响应值是1，请求是成功的
                    if (response.getCode() == 1) {
                        //服务端成功返回数据
                        boolean success = response.getBody().getSuccess();
                        if (success) {
                            //公示成功，发送报表列表刷新广播
                            Intent intent = new Intent();
                            // The REPORT_LIST broadcast lets a report list refresh.
                            // publicitySuccess then shows a dialog that finishes this activity
                            // when confirmed.
                            intent.setAction("REPORT_LIST");
                            sendBroadcast(intent);
                            publicitySuccess();
                        } else {
                            // Body errors go through getErrorMsg, while non-1 transport codes
                            // below go through getErrorCodeMsg.
                            String error = AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context);
                            errorDialog(error);
                        }
                    } else {
                        String errorMsg = AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context);
                        errorDialog(errorMsg);
                    }
                }
            }
        }, this, null);
    }

    /**
     * 公示更新操作
     */
    public void updateOpenedReport() {
        // Here the sign covers only the token. The whole annualReportInfo goes as a JSON body, and
        // the sign and token travel in the query string.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String signRequestParameters = ShA1Util.signRequestParameters(params);
        String sha = ShA1Util.shA1Digest(signRequestParameters);
        Gson gson = new Gson();
        String reportInfomation = gson.toJson(annualReportInfo).toString();
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/correct_report" + "?sign=" + sha + "&access_token=" + preferences.getString("ACCESS_TOKEN", ""))
                .json(reportInfomation).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog(String.valueOf(e));
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response != null) {
                    //网络响应值是1，请求是成功的
                    if (response.getCode() == 1) {
                        //服务端成功返回数据
                        boolean success = response.getBody().getSuccess();
                        if (success) {
                            //获取表ID
                            String id = response.getBody().getData();
                            annualReportInfo.setIdentifier(id);
                            SharedPredUtil.save(context, annualReportInfo);
                            //发送报表列表刷新广播并提示公示成功
                            Intent intent = new Intent();
                            intent.setAction("REPORT_LIST");
                            sendBroadcast(intent);
                            publicitySuccess();
                        } else {
                            String error = AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context);
                            errorDialog(error);
                        }
                    } else {
                        String errorMsg = AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context);
                        errorDialog(errorMsg);
                    }
                }
            }
        }, this, null);

    }

    /**
     * 查询报表全本数据
     */
    public void queryAnnualReportDetail(String Identifier, PullToRefreshView mtPullToRefreshView) {
        // Convenience overload with no completion listener.
        queryAnnualReportDetail(Identifier, mtPullToRefreshView, null);
    }

    /**
     * 查询报表全本数据
     */
    public void queryAnnualReportDetail(String Identifier, PullToRefreshView mtPullToRefreshView, final IoListerner<AnnualReportInfo> ioListerner) {
        Map<String, String> map = new HashMap<>();
        //传递报表id
        map.put("report_id", Identifier);
        //传递access_token
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // Same two-step signing as openReport, over report_id and ACCESS_TOKEN.
        String signRequestParameters = ShA1Util.signRequestParameters(map);
        String sha = ShA1Util.shA1Digest(signRequestParameters);
        map.put("sign", sha);
        // The refresh view is handed to the request builder along with this activity.
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/report/details").params(map).post(new ResultCallback<ResponseDetail<AnnualReportInfo>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResponseDetail<AnnualReportInfo> response) {
                if (response != null) {
                    //网络响应值是1，请求是成功的
                    if (response.getCode() == 1) {
                        //服务端成功返回数据
                        boolean success = response.getBody().getSuccess();
                        if (success) {
                            // On success the fetched report replaces the shared field and is saved
                            // locally. Both broadcasts go out before the listener runs, and the
                            // listener receives the same object.
                            annualReportInfo = response.getBody().getData();
                            SharedPredUtil.save(context, annualReportInfo);
                            Intent intentAnnualReportInfo = new Intent();
                            intentAnnualReportInfo.setAction("check_annualreportinfo");
                            sendBroadcast(intentAnnualReportInfo);
                            Intent intent = new Intent();
                            intent.setAction("annualreportinfo_detail");
                            sendBroadcast(intent);
                            if (ioListerner != null) {
                                ioListerner.onFinish(true, annualReportInfo);
                            }
                        } else {
                            String error = AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context);
                            errorDialog(error);
                        }
                    } else {
                        String errorMsg = AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context);
                        errorDialog(errorMsg);
                    }
                }
            }
        }, this, mtPullToRefreshView);
    }


    /**
     * 公示成功提示成功
     */
    void publicitySuccess() {
        // Confirming dismisses the dialog and then finishes this activity, which closes the report
        // screen after a successful publish.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.publicity_success);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create("one").show();
    }

    /**
     * Default for the left icon: finishes the activity and plays the slide-in-left and
     * slide-out-right animations.
     */
    public class OnRightClickDefaultListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BaseActivity.this.finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        }
    }

    /**
     * Default for the title texts and the right icon; it behaves the same as
     * OnRightClickDefaultListener.
     */
    public class OnTitleClickDefaultListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BaseActivity.this.finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
        }
    }

    /**
     * 时间转换
     *
     * @param dateChinese 英文时间
     * @return
     */
    public String changeChinese(String dateChinese) {
        String dateString = null;
        String[] dateStr = null;
        // Null or empty input returns null. Otherwise the three dash-separated parts get the year,
        // month and day characters, so "YYYY-MM-DD" becomes "YYYY年MM月DD日". Fewer than three parts
        // makes the array access throw.
        if (dateChinese != null && !dateChinese.isEmpty()) {
            dateStr = dateChinese.split("-");
            dateString = dateStr[0] + "年" + dateStr[1] + "月" + dateStr[2] + "日";
        }
        return dateString;
    }

    /**
     * Shared by the watchers and numberLengthCheck. content is the text captured before an edit,
     * so it can be restored; number and decimal are the integer and fraction parts of the latest
     * text.
     */
    private String content;
    private String number;
    private String decimal;

    /**
     * 判断文本输入框的输入字符长度是否合法
     *
     * @param editText       文本输入框
     * @param integerLength  整数小数限制长度
     * @param decimalLenth   小数小数限制长度
     * @param isCapi         是否为资本
     */
    public void checkCharacterLength(final EditText editText, final int integerLength, final int decimalLenth, final boolean isCapi) {
        // Checks the new text against the limits after each change and, when it exceeds them,
        // restores the text captured in beforeTextChanged and moves the cursor to the end. Example
        // with limits 4 and 2: "1234.5" is kept, while typing a fifth integer digit reverts to the
        // previous text.
        isShow = isCapi;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                content = editText.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numberLengthCheck(s, integerLength, decimalLenth);
                if (isShow && isCapi) {
                    // The capital tip fires when the integer part has more than 4 characters, for
                    // example "12345". It fires only once, until isShow is reset by another call
                    // to one of the check methods.
                    if (number.length() > 4) {
                        tip(R.string.capi_error);
                        isShow = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (intFlag == 1) {
                    editText.setText(content);
                    //设置光标位置
                    editText.setSelection(content.length());
                }

            }

        });
    }

    /**
     * Adding this to a value truncated to six decimals rounds it up in the last place. It matches
     * the six decimal places that both getNumber calls pass.
     */
    private static final String ZERO = "0.000001";////小数运算值
    private String result;////四舍五入的结果
    private String rateDollar;///保存汇率美元
    private String rateRmb;///保存汇率人名币
    private String formerDollar;////保存原始美元
    private String formerRmb;////保存原始人名币
    private String contributive;
    private String resultsDollar;   ///运算结果美元
    private String resultsRmb;   ///运算结果人名币
    /**
     * Set while afterTextChanged writes text into the fields. The nested watcher callbacks that
     * setText triggers then skip their snapshots and their own write-back.
     */
    private boolean isChanged = false;/////控制重复回调
    /**
     * 检查输入长度，并按汇率换算折合美元、折合人民币
     *
     * @param editText        编辑框
     * @param integerLength   设置整数长度
     * @param decimalLenth    设置小数长度
     * @param isCapi          是否需要判断资本长度
     * @param atEdtext        四舍五入汇率美元
     * @param editTextOne       原始美元接收结果
     * @param btEdtext        四舍五入汇率人名币
     * @param editTextTwo       原始人名币接收结果
     */
    public void checkLenth(final EditText editText, final int integerLength, final int decimalLenth, final boolean isCapi,
                           final EditText atEdtext, final EditText editTextOne,
                           final EditText btEdtext, final EditText editTextTwo) {
        // Before each edit, takes snapshots of the input, both rates and both current results.
        // After validation, the input is multiplied by each rate. On success the rounded products
        // are written to editTextOne and editTextTwo; on failure all three fields get their
        // snapshots back.
        isShow = isCapi;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isChanged) {
                    content = editText.getText().toString();
                    if (atEdtext != null) {
                        rateDollar = atEdtext.getText().toString();
                    }
                    if (btEdtext != null) {
                        rateRmb = btEdtext.getText().toString();
                    }
                    if (editTextOne != null) {
                        formerDollar = editTextOne.getText().toString();
                    }
                    if (editTextTwo != null) {
                        formerRmb = editTextTwo.getText().toString();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This has to run first: it resets intFlag to 2 or sets it to 1 and fills number,
                // which both conversions below read.
                numberLengthCheck(s, integerLength, decimalLenth);

                if (intFlag != 1) {
                    // 第一次运算把结果放到美元的editText中
                    if (rateDollar != null && !rateDollar.isEmpty() && !number.isEmpty()) {
                        contributive = s.toString();
                        BigDecimal bigDecimalRateDollar = new BigDecimal(rateDollar);
                        BigDecimal bigDecimalContributives = new BigDecimal(contributive);
                        resultsDollar = bigDecimalRateDollar.multiply(bigDecimalContributives).toString();
                        resultsDollar = getNumber(resultsDollar, 1, 16, 6);
                    }
                }

                // A dollar product that overflowed has already set intFlag to 1 inside getNumber,
                // so the RMB conversion is skipped and afterTextChanged restores the old values.
                if (intFlag != 1) {
                    // 第二次运算把结果放到人民币的editText中
                    if (rateRmb != null && !rateRmb.isEmpty() && !number.isEmpty()) {
                        contributive = s.toString();
                        BigDecimal bigDecimalRateRmb = new BigDecimal(rateRmb);
                        BigDecimal bigDecimalContributive = new BigDecimal(contributive);
                        resultsRmb = bigDecimalRateRmb.multiply(bigDecimalContributive).toString();
                        // The RMB result is limited to 12 integer digits, against 16 for dollars,
                        // with six decimals in both cases.
                        resultsRmb = getNumber(resultsRmb, 2, 12, 6);
                    }
                }

                if (isShow && isCapi) {
                    if (number.length() > 4) {
                        tip(R.string.capi_error);
                        isShow = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isChanged) {
                    isChanged = true;//防止重复回调
                    // An invalid edit restores the input and the earlier converted values. A valid
                    // one writes the new products, but only into fields that exist and only when
                    // the product is non-empty.
                    if (intFlag == 1) {
                        editText.setText(content);
                        //设置光标位置
                        editText.setSelection(content.length());
                        if (formerDollar != null && !formerDollar.isEmpty() && editTextOne != null) {
                            editTextOne.setText(formerDollar);
                        }
                        if (formerRmb != null && !formerRmb.isEmpty() && editTextTwo != null) {
                            editTextTwo.setText(formerRmb);
                        }
                    } else {
                        if (resultsDollar != null && !resultsDollar.isEmpty() && editTextOne != null) {
                            editTextOne.setText(resultsDollar);
                        }
                        if (resultsRmb != null && !resultsRmb.isEmpty() && editTextTwo != null) {
                            editTextTwo.setText(resultsRmb);
                        }
                    }
                    isChanged = false;
                }
            }
        });
    }

    /**
     * 计算结果
     *
     * @param strs        运算结果值
     * @param toastFlag   金额类型
     * @param integerLenth  整数长度
     * @param decimalLenth  小数长度
     * @return
     */
    private String getNumber(String strs, int toastFlag, int integerLenth, int decimalLenth) {
        //判断是否为空
        if (strs != null && !strs.isEmpty()) {
            //判断有无小数点
            if (strs.contains(".")) {
                //小数点后是否有数字
                if (strs.split("\\.").length > 1) {
                    //整数的长度判定
                    if (strs.split("\\.")[0].length() > integerLenth) {
                        // intFlag is never reset to 2 inside this method; it relies on
                        // numberLengthCheck having done so earlier in the same onTextChanged. When
                        // intFlag becomes 1, result is left unchanged, so the previous value is
                        // returned.
                        intFlag = 1;//整数位超过整数长度（错误的一部分）
                    } else {
                        //判断小数有没有超过小数的长度
                        if (strs.split("\\.")[1].length() > decimalLenth) {
                            //小数6位后一位是<5的情况：值保留前6位；反之，值加0.000001
                            String stt = strs.split("\\.")[1].substring(decimalLenth, decimalLenth + 1);
                            // Rounding is half-up on the digit just past the kept places. For
                            // "1234.5678912" that digit is 2, giving "1234.567891"; for
                            // "1234.5678918" it is 8, so 0.000001 is added and the result is
                            // "1234.567892".
                            if (Integer.valueOf(stt) < 5) {
                                result = strs.split("\\.")[0] + "." + strs.split("\\.")[1].substring(0, decimalLenth);
                            } else {
                                BigDecimal m = new BigDecimal(strs.split("\\.")[0] + "." + strs.split("\\.")[1].substring(0, decimalLenth));
                                //给运算结果设置整数，小数、小数位，如果超过，给出提示
                                if (m.add(new BigDecimal(ZERO)).toString().length() > integerLenth + decimalLenth + 1) {
                                    intFlag = 1;
                                } else {
                                    result = m.add(new BigDecimal(ZERO)).toString();
                                }
                            }
                        } else {
                            //小数位数未超过小数长度，把strs的值给result
                            result = strs;
                        }
                    }
                } else {
                    //小数点后没有数字
                    if (strs.length() > integerLenth + 1) {
                        // The string ends with a dot, so the dot is counted in the allowed length:
                        // integerLenth digits plus one.
                        intFlag = 1;////整数位超过整数长度（错误的一部分）
                    } else {
                        //字符串正常
                        result = strs;
                    }
                }
            } else {
                if (strs.length() > integerLenth) {
                    intFlag = 1;////整数位超过整数长度（错误的一部分）
                } else {
                    //字符串正常
                    result = strs;
                }
            }
        }
        //如果长度过长给出提示
        if (intFlag == 1) {
            if (toastFlag == 1) {
                // toastFlag 1 selects the dollar message; any other value selects the RMB message.
                // Either way an error dialog opens on every overflow.
                errorDialog("出自额（折合美元）输入范围为16位整数和6位小数");
            } else {
                errorDialog("出自额（折合人民币）输入范围为12位整数和6位小数");
            }
        }
        return result;
    }

    /**
     * 文本框输入的长度检查，整数或小数位数超过限制时intFlag置为1
     *
     * @param s             输入框变化字符串
     * @param integerLength  整数长度
     * @param decimalLenth  小数长度
     */
    private void numberLengthCheck(CharSequence s, int integerLength, int decimalLenth) {
        // A leading minus sign gets one extra integer slot, so "-1234" fits a limit of 4.
        // integerLength is a parameter copy, so the caller's value does not change.
        if (s.toString().startsWith("-")) {
            integerLength++;
        }
        intFlag = 2;
        // Examples with limits 4 and 2: "1234.56" gives 2; "1234.567" gives 1 because of three
        // decimals; "12." gives 2 with an empty decimal; ".5" gives 2 with an empty number, which
        // checkLenth then treats as nothing to convert.
        if (s.toString().contains(".")) {
            number = s.toString().split("\\.")[0];
            // split形成的数组中，小数位是1个
            if (s.toString().split("\\.").length > 1) {
                decimal = s.toString().split("\\.")[1];
            } else {
                decimal = "";
            }
            // 如果number和decimal的长度有一个超过相应的设定值的话，intFlag置成1，弹出长度超过设定值的提示
            if (number.length() > integerLength || decimal.length() > decimalLenth) {
                intFlag = 1;
            }
        } else {
            // Without a dot, the whole text counts as the integer part, so "12345" against a limit
            // of 4 sets intFlag to 1.
            number = s.toString();
            // 整数位达到限制长度且该位置为小数点时视为合法，intFlag置成2
            if (number.length() == integerLength && s.length() > integerLength + 1 && s.subSequence(integerLength - 1, integerLength).equals(".")) {
                intFlag = 2;
            } else if (number.length() > integerLength) {
                intFlag = 1;
            } else {
                intFlag = 2;
            }
        }
    }
    /**
     * 未填报弹出框
     */
    public void promptingDialog() {
        // Single-button notice that only dismisses.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(getString(R.string.customs_prompting_null));
        builder.edtshow(false);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create("one").show();
    }

    /**
     * 错误提示弹出框
     *
     * @param tip 提示
     */
    public void errorDialog(String tip) {
        // Every annual-report failure path shows a message here. A new dialog is built on each
        // call, so several failures show several dialogs.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(tip);
        builder.edtshow(false);
        builder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create("one").show();
    }

    /**
     * 进出口许可
     *
     * @param regno
     * @param year
     * @param corpName
     */
    public void getReportLicense(String regno, String year, String corpName, final IoListerner<List<AppReportLicence>> ioListerner) {
        // The corpName argument is sent as the type parameter. A non-empty result goes to the
        // listener with false as the first argument. An empty or null list falls back to
        // getCorpLicense with the same arguments, and that call reports true on success.
        Map<String, String> map = new HashMap<>();
        map.put("reg_no", regno);
        map.put("year", year);
        map.put("type", corpName);
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String signRequestParameters = ShA1Util.signRequestParameters(map);
        String sha = ShA1Util.shA1Digest(signRequestParameters);
        map.put("sign", sha);
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/get_report_licenses").params(map)
                .post(new ResultCallback<ResponseDetail<List<AppReportLicence>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(ResponseDetail<List<AppReportLicence>> response) {
                        if (response != null) {
                            //网络响应值是1，请求是成功的
                            if (response.getCode() == 1) {
                                //服务端成功返回数据
                                boolean success = response.getBody().getSuccess();
                                if (success) {
                                    List<AppReportLicence> list = response.getBody().getData();
                                    //判断是否再网站有信息
                                    if (list != null && list.size() > 0) {
                                        ioListerner.onFinish(false, response.getBody().getData());
                                    } else {
                                        // The fallback's result reaches the same listener, so the
                                        // caller gets exactly one callback either way.
                                        getCorpLicense(regno, year, corpName, ioListerner);
                                    }
                                } else {
                                    String error = AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context);
                                    errorDialog(error);
                                    ioListerner.onFinish(false, null);
                                }
                            } else {
                                String errorMsg = AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context);
                                errorDialog(errorMsg);
                                ioListerner.onFinish(false, null);
                            }
                        }

                    }
                }, this, null);
    }

    /**
     * 查询企业许可证信息
     *
     * @param year
     */
    public void getCorpLicense(String regnum, String year, String corpName, final IoListerner<List<AppReportLicence>> ioListerner) {
        // Same parameters and signing as getReportLicense. On success the listener gets true with
        // whatever list the server returns, including an empty one.
        Map<String, String> map = new HashMap<>();
        map.put("reg_no", regnum);
        map.put("year", year);
        map.put("type", corpName);
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String signRequestParameters = ShA1Util.signRequestParameters(map);
        String sha = ShA1Util.shA1Digest(signRequestParameters);
        map.put("sign", sha);
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/get_corp_licenses").params(map)
                .post(new ResultCallback<ResponseDetail<List<AppReportLicence>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(ResponseDetail<List<AppReportLicence>> response) {
                        if (response != null) {
                            //网络响应值是1，请求是成功的
                            if (response.getCode() == 1) {
                                //服务端成功返回数据
                                boolean success = response.getBody().getSuccess();
                                if (success) {
                                    ioListerner.onFinish(true, response.getBody().getData());
                                } else {
                                    String error = AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context);
                                    errorDialog(error);
                                    ioListerner.onFinish(false, null);
                                }
                            } else {
                                String errorMsg = AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context);
                                errorDialog(errorMsg);
                                ioListerner.onFinish(false, null);
                            }
                        }
                    }
                }, this, null);
    }

    /**
     * 提示添加许可证，确认后保存
     *
     */
    public void showLicenseDialog(final IoListerner<List<AppReportLicence>> ioListerner, final List<AppReportLicence> list) {
        // Confirm is the only button: it starts the save and then dismisses the dialog, and the
        // listener hears back through saveLicenseList.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(getString(R.string.tip_license_add));
        builder.edtshow(false);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveLicenseList(ioListerner, list);
                dialog.dismiss();
            }
        });
        builder.create("one").show();
    }

    /**
     * 保存数据
     */
    private void saveLicenseList(final IoListerner<List<AppReportLicence>> ioListerner, List<AppReportLicence> list) {
        // The sign covers only the token. The report id comes from annualReportInfo, so that field
        // must be set, and the list goes as a JSON body with the id, sign and token in the query
        // string.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String signRequestParameters = ShA1Util.signRequestParameters(map);
        String sha = ShA1Util.shA1Digest(signRequestParameters);
        Gson gson = new Gson();
        String mAappReportLicence = gson.toJson(list).toString();
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sha + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/save_product_licenses" + params)
                .json(mAappReportLicence).postJson(new ResultCallback<ResponseDetail<List<AppReportLicence>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Unlike the licence queries, a network error here still reports failure to the
                // listener.
                ioListerner.onFinish(false, null);
            }

            @Override
            public void onResponse(ResponseDetail<List<AppReportLicence>> response) {
                if (response != null) {
                    //网络响应值是1，请求是成功的
                    if (response.getCode() == 1) {
                        //服务端成功返回数据
                        boolean success = response.getBody().getSuccess();
                        if (success) {
                            ioListerner.onFinish(true, response.getBody().getData());
                        } else {
                            String error = AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context);
                            errorDialog(error);
                            ioListerner.onFinish(false, null);
                        }
                    } else {
                        String errorMsg = AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context);
                        errorDialog(errorMsg);
                        ioListerner.onFinish(false, null);
                    }
                }
            }
        }, this, null);
    }

    /**
     * 查询外资显示标记
     *
     * @param orgCode
     * @param identifier
     */
    public void getForeignShow(String orgCode, String identifier, final IoListerner<Boolean> ioListerner) {
        // Sends the org code and report id as org and id, signed like the other annual calls.
        // Failures report false for both flag and data, so the listener never receives a null
        // Boolean from these branches. A network error or a null response produces no callback.
        Map<String, String> map = new HashMap<>();
        map.put("org", orgCode);
        map.put("id", identifier);
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String signRequestParameters = ShA1Util.signRequestParameters(map);
        String sha = ShA1Util.shA1Digest(signRequestParameters);
        map.put("sign", sha);
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/get_tdict_wstz_corp").params(map)
                .post(new ResultCallback<ResponseDetail<Boolean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(ResponseDetail<Boolean> response) {
                        if (response != null) {
                            //网络响应值是1，请求是成功的
                            if (response.getCode() == 1) {
                                //服务端成功返回数据
                                boolean success = response.getBody().getSuccess();
                                if (success) {
                                    ioListerner.onFinish(true, response.getBody().getData());
                                } else {
                                    String error = AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context);
                                    errorDialog(error);
                                    ioListerner.onFinish(false, false);
                                }
                            } else {
                                String errorMsg = AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context);
                                errorDialog(errorMsg);
                                ioListerner.onFinish(false, false);
                            }
                        }
                    }
                }, this, null);
    }
}
