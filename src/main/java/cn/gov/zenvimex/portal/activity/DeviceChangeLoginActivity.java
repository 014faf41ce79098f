/*
 * Logs in with a phone number and an SMS code. The number arrives as the "phone_number" extra, and
 * a code is requested for it at once. Both server calls sign their parameter map before adding
 * "sign". Both judge the reply in three steps: a non-null response, code 1, then the body's
 * success flag. A shared TimeCount locks the resend link for 30 seconds after each successful
 * send. A successful login stores the user and moves on to the home screen.
 */
package cn.gov.zenvimex.portal.activity;

import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.UserBean;
import cn.gov.zenvimex.portal.mode.VerificationCode;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.util.ToastUtil;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_device_change_login)
public class DeviceChangeLoginActivity  extends BaseActivity {

    @ViewById(R.id.next_layout)
    Button next_layout;

    @ViewById(R.id.username)
    TextView phone_num;

    @ViewById(R.id.input_msg_code)
    EditText input_msg_code;

    @ViewById(R.id.reset_send)
    TextView reset_send;

    @Extra("phone_number")
    String phone_number;

    private TimeCount time;

    /**
     * The first code request goes out as soon as the views exist, so arriving on this screen
     * always triggers one SMS.
     */
    @AfterViews
    void afterCreateView() {
        setLeft(0, R.drawable.back);
        setTitleText(getString(R.string.deviece_new_login));
        phone_num.setText(phone_number);
        sendMsgCodeForPhone();
        input_msg_code.addTextChangedListener(watcher);

    }

    @Click({R.id.reset_send, R.id.next_layout})
    public void clickAction(View v) {
        switch (v.getId()) {
            case R.id.reset_send:
                sendMsgCodeForPhone();
                break;
            case R.id.next_layout:
                // The watcher already disables the button unless there are six characters, and
                // checkMsgCode repeats the test before any login request is made.
                if (checkMsgCode(input_msg_code.getText().toString())) {
                    login(phone_number, input_msg_code.getText().toString());
                }
                break;
        }
    }

    /**
     * 判断 输入的 验证码
     */
    private boolean checkMsgCode(String code) {
        boolean isVail = false;
        // Null or blank input gets the enter-code prompt; any other length but six gets the
        // six-digit prompt, e.g. "12345". Only the length is tested, not whether the characters
        // are digits.
        if (code == null || code.trim().equals("")) {
            tip(getResources().getString(R.string.prompt_input_vcode));
            return isVail;
        } else if (code.length() != 6) {
            tip(getResources().getString(R.string.prompt_input_six_num));
            return isVail;
        }
        isVail = true;
        return isVail;
    }

    /**
     * 发送 验证码 倒计时30秒
     */
    private void sendMsgCodeForPhone() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone_number);
        map.put("type", "3");

        // The signature is computed over mobile and type before "sign" is put in the map, so the
        // sign entry is never part of its own input.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/new/sms/send")
                .params(map)
                .post(new ResultCallback<Response<VerificationCode>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Response<VerificationCode> response) {
                        // A non-1 code is mapped through getErrorMsg, and a false success flag
                        // through getErrorCodeMsg on the body's error. A null response shows the
                        // generic failure string.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    VerificationCode verificationCode = response.getBody().getData();
                                    // When the data is null, the toast and the hint are skipped,
                                    // but the countdown still starts.
                                    if (verificationCode != null) {
                                        String msg = "已发送验证码到手机(有效期" + verificationCode.getExpiryInMinutes() + "分钟)";
                                        ToastUtil.show(context, msg, Toast.LENGTH_LONG);
                                        input_msg_code.setHint("请填写" + verificationCode.getDigits() + "位短信验证码");
                                    }
                                    // The previous timer is cancelled before it is replaced, so a
                                    // resend never leaves two countdowns writing to reset_send.
                                    if (time != null) {
                                        time.cancel();
                                    }
                                    time = new TimeCount(30000, 1000);
                                    time.start();
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));

                            }
                        } else {
                            tip(R.string.fail_other_msg);

                        }
                    }
                }, DeviceChangeLoginActivity.this, null);
    }

    private void login(String mobile,String smsCode) {
        StatService.onEventStart(this, "auth.login", "[登录]");
        String deviceToken = preferences.getString("device_token", "");
        // device_token is "" when it is not stored; device_id is this device's ANDROID_ID.
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("device_token", deviceToken);
        map.put("mobile", mobile);
        map.put("sms_code", smsCode);
        // sms_type "3" matches the type sent with the code request above.
        map.put("sms_type", "3");
        map.put("client_type", "2");
        map.put("interval", "100000");


        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
                new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/user/sms_auth")
                .params(map)
                .post(new ResultCallback<Response<UserBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The "auth.login" statistics event started above is ended in both
                        // callbacks, so it is closed whichever one runs.
                        StatService.onEventEnd(DeviceChangeLoginActivity.this, "auth.login", "[登录]");
                    }

                    @Override
                    public void onResponse(Response<UserBean> response) {
                        StatService.onEventEnd(DeviceChangeLoginActivity.this, "auth.login", "[登录]");
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    UserBean user = response.getBody().getData();
                                    // The user is saved before any navigation. Then the activities
                                    // tracked by ActivityStack are finished, the generated
                                    // HomeActivity_ is started, and this screen finishes.
                                    SharedPredUtil.setUser(DeviceChangeLoginActivity.this, user);
                                    ActivityStack.getInstance().finishAllActivity();
                                    jumpNewActivity(HomeActivity_.class);
                                    finish();
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        } else {
                            tip(R.string.fail_other_msg);
                        }
                    }
                }, DeviceChangeLoginActivity.this, null);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops later ticks from touching reset_send after the screen is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the resend link. On each tick it is unclickable and shows the seconds left; onFinish
     * restores the retransmit text and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            reset_send.setText(R.string.security_retransmission);
            reset_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            reset_send.setClickable(false);
            // Integer division truncates, so 15500 ms left shows "重发 (15)".
            reset_send.setText("重发 (" + millisUntilFinished / 1000 + ")");
        }
    }


    // 验证码为6位时才启用下一步按钮
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // This runs on every edit, so deleting one character out of six disables the button
            // again. The drawable swap gives the disabled look alongside setEnabled.
            if (s.toString().length() != 6) {
                next_layout.setEnabled(false);
                next_layout.setBackground(getResources()
                        .getDrawable(R.drawable.btn_no_focus_bg));
            } else {
                next_layout.setEnabled(true);
                next_layout.setBackground(getResources()
                        .getDrawable(R.drawable.btn_bg));
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
