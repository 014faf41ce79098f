/*
 * Runs the safety-center screen, whose three rows open password change, phone change or a
 * certificate check. The certificate check runs only when the stored "certified" flag is true;
 * otherwise a dialog offers real-name certification. The check asks JudgeCertDown about a "person"
 * certificate for the stored ID number. On success it makes sure phone-state, camera and storage
 * permissions are held (Android 6 and later), stores the device ID in the shared
 * CommConstant.phone_id and queries the server on a background thread. The server's answer opens
 * the downloaded-certificate list, offers to apply for a certificate, or shows a failure toast,
 * and UI work from callbacks is posted to the main looper.
 */
package cn.gov.zenvimex.portal.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.phone.ChangePhone1stActivity_;
import cn.gov.zenvimex.portal.activity.register.RegisterCertificationActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.base.BaseApplication;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ToastUtil;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.interfaceImp.impl.IInterfaceImpl;
import com.quavovia.businessmodule.main.downloadcert.downloaded.DownloadedListActivity;
import com.quavovia.businessmodule.main.downloadcert.entity.CertLIst;
import com.quavovia.businessmodule.main.downloadcert.judgeCert.JudgeCertDown;
import com.quavovia.businessmodule.main.downloadcert.judgeCert.JudgeCertManage;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Log;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * AndroidAnnotations generates a subclass that binds this layout and the click handler, which is
 * why other screens are opened through their underscore-suffixed classes.
 */
@EActivity(R.layout.activity_safety_center)
public class SafetyCenterActivity extends BaseActivity {

    /**
     * One request code serves the runtime permission request and the settings dialog, and
     * onRequestPermissionsResult acts only on this code.
     */
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 101;

    /**
     * Created in createView before any click can reach checkCerts, shown while JudgeCertDown runs,
     * and dismissed in its callback or when it throws.
     */
    private WaitDialog waitDialog;

    @AfterViews
    void createView() {
        setTitleText("安全中心");
        setLeft(0, R.drawable.back);

        ActivityStack.getInstance().addActivityList(this);
        waitDialog = DialogHelper.getWaidDialog(this, "");
    }

    @Click({R.id.layout_update_pwd, R.id.layout_update_phone, R.id.certificate_layout})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.layout_update_pwd:
                jumpNewActivity(UPdatePasswordActivity_.class);
                break;
            case R.id.layout_update_phone:
                jumpNewActivity(ChangePhone1stActivity_.class);
                break;
            case R.id.certificate_layout:

                // A missing "certified" key reads as false, so a user with no stored flag gets the
                // certification prompt instead of the certificate check.
                if (preferences.getBoolean("certified", false) == true) {
                    checkCerts();

                } else {
                    certificationDialog();
                }

                break;

            default:
                break;
        }
    }

    public void certificationDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("您尚未完成实名认证，暂时无法使用此功能，是否现在就去实名认证？");
        builder.edtshow(false);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Only this button starts certification; it opens the certification screen with a new
        // Register titled for real-name certification.
        builder.setNegativeButton("去认证", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                Register mRegister = new Register();
                bundle.putSerializable("Register", mRegister);
                mRegister.setTitle("实名认证");
                jumpNewActivity(RegisterCertificationActivity_.class, bundle);

            }
        });
        builder.create("two").show();
    }

    /**
     * 查询证书
     * 实现逻辑：
     * 1.查询本地是否有证书，若没有，提示下载证书
     * 2.否则查询服务器证书，有证书时跳转证书下载列表
     */
    public void checkCerts() {
        // Shown before the asynchronous call so the user sees progress until result() or the catch
        // block dismisses it.
        waitDialog.show();
        JudgeCertDown judgeCertDown = new JudgeCertDown();
        try {
//		roleType：身份类型		person：个人	company：单位

            judgeCertDown.judgeCertDown(context, "person", preferences.getString("idNumber", ""), new JudgeCertManage() {
                @Override
                public void result(final Map<String, String> map) {
                    waitDialog.dismiss();
                    // Only an errorCode of "0" continues to the server query; a missing code or
                    // any other value offers to apply for a certificate.
                    String Code = map.get("errorCode");
                    String RetMsg = map.get("errorInfo");
                    Log.i("Result", ">>>>Result: " + Code + " ----- " + RetMsg);
                    if (Code != null && Code.equals("0")) {
                        // From Android 6 the device ID needs a runtime grant, so permissions are
                        // checked first; on older versions install-time grants suffice and the
                        // query starts at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermission(SafetyCenterActivity.REQUEST_CODE_PERMISSION_CAMERA);
                        } else {
                            getPhoneId();
                            downCA();
                        }
                    } else {
                        // Posting to the main looper builds the dialog on the UI thread, whichever
                        // thread delivers the callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                android.util.Log.e("TAG", "Main: " + Thread.currentThread());
                                downCertDialog();
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
            // Handles only exceptions thrown synchronously while starting judgeCertDown; errors
            // reported through result() take the branches above.
            waitDialog.dismiss();
            ToastUtil.show(BaseApplication.getContext(), R.string.check_up_certificate_fail, Toast.LENGTH_SHORT);
            return;
        }
    }

    /**
     * 获取手机唯一标识
     */
    void getPhoneId() {
        // Any exception from reading the device ID, such as a missing READ_PHONE_STATE grant, is
        // swallowed, so CommConstant.phone_id keeps its earlier value and downCA sends that.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            CommConstant.phone_id = tm.getDeviceId();
        } catch (Exception e) {

        }
    }

    /**
     * Check the permission.
     */
    public void checkPermission(int permissionType) {
        if (REQUEST_CODE_PERMISSION_CAMERA == permissionType) {
            // If any of the three permissions is missing, all three are requested and the flow
            // resumes in onRequestPermissionsResult; only when all are already held does it go
            // straight to getPhoneId and downCA.
            if (!AndPermission.hasPermission(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AndPermission.with(this).requestCode(REQUEST_CODE_PERMISSION_CAMERA).permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).send();
            } else {
                getPhoneId();
                downCA();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (REQUEST_CODE_PERMISSION_CAMERA == requestCode) {
            // AndPermission routes the grant outcome to onSucceed, which resumes the certificate
            // query, or onFailed.
            AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,
                    new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            getPhoneId();
                            downCA();
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            // Only a permanently denied permission brings up the settings dialog;
                            // after an ordinary denial nothing happens and the user must tap the
                            // certificate row again.
                            if (AndPermission.hasAlwaysDeniedPermission(SafetyCenterActivity.this, deniedPermissions)) {
                                AndPermission.defaultSettingDialog(SafetyCenterActivity.this, REQUEST_CODE_PERMISSION_CAMERA)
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

    /**
     * 请求证书
     */
    void downCA() {
        // The query is a network call and runs off the main thread; results that touch the UI are
        // posted back through a main-looper Handler.
        new Thread() {
            @Override
            public void run() {
                String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                IInterfaceImpl iInterface = new IInterfaceImpl();
                String resJson = iInterface.queryDownCert(path, CommConstant.phone_id);
                Log.i("resJson", ">>>>resJson : " + resJson);
                // A null or empty response ends the thread silently, with no toast.
                if (resJson == null || resJson.isEmpty())
                    return;
                JSONTokener JSONRET = new JSONTokener(resJson);
                try {
                    // Expects an object holding "message_header" with "errorCode" and
                    // "message_content" with "size" and "cerList"; a missing key throws
                    // JSONException and leads to the failure toast.
                    JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                    JSONObject JsonH = JsonRet.getJSONObject("message_header");
                    JSONObject JsonC = JsonRet.getJSONObject("message_content");
                    String identification = JsonH.getString("errorCode");
                    // "0" means the query succeeded and "01" means it failed; any other errorCode
                    // ends the thread with no feedback.
                    if (identification.equals("0")) {   //查询证书成功
                        String code = JsonC.getString("size");
                        // "size" is compared as a string; "0" means the server holds no
                        // certificate, so the user is offered the application dialog.
                        if (code.equals("0")) {
                            new Handler(getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    downCertDialog();
                                }

                            });
                        } else {
                            JSONArray cerArray = JsonC.getJSONArray("cerList");
                            // Copies cerList into a plain array, e.g. a two-entry cerList gives a
                            // result of length 2 with the entries in the same order.
                            String[] result = new String[cerArray.length()];
                            for (int i = 0; i < cerArray.length(); i++) {
                                result[i] = cerArray.getString(i);
                            }
                            //界面跳转--》证书下载界面
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The same array is put in CertLIst's static setter and in the bundle,
                            // and returnPath names the home activity class for the list screen;
                            // the bundle is nested under the "bundle" extra.
                            CertLIst.setCertMap(result);
                            bundle.putStringArray("certList", result);
                            bundle.putString("returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_");
                            intent.putExtra("bundle", bundle);
                            intent.setClass(SafetyCenterActivity.this, DownloadedListActivity.class);
                            startActivity(intent);
                        }
                    } else if (identification.equals("01")) {   //查询证书失败
                        showCheckFail();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showCheckFail();
                }
            }

        }.start();

    }

    /**
     * Lets the background thread in downCA show the failure toast by posting it to the main
     * looper.
     */
    private void showCheckFail() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(BaseApplication.getContext(), R.string.check_up_certificate_fail, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * The "down" button reads name, ID number and mobile from preferences and passes them to
     * jumpReissueCert; the cancel button only dismisses.
     */
    public void downCertDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getString(R.string.down_cert_tip));
        builder.edtshow(false);
        builder.setNegativeButton(context.getString(R.string.down), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // 调转到证书下载申请界面
                String username = preferences.getString("name", "");
                String idCard = preferences.getString("idNumber", "");
                String phoneNum = preferences.getString("mobile", "");
                jumpReissueCert(username, idCard, phoneNum);
            }
        });
        builder.setPositiveButton(context.getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog can be requested from a posted callback after the screen has started
        // finishing, and showing a dialog on a closing window fails, so it is skipped then.
        if (!isFinishing()) {
            builder.create("two").show();
        }

    }

}
