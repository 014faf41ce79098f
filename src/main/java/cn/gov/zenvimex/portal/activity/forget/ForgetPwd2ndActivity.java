/*
 * Sets the new password at the last step of password recovery. A click first runs checkIsEmpty,
 * and only a form that passes calls resetPwd. The request sends the phone number and SMS code from
 * the previous step, plus the MD5 of the new password. It is signed with SHA1 over those fields.
 * On success the phone number is saved as the remembered mobile and the recovery screens close. A
 * failure shows a tip or a dialog.
 */
package cn.gov.zenvimex.portal.activity.forget;

import android.view.View;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MD5;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.widget.ClearEditText;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 忘记密码：设置新密码（手机号与已验证的短信验证码来自上一步）
 */
@EActivity(R.layout.activity_forget_pwd_2nd)
public class ForgetPwd2ndActivity extends BaseActivity {

    @Extra("phone")
    String phone;
    @Extra("code")
    String code;
    @ViewById(R.id.psw_val)
    ClearEditText pswVal;
    @ViewById(R.id.again_pwd_val)
    ClearEditText againPwdVal;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("重置密码");
        // Puts this screen on the shared stack so that finishActivities can close it on success.
        ActivityStack.getInstance().addActivityList(this);
    }

    @Click(R.id.next_layout)
    public void clickAction(View v) {
        if (checkIsEmpty()) {
            resetPwd(pswVal.getText().toString());
        }
    }

    /**
     * Shows a tip only for the first rule that fails, and returns true only if all pass. Emptiness
     * is checked on the raw text but length on the trimmed text. So "      " passes the empty
     * check, trims to 0 characters and fails the 6 to 20 length rule. The two fields must match
     * exactly, including spaces.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;
        if (pswVal.getText().toString().isEmpty() || againPwdVal.getText().toString().isEmpty()) {
            tip(R.string.input_empty);
            isFinish = false;
        } else if (pswVal.getText().toString().trim().length() < 6 || pswVal.getText().toString().trim().length() > 20) {
            tip(getResources().getString(R.string.prompt_psw_length));
            isFinish = false;
        } else if (!(pswVal.getText().toString().equals(againPwdVal.getText().toString()))) {
            tip(R.string.pwd_waring);
            isFinish = false;
            // Only the confirmation field is cleared, so the user retypes just that one.
            againPwdVal.setText("");
        }
        return isFinish;
    }

    private void resetPwd(String password) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("sms_code", code);
        map.put("sms_type", "2");
        // The untrimmed text is hashed, so leading and trailing spaces count as part of the
        // password.
        map.put("new_pwd", MD5.stringMD5(password));
        // The sign is computed before it goes into the map, so it covers only mobile, sms_code,
        // sms_type and new_pwd.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        new OkHttpRequest.Builder().url("https://portal.example:8002/api/user/reset_pwd").params(map).post(new ResultCallback<Response<String>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Response<String> response) {
                // A null response shows nothing. Only transport code 1 reads the body. Other codes
                // are mapped by ErrorcodeUtil.getErrorMsg.
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            tip("密码重置成功");
                            // commit() writes the value synchronously, so it is stored before
                            // finishActivities closes the screens.
                            preferences.edit().putString("mobile", phone).commit();
                            // Closes both steps of the flow; the login screen below them shows again.
                            ActivityStack.getInstance().finishActivities();
                        } else if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
                            // Error -534 with a message shows the server's own text in a dialog.
                            // Error -534 without a message falls through to the error-code lookup
                            // below.
                            DialogUtil.showDialog(ForgetPwd2ndActivity.this, response.getBody().getMessage(), true);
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
}
