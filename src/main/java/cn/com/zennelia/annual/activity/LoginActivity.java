/*
 * Runs a login form that takes an enterprise registration number and a liaison certificate number,
 * then checks them with two chained calls to loginServlet. checkCorpState asks whether the
 * enterprise is registered; with type "login" and status "1", it calls findCorpNameAndLiaison.
 * That call, on status "1", builds a UserBean from the returned liaison and the typed values and
 * opens VerificationCodeActivity_. With type "check", triggered by focus loss or a tap on the
 * layout, the same requests run only so that error tips appear early, and no navigation happens.
 * The registration number is prefilled from preferences on create and on restart.
 */
package cn.com.zennelia.annual.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Liaison;
import cn.com.zennelia.annual.mode.Response;
import cn.com.zennelia.annual.mode.UserBean;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;

import com.squareup.okhttp.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 联络员登录页面：
 * 输入企业注册号与联络员证件号码后点击登录，
 * 先检查该企业是否已注册，再校验联络员信息，
 * 校验通过后进入验证码页面。
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewById(R.id.regNo)
    EditText regNo;//企业注册号
    @ViewById(R.id.liaison_cert_no)
    EditText liaison_cert_no;//联络员证件号码
    @ViewById(R.id.change_liaison)
    TextView change_liaison;//变更联络员信息
    @ViewById(R.id.login_button)
    Button login_button;//登录按钮
    @ViewById(R.id.register)
    TextView register;

    @AfterViews
    void createview() {
        setTitleText(R.string.login_title);
        // Leaving the registration field with text in it runs the registration check without
        // navigating.
        regNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !regNo.getText().toString().isEmpty())
                    checkCorpState("check");
            }
        });
        // The liaison check needs both fields filled, since the server call sends both.
        liaison_cert_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !regNo.getText().toString().isEmpty() && !liaison_cert_no.getText().toString().isEmpty())
                    findCorpNameAndLiaison("check");
            }
        });

        // This prefill runs before the TextWatcher below is registered, so it does not clear the
        // certificate field.
        regNo.setText(preferences.getString("regNo", ""));
        if (!regNo.getText().toString().isEmpty() && !preferences.getString("liaisonCertNo", "").isEmpty()){
        }

        //输入监听：注册号变化时清空联络员证件号码
        regNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the registration number clears the certificate field, including
                // programmatic setText calls, so an old certificate number is never paired with a
                // new registration number.
                liaison_cert_no.setText(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //软键盘完成键触发登录
        liaison_cert_no.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The Done key runs the same empty-field validation as the login button. Returning
                // true consumes the action; other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (regNo.getText().toString().isEmpty() || liaison_cert_no.getText().toString().isEmpty()) {
                        tip(R.string.login_input_empty);
                    } else {
                        checkCorpState("login");
                    }
                    return true;
                }
                return false;
            }
        });

        change_liaison.setText(Html.fromHtml(
                "<font color='#b02422'>忘记账号？</font>" + "<font color='#ab812d'>变更联络员信息 </font>"));
    }


    @Click({R.id.change_liaison, R.id.login_button, R.id.layout_register, R.id.register_button, R.id.linearlayout})
    void ClickAction(View view) {
        switch (view.getId()) {
            //变更联络员信息
            case R.id.change_liaison:
                jumpNewActivity(ChangeLiaisonActivity_.class);
                break;
            //登录
            case R.id.login_button:
                if (regNo.getText().toString().isEmpty() || liaison_cert_no.getText().toString().isEmpty()) {
                    tip(R.string.login_input_empty);
                } else {
                    checkCorpState("login");
                }
                break;
            //注册
            case R.id.layout_register:
            case R.id.register_button:
                jumpNewActivity(RegisterActivity_.class);
                break;
            case R.id.linearlayout:
                // Tapping the container fires both checks as independent requests, so both tips
                // may appear.
                if (!regNo.getText().toString().isEmpty())
                    checkCorpState("check");
                if (!regNo.getText().toString().isEmpty() && !liaison_cert_no.getText().toString().isEmpty())
                    findCorpNameAndLiaison("check");
                break;
            default:
                break;
        }
    }

    /**
     * 请求判断该企业登记注册信息是否存在
     */
    private void checkCorpState(final String type) {
        Map<String, String> map = new HashMap<>();
        map.put("checkCorpIsRegis", "true");
        map.put("regNo", regNo.getText().toString());
        // The current time is added to the parameters, so repeated checks of the same number still
        // differ.
        map.put("temp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json")
                .params(map)
                .post(new ResultCallback<Response<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(LoginActivity.this, String.valueOf(e != null ? e.getMessage() : null), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Response<String> response) {
                        if (response != null) {
                            // Any status other than "1" is treated as not registered, and a null
                            // response does nothing.
                            if (!response.getStatus().equals("1")) {
                                tip(R.string.login_enterprise_not_registered);//提示 该企业未注册
                            } else if (type.equals("login")) {

                                findCorpNameAndLiaison(type);

                            }
                        }
                    }
                }, null, null);
    }


    /**
     * 请求检查联络员登录信息是否正确
     */
    void findCorpNameAndLiaison(final String type) {

        Map<String, String> map = new HashMap<>();
        map.put("findCorpNameAndLiaison", "true");
        map.put("regNo", regNo.getText().toString());
        map.put("liaisonCertNo", liaison_cert_no.getText().toString());
        map.put("temp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json")
                .params(map)
                .post(new ResultCallback<Response<Liaison>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(LoginActivity.this, String.valueOf(e != null ? e.getMessage() : null), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Response<Liaison> response) {
                        if (response != null) {
                            if (!response.getStatus().equals("1")) {
                                tip(R.string.login_data_error);//提示信息不正确
                            } else {
                                //页面信息处理
                                Liaison liaison = response.getContent();//获取联络员信息
                                // In check mode a correct liaison produces no feedback.
                                if (type.equals("login")) {
                                    UserBean userBean = new UserBean();
                                    userBean.setCORP_NAME(liaison.getCORP_NAME());
                                    userBean.setLIAISON_MAN(liaison.getLIAISON_MAN());
                                    userBean.setLIAISON_PHONE(liaison.getLIAISON_PHONE());
                                    // Both numbers are read from the fields when the response
                                    // arrives, not from the values that were sent.
                                    userBean.setRegNo(regNo.getText().toString());
                                    userBean.setLiaisonCertNo(liaison_cert_no.getText().toString());

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("userbean", userBean);
                                    jumpNewActivity(VerificationCodeActivity_.class, bundle);
                                }
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * 重新显示该页面时，恢复已保存的企业注册号。
     */
    @Override
    protected void onRestart() {
        // Because the TextWatcher is registered by now, this setText also clears the certificate
        // field.
        regNo.setText(preferences.getString("regNo", ""));
        super.onRestart();
    }
}
