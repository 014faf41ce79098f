/*
 * Shows the identity details passed in the launching intent and, once a PIN is entered, drives a
 * certificate download through numbered handler messages. Message 1 reads the spinner choice. For
 * the "安全模块" choice, status "1" leads to message 4, which sends the P10 to the server on a worker
 * thread and keeps the returned cert entity. Status "2" goes straight to message 6 with the cert
 * entity taken from the intent. Message 6 imports the certificate through CertSafeServer and
 * reports the outcome with buss_id 205, then message 7 or 8 shows a dialog that forwards a code
 * and info to the activity named by BasePath.returnPath. errorCode, errorInfo, certEntity and
 * progressDialog are shared between the worker threads, the network callback and the handler.
 */
package com.quavovia.businessmodule.main.downloadcert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.interfaceImp.impl.IInterfaceImpl;
import com.quavovia.businessmodule.safeserver.CertSafeServer;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.PostRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 证书下载信息页面，初始化安全模块，并完成证书下载
 */

public class DownloadedCertInfoActivity extends BaseTitleActivity {

	// 加载对话框
	private ProgressDialog progressDialog = null;
	// 名称
	private TextView cn_name = null;
	// 身份证
	private TextView ou_idcard = null;
	// 手机号
	private TextView et_phonenum = null;
	// 密码
	private EditText et_password = null;
	// 申请证书按钮
	private Button mApplyCert;

	// 错误码
	private String errorCode = "";
	// 错误信息
	private String errorInfo = "";
	// 输入的PIN码
	private String password = "";
	/**
	 * Picks the flow. "1" means the intent carries a P10 and the certificate must first be fetched
	 * from the server. "2" means the intent already carries the cert entity.
	 */
	private String status ="";
	// 姓名
	private String userName = "";
	// 身份证
	private String idCard = "";
	// 手机号
	private String phoneNum = "";
	// 区域码
	private String areaCode = "";
	//  证书请求码p10
	private String p10 = "";
	// 证书实体
	private String certEntity = "";
	// 结果返回页面的类名
	private String path = BasePath.returnPath;
	//下载spinner类型
	private static String spinnerType = "";
	// handler
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message number is one step of the flow. Worker threads and the network callback
			// report back only by sending a message number after setting the error fields.
			switch (msg.what) {
			case 1:
				// The selection is read when the button is pressed and kept in the static field,
				// so the network callback can route by the same choice later.
				Spinner mSpinner = (Spinner) findViewById(R.id.spinner);
				spinnerType = mSpinner.getSelectedItem().toString();
				if(spinnerType.equals("sim卡")){
					handler.sendEmptyMessage(2);
				}else if(spinnerType.equals("安全模块")){
					if(status.equals("1")){
						handler.sendEmptyMessage(4);
					} else if(status.equals("2")){
						handler.sendEmptyMessage(6);
					}
				}
				break;
			case 4:
				// The dialog is shown on the main thread. Every failure path in the worker or
				// callback dismisses it before sending 8. With status "1" the same dialog stays
				// open into step 6.
				progressDialog = ProgressDialog.show(DownloadedCertInfoActivity.this, "请稍等...",
						"本地初始化中...", true);
				new Thread() {
					@Override
					public void run() {
						try {
								// 请求后台下载证书
								JSONObject json = new JSONObject();
								// Request envelope: message_header carries buss_id 203, and
								// message_content carries the name, ID number as certSN, P10,
								// phone number and token.
								JSONObject jsonh = new JSONObject();
								JSONObject jsonc = new JSONObject();
								jsonh.put("buss_id", "203");
								jsonc.put("name", userName);
								jsonc.put("certSN", idCard);
								jsonc.put("certP10", p10);
								jsonc.put("phoneNum", phoneNum);
								jsonc.put("token", CommConstant.token);
								json.put("message_header", jsonh);
								json.put("message_content", jsonc);
								PostRequest postRequest = new PostRequest();
								PostRequest.OnReceiveDataListener onrec = new PostRequest.OnReceiveDataListener() {
									@Override
									public void onReceiveData(
											String strResult, int StatusCode) {
										System.out.println(StatusCode
												+ "--获得结果为===>>" + strResult);
										// 后台返回处理结果
										if (StatusCode == 200) {
											try {
												JSONTokener JSONRET = new JSONTokener(
														strResult);
												JSONObject JsonRet = (JSONObject) JSONRET
														.nextValue();
												JSONObject JsonH = JsonRet
														.getJSONObject("message_header");
												JSONObject JsonC = JsonRet
														.getJSONObject("message_content");
												String hContent = JsonH
														.getString("buss_id");
												if ("203".equals(hContent)) {
													String cCode = JsonH
															.getString("errorCode");
													// Server errorCode "0" means success. 82010401 is
													// passed through unchanged as the error code. Any
													// other code becomes 10006 with the server's
													// errorInfo text.
													if (cCode.equals("0")) {
														certEntity = JsonC
																.getString("certEntity");
														// A missing or empty certEntity counts as failure
														// 10017, so step 6 is only reached with a non-empty
														// certificate.
														if (certEntity != null && !certEntity.equals("")) {
															if(spinnerType.equals("sim卡")){
																handler.sendEmptyMessage(5);
															}else if(spinnerType.equals("安全模块")){
																handler.sendEmptyMessage(6);
															}
														} else {
															errorCode = "10017";
															errorInfo = "下载证书为空";
															progressDialog
																	.dismiss();
															handler.sendEmptyMessage(8);
														}
													} else if(cCode.equals("82010401")) {
														errorCode = cCode;
														errorInfo = cCode+" 当前用户信息已发过证书，请注销之后再下载。";
														progressDialog.dismiss();
														handler.sendEmptyMessage(8);
													}else {
														errorCode = "10006";
														errorInfo = JsonH.getString("errorInfo");
														progressDialog.dismiss();
														handler.sendEmptyMessage(8);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
												errorCode = "10006";
												errorInfo = "下载证书出错"
														+ e.getMessage();
												progressDialog.dismiss();
												handler.sendEmptyMessage(8);
											}
										} else {
											errorCode = "10016";
											errorInfo = "下载数字证书失败："
													+ StatusCode;
											progressDialog.dismiss();
											handler.sendEmptyMessage(8);
										}
									}
								};
								postRequest.setOnReceiveDataListener(onrec);
								postRequest.iniRequest("/queryCert.action",
										json);
								postRequest.execute();
						} catch (Exception e) {
							e.printStackTrace();
							errorCode = "10007";
							errorInfo = "下载证书出错" + e.getMessage();
							progressDialog.dismiss();
							handler.sendEmptyMessage(8);
						}
					}
				}.start();
				break;
			case 6:
				// Only status "2" opens a dialog here. With status "1" the dialog opened in step 4
				// is still showing and is dismissed below.
				if(status.equals("2")){
					progressDialog = ProgressDialog.show(DownloadedCertInfoActivity.this, "请稍等...",
							"本地初始化中...", true);
				}
				
				new Thread(){
					public void run(){
						// 调用安全控件导入证书
						CertSafeServer safeServer = new CertSafeServer();
						// importCert reports its result through the errorCode and errorInfo map
						// entries. "0" means the certificate was imported.
						Map<String, String> map = safeServer.importCert(
								DownloadedCertInfoActivity.this, idCard,
								certEntity);
						errorCode = map.get("errorCode");
						errorInfo = map.get("errorInfo");
						
						//证书下载状态
						String path=BasePath.mobileFuWu+"/mobileFuwu/queryCert.action";
						IInterfaceImpl iInterface = new IInterfaceImpl();
						// Both branches notify the server with buss_id 205: downloadCode "0" after
						// a successful import, "1" after a failed one. The response is only
						// logged.
						if (errorCode.equals("0")) {
							try {
								JSONObject json = new JSONObject();
								JSONObject jsonh = new JSONObject();
								JSONObject jsonc = new JSONObject();
								jsonh.put("buss_id", "205");
								jsonc.put("downloadCode","0");
								jsonc.put("token", CommConstant.token);
								json.put("message_header", jsonh);
								json.put("message_content", jsonc);
								
								String reqJson = json.toString();
								String resJson = iInterface.moreVerifyDown(path, reqJson);
								Log.i("SKF_ImportCertificate", ">>>>SKF_ImportCertificate:"+resJson);
							} catch (JSONException e) {
								e.printStackTrace();
								errorCode = "10009";
								errorInfo = "安全模块导入证书出错"
										+ e.getMessage();
								progressDialog.dismiss();
								handler.sendEmptyMessage(8);
								return;
							}
							progressDialog.dismiss();
							handler.sendEmptyMessage(7);
						} else {
							try {
								JSONObject json = new JSONObject();
								JSONObject jsonh = new JSONObject();
								JSONObject jsonc = new JSONObject();
								jsonh.put("buss_id", "205");
								jsonc.put("downloadCode","1");
								jsonc.put("token", CommConstant.token);
								json.put("message_header", jsonh);
								json.put("message_content", jsonc);
								
								String reqJson = json.toString();
								String resJson = iInterface.moreVerifyDown(path, reqJson);
								Log.i("SKF_ImportCertificate", ">>>>SKF_ImportCertificate:"+resJson);
								// The import failure is recorded as 10008 only after the server
								// has been notified, so the notice goes out before the failure
								// dialog.
								errorCode = "10008";
								errorInfo = "安全模块导入证书出错";
								progressDialog.dismiss();
								handler.sendEmptyMessage(8);
							} catch (JSONException e) {
								e.printStackTrace();
								errorCode = "10010";
								errorInfo = "安全模块导入证书出错,"
										+ e.getMessage();
								progressDialog.dismiss();
								handler.sendEmptyMessage(8);
							}
						}
					}
				}.start();
				break;
			// 下载成功，得到结果
			case 7:
				// Success dialog. Confirming starts the return activity with code "0" in the
				// "ResultBundle" extra.
				new AlertDialog.Builder(DownloadedCertInfoActivity.this)
						.setTitle("下载成功")
						.setMessage(
								"成功下载数字证书，初始PIN码：123456")
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("code", "0");
										bundle.putString("info", "数字证书下载成功");
										intent.putExtra("ResultBundle",
												bundle);
										// CLEAR_TOP makes an existing instance of the return
										// activity come to the front with the activities above it,
										// this one included, removed.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClassName(
												DownloadedCertInfoActivity.this, path);
										startActivity(intent);
									}
								}).show();
				break;
			// 下载失败，得到返回码
			case 8:
				// The message shows whichever errorCode and errorInfo the failing step set last,
				// and the same pair is handed to the return activity.
				new AlertDialog.Builder(DownloadedCertInfoActivity.this)
						.setTitle("下载失败")
						.setMessage(
								"错误代码：" + errorCode + "\n" + errorInfo)
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("code", errorCode);
										bundle.putString("info", errorInfo);
										intent.putExtra("ResultBundle",
												bundle);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClassName(
												DownloadedCertInfoActivity.this, path);
										startActivity(intent);
									}
								}).show();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_activity_initial);
		setRightBtnGone();
		setTitleText("下载证书", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");
		// Values come from the Bundle stored under the "bundle" extra. Any exception while reading
		// them records code 2001.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		try {
			// 获取姓名、身份证、手机号、区域码
			status = bundle.getString("status");
			userName = bundle.getString("userName");
			idCard = bundle.getString("idCard");
			areaCode = bundle.getString("areaCode");
			phoneNum = bundle.getString("phoneNum");
			// Only the value needed by the chosen flow is read: p10 for status "1", certEntity for
			// status "2".
			if(status.equals("1")){
				p10 = bundle.getString("p10");
			}else if(status.equals("2")){
				certEntity = bundle.getString("certEntity");
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorInfo = "下载失败";
			errorCode = "2001";
			handler.sendEmptyMessage(10);
		}
		
		// Called after the fields are filled, so the labels show the values from the intent.
		initView();
		// Spinner entries come from R.array.download_spinner. Step 1 compares the selected item's
		// text against "sim卡" and "安全模块".
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.download_spinner,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner)findViewById(R.id.spinner);
		spinner.setAdapter(adapter);
	}

	/**
	 * 加载控件
	 */
	private void initView() {
		cn_name = (TextView) findViewById(R.id.cn_name);
		cn_name.setText(userName);
		ou_idcard = (TextView) findViewById(R.id.ou_idcard);
		ou_idcard.setText(idCard);
		et_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		et_phonenum.setText(phoneNum);
		et_password = (EditText) findViewById(R.id.et_password);
		mApplyCert = (Button) findViewById(R.id.applyCert);
		mApplyCert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding whitespace is trimmed, so a PIN of only spaces counts as empty and
				// shows the toast instead of starting the download.
				password = et_password.getText().toString().trim();
				if (!password.equals(null) && !password.equals("")) {
					handler.sendEmptyMessage(1);
				} else {
					showToast("请输入PIN码");
				}

			}
		});
	}

	@Override
	protected void onLeftClick() {
		// Going back closes the page without starting the return activity.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
