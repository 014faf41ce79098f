/*
 * Second change-phone step: sends an SMS code to the new number, checks it, then asks the server
 * to switch the account's number. Setup sends the first code at once. The title bar's next-step
 * button runs checkMsgCode, then checkMsgCodeForPhone, whose success calls modifyPhone, which
 * stores the returned number and opens the success screen. Each request signs its parameters with
 * SHA1.signRequestParameters and reports failures through tip, and a TimeCount timer locks the
 * resend link for 30 seconds after each successful send.
 */
package cn.gov.zenvimex.portal.activity.phone;

import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.User;
import cn.gov.zenvimex.portal.mode.VerificationCode;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_phone2rd)
public class ChangePhone2rdActivity extends BaseActivity {

    /**
     * Filled from the "newMobile" extra put by ChangePhone1stActivity, and used as the target of
     * every SMS request and as new_mobile.
     */
    @Extra("newMobile")
    String newMobile;
    /**
     * Read from preferences during setup and sent as old_mobile, so it is loaded before
     * modifyPhone can run.
     */
    private String oldMobile;
    /**
     * Set by checkMsgCode and read by checkMsgCodeForPhone, so the local check has to run first,
     * as the next-step listener does.
     */
    private String code;
    @ViewById(R.id.tv_tip)
    TextView tvTip;
    @ViewById(R.id.phone_num)
    TextView phoneNum;
    @ViewById(R.id.input_msg_code)
    EditText inputMsgCode;
    @ViewById(R.id.reset_send)
    TextView resetSend;

    /**
     * Current resend countdown, null until the first successful send, and kept so that a new send
     * or onDestroy can cancel it.
     */
    private TimeCount time;

    @AfterViews
    void creteView() {
        setTitleText(getString(R.string.change_phone_number));
        setLeft(0, R.drawable.back);
        ActivityStack.getInstance().addActivityList(this);
        setRight(R.string.next_step, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server check runs only after the local check accepts a non-empty
                // six-character code.
                if (checkMsgCode()) {
                    checkMsgCodeForPhone();
                }
            }
        });

        // An empty string is used when no number is stored.
        oldMobile = preferences.getString("mobile", "");
        tvTip.setText(Html.fromHtml("<span>已发送<font color='#0e8bee' >验证码</font>到手机号</span>"));
        phoneNum.setText(newMobile);
        // The first code is requested as soon as the views are bound.
        sendMsgCodeForPhone();
    }

    @Click(R.id.reset_send)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.reset_send:
                sendMsgCodeForPhone();
                break;
        }
    }

    /**
     * Requests a code for newMobile. The signature is computed over mobile and type before it is
     * added, so it never covers itself. On success the tip and hint are updated from the returned
     * code details when present, and the countdown restarts.
     */
    private void sendMsgCodeForPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", newMobile);
        params.put("type", "14");

        String sign = SHA1.signRequestParameters(params);
        params.put("sign", sign);

        // A response code of 1 leads on to the body's success flag, which picks between the
        // success path and the body error paths. Any other code is mapped to text through
        // ErrorcodeUtil.getErrorMsg.
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/new/sms/send").params(params).post(new ResultCallback<Response<VerificationCode>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(R.string.fail_other_msg);
            }

            @Override
            public void onResponse(Response<VerificationCode> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            VerificationCode vCode = response.getBody().getData();
                            if (vCode != null) {
                                tvTip.setText(Html.fromHtml("<span>已发送<font color='#0e8bee' >验证码</font>到手机号(" + vCode.getExpiryInMinutes() + "分钟有效)</span>"));
                                inputMsgCode.setHint("请填写" + vCode.getDigits() + "位短信验证码");
                            }
                            // Cancelling the old timer first keeps two countdowns from writing to
                            // resetSend at once after a quick resend.
                            if (time != null) {
                                time.cancel();
                            }
                            // 30000 ms with 1000 ms ticks gives about 30 updates before onFinish
                            // re-enables the link.
                            time = new TimeCount(30000, 1000);
                            time.start();
                        } else {
                            // A -534 body error that carries a message shows the server's text in
                            // a dialog. Any other body error is turned into text by
                            // ErrorcodeUtil.getErrorCodeMsg.
                            if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
                                DialogUtil.showDialog(ChangePhone2rdActivity.this, response.getBody().getMessage(), true);
                            } else {
                                tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                            }
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                } else {
                    tip(R.string.fail_other_msg);
                }
            }
        }, ChangePhone2rdActivity.this, null);
    }

    /**
     * Trims the input into code and returns true only for exactly six characters. For example, "
     * 123456 " passes as "123456", while "12345" gets the six-digit tip.
     */
    private boolean checkMsgCode() {
        boolean bNext = false;
        code = inputMsgCode.getText().toString().trim();
        if (code.isEmpty()) {
            tip(getResources().getString(R.string.prompt_input_vcode));
        } else if (code.length() != 6) {
            tip(getResources().getString(R.string.prompt_input_six_num));
        } else {
            bNext = true;
        }
        return bNext;
    }

    /**
     * Sends the same type as the send request, together with mobile and code, so the check is made
     * against the code issued for that number.
     */
    private void checkMsgCodeForPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", newMobile);
        params.put("code", code);
        params.put("type", "14");

        String sign = SHA1.signRequestParameters(params);
        params.put("sign", sign);

        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/sms/validate").params(params).post(new ResultCallback<Response<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(R.string.fail_other_msg);
            }

            @Override
            public void onResponse(Response<String> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            modifyPhone();
                        } else {
                            if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
                                DialogUtil.showDialog(ChangePhone2rdActivity.this, response.getBody().getMessage(), true);
                            } else {
                                tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                            }
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                } else {
                    tip(R.string.fail_other_msg);
                }
            }
        }, ChangePhone2rdActivity.this, null);
    }

    /**
     * Posts old_mobile, new_mobile and the stored access_token, which is empty if none is stored.
     * On success the returned user's mobile replaces "mobile" in preferences, so later screens
     * read the new number, and the success screen opens.
     */
    private void modifyPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("old_mobile", oldMobile);
        params.put("new_mobile", newMobile);
        params.put("access_token", preferences.getString("access_token", ""));

        String sign = SHA1.signRequestParameters(params);
        params.put("sign", sign);

        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/user/modify_phone").params(params).post(new ResultCallback<Response<User>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(R.string.fail_other_msg);
            }

            @Override
            public void onResponse(Response<User> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            User user = response.getBody().getData();
                            preferences.edit().putString("mobile", user.getMobile()).commit();
                            jumpNewActivity(ChangePhoneSuccessActivity_.class);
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
        }, ChangePhone2rdActivity.this, null);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not touch this screen's views after it is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Resend countdown: while it runs, each tick disables resetSend and shows the seconds left,
     * and onFinish restores the retransmit text and makes the link clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetSend.setText(R.string.security_retransmission);
            resetSend.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resetSend.setClickable(false);
            // Integer division truncates, so 29600 ms left shows 29.
            resetSend.setText("重发 (" + millisUntilFinished / 1000 + ")");
        }
    }
}
