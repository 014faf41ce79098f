/*
 * Changes the license PIN after checking the three input fields on the screen. The confirm button
 * trims the old, new and repeated PIN, stops at the first empty field with a toast, and then
 * requires the new and repeated values to match. It then calls LicenseSafeServer.modifyPin
 * directly in the click handler with companyCode and appType from the "bundle" extra. On errorCode
 * "0" it stores Modify_Pin = "true" through SPUtil. Success and failure both show a toast and
 * close the screen.
 */
package com.quavovia.businessmodule.main.modifypin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.SPUtil;

import java.util.Map;

public class ModifyPinActivity extends BaseTitleActivity {

	private EditText et_oldPin;
	private EditText et_newPin;
	private EditText et_confirmPin;
	private Button btn_confirm;

	private String oldPin = "";
	private String newPin = "";
	private String confirmPin = "";
	private String companyCode = "";//企业的统一信用代码
	private String returnPath = "";
	private String appType = ""; //应用版本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_activity_modify_pin);
		setRightBtnGone();
		setTitleText("修改密码", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");
		
		Bundle bundle = getIntent().getBundleExtra("bundle");
		companyCode = bundle.getString("companyCode");
		returnPath = bundle.getString("returnPath");
		// appType stays "" when the extra is absent, so modifyPin receives an empty string rather
		// than null.
		if (bundle.getString("appType")!=null) {
			appType = bundle.getString("appType");
		}
		
		initView();

	}

	private void initView() {
		et_oldPin = (EditText) findViewById(R.id.et_oldPin);
		et_newPin = (EditText) findViewById(R.id.et_newPin);
		et_confirmPin = (EditText) findViewById(R.id.et_confirmPin);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty; the checks run in field
				// order, so only the first missing field is reported.
				oldPin = et_oldPin.getText().toString().trim();
				if (oldPin.equals("") || oldPin.equals(null)) {
					showToast("请输入旧PIN码");
				} else {
					newPin = et_newPin.getText().toString().trim();
					if (newPin.equals("") || newPin.equals(null)) {
						showToast("请输入新PIN码");
					} else {
						confirmPin = et_confirmPin.getText().toString().trim();
						if (confirmPin.equals("") || confirmPin.equals(null)) {
							showToast("请再次输入新PIN码");
						} else {
							// Both values are trimmed, so "1234 " and "1234" count as equal.
							if (!newPin.equals(confirmPin)) {
								showToast("新PIN码两次输入不一样，请重新输入");
							} else {
								LicenseSafeServer licenseSafeServer = new LicenseSafeServer();
								// The returned map is read for errorCode, where "0" means success,
								// and otherwise for errorInfo, which is shown to the user.
								Map<String, String> resultMap = licenseSafeServer.modifyPin(ModifyPinActivity.this, oldPin, newPin, companyCode,appType);
								if (resultMap.get("errorCode").equals("0")) {
									showToast("修改PIN成功");
									SPUtil.putData(ModifyPinActivity.this, "Modify_Pin", "true") ;
									onLeftClick();
								} else {
									String errorInfo = resultMap.get("errorInfo");
									showToast("修改PIN失败，"+errorInfo);
									// A failed change also closes the screen, so a retry means
									// opening it again.
									onLeftClick();
								}	
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void onLeftClick() {
		finish();
	}
}
