/*
 * Runs the first step of password recovery: it sends an SMS code to a phone number and checks the
 * entered code before moving on. The resend control calls sendMsgCodeForPhone. A successful send
 * starts a 30-second TimeCount that disables the control and counts down in its label. The watcher
 * on the code field enables the next button only at exactly six characters, and checkIsEmpty
 * repeats the checks before checkMsgCodeForPhone validates the code with the server. Both requests
 * send type 2 and sign their parameters with SHA1.signRequestParameters; a valid code opens
 * ForgetPwd2ndActivity_ with the phone and code.
 */
package cn.gov.zenvimex.portal.activity.forget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.VerificationCode;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 忘记密码
 */
@EActivity(R.layout.activity_forget_pwd_1st)
public class ForgetPwd1stActivity extends BaseActivity {

    /**
     * Holds the current resend countdown; it is replaced on each successful send and cancelled in
     * onDestroy so its ticks stop updating views.
     */
    private TimeCount time;
    @ViewById(R.id.edit_phone)
    EditText edit_phone;//手机号码
    @ViewById(R.id.input_msg_code)
    EditText input_msg_code;//验证码
    @ViewById(R.id.reset_send)
    TextView reset_send;
    @ViewById(R.id.next_layout)
    Button next_layout;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("短信验证");
        ActivityStack.getInstance().addActivityList(this);
        // The watcher is attached here because the @ViewById fields are bound only by the time
        // @AfterViews runs.
        input_msg_code.addTextChangedListener(watcher);
    }

    @Click({R.id.reset_send, R.id.next_layout})
    public void clickAction(View v) {
        switch (v.getId()) {
            case R.id.reset_send:
                // Only emptiness is checked before sending; the number is trimmed when it is put
                // into the request.
                if (edit_phone.getText().toString().isEmpty()) {
                    tip(R.string.input_phone);
                } else {
                    sendMsgCodeForPhone();
                }

                break;

            case R.id.next_layout:
                checkIsEmpty();
                break;
        }
    }

    /***
     * 检测不为空与正确
     */
    private boolean checkIsEmpty() {
        // Returns true only when the phone and code pass and the validation request has been
        // started; otherwise it shows the first failing tip and returns false.
        boolean isFinish = true;
        if (edit_phone.getText().toString().isEmpty()) {
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.input_phone);
        } else if (input_msg_code.getText().toString().trim().isEmpty()) {
            tip(getResources().getString(R.string.prompt_input_vcode));//请输入验证码
        } else if (input_msg_code.getText().toString().trim().length() != 6) {
            tip(getResources().getString(R.string.prompt_input_six_num));//请输入6位验证码
        } else {
            checkMsgCodeForPhone(input_msg_code.getText().toString().trim());
            return true;
        }
        return false;
    }

    /**
     * 校验短信验证码
     *
     * @param code
     */
    private void checkMsgCodeForPhone(String code) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", edit_phone.getText().toString().trim());
        paramsMap.put("code", code);
        // Uses the same type value that sendMsgCodeForPhone sends.
        paramsMap.put("type", "2");
        // The signature covers mobile, code and type; sign itself is added afterwards.
        String sign = SHA1.signRequestParameters(paramsMap);
        paramsMap.put("sign", sign);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/sms/validate")
                .params(paramsMap)
                .post(new ResultCallback<Response<String>>() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Response<String> response) {
                        if (response != null) {
                            // Moving on needs code 1 and a successful body; a failed body is
                            // reported by its error code, a code other than 1 by the response
                            // code, and a null response as a generic failure.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phone", edit_phone.getText().toString().trim());
                                    bundle.putString("code", input_msg_code.getText().toString());
                                    jumpNewActivity(ForgetPwd2ndActivity_.class, bundle);
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        } else {//请求超时异常或者服务器异常
                            tip(R.string.fail_other_msg);
                        }
                    }
                }, this, null);
    }

    /***
     * 发送短信验证码
     */
    private void sendMsgCodeForPhone() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", edit_phone.getText().toString().trim());
        paramsMap.put("type", "2");
        String sign = SHA1.signRequestParameters(paramsMap);
        paramsMap.put("sign", sign);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/new/sms/send")
                .params(paramsMap)
                .post(new ResultCallback<Response<VerificationCode>>() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Response<VerificationCode> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {

                                if (response.getBody().getSuccess()) {

                                    VerificationCode verificationCode = response.getBody().getData();
                                    if (verificationCode != null) {
                                        // The expiry minutes and digit count come from the server
                                        // data; if the data is null, no toast or hint is shown but
                                        // the countdown still starts.
                                        String toast = "已发送验证码到手机(有效期" + verificationCode.getExpiryInMinutes() + "分钟)";
                                        ToastUtil.show(context, toast, 1);
                                        input_msg_code.setHint("请填写" + verificationCode.getDigits() + "位短信验证码");
                                    }

                                    // The old timer is cancelled first so that two countdowns
                                    // never write to reset_send at once.
                                    if (time != null) {
                                        time.cancel();
                                    }
                                    // Ticks every 1000 ms for 30000 ms; each label shows whole
                                    // seconds by integer division, so 14500 ms left shows 14.
                                    time = new TimeCount(30000, 1000);
                                    time.start();
                                    input_msg_code.setFocusable(true);
                                    input_msg_code.setFocusableInTouchMode(true);
                                    input_msg_code.requestFocus();
                                    input_msg_code.findFocus();
                                } else {
                                    // Error -109 shows a dialog that closes the page, and -534
                                    // with a server message shows that message through DialogUtil;
                                    // any other error becomes a tip.
                                    if (response.getBody().getError() == -109) {
                                        showNameDialog(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                    } else if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
                                        DialogUtil.showDialog(ForgetPwd1stActivity.this, response.getBody().getMessage(), true);
                                    } else {
                                        tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                    }
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        } else {//请求超时异常或者服务器异常
                            tip(R.string.fail_other_msg);
                        }
                    }
                }, this, null);
    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped before teardown so that no tick or finish callback runs against
        // this activity's views afterwards.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    //验证码重发倒计时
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
            reset_send.setText("重发" + " (" + millisUntilFinished / 1000 + ")");
        }

    }

    /**
     * 对验证码输入框添加监听
     */
    private final TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The length is counted on the untrimmed text, so exactly six characters, spaces
            // included, enable the next button; any other length disables it and swaps in the
            // inactive background.
            if (s.toString().length() != 6) {
                next_layout.setEnabled(false);
                next_layout.setBackground(getResources().getDrawable(R.drawable.btn_no_focus_bg));
            } else {
                next_layout.setEnabled(true);
                next_layout.setBackground(getResources().getDrawable(R.drawable.btn_bg));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 提示dialog，确定后关闭页面
     */
    private void showNameDialog(String tips) {
        // The dialog cannot be cancelled or closed by an outside touch, so pressing its button,
        // which also finishes the activity, is the only way to close it.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(tips);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        CustomDialog dialog = builder.create("one");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
