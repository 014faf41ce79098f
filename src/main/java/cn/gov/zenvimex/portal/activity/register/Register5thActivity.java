/*
 * Final form of the registration flow: it shows the name and identity number carried in the
 * Register extra, takes a password twice, validates the form and submits it. The click handler
 * picks one of two signed POST requests by whether a faceIds preference is stored. One is a plain
 * sign-up that leads to Register6thActivity_; the other is a real-name sign-up that, on success,
 * clears stored preferences and opens a certificate download screen. Both requests build a
 * parameter map, sign it with SHA1.signRequestParameters and add the signature last. Server errors
 * appear as tips or through the shared customDialog field.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.LoginActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.RealNameResult;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MD5;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.WaitDialog;
import cn.gov.zenvimex.portal.widget.ClearEditText;

import com.baidu.mobstat.StatService;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity;
import com.quavovia.businessmodule.main.downloadcert.entity.User;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.activity_register_trd)
public class Register5thActivity extends BaseActivity {

    @ViewById(R.id.psw_icon)
    ImageView pswIcon;
    @ViewById(R.id.again_pwd_icon)
    ImageView againPwdIcon;
    @ViewById(R.id.idcode_icon)
    ImageView idcodeIcon;
    @ViewById(R.id.name_icon)
    ImageView nameIcon;
    @ViewById(R.id.name_val)
    TextView nameVal;
    @ViewById(R.id.idcode_val)
    TextView idcodeVal;
    @ViewById(R.id.address_val)
    TextView addressVal;
    /**
     * Supplies the title, name, identity number, phone, SMS code and card details used by both
     * requests; this class reads it but never changes it.
     */
    @Extra("Register")
    Register register;
    @ViewById(R.id.psw_val)
    ClearEditText pswVal;
    @ViewById(R.id.again_pwd_val)
    ClearEditText againPwdVal;
    private static final Logger logger = LoggerFactory.getLogger(Register5thActivity.class);
    /**
     * Holds whichever dialog registerDialog or regErrorDialog built last; button listeners dismiss
     * through this field, so they close the dialog most recently assigned.
     */
    private CustomDialog customDialog;

    @AfterViews
    void afterCreateView() {
        setTitleText(register.getTitle());
        ActivityStack.getInstance().addActivityList(this);
        setLeft(0, R.drawable.back);
        // One watcher serves both password fields, so editing either one re-runs checkLogo for
        // both icons.
        pswVal.addTextChangedListener(watcher);
        againPwdVal.addTextChangedListener(watcher);
        //从上个页面传递过来
        nameVal.setText(register.getRealName());
        idcodeVal.setText(register.getIdNumber());

        // Icons switch to their filled variants only when the copied value is non-empty; nothing
        // in this class changes these fields later, so the icons are set once.
        if (nameVal.getText().toString().isEmpty()) {
            nameIcon.setImageResource(R.drawable.icon_user);
        } else {
            nameIcon.setImageResource(R.drawable.icon_user2);
        }
        if (idcodeVal.getText().toString().isEmpty()) {
            idcodeIcon.setImageResource(R.drawable.icon_idcode);
        } else {
            idcodeIcon.setImageResource(R.drawable.icon_idcode2);
        }
    }

    @Click(R.id.next_layout)
    public void clickAction(View view) {
        switch (view.getId()) {
            case R.id.next_layout:
                // checkIsEmpty returns true when the form is valid, despite its name. An empty
                // faceIds string, which is also the default when the key is absent, selects the
                // plain sign-up; any stored value selects the real-name one.
                if (checkIsEmpty()) {
                    if (preferences.getString("faceIds", "") == null || preferences.getString("faceIds", "").isEmpty()) {
                        registerInfo();
                    } else {
                        realNameSignUp2();
                    }
                }
                break;
        }
    }

    /**
     * 根据输入内容切换密码图标
     */
    void checkLogo() {
        if (pswVal.getText().toString().isEmpty()) {
            pswIcon.setImageResource(R.drawable.icon_pwd);
        } else {
            pswIcon.setImageResource(R.drawable.icon_pwd2);
        }
        if (againPwdVal.getText().toString().isEmpty()) {
            againPwdIcon.setImageResource(R.drawable.icon_pwd_again);
        } else {
            againPwdIcon.setImageResource(R.drawable.icon_pwd_again2);
        }
    }

    private boolean checkIsEmpty() {
        // Checks run in order and stop at the first failing rule, so the user sees a single tip.
        // The order is any empty field, then an identity number whose trimmed length is not 15 or
        // 18, then either password outside 6 to 20 trimmed characters, then a mismatch. For
        // example, a 17-character number fails before the passwords are looked at.
        boolean isFinish = true;
        if (nameVal.getText().toString().isEmpty()) {
            isFinish = false;
        }
        if (idcodeVal.getText().toString().isEmpty()) {
            isFinish = false;
        }
        if (pswVal.getText().toString().isEmpty()) {
            isFinish = false;
        }
        if (againPwdVal.getText().toString().isEmpty()) {
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.input_empty);
        } else if (idcodeVal.getText().toString().trim().length() != 15 && idcodeVal.getText().toString().trim().length() != 18) {
            tip(R.string.idcode_waring);
            isFinish = false;
        } else if (pswVal.getText().toString().trim().length() < 6 || pswVal.getText().toString().trim().length() > 20) {
            tip(getResources().getString(R.string.prompt_psw_length));
            isFinish = false;
        } else if (againPwdVal.getText().toString().trim().length() < 6 || againPwdVal.getText().toString().trim().length() > 20) {
            tip(getResources().getString(R.string.prompt_psw_length));
            isFinish = false;
        } else if (!(pswVal.getText().toString().equals(againPwdVal.getText().toString()))) {
            tip(R.string.pwd_waring);
            isFinish = false;
            againPwdVal.setText("");
        }
        return isFinish;
    }

    /**
     * 注册个人信息
     */
    private void registerInfo() {
        Map<String, String> map = new HashMap<>();
        // The password is MD5-hashed before sending, so the plain text never enters the map.
        map.put("password", MD5.stringMD5(pswVal.getText().toString()));
        map.put("sms_code", register.getCode());
        map.put("sms_type", "1");
        map.put("mobile", register.getPhone());
        map.put("id_number", idcodeVal.getText().toString());
        map.put("name", nameVal.getText().toString());
        map.put("address", register.getAddress());
        map.put("gender", register.getGenderCode());//用户性别
        // The signature covers every entry added so far and is put in last, so any parameter added
        // after this line would fall outside it.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        new OkHttpRequest.Builder().url("https://portal.example:8002/api/user/sign_up").params(map).post(new ResultCallback<Response>() {
            @Override
            public void onError(Request request, Exception e) {
                logger.error("registerInfo error!", e);
                tip(R.string.fail_other_msg);
            }

            @Override
            public void onResponse(Response response) {
                // A null response does nothing. Code 1 means the call itself succeeded, and the
                // body's success flag then decides between moving on and showing the text mapped
                // from its error code.
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            // The phone number is saved under mobile before leaving for the
                            // completion screen.
                            preferences.edit().putString("mobile", register.getPhone()).commit();
                            jumpNewActivity(Register6thActivity_.class);
                        } else {
                            tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                }
            }
        }, this, null);

    }

    void realNameSignUp2() {
        // The event start is matched by onEventEnd in both the error and response callbacks, as is
        // the wait dialog's dismissal, so neither is left open when the request ends.
        StatService.onEventStart(this, "auth.signup", "注册");
        final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
        waitDialog.show();
        String deviceToken = preferences.getString("device_token", "");

        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> map = new HashMap<>();
        map.put("mobile", register.getPhone());
        map.put("password", MD5.stringMD5(pswVal.getText().toString()));
        map.put("sms_code", register.getCode());
        map.put("sms_type", "1");//常量值
        map.put("name", nameVal.getText().toString());
        map.put("id_number", idcodeVal.getText().toString());
        try {
            // faceIds is read as comma-separated front card, back card and face photo ids. With
            // fewer items the index throws, the catch logs it, and the keys from that point on are
            // left out: "a,b" sends id_card_front=a and id_card_back=b but no face_photo.
            String[] list_face = preferences.getString("faceIds", "").split(",");
            map.put("id_card_front", list_face[0]);
            map.put("id_card_back", list_face[1]);
            map.put("face_photo", list_face[2]);
        } catch (Exception e) {
            logger.error("realNameSignUp2 error!");
        }
        map.put("device_id", device_id);
        map.put("device_token", deviceToken);
        map.put("address", register.getAddress());
        map.put("gender", register.getGenderCode());
        map.put("birthday", register.getBirthday());
        map.put("sign_date", register.getSignDate());
        map.put("expiry_date", register.getExpiryDate());
        map.put("issue_authority", register.getIssueAuthority());

        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        //根据注册类型选择线上或线下接口
        String url = "https://portal.example:8002/api/user/real_name_sign_up2";
        if (register.getType().equals("1")) {// 线下
            url = "https://portal.example:8002/api/user/offline_real_name_sign_up";
        }
        new OkHttpRequest.Builder().url(url).params(map).post(new ResultCallback<Response<RealNameResult>>() {

            @Override
            public void onError(Request request, Exception e) {
                waitDialog.dismiss();
                StatService.onEventEnd(Register5thActivity.this, "auth.signup", "注册");
                regErrorDialog(getString(R.string.fail_other_msg));
            }

            @Override
            public void onResponse(Response<RealNameResult> response) {
                waitDialog.dismiss();
                StatService.onEventEnd(Register5thActivity.this, "auth.signup", "注册");
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            // On success the stacked registration screens are closed and every
                            // preference is cleared, removing faceIds among others, before mobile
                            // is written back. The name, number and phone sent in the request are
                            // then handed to jumpPh.
                            ActivityStack.getInstance().finishActivities();
                            preferences.edit().clear().commit();
                            preferences.edit().putString("mobile", register.getPhone()).commit();
                            ActivityStack.getInstance().finishActivities();
                            jumpPh(map.get("name"), map.get("id_number"), map.get("mobile"));
                            finish();
                        } else {
                            int errorCode = response.getBody().getError();
                            // Error -108 with a non-null message gets the two-button dialog that
                            // can lead to login; every other error gets the single-button dialog.
                            if (errorCode == -108 && response.getBody().getMessage() != null) {
                                registerDialog(response.getBody().getMessage());
                            } else {
                                regErrorDialog(ErrorcodeUtil.getErrorCodeMsg(errorCode, context));
                            }
                        }
                    } else {
                        regErrorDialog(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                }
            }
        }, null, null);

    }

    void registerDialog(String message) {
        // Not cancelable, so only a button closes it: 确定 closes the stacked screens and opens the
        // login page, while 取消 only dismisses.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(message);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                customDialog.dismiss();
                ActivityStack.getInstance().finishActivities();
                jumpNewActivity(LoginActivity_.class);

            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                customDialog.dismiss();

            }
        });
        customDialog = builder.create("two");
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * 进入下载电子证书模块
     */
    void jumpPh(String username, String idCard, String phoneNum) {
        // Credentials are set on User before the certificate screen starts; the data travels in a
        // nested Bundle under the bundle extra, and returnPath names the login activity by its
        // full class name as a string.
        User.setUser("YOUR_CERT_USER", "YOUR_CERT_KEY");
        Intent intentCert = new Intent();
        Bundle bundleCert = new Bundle();
        // 装载数据
        bundleCert.putString("userName", username);
        bundleCert.putString("idCard", idCard);
        bundleCert.putString("phoneNum", phoneNum);
        bundleCert.putString("areaCode", "410001");
        // 下载方式：直接下载
        bundleCert.putString("downloadType", "directDownload");
        // 返回路径
        bundleCert.putString("returnPath", "cn.gov.zenvimex.portal.activity.LoginActivity_");
        intentCert.putExtra("bundle", bundleCert);
        intentCert.setClass(Register5thActivity.this.getApplication(), DownloadCertActivity.class);
        startActivity(intentCert);
    }

    public void regErrorDialog(String msg) {
        // Single-button error dialog; building it replaces customDialog, so an earlier dialog held
        // there can no longer be reached through the field.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(msg);

        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customDialog.dismiss();
                    }
                });
        customDialog = builder.create("one");
        customDialog.setCancelable(false);
        customDialog.show();


    }

    void verificationFail() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Register", register);
        jumpNewActivity(RemoteVerficationErrorActivity_.class, bundle);
    }

    /**
     * Only afterTextChanged acts; it runs after each edit and refreshes both password icons.
     */
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkLogo();
        }
    };
}
