/*
 * Shows the signed-in user's profile page. It reads the name, mobile, test and certified flags
 * from the "JSGS" preferences, shows the app version and cache size, and routes row taps to other
 * screens. The generated subclass PersonFragment_ binds the views and then calls afterCreatView;
 * onStart refreshes the same preference-driven fields each time the page becomes visible. The
 * licence download and the card screen are gated on the certified flag, and on Android M and later
 * the licence path first passes through checkPermission and onRequestPermissionsResult with
 * request code 101. Logout goes through a bottom popup whose listener clears the stored token and
 * restarts at the login screen.
 */
package cn.gov.zenvimex.portal.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.AboutActivity_;
import cn.gov.zenvimex.portal.activity.FeedbackActivity_;
import cn.gov.zenvimex.portal.activity.LoginActivity_;
import cn.gov.zenvimex.portal.activity.PersonInfoActivity_;
import cn.gov.zenvimex.portal.activity.SafetyCenterActivity_;
import cn.gov.zenvimex.portal.activity.card.MyCardActivity_;
import cn.gov.zenvimex.portal.activity.register.RegisterCertificationActivity_;
import cn.gov.zenvimex.portal.base.BaseFragment;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DataCleanManager;
import cn.gov.zenvimex.portal.widget.SelectPicPopupWindow;

import com.baidu.mobstat.StatService;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.main.downloadlicense.downloadInit.DownloadLicenseListActivity;
import com.quavovia.businessmodule.utils.CommConstant;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_person)
public class PersonFragment extends BaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(PersonFragment.class);

    @ViewById(R.id.name)
    TextView name;

    @ViewById(R.id.text_orgname_deptname)
    TextView orgdeptname;

    @ViewById(R.id.version)
    TextView version;

    @ViewById(R.id.phone)
    TextView phone;

    @ViewById(R.id.exit_login_layout)
    LinearLayout exit_login_layout;

    @ViewById(R.id.certified_no)
    TextView certified_no;

    @ViewById(R.id.certified_yes)
    TextView certified_yes;

    @ViewById(R.id.textCacheSize)
    TextView textCacheSize;

    @ViewById(R.id.version_text)
    TextView version_text;


    /**
     * A new popup is created on each logout tap in ShowPickDialog, and itemsOnClick dismisses
     * whichever instance was shown last.
     */
    private SelectPicPopupWindow menuWindow;

    /**
     * Opened in afterCreatView and read again in onStart and clickAction, which all run after view
     * binding, so the field is set by the time they use it.
     */
    private SharedPreferences userSharedPreferences;
    /**
     * Readable cache size from DataCleanManager. It stays null if the first size lookup throws,
     * and it is compared with "0 K" to decide whether clearing is offered.
     */
    private String caseSize;

    // 为弹出窗口实现监听类
    private final View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            // Only the popup button btn_2 acts; any other id just closes the popup.
            switch (v.getId()) {
                case R.id.btn_2:
                    menuWindow.dismiss();
                    StatService.onEventStart(getActivity(), "auth.logout", "登出");
                    SharedPreferences sp = getActivity().getSharedPreferences("JSGS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Blanking access_token and expiry with a synchronous commit removes the
                    // stored session before every activity is finished and the login screen
                    // starts.
                    editor.putString("access_token", "");
                    editor.putString("expiry", "");
                    editor.commit();
                    ActivityStack.getInstance().finishAllActivity();
                    jumpNewActivity(LoginActivity_.class);
                    // The logout timing event opened above is closed after the jump, so it spans
                    // the whole sign-out.
                    StatService.onEventEnd(getActivity(), "auth.logout", "登出");
                    break;
            }
        }
    };


    public static PersonFragment_ getInstance() {
        PersonFragment_ personFragment = new PersonFragment_();
        return personFragment;
    }

    @AfterViews
    void afterCreatView() {

        setTitleText(getResources().getString(R.string.about_me_title));
        userSharedPreferences = context.getSharedPreferences("JSGS", Context.MODE_PRIVATE);
        // Accounts flagged as test get a "(测试)" suffix, e.g. a stored name X is shown as "X(测试)".
        if (userSharedPreferences.getBoolean("test", false)) {
            name.setText(userSharedPreferences.getString("name", "") + "(测试)");
        } else {
            name.setText(userSharedPreferences.getString("name", ""));
        }
        phone.setText(userSharedPreferences.getString("mobile", ""));
        setWindowStatusBarColor(getActivity(), R.color.person_background_color);
        if (!"".isEmpty()) {
            version_text.setText("版本()");
        }
        try {
            // A failed size lookup is only logged, and the label then shows whatever caseSize held
            // before.
            caseSize = DataCleanManager.getTotalCacheSize(context);
        } catch (Exception e) {
            logger.error("set view error!");
        }
        textCacheSize.setText(caseSize);
        try {
            // Joins the version name and code with '#', e.g. name 2.1.0 and code 21 give
            // "V2.1.0#21"; if the package lookup throws, the label keeps its layout text.
            version.setText("V" + getVersionName() + "#" + getVersionCode());
        } catch (Exception e) {
            logger.error("set versionText error!");
        }
        // The two certification labels are mutually exclusive. onStart repeats this check, so a
        // certification finished on another screen shows when the user returns.
        if (userSharedPreferences.getBoolean("certified", false)) {
            certified_no.setVisibility(View.GONE);
            certified_yes.setVisibility(View.VISIBLE);
        } else {
            certified_no.setVisibility(View.VISIBLE);
            certified_yes.setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前版本名称
     *
     * @return 当前应用的版本名称
     * @throws Exception
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getActivity().getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    /**
     * 得到设备ID
     */

    void getPhoneId() {
        try {
            // Stores the device id in the shared CommConstant.phone_id just before downLicense
            // runs. Any failure, such as a missing READ_PHONE_STATE grant, is swallowed and leaves
            // the previous value in place.
            TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            CommConstant.phone_id = tm.getDeviceId();
        } catch (Exception e) {

        }
    }

    /**
     * 获取当前版本号
     *
     * @return 当前应用版本号
     * @throws Exception
     */
    private int getVersionCode() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getActivity().getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        int version = packInfo.versionCode;
        return version;
    }

    /**
     * Logout confirmation popup. It is anchored to the fragment's own root view and shown
     * at the bottom center.
     */
    private void ShowPickDialog() {
        //实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick, "LOGOUT");
        //显示窗口
        View layout = getView();
        menuWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 长按事件
     */
    @LongClick(R.id.layout_version)
    void doubleClick(View view) {
        // A long press on the version row shows the bundled SDK version. The generated listener
        // returns true, so the ordinary click to the About screen is not fired as well.
        switch (view.getId()) {
            case R.id.layout_version: {
                tip("普华SDK:V" + BasePath.SDKVersion);
            }
            break;
        }
    }

    /**
     * 控件点击事件
     *
     * @param view
     */
    @Click({R.id.person_info_layout, R.id.card_layout, R.id.layout_feedback, R.id.certified_no,
            R.id.layout_version, R.id.license_layout, R.id.layout_cache, R.id.layout_safety_center,
            R.id.exit_login_layout})
    void clickAction(View view) {
        // Each branch returns at once; exit_login_layout opens the logout popup and then falls
        // into the default return.
        switch (view.getId()) {
            case R.id.person_info_layout:
                jumpNewActivity(PersonInfoActivity_.class);
                return;
            case R.id.license_layout: {
                // Uncertified users get the certification prompt instead of the licence list. On M
                // and later, runtime permissions are checked first; older versions grant them at
                // install, so the device id and licence list are fetched directly.
                if (userSharedPreferences.getBoolean("certified", false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkPermission(101);
                    } else {
                        getPhoneId();
                        downLicense();
                    }
                } else {
                    certificationDialog();
                }
                return;
            }
            case R.id.certified_no: {
                Bundle bundle = new Bundle();
                Register register = new Register();
                bundle.putSerializable("Register", register);
                register.setTitle("实名认证");
                jumpNewActivity(RegisterCertificationActivity_.class, bundle);
                return;
            }
            case R.id.card_layout: {
                // Uses the same certified gate as the licence row.
                if (userSharedPreferences.getBoolean("certified", false)) {
                    jumpNewActivity(MyCardActivity_.class);
                } else {
                    certificationDialog();
                }
                return;
            }
            case R.id.layout_feedback:
                jumpNewActivity(FeedbackActivity_.class);
                return;
            case R.id.layout_safety_center:
                jumpNewActivity(SafetyCenterActivity_.class);
                return;
            case R.id.layout_cache:
                // Clearing is offered only when the last measured size is not exactly "0 K"; a
                // null size from a failed lookup still opens the dialog.
                if (!"0 K".equals(caseSize)) {
                    clerCacheDialog();
                }
                return;
            case R.id.layout_version:
                jumpNewActivity(AboutActivity_.class);
                return;
            case R.id.exit_login_layout:
                ShowPickDialog();
            default:
                return;
        }
    }

    /**
     * 清除缓存
     */
    private void clerCacheDialog() {
        // Button roles are swapped against their labels: the positive slot carries "取消" and only
        // dismisses, while the negative slot "确定" clears the cache.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("您确定要清空缓存？");
        builder.edtshow(false);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCleanManager.clearAllCache(context);
                        try {
                            // The size is measured again after clearing so that caseSize and the
                            // label show the emptied cache; if this lookup fails, the old value is
                            // shown.
                            caseSize = DataCleanManager.getTotalCacheSize(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        textCacheSize.setText(caseSize);
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create("two");
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the page, after afterCreatView has opened userSharedPreferences,
        // to pick up values that other screens have written.
        if (userSharedPreferences.getBoolean("certified", false)) {
            certified_no.setVisibility(View.GONE);
            certified_yes.setVisibility(View.VISIBLE);
        } else {
            certified_no.setVisibility(View.VISIBLE);
            certified_yes.setVisibility(View.GONE);
        }
        if (userSharedPreferences.getBoolean("test", false)) {
            name.setText(userSharedPreferences.getString("name", "") + "(测试)");
        } else {
            name.setText(userSharedPreferences.getString("name", ""));
        }
        phone.setText(userSharedPreferences.getString("mobile", ""));
    }


    void downLicense() {
        Intent intentLicenseList = new Intent();
        Bundle bundleLicenseList = new Bundle();
        // The licence module receives the fully qualified name of the activity to return to,
        // nested in a bundle under the "bundle" extra.
        bundleLicenseList.putString("returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_");
        intentLicenseList.putExtra("bundle", bundleLicenseList);
        intentLicenseList.setClass(getActivity(), DownloadLicenseListActivity.class);
        startActivity(intentLicenseList);
    }

    @Override
    public void checkPermission(int requestCode) {
        // Only request code 101 is handled. The permission request goes out only when
        // hasPermission reports the three permissions as not held; otherwise the licence flow
        // continues at once, just as the success callback does.
        if (requestCode == 101) {
            if (!AndPermission.hasPermission(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AndPermission.with(this).requestCode(101).permission(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).send();
            } else {
                getPhoneId();
                downLicense();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AndPermission routes the grant result to onSucceed or onFailed; both continue the flow
        // that checkPermission(101) started.
        if (requestCode == 101) {
            AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {

                @Override
                public void onSucceed(int requestCode, List<String> grantPermissions) {
                    getPhoneId();
                    downLicense();
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    // The settings dialog, again with code 101, appears only when a permission is
                    // permanently denied. An ordinary denial just ends the flow, and the dialog's
                    // cancel button does nothing beyond closing.
                    if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                        AndPermission.defaultSettingDialog(getActivity(), 101)
                                .setTitle(getString(R.string.permission_request_error))
                                .setMessage(getString(R.string.permission_home_tip))
                                .setNegativeButton(getString(R.string.home_cancel_value), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name "我的" must match the one passed in onPause so the statistics service can
        // pair start and end.
        StatService.onPageStart(context, "我的");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(context, "我的");
    }

}
