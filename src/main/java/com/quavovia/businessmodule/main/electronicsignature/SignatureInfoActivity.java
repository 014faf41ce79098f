/*
 * Collects a PIN, signs the caller's text, then fetches a seal image for the signed identity and
 * returns the outcome to the launching screen. onCreate reads the caller's bundle and fills the
 * labels, and the confirm button starts a chain of handler messages. Message 1 signs on a worker
 * thread and leads to 4 or 3. Message 4 posts a JSON request on another worker thread and leads to
 * 2 or 5. Messages 3, 2 and 5 show a dialog whose button sets result 1001 with a "ResultBundle"
 * and finishes. The fields carry results between the worker threads and the handler.
 */
package com.quavovia.businessmodule.main.electronicsignature;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;

import java.net.URI;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SignatureInfoActivity extends BaseTitleActivity {

	/**
	 * Values copied from the caller's bundle in onCreate; signType must be non-null, since
	 * initView and both worker threads call equals on it, and only "person" and "company" have
	 * branches.
	 */
	private String signType = "";
	private String societyCode = "";
	private String companyName = "";
	private String systemName = "";
	private String businessName = "";
	private String signExplain = "";
	private String originalText = "";
	private String cachetImg = "";// 公章图片
	private String pin = "";

	/**
	 * Written by the worker threads and read later by the handler's dialogs, so each is set before
	 * the message that shows it is sent.
	 */
	private String errorCode = "";
	private String errorInfo = "";
	private ProgressDialog progressDialog = null;
	private String password = "";
	/**
	 * Set only when signing returns errorCode "0", then passed back in the result bundles of
	 * messages 2 and 5.
	 */
	private String strSignature = "";// 签名值
	private HttpResponse httpResponse;// 响应
	private String resJson = "";// json格式化字符串

	/* 企业签名*/
	private TextView tv_clerkNum;// 办理人ID
	private TextView tv_clerkName;// 办理人名称
	private TextView tv_system;// 业务系统
	private TextView tv_businessName;// 业务名称
	private TextView tv_content;// 签名说明
	private EditText tv_pin;
	
	/*个人手写签名*/
	private TextView h_name;
	private TextView h_idcard;
	
	private Button btn_confirmBtn;// 确认
	private Button btn_cancelBtn;// 取消

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_qy_signinfo_phone);

		setRightBtnGone();
		setTitleText("电子签名", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");

		// The caller must supply a Bundle under the extra "bundle"; any key it leaves out makes
		// the matching field null.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		signType = bundle.getString("signType");
		societyCode = bundle.getString("societyCode");
		companyName = bundle.getString("companyName");
		systemName = bundle.getString("systemName");
		businessName = bundle.getString("businessName");
		signExplain = bundle.getString("signExplain");
		originalText = bundle.getString("originalText");

		Toast.makeText(this, "温馨提示：初始PIN码：123456", Toast.LENGTH_LONG).show();

		initView();

	}

	private void initView() {

		tv_clerkNum = (TextView) findViewById(R.id.tv_clerkNum);
		tv_clerkName = (TextView) findViewById(R.id.tv_clerkName);
		tv_system = (TextView) findViewById(R.id.tv_system);
		tv_businessName = (TextView) findViewById(R.id.tv_businessName);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_pin = (EditText) findViewById(R.id.tv_pin);
		h_name=  (TextView) findViewById(R.id.h_name);
		h_idcard=  (TextView) findViewById(R.id.h_idcard);
		// 个人手写签名
		if(signType.equals("person")){
			h_name.setText("用户姓名");
			h_idcard.setText("身份证号");
		}
		
		tv_clerkNum.setText(societyCode);
		tv_clerkName.setText(companyName);
		tv_system.setText(systemName);
		tv_businessName.setText(businessName);
		tv_content.setText(signExplain);

		btn_confirmBtn = (Button) findViewById(R.id.confirmBtn);// 通过
		btn_confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed first, so a PIN of only spaces counts as empty and signing does not
				// start.
				pin = tv_pin.getText().toString().trim();
				if (pin.equals(null) || pin.equals("")) {
					showToast("PIN码不能为空，请输入PIN码");
				} else {
					handler.sendEmptyMessage(1);// 开始签名
				}
			}
		});

		btn_cancelBtn = (Button) findViewById(R.id.cancelBtn);// 不通过
		btn_cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel goes straight to the failure dialog of message 3, which shows whatever
				// errorCode holds: empty on a first attempt, or the code from an earlier failed
				// one.
				progressDialog = ProgressDialog.show(SignatureInfoActivity.this, "请稍等...", "签名中...", true);
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * Runs on the thread that built the activity, so every dialog and setResult call happens there
	 * even when the message comes from a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the progress dialog, then signs off the UI thread because signLicenseAndCert
			// is called with the activity and may block.
			case 1:
				progressDialog = ProgressDialog.show(SignatureInfoActivity.this, "请稍等...", "签名中...", true);
				// 调用签名业务逻辑
				new Thread() {
					public void run() {
						LicenseSafeServer safeServer = new LicenseSafeServer();
						// The returned map must hold "errorCode"; "strSignature" is read on
						// success and "errorInfo" on failure.
						Map<String, String> map = safeServer.signLicenseAndCert(SignatureInfoActivity.this, signType,
								societyCode, pin, originalText);
						errorCode = map.get("errorCode");
						if (errorCode.equals("0")) {
							strSignature = map.get("strSignature");
							handler.sendEmptyMessage(4);// 签名成功，获取公章
						} else {
							errorInfo = map.get("errorInfo");
							progressDialog.dismiss();
							handler.sendEmptyMessage(3);
						}
					};
				}.start();
				break;
			// Failure ends the screen: the dialog button returns the last errorCode and errorInfo
			// under "code" and "info".
			case 3:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AlertDialog.Builder builder2 = new AlertDialog.Builder(SignatureInfoActivity.this);
				builder2.setTitle("签名失败").setMessage("错误代码：" + errorCode)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("code", errorCode);
								bundle.putString("info", errorInfo);
								intent.putExtra("ResultBundle", bundle);
								// Every outcome uses result code 1001, so the caller tells success
								// from failure by the "code" entry ("0", "-1" or the signing
								// error).
								setResult(1001, intent);
								finish();
							}
						}).show();
				break;

			// Signing has already succeeded here, so every failure in this branch ends in message
			// 5, never message 3.
			case 4:
				// 获取公章接口
				new Thread() {
					public void run() {
						try {
							// 获取签名公章
							String path = BasePath.mobileFuWu + "/mobileFuwu/licence/getCachetImg.action";// 访问地址
							JSONObject json = new JSONObject();
							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							jsonh.put("buss_id", "112");
							jsonc.put("idCard", societyCode);
							// For a company the body is
							// {"message_header":{"buss_id":"112"},"message_content":{"idCard":societyCode,"type":"0"}},
							// and a person gets "type":"1". Any other signType sends no "type"
							// field.
							if (signType.equals("person")) {
								jsonc.put("type", "1");// 个人手写签名
							} else if (signType.equals("company")) {
								jsonc.put("type", "0");// 企业电子签名
							}
							json.put("message_header", jsonh);
							json.put("message_content", jsonc);
							String reqJson = json.toString();
							System.out.println("reqJson====>>>" + reqJson);
							HttpPost httpPost = new HttpPost();
							httpPost.addHeader("Content-Type", "text/json");
							httpPost.addHeader("charset", "UTF-8");
							httpPost.addHeader("Cache-Control", "no-cache");
							HttpParams httpParameters = httpPost.getParams();
							// 设置连接超时和 Socket 超时
							HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
							HttpConnectionParams.setSoTimeout(httpParameters, 60000);
							httpPost.setParams(httpParameters);
							httpPost.setURI(new URI(path));
							httpPost.setEntity(new StringEntity(reqJson, "UTF-8"));
							httpResponse = null;
							HttpClient httpClient = new DefaultHttpClient();
							// The connection manager is shut down in finally, so it is released
							// even when execute or reading the body throws.
							try {
								httpResponse = httpClient.execute(httpPost);

								resJson = EntityUtils.toString(httpResponse.getEntity());
							} finally {
								httpClient.getConnectionManager().shutdown();
							}
							Log.i("resJson", ">>>>resJson:" + resJson);
							// A reply that is not a JSON object fails the cast or a getJSONObject
							// call, and the catch turns that into message 5.
							JSONTokener JsonParser = new JSONTokener(resJson);
							JSONObject JsonRet = (JSONObject) JsonParser.nextValue();
							JSONObject JsonH = JsonRet.getJSONObject("message_header");// 消息头
							JSONObject JsonC = JsonRet.getJSONObject("message_content");// 消息体

							String hContent = JsonH.getString("buss_id");
							// The reply header must echo buss_id "112"; its errorCode "0" means
							// cachetImg is in the content.
							if ("112".equals(hContent)) {
								String cCode = JsonH.getString("errorCode");
								if (cCode.equals("0")) {
									cachetImg = JsonC.getString("cachetImg");
									handler.sendEmptyMessage(2);
								} else {
									// 提示获取公章失败，但是签名是成功的；
									String info = JsonH.getString("errorInfo");
									if (signType.equals("person")) {
										errorInfo = "个人手写签名获取失败：" + info;
									} else if (signType.equals("company")) {
										errorInfo = "企业电子签名获取公章失败：" + info;
									}
									handler.sendEmptyMessage(5);
								}
							} else {
								// Thrown so a mismatched reply takes the same catch path as a
								// network or parse error.
								throw new Exception("buss_id不匹配：" + hContent);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// 异常，提示获取公章失败，但是签名是成功的；
							if (signType.equals("person")) {
								errorInfo = "个人手写签名获取失败：" + e.getMessage();
							} else if (signType.equals("company")) {
								errorInfo = "企业电子签名获取公章失败：" + e.getMessage();
							}
							handler.sendEmptyMessage(5);
						}
					};
				}.start();

				break;
			case 2:

				// Success path: returns code "0" with the signature and the seal image string from
				// the service.
				progressDialog.dismiss();
				// 签名成功，提示用户；
				AlertDialog.Builder builder21 = new AlertDialog.Builder(SignatureInfoActivity.this);
				builder21.setTitle("电子签名").setMessage("签名成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("code", "0");
						bundle.putString("info", "签名成功");
						bundle.putString("strSignature", strSignature);
						bundle.putString("cachetImg", cachetImg);
						intent.putExtra("ResultBundle", bundle);
						setResult(1001, intent);
						finish();
					}
				}).show();

				break;

			case 5:
				// Partial success: the signature is kept, but the code is "-1" and the seal entry
				// is a fixed placeholder text instead of an image.
				progressDialog.dismiss();
				// 提示用户签名成功，但是签章图片获取失败；
				AlertDialog.Builder builder22 = new AlertDialog.Builder(SignatureInfoActivity.this);
				builder22.setTitle("签名成功").setMessage("签名成功，但" + errorInfo)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("code", "-1");
								bundle.putString("info", "签名成功，但" + errorInfo);
								bundle.putString("strSignature", strSignature);
								bundle.putString("cachetImg", "无印章图片");
								intent.putExtra("ResultBundle", bundle);
								setResult(1001, intent);
								finish();
							}
						}).show();

				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onLeftClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
