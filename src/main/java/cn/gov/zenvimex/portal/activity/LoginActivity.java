/*
 * Runs the sign-in screen. It restores the last mobile number from preferences, swaps the user and
 * password icons as each field fills or empties, and attaches a KeyboardUtil helper to the
 * password field. Login can start from the login button or from the keyboard's done action, and
 * both require two non-empty fields. login sends a signed parameter map. On success it stores the
 * user and routes to the home screen; on failure the error code picks a device-binding dialog, a
 * server-message dialog or a short tip.
 */
package cn.gov.zenvimex.portal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.forget.ForgetPwd1stActivity_;
import cn.gov.zenvimex.portal.activity.register.Register1stActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.UserBean;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MD5;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.widget.ClearEditText;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.talrelor.safekeyboard.KeyboardTouchListener;
import com.talrelor.safekeyboard.KeyboardUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewById(R.id.username)
    ClearEditText username;
    @ViewById(R.id.passpwd)
    ClearEditText password;
    @ViewById(R.id.scroll)
    ScrollView scrollView;
    @ViewById(R.id.ll_root_view)
    LinearLayout llRootView;
    @ViewById(R.id.login_button)
    Button loginBtn;
    @ViewById(R.id.tv_version)
    TextView tvVersion;
    @ViewById(R.id.username_logo)
    ImageView usernameLogo;

    @ViewById(R.id.pwd_logo)
    ImageView pwdLogo;

    private String version;
    /**
     * Created in initMoveKeyBoard; onKeyDown reads its isShow flag, so it must exist before any
     * key event arrives.
     */
    private KeyboardUtil keyboardUtil;

    @AfterViews
    void createView(){
        // Uses an empty string when no "mobile" value is stored. This runs before the watcher is
        // attached, so the icon for the restored text comes from the explicit initLogoBg call
        // below.
        username.setText(preferences.getString("mobile",""));
        if ("".isEmpty()){
            version = "版本: ";
        }else {
            version="版本(): ";
        }
        tvVersion.setText(version+"V1.0.6#301");
        initLogoBg();
        initMoveKeyBoard();
        username.addTextChangedListener(watcher);
        password.addTextChangedListener(watcher);
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean _return = false;
                // 6 is the value of EditorInfo.IME_ACTION_DONE, so only the done action is handled
                // here; other actions return false and keep their default behaviour.
                if (actionId == 6) {
                    // 拦截系统键盘回车事件
                    if(!username.getText().toString().isEmpty()&&!password.getText().toString().isEmpty()){
                        login(username.getText().toString(),password.getText().toString());
                    }else{
                        tip("用户名或密码不能为空");
                    }
                    _return = true;
                }
                return _return;
            }
        });

        username.setSelection(username.getText().length());
        //设置防截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }
    /**
     * 拦截返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截键盘消失
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // While the helper's keyboard is showing, the first back press hides every keyboard
            // layer and skips the superclass, so the activity stays open. Held-key repeats and
            // later presses reach super as usual.
            if (keyboardUtil.isShow) {
                keyboardUtil.hideSystemKeyBoard();
                keyboardUtil.hideAllKeyBoard();
                keyboardUtil.hideKeyboardLayout();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }



    @SuppressLint("ClickableViewAccessibility")
    private void initMoveKeyBoard() {
        // The helper receives this activity, the root layout and the scroll view; username is
        // handed to it through setOtherEdittext.
        keyboardUtil = new KeyboardUtil(this,llRootView,scrollView);
        keyboardUtil.setOtherEdittext(username);
        //设置键盘状态变化监听
        keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
        //输入完成监听
        keyboardUtil.setInputOverListener(new inputOverListener());
        // Touch events on the password field go first to a KeyboardTouchListener that holds
        // keyboardUtil; the 6 and -1 are passed as they stand.
        password.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
    }

    class inputOverListener implements KeyboardUtil.InputFinishListener{

        @Override
        public void inputHasOver(int onclickType,EditText editText) {

        }
    }
    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {

        @Override
        public void KeyBoardStateChange(int state, EditText editText) {
        }
    }

    /**
     * Shared by both fields. Only afterTextChanged acts, so each icon is brought back in line
     * after every edit.
     */
    private final TextWatcher watcher=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            initLogoBg();
        }
    };

    /**
     * An empty field shows the plain drawable and any text shows the second one. For example,
     * typing one character into the password swaps pwd for pwd2, and deleting it swaps back.
     */
    void initLogoBg(){
        if (password.getText().toString().isEmpty()){
            pwdLogo.setImageResource(R.drawable.pwd);
        }else {
            pwdLogo.setImageResource(R.drawable.pwd2);

        }
        if (username.getText().toString().isEmpty()){
            usernameLogo.setImageResource(R.drawable.user);
        }else {
            usernameLogo.setImageResource(R.drawable.user2);
        }
    }

    @Click({R.id.layout_forget,R.id.login_button,R.id.reg_button,R.id.ll_home})
    public void actionClick(View view){
        String name;
        String pwd;
        switch (view.getId()){
            case R.id.layout_forget:
                jumpNewActivity(ForgetPwd1stActivity_.class);
                break;
            case R.id.login_button:
                name = username.getText().toString();
                pwd = password.getText().toString();
                // Uses the same empty check as the done action, since either path can start login.
                if(!name.isEmpty()&&!pwd.isEmpty()){
                    login(name,pwd);
                }else{
                    tip("用户名或密码不能为空");
                }
                break;
            case R.id.reg_button:
                jumpNewActivity(Register1stActivity_.class);
                break;
            case R.id.ll_home:
                jumpNewActivity(HomeActivity_.class);
                break;
        }
    }

    /**
     * 登录
     */
    private void login(final String username, final String password){
        //自定义事件统计
        StatService.onEventStart(LoginActivity.this,"auth.login","登录");
        // Inside login, the parameters username and password shadow the fields of the same names,
        // so they are plain strings here. device_token is empty when none has been stored.
        String device_token = preferences.getString("device_token","");
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String,String> map = new HashMap<String, String>();
        map.put("device_id",android_id);
        map.put("device_token",device_token);
        map.put("mobile",username);
        // Only the MD5 digest is sent; the plain value stays in the final parameter for use after
        // a successful reply.
        map.put("password", MD5.stringMD5(password));
        map.put("client_type",String.valueOf("2"));
        map.put("interval", "2880");
        if ("true".equals("false")){
            map.put("device_verify","1");
        }
        // The signature is computed from the map as it stands and then added under "sign";
        // anything put into the map after this line is not part of what the signer saw.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);

        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/user/auth")
                .params(map)
                .post(new ResultCallback<Response<UserBean>>() {
                    // A failed request only closes the statistics event started above; no message
                    // is shown.
                    @Override
                    public void onError(Request request, Exception e) {
                        StatService.onEventEnd(LoginActivity.this,"auth.login","登录");
                    }

                    @Override
                    public void onResponse(Response<UserBean> response) {
                        StatService.onEventEnd(LoginActivity.this,"auth.login","登录");
                        // A null response gives a generic tip, and a code other than 1 is mapped
                        // by getErrorMsg. With code 1, the body's success flag chooses between
                        // signing in and the body-error branch.
                        if (response != null) {
                            if(response.getCode() == 1) {
                                if(response.getBody().getSuccess()){
                                    UserBean userBean = response.getBody().getData();
                                    // The password as typed is set on the returned user before the
                                    // whole UserBean is passed to SharedPredUtil.setUser.
                                    userBean.getUser().setPassword(password);
                                    SharedPredUtil.setUser(LoginActivity.this,userBean);
                                    // With exactly one tracked activity, a new home screen is
                                    // opened and login closes. Otherwise any existing
                                    // HomeActivity_ is finished and replaced, and RESULT_OK is
                                    // then set for the caller before login finishes.
                                    if (ActivityStack.getInstance().getStack().size() == 1 ){
                                        jumpNewActivity(HomeActivity_.class);
                                        LoginActivity.this.finish();
                                    }else{
                                        Activity activity = ActivityStack.getInstance().findActivityByClass(HomeActivity_.class);
                                        if (activity != null ) {
                                            activity.finish();
                                            jumpNewActivity(HomeActivity_.class);
                                            LoginActivity.this.finish();
                                        }
                                        Intent intent = new Intent();
                                        LoginActivity.this.setResult(RESULT_OK,intent);
                                        LoginActivity.this.finish();
                                    }
                                }else{
                                    // -102 opens the device-binding dialog for this mobile number.
                                    // -534 shows the server's own text only when a message is
                                    // present; without one it falls to the error-code tip like
                                    // every other code.
                                    if (response.getBody().getError() == -102) {
                                        showDialog(username);
                                    } else if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
                                        DialogUtil.showDialog(LoginActivity.this, response.getBody().getMessage(), true);
                                    } else{
                                        tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                    }
                                }
                            }else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        }else {
                            tip(R.string.fail_other_msg);
                        }
                    }
                }, this, null);
    }
    /**
     * The dialog has one button, which dismisses it and opens DeviceChangeLoginActivity_ with the
     * mobile number under "phone_number".
     */
    void showDialog(final String username) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(getString(R.string.device_binding_tip));
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("phone_number",username);
                jumpNewActivity(DeviceChangeLoginActivity_.class, bundle);
            }
        });
        builder.create("one").show();
    }


}
