/*
 * Shows an enterprise login screen that works only when an electronic business license file is
 * stored on the phone. The license is parsed with eblPara, the company name is shown, and the
 * society code is put in the shared CommConstant.safeZZNo for the next screen. A button click
 * checks the chosen login type and the entered PIN. For the "手机" type it starts SafeVerifyLogin
 * with the PIN and the returnPath taken from the launching intent's "bundle" extra. Without a
 * license the button layout is hidden, so no login can begin.
 */
package com.quavovia.businessmodule.login.enterpriselogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.login.enterpriselogin.safecore.SafeVerifyLogin;
import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.FileHelper;
import com.quavovia.businessmodule.utils.Log;

/**
 * 企业登录界面
 */
public class EnterpriseLoginActivity extends BaseTitleActivity {

	private TextView loginName;
	private EditText loginPin;
	private Button loginBtn;
	private String mSpinnertype = "";
	private String name = "";
	private String loginPinNum;
	private LinearLayout layout_btn;
	/**
	 * Class name of the screen to open when login ends; it stays empty if the intent has no
	 * "bundle" extra, and it is forwarded unchanged to SafeVerifyLogin.
	 */
	private String returnPath = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_qylogin);

		setRightBtnGone();
		setTitleText("企业登录",true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");

		//读取需要返回界面
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		if(bundle != null){
			// If the bundle lacks the key, getString yields null and that null is what gets
			// forwarded.
			returnPath = bundle.getString("returnPath");
		}

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.qy_spinner,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(R.id.spinner2);
		spinner.setAdapter(adapter);
		Spinner mSpinner = (Spinner) findViewById(R.id.spinner2);
		// Only an initial value; the click handler reads the spinner again so it sees the user's
		// current choice.
		mSpinnertype = mSpinner.getSelectedItem().toString();
		
		//读取手机中的电子营业执照
		FileHelper help = new FileHelper(this);
		String license = help.readZZ("license.txt");
		// initView runs only on this branch, so without a license loginPin and loginBtn stay null
		// and no click listener is ever set.
		if(license!=null && !"".equals(license) ){
			eblPara.TemplateHelper(license);
			name=eblPara.name;
			// Shared static that SafeVerifyLogin reads when it asks the security module to sign.
			CommConstant.safeZZNo = eblPara.societyCode;
			initView();
		}else{
			layout_btn=(LinearLayout) findViewById(R.id.layout_btn);
			layout_btn.setVisibility(View.GONE);
			showToast("请先下载电子营业执照，再进行登录");
		}

	}

	private void initView() {
		loginPin = (EditText) findViewById(R.id.loginPin);
		loginName = (TextView) findViewById(R.id.loginName);
		loginName.setText(name);
		//密码登录
		loginBtn = (Button) findViewById(R.id.qylogin);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSpinnertype = ((Spinner) findViewById(R.id.spinner2)).getSelectedItem().toString();
				if (mSpinnertype != null && mSpinnertype != "") {
					// Trimming makes a PIN of only spaces count as empty, so it gets the empty-PIN
					// toast.
					loginPinNum = loginPin.getText().toString().trim();
					Log.i("loginPinNum", ">>>>loginPinNum entered");
					if (!loginPinNum.equals(null) && !(loginPinNum.equals(""))) {
						selectLogin();
					} else {
						showToast("用户PIN码为空，请输入PIN码");
					}

				} else {
					showToast("请选择对应的登录类型");
				}
			}
		});

	}

	// 选择登录方式
	protected void selectLogin() {
		// Only the "手机" type opens a further screen; the other types reach the empty branches
		// below and nothing happens.
		if ("手机".equals(mSpinnertype)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The keys "PIN" and "returnPath" must match the ones read in
			// SafeVerifyLogin.onCreate.
			bundle.putString("PIN", loginPinNum);
			bundle.putString("returnPath", returnPath);
			intent.putExtras(bundle);
			intent.setClass(this, SafeVerifyLogin.class);
			startActivity(intent);
		}
		if ("sim卡".equals(mSpinnertype)) {
		}
		if ("标准卡".equals(mSpinnertype)) {
		}
		if ("联名卡".equals(mSpinnertype)) {
		}
	}

	@Override
	protected void onLeftClick() {
		finish();
	}

}
