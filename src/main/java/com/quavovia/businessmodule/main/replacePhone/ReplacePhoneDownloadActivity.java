/*
 * On the new phone, takes the unique code made by the old phone, either typed in or scanned, and
 * sends it to getInfoByUniqueId. On success it stores the old mobile identifier in SPUtil under
 * the company's orgCode. It then opens DownloadedLicenseInfoActivity with qr_* extras that mark
 * the download as ReplacePhone. Message 1 starts the request on a worker thread, and message 3
 * shows a failure toast. A scan goes through CaptureActivity with request code 10001, and
 * onActivityResult sends the scanned string into the same message 1 path.
 */
package com.quavovia.businessmodule.main.replacePhone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.main.downloadlicense.downloaded.DownloadedLicenseInfoActivity;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.SPUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ReplacePhoneDownloadActivity extends BaseTitleActivity {
	private EditText et_uniqueCode;// 唯一标识码
	private Button btn_verifyCode;// 验证码按钮
	private Button btn_scanCode;// 扫码按钮

	private String uniqueCode = "";
	private String errorCode = "";
	private String errorInfo = "";
	/**
	 * A successful request starts the next activity straight from the worker thread; only failures
	 * come back here, as message 3.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// uniqueCode is read when the worker builds the request, after the click handler
				// or the scan result has set it.
				new Thread(){
					public void run() {
						try {
							String path = BasePath.mobileFuWu
									+ "/mobileFuwu/appLicApply/getInfoByUniqueId.action";
							JSONObject json = new JSONObject();
							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							// The request has the shape
							// {"message_header":{"buss_id":"51"},"message_content":{"uniqueId"}};
							// a response whose buss_id is not "51" is ignored.
							jsonh.put("buss_id", "51");
							jsonc.put("uniqueId", uniqueCode);
							json.put("message_header", jsonh);
							json.put("message_content", jsonc);
							String reqJson = json.toString();
							System.out.println("reqJson====>>>" + reqJson);
							String resJson = Common.httpPost(path, reqJson);
							JSONTokener JSONRET = new JSONTokener(resJson);
							JSONObject JsonRet = (JSONObject) JSONRET
									.nextValue();
							JSONObject JsonH = JsonRet
									.getJSONObject("message_header");
							JSONObject JsonC = JsonRet
									.getJSONObject("message_content");
							String hContent = JsonH.getString("buss_id");
							if ("51".equals(hContent)) {
								// 交易结果
								errorCode = JsonH.getString("errorCode");
								if (errorCode.equals("0")) {
									String companyName = JsonC.getString("companyName") ;
									String orgCode = JsonC.getString("orgCode") ;
									String phoneNum = JsonC.getString("telephone") ;
									String oldMobileIdentify = JsonC.getString("oldMobileIdentify") ;
									// The SPUtil key is the company's orgCode itself, so each
									// company keeps one stored old-phone identifier, and a newer
									// one replaces the older.
									SPUtil.putData(ReplacePhoneDownloadActivity.this, orgCode, oldMobileIdentify);
									Intent intentLicense = new Intent();
									Bundle bundleLicense = new Bundle();
									// qr_qrType and qr_bussType are both "ReplacePhone", qr_time
									// is the current time from Common.currentTimeNow, and att910
									// is empty; the old identifier and the phone number are passed
									// on as well.
									bundleLicense.putString("qr_qrType", "ReplacePhone");
									bundleLicense.putString("qr_bussType", "ReplacePhone");
									bundleLicense.putString("qr_id", orgCode);
									bundleLicense.putString("qr_name", companyName);
									bundleLicense.putString("qr_time", Common.currentTimeNow());
									bundleLicense.putString("att910", "");
									bundleLicense.putString("mac", "AAAAAA");
									bundleLicense.putString("oldMobileIdentify", oldMobileIdentify);
									bundleLicense.putString("phone", phoneNum);
									// The extras go at the top level of the intent, not wrapped
									// under a "bundle" key.
									intentLicense.putExtras(bundleLicense);
									intentLicense.setClass(getApplication(),
											DownloadedLicenseInfoActivity.class);
									startActivity(intentLicense);
								} else {
									errorInfo = JsonH
											.getString("errorInfo");
									handler.sendEmptyMessage(3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Every exception in the request, such as a network or JSON error, is
							// shown with errorCode "10016" and the same generic info text.
							errorCode = "10016";
							errorInfo = "获取执照信息异常";
							handler.sendEmptyMessage(3);
						}
					};
				}.start();
				break;
			case 3:
				// The screen stays open after the toast, so the user can correct the code or scan
				// again.
				showToast("执照更换手机失败，" + errorInfo);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_activity_replace_phone_download);
		setRightBtnGone();
		setTitleText("更换手机", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");

		et_uniqueCode = (EditText) findViewById(R.id.et_uniqueCode);
		btn_verifyCode = (Button) findViewById(R.id.btn_verifyCode);
		btn_scanCode = (Button) findViewById(R.id.btn_scanCode);
		btn_verifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes a code of only spaces count as empty, which shows the prompt
				// instead of sending a request.
				uniqueCode = et_uniqueCode.getText().toString().trim();
				if (uniqueCode.equals("") || uniqueCode == null) {
					showToast("请输入验证码，或者选择扫码更换");
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		});
		btn_scanCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent scanIntent = new Intent(
						ReplacePhoneDownloadActivity.this, CaptureActivity.class);
				// The request code 10001 must match the check in onActivityResult for the scan
				// result to be handled.
				startActivityForResult(scanIntent, 10001);
			}
		});
	}

	@Override
	protected void onLeftClick() {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, as when the scan is cancelled, does nothing; result_type 1 carries
		// the code in result_string, 2 shows a parse-failure toast, and other values are ignored.
		if (requestCode == 10001) {
			if (data != null) {

				Bundle bundle = data.getExtras();
				if (bundle == null) {
					errorInfo = "解析二维码数据为空";
					handler.sendEmptyMessage(3);
				} else {
					if (bundle.getInt("result_type") == 1) {
						uniqueCode = bundle.getString("result_string");
						// The scanned code is written into the text field, so a later verify click
						// sends the same code again.
						et_uniqueCode.setText(uniqueCode);
						handler.sendEmptyMessage(1);
					} else if (bundle.getInt("result_type") == 2) {
						Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		}
	}

}
