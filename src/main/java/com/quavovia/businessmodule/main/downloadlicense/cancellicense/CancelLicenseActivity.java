/*
 * Shows the electronic business license saved on the phone and lets the user hand it back.
 * onCreate reads the caller's bundle, and initData checks that license.txt exists and that its
 * company name and code match the ones passed in; on a miss it starts the returnPath activity with
 * a result and finishes. initView fills the fields and wires the confirm button. That button
 * starts a worker thread that posts a cancel request. On a server and local success the worker
 * posts message 1 to the handler, which deletes the stored files and reports back to returnPath.
 */
package com.quavovia.businessmodule.main.downloadlicense.cancellicense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.FileHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Each outcome is reported to the caller as a "ResultBundle" extra holding a string "code" and an
 * "info" text.
 */
public class CancelLicenseActivity extends BaseTitleActivity {
	/**
	 * The license values from companyName through companyAddress are filled by initData, shown by
	 * initView, and companyName and companyCode are also sent in the cancel request.
	 */
	private String companyName = "";
	private String companyCode = "";
	private String legalPerson = "";
	private String establishTime = "";
	private String term = "";
	private String registrationAuthority = "";
	private String signInstitution = "";
	private String companyAddress = "";
	/**
	 * Values passed in by the caller; initData compares them with the license's name and code.
	 */
	private String receiveCompanyName = "";
	private String receiveCompanyCode = "";
	/**
	 * Written on the worker thread from the response header's errorCode.
	 */
	private String errorCode = "";
	/**
	 * Class name of the activity that receives result intents; initData already needs it, so it
	 * must be read from the bundle first.
	 */
	private String returnPath = "";

	private TextView tv_companyName;
	private TextView tv_companyCode;
	private TextView tv_legalPerson;
	private TextView tv_establishTime;
	private TextView tv_term;
	private TextView tv_registrationAuthority;
	private TextView tv_signInstitution;
	private TextView tv_companyAddress;

	private Button btn_cancel;
	/**
	 * Set at the start of onCreate, before initData builds a FileHelper with it; the dialogs and
	 * the handler also use it.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_license_info);
		setRightBtnGone();
		setTitleText("执照交回", true);
		setLeftBtnDisplay(
				R.drawable.ph_selector_back);
		setLeftText(
				"返回");
		// The caller must supply a "bundle" extra holding companyName, companyCode and returnPath.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		receiveCompanyName = bundle.getString("companyName");
		receiveCompanyCode = bundle.getString("companyCode");
		returnPath = bundle.getString("returnPath");
		initData();
		// initData calls finish() on every failed check, so returning here keeps the form from
		// being built for a closing activity.
		if (isFinishing()) return;
		initView();
	}

	/**
	 * Checks run in order (file present, then name, then code), and each failure sends its own
	 * code to returnPath.
	 */
	private void initData() {
		FileHelper help = new FileHelper(this.context);
		boolean fileFlag = help.existsFile("license.txt");
		// No stored license gives code "-1".
		if (!fileFlag) {
			showToast("当前手机无电子营业执照");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("code", "-1");
			bundle.putString("info", "当前手机无电子营业执照");
			intent.putExtra("ResultBundle", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClassName(CancelLicenseActivity.this, returnPath);
			startActivity(intent);
			finish();
		} else {
			String license = help.readZZ("license.txt");
			// TemplateHelper is called with the raw license text, and the static eblPara fields
			// are read right after it.
			eblPara.TemplateHelper(license);

			Log.d("执照实体", license);
			System.out.println("执照实体" + license);
			companyName = eblPara.name;
			companyCode = eblPara.societyCode;
			legalPerson = eblPara.deputy;
			establishTime = eblPara.foundData;
			term = eblPara.endData;
			registrationAuthority = eblPara.registerOffice;
			signInstitution = eblPara.signInstitution;
			companyAddress = eblPara.address;
			// A name mismatch gives "-10001". If the name matches but the code differs, for
			// example the same name under another credit code, the result is "10002".
			if (!companyName.equals(receiveCompanyName)) {
				showToast("无当前企业的电子营业执照");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("code", "-10001");
				bundle.putString("info", "传入的企业名称与执照中企业名称不一致");
				intent.putExtra("ResultBundle", bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClassName(CancelLicenseActivity.this, returnPath);
				startActivity(intent);
				finish();
			} else {
				if (!companyCode.equals(receiveCompanyCode)) {
					showToast("无当前企业的电子营业执照");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("code", "10002");
					bundle.putString("info", "传入的企业统一信用代码与执照中企业统一信用代码不一致");
					intent.putExtra("ResultBundle", bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClassName(CancelLicenseActivity.this, returnPath);
					startActivity(intent);
					finish();
				}
			}
		}
	}
	/**
	 * Reached only when initData did not finish the activity, so the license fields hold values
	 * that match the caller's company.
	 */
	private void initView() {
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		tv_companyCode = (TextView) findViewById(R.id.tv_companyCode);
		tv_legalPerson = (TextView) findViewById(R.id.tv_legalPerson);
		tv_establishTime = (TextView) findViewById(R.id.tv_establishTime);
		tv_term = (TextView) findViewById(R.id.tv_term);
		tv_registrationAuthority = (TextView) findViewById(R.id.tv_registrationAuthority);
		tv_signInstitution = (TextView) findViewById(R.id.tv_signInstitution);
		tv_companyAddress = (TextView) findViewById(R.id.tv_companyAddress);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		tv_companyName.setText(companyName);
		tv_companyCode.setText(companyCode);
		tv_legalPerson.setText(legalPerson);
		tv_establishTime.setText(establishTime);
		tv_term.setText(term);
		tv_registrationAuthority.setText(registrationAuthority);
		tv_signInstitution.setText(signInstitution);
		tv_companyAddress.setText(companyAddress);

		// The request runs on a new Thread because Android does not allow network calls on the
		// main thread.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(context)
						.setTitle("确认")
						.setMessage("是否交回本手机的电子营业执照。")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new Thread() {
											public void run() {
												try {
													// The body sent is
													// {"message_header":{"buss_id":"209"},"message_content":{"mobileIdentify":phone_id,"companyName":...,"orgCode":...}}.
													String path = BasePath.mobileFuWu
															+ "/mobileFuwu/appLicApply/cancleLicence.action";
													JSONObject json = new JSONObject();
													JSONObject jsonh = new JSONObject();
													JSONObject jsonc = new JSONObject();
													jsonh.put("buss_id", "209");
													jsonc.put("mobileIdentify",
															CommConstant.phone_id);
													jsonc.put("companyName",
															companyName);
													jsonc.put("orgCode",
															companyCode);
													json.put("message_header",
															jsonh);
													json.put("message_content",
															jsonc);
													String reqJson = json
															.toString();
													System.out
															.println("reqJson====>>>"
																	+ reqJson);
													String resJson = Common
															.httpPost(path,
																	reqJson);
													Log.i("resJson",
															">>>>resJson: "
																	+ resJson);
													// If nextValue returns something other than an
													// object, the cast throws ClassCastException, which
													// the catch below handles.
													JSONTokener JSONRET = new JSONTokener(
															resJson);
													JSONObject JsonRet = (JSONObject) JSONRET
															.nextValue();
													// 取Json后的头
													JSONObject JsonH = JsonRet
															.getJSONObject("message_header");
													// 根据JSON返回的 buss_id 来判定
													String hContent = JsonH
															.getString("buss_id");
													// Only a response that echoes buss_id "209" is
													// handled; any other reply ends the thread with no
													// result.
													if (hContent.equals("209")) {
														errorCode = JsonH
																.getString("errorCode");
														// After the server accepts, the license is also
														// cancelled through LicenseSafeServer. Only when
														// both steps report "0" does message 1 hand file
														// deletion to the main thread.
														if (errorCode
																.equals("0")) {
															LicenseSafeServer safeServer = new LicenseSafeServer();
															Map<String, String> map = safeServer
																	.cancelLicense(
																			CancelLicenseActivity.this.context,
																			companyCode);
															String code = map
																	.get("errorCode");
															Log.i("code",
																	">>>>code: "
																			+ code);
															// A local cancel failure forwards
															// LicenseSafeServer's own errorCode and errorInfo to
															// returnPath.
															if (code.equals("0")) {
																handler.sendEmptyMessage(1);
															} else {
																String info = map
																		.get("errorInfo");
																Intent intent = new Intent();
																Bundle bundle = new Bundle();
																bundle.putString(
																		"code",
																		code);
																bundle.putString(
																		"info",
																		info);
																intent.putExtra(
																		"ResultBundle",
																		bundle);
																intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																intent.setClassName(
																		CancelLicenseActivity.this,
																		returnPath);
																startActivity(intent);
															}
														} else {
															// A server refusal is returned with setResult code
															// 1002, carrying the server's errorCode and
															// errorInfo, and the activity finishes.
															String info = JsonH
																	.getString("errorInfo");
															Intent intent = new Intent();
															Bundle bundle = new Bundle();
															bundle.putString(
																	"code",
																	errorCode);
															bundle.putString(
																	"info",
																	info);
															intent.putExtra(
																	"ResultBundle",
																	bundle);
															setResult(
																	1002,
																	intent);
															finish();
														}
													}
												} catch (JSONException | ClassCastException e) {
													handler.sendEmptyMessage(3);
												}
											}
										}.start();
									}
								}).setNegativeButton("取消", null).show();
			}
		});
	}
	/**
	 * Created as a field while the activity is built, so its messages are handled on the main
	 * thread, where dialogs can be shown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only message 1 has a case; any other what value does nothing here.
			switch (msg.what) {
			case 1: {
				// Both the license text and the licence.png image are deleted. If either delete
				// returns false, the outcome is error 10004 even when the other delete succeeded.
				FileHelper help = new FileHelper(context);
				
				boolean fileFlag = help
						.deleteSDFile("license.txt");
				boolean imgFlag = help
						.deleteSDFile("licence.png");
				if (fileFlag&&imgFlag) {
					new AlertDialog.Builder(CancelLicenseActivity.this)
							.setTitle("执照交回").setMessage("成功")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Success is reported as code "0" once the user
											// presses OK in the dialog.
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("code", "0");
											bundle.putString("info", "电子营业执照交回成功");
											intent.putExtra("ResultBundle",
													bundle);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setClassName(
													CancelLicenseActivity.this,
													returnPath);
											startActivity(intent);
										}
									}).show();
				} else {
					new AlertDialog.Builder(CancelLicenseActivity.this)
							.setTitle("执照交回出错")
							.setMessage("错误代码：10004")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Failure is reported as code "10004" once the user
											// presses OK in the dialog.
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("code", "10004");
											bundle.putString("info", "电子营业执照交回出错");
											intent.putExtra("ResultBundle",
													bundle);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setClassName(
													CancelLicenseActivity.this,
													returnPath);
											startActivity(intent);
										}
									}).show();
				}
				break;
			}
			}
		}
	};
	/**
	 * The back button closes the screen without sending any ResultBundle to returnPath.
	 */
	@Override
	protected void onLeftClick() {
		finish();
	}

}
