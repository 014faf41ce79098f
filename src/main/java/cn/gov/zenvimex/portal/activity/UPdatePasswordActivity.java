/*
 * Lets the signed-in user change their password: three password fields, each with a checkbox that
 * toggles plain-text display, take input from a custom on-screen keyboard set up in
 * initMoveKeyBoard. Tapping the title bar's right button runs checkIsEmpty, and only when it
 * returns true does updatepwd send MD5 digests of the old and new password, plus the stored access
 * token and a SHA1 sign, to the server. On success the shared preferences are wiped, the
 * activities held in ActivityStack are finished and the login screen opens; failures surface as
 * tips or a dialog. The back key first closes the custom keyboard if it is showing.
 */
package cn.gov.zenvimex.portal.activity;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.Request;
import com.talrelor.safekeyboard.KeyboardTouchListener;
import com.talrelor.safekeyboard.KeyboardUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改密码
 * 
 */
@EActivity(R.layout.activity_update_pwd)
public class UPdatePasswordActivity extends BaseActivity {

	/**
	 * Created in initMoveKeyBoard during createview; onKeyDown reads its isShow flag to decide
	 * whether back closes the keyboard or the screen.
	 */
	private KeyboardUtil keyboardUtil;

	// 原始密码
	@ViewById(R.id.login_oldpassword)
	EditText loginOldpassword;
	// 新密碼
	@ViewById(R.id.login_newpassword)
	EditText loginNewpassword;
	// 重复新密码输入框
	@ViewById(R.id.login_newpassword2)
	EditText loginNewpassword2;

	/**
	 * The checked state of radio1, radio2 and radio3 shows or hides the text of the old, new and
	 * repeated new password fields respectively.
	 */
	@ViewById(R.id.radio1)
	CheckBox radio1;
	@ViewById(R.id.radio2)
	CheckBox radio2;
	@ViewById(R.id.radio3)
	CheckBox radio3;

	/**
	 * Passed, with the scroll view below and this activity, to the KeyboardUtil constructor.
	 */
	@ViewById(R.id.ll_root_view)
	LinearLayout llRootView;
	@ViewById(R.id.scroll)
	ScrollView scrollView;

	@AfterViews
	void createview() {

		setLeft(0, R.drawable.back);
		setTitleText(getString(R.string.update_pwd_title));
		// 点击完成
		setRight(R.string.complate, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否为空
				if (checkIsEmpty()) {
					// The fields are read at click time, after checkIsEmpty has confirmed both new
					// entries match, so passing only the first new-password field is enough.
					updatepwd(loginOldpassword.getText().toString(), loginNewpassword.getText().toString());
				}
			}
		});

		/**
		 * 软键盘的移动
		 */
		initMoveKeyBoard();
		
		//原密码是否显示
		radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking restores the class-text password variation, which masks the
				// characters again.
				if(isChecked){
					
					//显示密码
					loginOldpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					//隐藏密码
					loginOldpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		//新密码是否显示
		radio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					
					//显示密码
					loginNewpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					//隐藏密码
					loginNewpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		//重复新密码是否显示
		radio3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					
					//显示密码
					loginNewpassword2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					//隐藏密码
					loginNewpassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		
		// FLAG_SECURE keeps the window content out of screenshots and the recent-apps thumbnail,
		// including passwords made visible through the checkboxes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this handling to the initial press, not the auto-repeat
		// events sent while the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Super is skipped here, so this back press only closes the keyboard and the screen
			// stays open; a later press with the keyboard hidden goes to super.
			if (keyboardUtil.isShow) { // 键盘开着
				keyboardUtil.hideSystemKeyBoard();
				keyboardUtil.hideAllKeyBoard();
				keyboardUtil.hideKeyboardLayout();
				return false;
			}else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	/**
	 *安全键盘的初始化
	 */
	 @SuppressLint("ClickableViewAccessibility")
		private void initMoveKeyBoard() {
		 keyboardUtil = new KeyboardUtil(this, llRootView, scrollView);
		 keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
		 keyboardUtil.setInputOverListener(new inputOverListener());
		 // All three fields get a KeyboardTouchListener with the same arguments 6 and -1, so each
		 // opens the same keyboard setup when touched.
		 loginOldpassword.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
		 loginNewpassword.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
		 loginNewpassword2.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
	}

	/**
	 * 判断文本框内容是否为空
	 */
	private boolean checkIsEmpty() {
		// Checks run in order and stop at the first failure with one tip; valid becomes true only
		// when all fields are filled, the two new entries match, both have at least 6 characters
		// and they differ from the old password.
		boolean valid = false;

		preferences.getString("password", "");
		// 输入框是否为空
		// 当前密码是否为空
		if (loginOldpassword.getText().toString().isEmpty()) {
			tip(R.string.check_pwd_1);

			// 判断新密码
		} else if (loginNewpassword.getText().toString().isEmpty()) {
			tip(R.string.check_pwd_11);

			// 重复新密码输入框是否为空
		} else if (loginNewpassword2.getText().toString().isEmpty()) {
			tip(R.string.check_pwd_111);

			// 判断2个新密码是否一致
		} else if (!loginNewpassword2.getText().toString().equals(loginNewpassword.getText().toString())) {
			// On mismatch both new fields are cleared so the user retypes them; the old password
			// is kept.
			tip(R.string.check_pwd_3);
			loginNewpassword.setText("");
			loginNewpassword2.setText("");

			// 判断长度
		} else if (loginNewpassword.getText().toString().length() >= 6 && loginNewpassword2.getText().toString().length() >= 6) {

			// 新密码与原密码不同
				if (loginNewpassword.getText().toString().equals(loginOldpassword.getText().toString())
					&& loginNewpassword2.getText().toString().equals(loginOldpassword.getText().toString())) {
				// Reached when the new password equals the old one, e.g. old "abc123" and new
				// "abc123" twice; no field is cleared in this case.
				tip(R.string.check_pwd_5);
			} else if (loginNewpassword.getText().toString().length() >= 6 && loginNewpassword2.getText().toString().length() >= 6) {
				valid = true;
			} else {
				tip(getResources().getString(R.string.prompt_psw_length));
				loginNewpassword.setText("");
				loginNewpassword2.setText("");
			}

		} else {
			tip(R.string.check_pwd_4);
			loginNewpassword.setText("");
			loginNewpassword2.setText("");
		}
		return valid;
	}

	/**
	 * 确认修改密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 */

	private void updatepwd(String oldPassword, String newPassword) {

		// Starts an analytics timing event that both callbacks end, whatever the outcome.
		StatService.onEventStart(UPdatePasswordActivity.this, "auth.pwd.change", "修改密码");

		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", preferences.getString("access_token", ""));
		// Passwords leave the device only as MD5 digests; the sign is computed over access_token,
		// old_pwd and new_pwd before it is added, so it does not cover itself.
		map.put("old_pwd", MD5.stringMD5(oldPassword));
		map.put("new_pwd", MD5.stringMD5(newPassword));
		String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);

		new OkHttpRequest.Builder().url("https://portal.example:8002/api/user/change_pwd").params(map).post(new ResultCallback<Response<String>>() {

			@Override
			public void onError(Request request, Exception e) {
				StatService.onEventEnd(UPdatePasswordActivity.this, "auth.pwd.change", "修改密码");
				tip("修改密码失败，请检查网络后重试");
			}

			@Override
			public void onResponse(Response<String> response) {
				StatService.onEventEnd(UPdatePasswordActivity.this, "auth.pwd.change", "修改密码");
				// A null response shows nothing to the user.
				if (response != null) {
					// Only code 1 leads to reading the body; any other code becomes a tip from
					// ErrorcodeUtil.getErrorMsg.
					if (response.getCode() == 1) {

						// 修改密码成功
						if (response.getBody().getSuccess()) {

							tip(getString(R.string.update_pwd_success));

							// 清空本地用户信息
							preferences.edit().clear().commit();
							// Clearing all preferences also drops the access token, so the user
							// must sign in again with the new password; finishing the stacked
							// activities first leaves the login screen on its own.
							ActivityStack.getInstance().finishAllActivity();
							jumpNewActivity(LoginActivity_.class);
						} else {
							// Error -534 with a non-null message shows the server's own text in a
							// dialog; every other error is turned into text by
							// ErrorcodeUtil.getErrorCodeMsg.
							if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
								DialogUtil.showDialog(UPdatePasswordActivity.this, response.getBody().getMessage(), true);
							} else {
								tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
							}
						}
					} else {
						tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
					}
				}

			}
		}, this, null);
	}
	
	/**
     * 键盘状态监听
     */
    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener{
        /**
         * Empty: keyboard state changes need no action on this screen.
         */
        @Override
        public void KeyBoardStateChange(int state, EditText editText) {}
    }

    /**
     * 完成事件实现
     */
    class inputOverListener implements KeyboardUtil.InputFinishListener{
        /**
         * Empty: the keyboard's finish key needs no action on this screen.
         */
        @Override
        public void inputHasOver(int onclickType, EditText editText) {
        }
    }
    
}
