/*
 * Shared base for the app's fragments that bundles navigation, toast, title-bar, wait-dialog,
 * login-check and runtime-permission helpers. onCreate writes process-wide BasePath server
 * settings and, with onStart, stores the host activity in context, which most helpers read, so
 * they must run after onCreate. The wait dialog is counted against WaitDialog's static request
 * list: each showWaitDialog adds a request and the dialog closes only when hideWaitDialog removes
 * the last one. Permission results for the combined request are reported through a local
 * "refresh_dialog" broadcast, and the title helpers need getView(), so they only work once the
 * view exists.
 */
package cn.gov.zenvimex.portal.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.register.RegisterCertificationActivity_;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.net.ServerSetting;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ToastUtil;
import cn.gov.zenvimex.portal.view.DialogControl;
import cn.gov.zenvimex.portal.view.EmptyLayout;
import cn.gov.zenvimex.portal.view.PullToRefreshView;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity;
import com.quavovia.businessmodule.main.downloadcert.entity.User;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements DialogControl so request code can open and close the wait dialog through any
 * subclass.
 */
public class BaseFragment extends Fragment implements DialogControl {
    /**
     * 存储权限
     */
    public final static int REQUEST_CODE_PERMISSION_STORAGE = 100;
    /**
     * 相机等权限
     */
    public final static int REQUEST_CODE_PERMISSION_CAMERA = 101;

    /**
     * 定位权限
     */
    public final static int REQUEST_CODE_PERMISSION_LOCATION = 102;

    private static final Logger logger = LoggerFactory
            .getLogger(BaseFragment.class);

    /**
     * Holds getActivity(); it is null until onCreate runs, and tip, the jump helpers and
     * checkLogin all read it.
     */
    public Context context;

    /**
     * Created lazily by showWaitDialog and reset to null once the last pending request is removed,
     * so the next show builds a new dialog.
     */
    private WaitDialog waitDialog;

    /**
     * Never assigned here; showEmptylayout dereferences it whenever mPullView is non-null, so a
     * subclass must set it first.
     */
    public EmptyLayout emptyLayout;

    /**
     * Bound to the main looper, so toasts posted by tip run on the UI thread whichever thread
     * calls tip.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String errorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Every fragment creation rewrites these static BasePath values, so all subclasses leave
        // them in the same state; each value goes through ServerSetting before it is stored.
        BasePath.mobileSafeCore = true;
        BasePath.mobileFuWu = ServerSetting.apply("http://203.0.113.1:8998");
        BasePath.mobileSDKIP = ServerSetting.host("203.0.113.1");
        BasePath.mobileSDKPort = ServerSetting.port("7901");

    }


    @Override
    public void onStart() {
        super.onStart();
        // context is set again here, so it follows getActivity() on every start and not only at
        // creation.
        context = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * 设置状态栏背景状态
     *
     * @param activity
     * @param color
     */
    public static void setWindowStatusBarColor(Activity activity, int color) {
        // color is a resource id, not an ARGB value; below API 21 nothing changes, and any
        // exception, such as an unknown resource id, is logged and swallowed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // The window must draw the system bar backgrounds, or setStatusBarColor has no
                // visible effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(activity.getResources().getColor(color));
            }
        } catch (Exception e) {
            logger.error("setWindowStatusBarColor error!");
        }
    }

    /**
     * Error type 101 is chosen only on page 1 with a non-null, empty list; any other case, e.g.
     * page 2 with an empty list, gets 103, and a null mPullView leaves the layout untouched.
     */
    public void showEmptylayout(PullToRefreshView mPullView, List dataList) {
        if (mPullView != null) {
            if (mPullView.getPage() == 1 && dataList != null && dataList.size() == 0) {
                emptyLayout.setErrortype(101);
                // Clicks are disabled only in the empty-first-page state; the 103 branch does not
                // turn them back on.
                emptyLayout.setClickEnable(false);
            } else {
                emptyLayout.setErrortype(103);
            }
        }
    }

    /**
     * 跳转页面
     *
     * @param newClass 需要跳转到的class
     * @param bundle   传递的参数，可为空
     */
    public void jumpNewActivity(Class newClass, Bundle... bundle) {
        // Extras are added only when exactly one Bundle is passed, so zero or several are ignored;
        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // stacking a new one.
        Intent intent = new Intent();
        intent.setClass(context, newClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (bundle != null && bundle.length == 1) {
            intent.putExtras(bundle[0]);
        }
        startActivity(intent);
    }

    /**
     * Same as jumpNewActivity, but the fragment's startActivityForResult sends the result to this
     * fragment's onActivityResult under requestCode.
     */
    public void jumpNewActivityForResult(Class newClass, int requestCode, Bundle... bundle) {
        Intent intent = new Intent();
        intent.setClass(context, newClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (bundle != null && bundle.length == 1) {
            intent.putExtras(bundle[0]);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Posting to the main handler lets background threads call this; the toast shows on a later
     * loop pass, not during the call.
     */
    public void tip(final int strId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, strId, 0);
            }
        });
    }

    public void tip(final String str) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, str, 0);
            }
        });
    }

    /**
     * getView() must already be non-null, i.e. onCreateView has returned; a layout without the
     * title view is silently skipped.
     */
    protected void setTitleText(String titleStr) {
        TextView txTitle = (TextView) getView().findViewById(R.id.tx_title_center);
        if (txTitle != null) {
            txTitle.setText(titleStr);
        }
    }

    /**
     * A zero textId hides the text and a zero iconId hides the icon; one listener serves both
     * views, and with none or several the default listener finishes the activity, e.g.
     * setRight(textRes, 0) shows the text, closes on click and hides the icon.
     */
    protected void setRight(int textId, int iconId, View.OnClickListener... mListener) {
        TextView txRightTitle = (TextView) getView().findViewById(R.id.tx_title_right);
        if (txRightTitle != null) {
            if (textId == 0) {
                txRightTitle.setVisibility(View.GONE);
            } else {
                txRightTitle.setVisibility(View.VISIBLE);
                txRightTitle.setText(textId);
                if (mListener != null && mListener.length == 1) {
                    txRightTitle.setOnClickListener(mListener[0]);
                } else {
                    txRightTitle.setOnClickListener(new OnTitleClickDefaultListener());
                }
            }
        }

        ImageView imvRightTitle = (ImageView) getView().findViewById(R.id.imv_title_right);
        if (imvRightTitle != null) {
            if (iconId == 0) {
                imvRightTitle.setVisibility(View.GONE);
            } else {
                imvRightTitle.setVisibility(View.VISIBLE);
                imvRightTitle.setImageResource(iconId);
                if (mListener != null && mListener.length == 1) {
                    imvRightTitle.setOnClickListener(mListener[0]);
                } else {
                    imvRightTitle.setOnClickListener(new OnTitleClickDefaultListener());
                }
            }
        }
    }

    /**
     * Works like setRight, on the left title text and icon.
     */
    protected void setLeft(int textId, int iconId, View.OnClickListener... mListener) {
        TextView txLeftTitle = (TextView) getView().findViewById(R.id.tx_title_left);
        if (txLeftTitle != null) {
            if (textId == 0) {
                txLeftTitle.setVisibility(View.GONE);
            } else {
                txLeftTitle.setVisibility(View.VISIBLE);
                txLeftTitle.setText(textId);
                if (mListener != null && mListener.length == 1) {
                    txLeftTitle.setOnClickListener(mListener[0]);
                } else {
                    txLeftTitle.setOnClickListener(new OnTitleClickDefaultListener());
                }
            }
        }

        ImageView imvLeftTitle = (ImageView) getView().findViewById(R.id.imv_title_left);
        if (imvLeftTitle != null) {
            if (iconId == 0) {
                imvLeftTitle.setVisibility(View.GONE);
            } else {
                imvLeftTitle.setVisibility(View.VISIBLE);
                imvLeftTitle.setImageResource(iconId);
                if (mListener != null && mListener.length == 1) {
                    imvLeftTitle.setOnClickListener(mListener[0]);
                } else {
                    imvLeftTitle.setOnClickListener(new OnTitleClickDefaultListener());
                }
            }
        }
    }

    /**
     * Fallback click handler for the title helpers: it finishes the host activity.
     */
    class OnTitleClickDefaultListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    }

    /**
     * 关闭等待对话框
     */
    @Override
    public void hideWaitDialog(Request request) {
        // The dialog closes only when removing this request empties the static list, e.g. with two
        // requests pending the first call leaves it up; if the list is already empty nothing is
        // done, and exceptions are only logged.
        if (waitDialog != null) {
            try {
                if (WaitDialog.getRequestList().size() != 0) {
                    WaitDialog.removeRequest(request);
                    if (WaitDialog.getRequestList().size() == 0) {
                        waitDialog.dismiss();
                        waitDialog = null;
                    }
                }
            } catch (Exception e) {
                logger.error("hideWaitDialog error!");
            }
        }
    }

    /**
     * 显示等待对话框
     *
     * @param message
     * @return
     */
    @Override
    public WaitDialog showWaitDialog(String message, Request request) {
        // A dialog is built only when none exists and the activity is alive, so it may return
        // null; message applies only at creation, and each call registers request so a matching
        // hideWaitDialog can release it.
        if (waitDialog == null && isActivityShowing()) {
            waitDialog = DialogHelper.getWaidDialog(getActivity(), message);
        }
        if (waitDialog != null) {
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
            WaitDialog.addRequest(request);
        }
        return waitDialog;
    }

    /**
     * 首先确认用户是否登录
     *
     * @return 有登录凭证且尚未到期时返回true
     */
    public boolean checkLogin() {
        // Logged in means a non-empty token in the "JSGS" preferences plus a stored expiry, in
        // epoch milliseconds, later than now; a missing expiry defaults to "0" and so gives false.
        SharedPreferences pref = context.getSharedPreferences("JSGS", android.content.Context.MODE_PRIVATE);
        String token = pref.getString("access_token", "");
        if (token.isEmpty()) {
            return false;
        } else {
            String expiry = pref.getString("expiry", "0");
            // Long.valueOf throws NumberFormatException if the stored expiry is not a decimal
            // number.
            Long nowTime = Long.valueOf(expiry);
            long currentTime = System.currentTimeMillis();
            long hour = nowTime - currentTime;
            if (hour > 0) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * 动态去申请权限
     *
     * @param permission
     */
    public void checkPermission(int permission) {
        // Does nothing below API 23; storage asks for write access, camera asks for nothing alone,
        // and both go on to the combined check, while location and unknown codes return after
        // their own request or at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (permission) {
                case REQUEST_CODE_PERMISSION_STORAGE:
                    AndPermission.with(this)
                            .requestCode(REQUEST_CODE_PERMISSION_STORAGE)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .send();
                    break;
                case REQUEST_CODE_PERMISSION_CAMERA:
                    break;
                case REQUEST_CODE_PERMISSION_LOCATION:
                    AndPermission.with(this)
                            .requestCode(REQUEST_CODE_PERMISSION_STORAGE)
                            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                            .send();
                    return;
                default:
                    return;
            }
            // 存储和相机请求之后，还会一并检查其余所需权限
            if (!AndPermission.hasPermission(context, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Sent under the camera code, so the outcome reaches the listener branch of
                // onRequestPermissionsResult.
                AndPermission.with(this)
                        .requestCode(REQUEST_CODE_PERMISSION_CAMERA)
                        .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION)
                        .send();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Storage results go to AndPermission with this fragment as target; camera results go to
        // the listener below, and any other code is ignored.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_STORAGE:
                AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
                break;
            case REQUEST_CODE_PERMISSION_CAMERA:
                AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        // 权限申请成功回调。
                        Intent intent = new Intent();
                        intent.setAction("refresh_dialog");
                        // A local broadcast stays in this process, so only receivers registered
                        // with LocalBroadcastManager for "refresh_dialog" get it.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    // Only permissions denied for good open the settings dialog, whose cancel also
                    // broadcasts "refresh_dialog"; a plain denial sends nothing.
                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // 权限申请失败回调。

                        // 用户勾选了不再提示，那么弹窗提示用户怎么授权。
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                            // 打开权限设置页。
                            AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_PERMISSION_CAMERA)
                                    .setTitle(getString(R.string.permission_request_error))
                                    .setMessage(getString(R.string.permission_home_tip))
                                    .setNegativeButton(getString(R.string.home_cancel_value), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction("refresh_dialog");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        }
                                    })
                                    .show();
                        }
                    }
                });
                break;
        }
    }

    //更新换发电子证照
    public void jumpReissueCert(String idname, String idnumber, String mobilephone) {
        //固定用户
        User.setUser("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
        // User.setUser has already been called above, before the activity starts; the values
        // travel as one nested Bundle stored under the "bundle" extra, not as top-level extras.
        Intent intentCert = new Intent();
        Bundle bundleCert = new Bundle();
        //姓名
        bundleCert.putString("userName", idname);
        //证件号码
        bundleCert.putString("idCard", idnumber);
        //手机号码
        bundleCert.putString("phoneNum", mobilephone);
        //地区编码
        bundleCert.putString("areaCode", "410001");
        bundleCert.putString("downloadType", "directDownload");
        // The return target is a class name written as a string, so the compiler does not check
        // it.
        bundleCert.putString("returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_");
        intentCert.putExtra("bundle", bundleCert);
        intentCert.setClass(context, DownloadCertActivity.class);

        startActivity(intentCert);
    }

    public void certificationDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("您尚未完成实名认证，暂时无法使用此功能，是否现在就去实名认证？");
        builder.edtshow(false);
        // The positive slot holds the cancel label and only dismisses; the negative slot starts
        // certification.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                Register mRegister = new Register();
                bundle.putSerializable("Register", mRegister);
                //传入标题名称
                mRegister.setTitle("实名认证");
                // Goes through jumpNewActivity, so the single bundle becomes the intent's extras
                // and REORDER_TO_FRONT applies.
                jumpNewActivity(RegisterCertificationActivity_.class, bundle);
            }
        });
        builder.create("two").show();
    }

    public boolean isActivityShowing() {
        // False when the fragment is detached or the activity is finishing; showWaitDialog uses it
        // so it never creates a dialog on such an activity.
        return getActivity() != null && !getActivity().isFinishing();
    }

}
