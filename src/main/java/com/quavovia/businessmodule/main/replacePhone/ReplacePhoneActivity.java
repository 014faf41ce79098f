/*
 * Gets a unique code from the mobile service so the license can be moved to another phone, and
 * shows it as a QR image and as text. onCreate reads companyName, companyCode and phoneID, then
 * posts message 1. The handler shows a progress dialog and starts a worker thread that posts the
 * request; the thread reports back with message 2 (uniqueCode set) or message 3 (errorInfo set).
 * The worker writes those shared fields before it sends the message that reads them.
 */
package com.quavovia.businessmodule.main.replacePhone;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.utils.Common;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ReplacePhoneActivity extends BaseTitleActivity {
	private ImageView ECoder_image;
	private TextView tv_uniqueCode;

	private ProgressDialog progressDialog = null;
	private String companyName = "";// 企业名称
	private String companyCode = "";// 统一信用代码
	private String phoneID = "";// 手机标识码
	
	private String errorCode = "";
	private String errorInfo = "";
	private String uniqueCode = "" ; //唯一标识码
	private Bitmap bitmap = null ;
	/**
	 * Message 1 starts the request, 2 renders the QR code and 3 reports an error and closes the
	 * screen; cases 2 and 3 both dismiss the dialog opened in case 1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 弹出对话框
				progressDialog = ProgressDialog.show(
						ReplacePhoneActivity.this, "请稍等...",
						"更换手机正在生成二维码...", true);
				// The network call runs off the main thread, and its results come back only
				// through handler messages.
				new Thread(){
					public void run() {
						try {
							String path = BasePath.mobileFuWu
									+ "/mobileFuwu/appLicApply/createUniqueId.action";
							// The request has the shape
							// {"message_header":{"buss_id":"51"},"message_content":{"mobileIdentify","companyName","orgCode"}}.
							JSONObject json = new JSONObject();
							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							jsonh.put("buss_id", "51");
							jsonc.put("mobileIdentify", phoneID);
							jsonc.put("companyName", companyName);
							jsonc.put("orgCode", companyCode);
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
							// The response is acted on only when the header's buss_id is "51"; any
							// other value sends no message.
							if ("51".equals(hContent)) {
								// 交易结果
								errorCode = JsonH.getString("errorCode");
								if (errorCode
										.equals("0")) {
									uniqueCode = JsonC
											.getString("uniqueId");
									handler.sendEmptyMessage(2);
								} else {
									errorInfo = JsonH
											.getString("errorInfo");
									handler.sendEmptyMessage(3);
								}
							}
						} catch (Exception e) {
							// Any network, parse or missing-key exception becomes errorCode
							// "10016" with a generic info text, reported through message 3.
							e.printStackTrace();
							errorCode = "10016";
							errorInfo = "获取执照信息异常";
							handler.sendEmptyMessage(3);
						}
					};
				}.start();
				break;
			case 2:
				try {
					// If QR creation throws, errorInfo is set and message 3 is queued; it is
					// handled after this case returns.
					bitmap = Common.createQRCode(uniqueCode);
				} catch (Exception e1) {
					errorInfo = "生成二维码出错。";
					handler.sendEmptyMessage(3);
				}// 生成二维码
				
				progressDialog.dismiss();
				ECoder_image.setImageBitmap(bitmap);
				tv_uniqueCode.setText(uniqueCode);
				break;
			case 3:
				progressDialog.dismiss();
				showToast("更换执照出错，" + errorInfo);
				// Closes the screen after the error toast, so the user returns to the previous
				// page.
				onLeftClick();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_activity_replace_phone);
		setRightBtnGone();
		setTitleText("更换手机", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");
		Bundle bundle = getIntent().getBundleExtra("bundle");
		companyName = bundle.getString("companyName");
		companyCode = bundle.getString("companyCode");
		phoneID = bundle.getString("phoneID");
		
		ECoder_image = (ImageView) findViewById(R.id.ECoder_image);
		tv_uniqueCode = (TextView) findViewById(R.id.tv_uniqueCode);
		// The message is queued, so the request starts after onCreate returns and the views above
		// are already bound.
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onLeftClick() {
		finish();
	}
}
