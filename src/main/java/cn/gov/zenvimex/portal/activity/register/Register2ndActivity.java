/*
 * Second registration step: sends an SMS code to the phone in the Register object, checks the
 * entered code and forwards the object. Setup shows the number and sends the first code, and a
 * TextWatcher enables the next button only at six characters. The button runs checkMsgCode and
 * then checkMsgCodeForPhone, which on success stores the code in the Register and opens either
 * Register3rdActivity_ or RegisterCertificationActivity_. Resend taps call sendMsgCodeForPhone
 * again, and TimeCount locks the resend link for 30 seconds after each successful send.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.VerificationCode;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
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

@EActivity(R.layout.activity_register_snd)
public class Register2ndActivity extends BaseActivity {
    /**
     * Passed in by the previous step. It supplies the title, phone and SMS type plus the type that
     * picks the next screen, and it is passed on with the validated code added.
     */
    @Extra("Register")
    Register register;
    @ViewById(R.id.phone_num)
    TextView phoneNum;
    @ViewById(R.id.input_msg_code)
    EditText inputMsgCode;
    @ViewById(R.id.reset_send)
    TextView resetSend;

    @ViewById(R.id.tishi)
    TextView tishi;

    @ViewById(R.id.next_layout)
    Button nextLayout;

    /**
     * Current resend countdown, null until the first successful send.
     */
    private TimeCount time;

    @AfterViews
    void afterCreateView() {
        setTitleText(register.getTitle());
        setLeft(0, R.drawable.back);
        phoneNum.setText(register.getPhone());
        ActivityStack.getInstance().addActivityList(this);
        tishi.setText(Html.fromHtml("<span>已发送<font color='#0e8bee' >验证码</font>到手机号</span>"));
        // The first code is requested as soon as the views are bound.
        sendMsgCodeForPhone();
        inputMsgCode.addTextChangedListener(watcher);
    }

    /**
     * Enables nextLayout and switches to the active background only when the raw text length is
     * exactly 6. Any other length, including 0, disables it, so typing a seventh digit disables
     * the button again.
     */
    private final TextWatcher watcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.toString().length() != 6) {
                nextLayout.setEnabled(false);
                nextLayout.setBackground(getResources().getDrawable(R.drawable.btn_no_focus_bg));
            } else {
                nextLayout.setEnabled(true);
                nextLayout.setBackground(getResources().getDrawable(R.drawable.btn_bg));
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    @Click({R.id.reset_send,R.id.next_layout})
    public void clickAction(View view){
        switch (view.getId()){
            case R.id.reset_send:
                sendMsgCodeForPhone();
                break;
            case R.id.next_layout:
                // The raw text is passed on, and checkMsgCode trims it only for its empty test.
                checkMsgCode(inputMsgCode.getText().toString());
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the field when returning from a later screen also fires the watcher with length
        // 0, which disables the next button again.
        inputMsgCode.setText("");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it never writes to resetSend after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 验证码是否为空或者是6位数
     */
    private void checkMsgCode(String code)
    {
        if (code == null || code.trim().equals(""))
        {
            tip(getResources().getString(R.string.prompt_input_vcode));
        }
        else if (code.length() != 6)
        {
            tip(getResources().getString(R.string.prompt_input_six_num));
        }
        else
        {
            checkMsgCodeForPhone(code);
        }
    }

    /**
     * 弹出框
     */
    private void showNameDialog(String tip){
        // The dialog can be closed neither by back nor by an outside touch, so its single button
        // is the only way out, and that button also finishes this screen.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(tip);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        CustomDialog mcustomdialog = builder.create("one");
        mcustomdialog.setCancelable(false);
        mcustomdialog.setCanceledOnTouchOutside(false);
        mcustomdialog.show();
    }

    /**
     * 验证验证码是否有效
     */
    private void checkMsgCodeForPhone(final String code) {
        // Mobile, code and the Register's SMS type are signed together before sign is added,
        // matching the fields used when the code was sent.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", register.getPhone());
        params.put("code", code);
        params.put("type",register.getSmsType());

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
                            Bundle bundle=new Bundle();
                            // The saved code is the one that was validated, then the object is
                            // passed on under the same "Register" key.
                            register.setCode(code);
                            bundle.putSerializable("Register",register);
                            // Only type "2" goes to Register3rdActivity_, while null or any other
                            // value goes to certification. The null check keeps equals from being
                            // called on null.
                            if(register.getType() != null && register.getType().equals("2")){
                                jumpNewActivity(Register3rdActivity_.class,bundle);
                            }else {
                                jumpNewActivity(RegisterCertificationActivity_.class, bundle);
                            }
                        } else {
                            // A -534 error that carries a message shows the server's text in a
                            // dialog. Other body errors become a tip through ErrorcodeUtil.
                            if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
                                DialogUtil.showDialog(Register2ndActivity.this, response.getBody().getMessage(), true);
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
        }, Register2ndActivity.this, null);
    }

    /**
     * 发送手机验证码
     */
    private void sendMsgCodeForPhone() {
        // Requests a code for the Register's phone and SMS type. The signature covers only those
        // two fields because it is added afterwards.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", register.getPhone());
        params.put("type",register.getSmsType());

        String sign = SHA1.signRequestParameters(params);
        params.put("sign", sign);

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
                            if(vCode != null){
                                // The tip and hint are refreshed from the returned expiry and
                                // digit count only when data is present. Otherwise the tip set
                                // during setup stays.
                                tishi.setText(Html.fromHtml("<span>已发送<font color='#0e8bee' >验证码</font>到手机号(" + vCode.getExpiryInMinutes() + "分钟有效)</span>"));
                                inputMsgCode.setHint("请填写" + vCode.getDigits() + "位短信验证码");
                            }
                            // Cancelling first keeps an earlier countdown from overwriting the
                            // link text after a resend.
                            if (time != null) {
                                time.cancel();
                            }
                            // 30000 ms with 1000 ms ticks keeps the link disabled for about 30
                            // seconds.
                            time = new TimeCount(30000, 1000);
                            time.start();
                        } else {
                            // A -109 body error opens the blocking dialog from showNameDialog,
                            // which leaves this screen when its button is pressed. A -534 error
                            // with a message shows the server's text, and any other error becomes
                            // a tip.
                            if (response.getBody().getError() == -109) {
                                showNameDialog(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                            }else if(response.getBody().getError() == -534 && response.getBody().getMessage() != null){
                                DialogUtil.showDialog(Register2ndActivity.this, response.getBody().getMessage(), true);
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
        },Register2ndActivity.this,null);
    }

    /**
     * 定时器重发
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
            resetSend.setText("重发 (" + millisUntilFinished / 1000 + ")");
        }
    }

}
