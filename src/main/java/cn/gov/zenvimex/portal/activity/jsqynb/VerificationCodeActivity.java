/*
 * Runs the SMS verification step of login: it shows the entity name and a masked contact mobile
 * taken from a CorpAagentDetail passed as the "userbean" extra, and asks the server to send a code
 * on open and whenever phoneCode is clicked. The complete button posts the typed code; on success
 * the login result is saved and the user goes to one of two screens, after which the stacked
 * activities are finished. Both requests build a parameter map, sign it through ShA1Util and add
 * the result as "sign". A TimeCount countdown keeps the resend button disabled for 60 seconds
 * after each successful send.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.CorpAagentDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.LoginResult;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_verification_code)
public class VerificationCodeActivity extends BaseActivity {
    @ViewById(R.id.corpName)
    TextView corpName;
    @ViewById(R.id.phone)
    TextView phone;
    @ViewById(R.id.liaison_cert_no)
    EditText liaisonCertNo;
    @ViewById(R.id.phoneCode)
    Button phoneCode;
    private CorpAagentDetail userBean;
    /**
     * Stays null until the first successful send; onDestroy cancels it only if one was created.
     */
    private TimeCount time;// 倒计时

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        // Registered so that ActivityStack.finishActivities after a successful login also closes
        // this screen.
        ActivityStack.getInstance().addActivityList(VerificationCodeActivity.this);
        // Requires the "userbean" extra; every later use reads userBean and its agent without a
        // null check.
        userBean = (CorpAagentDetail) getIntent().getSerializableExtra("userbean");
        setTitleText(R.string.security_check);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        corpName.setText("您登陆的账号对应主体为 “" + userBean.getName() + "”。 系统已发送短信验证码到工商联络员手机号");
        // An 11-character mobile that is all digits keeps its first three and last four characters
        // with the middle four shown as ****; if any character is not a digit the pattern does not
        // match and the number is shown unchanged, and other lengths are always shown as they are.
        if (userBean.getAgent().getMobile().length() == 11) {
            phone.setText(userBean.getAgent().getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1" + "****" + "$2"));
        } else {
            phone.setText(userBean.getAgent().getMobile());
        }
        // Sends a code as soon as the screen opens, without waiting for a click.
        sendMsgCodeForPhone();
    }

    @Click({R.id.phoneCode})
    void clickAction(final View view) {
        switch (view.getId()) {
            case R.id.phoneCode:
                sendMsgCodeForPhone();
                break;
        }
    }

    //发送手机验证码
    void sendMsgCodeForPhone() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("send_type", "01");
        map.put("corp_identifier", userBean.getRegisterNumber());
        map.put("agent_id_number", userBean.getAgent().getIdNumber());
        map.put("agent_phone_number", userBean.getAgent().getMobile());

        // The signature is computed before "sign" is put into the map, so the digest covers only
        // the business parameters; adding "sign" earlier would change the digest.
        String signature = ShA1Util.signRequestParameters(map);
        String sign = ShA1Util.shA1Digest(signature);
        map.put("sign", sign);

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        ResultCallback callback = new ResultCallback<ResponseDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(ResponseDetail response) {
                // A null response is ignored without a dialog; a body that reports failure shows
                // its mapped error text, while a non-1 code maps the code itself.
                if (response != null) {
                    if (response.getCode() == 1) {//接口调用成功
                        if (response.getBody().getSuccess()) {
                            // 60000 ms in total with 1000 ms ticks; onTick shows whole seconds
                            // left, e.g. 42500 ms remaining displays "42s".
                            time = new TimeCount(60000, 1000);
                            time.start();
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }

            }
        };
        builder.url("https://zenvimex.gov.cn:8081/api/corps/agents/validate/send").params(map).post(callback, this, null);
    }

    //登录
    void login() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("corp_identifier", userBean.getRegisterNumber());
        map.put("agent_id_number", userBean.getAgent().getIdNumber());
        // Sent exactly as typed, including an empty string; no local format check happens before
        // the request.
        map.put("validate_code", liaisonCertNo.getText().toString());
        map.put("interval", "10080");

        String signature = ShA1Util.signRequestParameters(map);
        String sign = ShA1Util.shA1Digest(signature);
        map.put("sign", sign);

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        ResultCallback callback = new ResultCallback<ResponseDetail<LoginResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(ResponseDetail<LoginResult> response) {
                if (response != null) {
                    if (response.getCode() == 1) {//接口调用成功
                        if (response.getBody().getSuccess()) {
                            //登录成功
                            SharedPredUtil.setLoginResult(context, response.getBody().getData());
                            SharedPredUtil.isLogin(context);
                            // The default "" keeps equals from receiving null; exactly one
                            // enterprise type goes to AnnualActivity_, and every other value,
                            // including a missing one, goes to FillNoticeActivity_.
                            String enterpriseType = preferences.getString("EnterpriseType", "");
                            if (enterpriseType.equals("农民专业合作社分支机构")) {
                                jumpNewActivity(AnnualActivity_.class);
                                // Runs after the jump so the new screen is started before the
                                // stacked screens, this one included, are finished.
                                ActivityStack.getInstance().finishActivities();
                            } else {
                                jumpNewActivity(FillNoticeActivity_.class);
                                ActivityStack.getInstance().finishActivities();
                            }
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }
            }
        };
        builder.url("https://zenvimex.gov.cn:8081/api/corps/agents/validate").params(map).post(callback, this, null);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching phoneCode after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends the button is made clickable again with the resend text, so
            // the user can ask for a new code.
            phoneCode.setText(R.string.security_retransmission);
            phoneCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled again on each tick, so the button stays unclickable for the whole
            // countdown.
            phoneCode.setClickable(false);
            phoneCode.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
