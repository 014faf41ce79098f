/*
 * Loads the licence holder's current phone number from the server, shows it, and then submits a
 * new one. The steps are chained by handler message codes: 1 fetches the number on a worker
 * thread, 2 builds the views, 4 sends the update on a worker thread, 5 reports success and closes,
 * and 3 reports any error and closes. The worker threads hand results to the main thread through
 * the shared fields errorCode, errorInfo and oldPhoneNum, then send an empty message. The confirm
 * button is wired only after a successful fetch, so an update can only follow the lookup.
 */
package com.quavovia.businessmodule.main.replacePhoneNum;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ReplacePhoneNumActivity extends BaseTitleActivity {
	private TextView tv_oldPhoneNum;
	private EditText et_newPhoneNum;
	private Button btn_confirm;
	private ProgressDialog progressDialog = null;

	/**
	 * Written by the worker threads just before they send message 3, which reads errorInfo for the
	 * toast.
	 */
	private String errorCode = "";
	private String errorInfo = "";
	private String oldPhoneNum = "";
	private String newPhoneNum = "";
	/**
	 * Read from the launch bundle in onCreate and sent as orgCode in both requests.
	 */
	private String companyCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_activity_modify_phonenum);
		setRightBtnGone();
		setTitleText("更换手机号码", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);

		setLeftText("返回");
		// The launching intent must carry a bundle under the key "bundle" holding companyCode, or
		// the next line fails.
		Bundle budle = getIntent().getBundleExtra("bundle");
		companyCode = budle.getString("companyCode");
		// Views are looked up only in initView, so until message 2 arrives the widget fields are
		// still null.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Runs only from message 2, after oldPhoneNum has been filled, so the label shows the fetched
	 * number.
	 */
	private void initView() {
		tv_oldPhoneNum = (TextView) findViewById(R.id.tv_oldPhoneNum);
		tv_oldPhoneNum.setText(oldPhoneNum);
		et_newPhoneNum = (EditText) findViewById(R.id.et_newPhoneNum);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only the trimmed length is checked: " 13800000000 " trims to 11 characters and
				// passes, while a 10-character entry gets the invalid-number toast.
				newPhoneNum = et_newPhoneNum.getText().toString().trim();
				if (newPhoneNum.equals("") || newPhoneNum == null) {
					showToast("请输入新的手机号码");
				} else {
					int count = newPhoneNum.length();
					if (count != 11) {
						showToast("请输入有效的手机号码");
					} else {
						// newPhoneNum stays in the field, where the case 4 worker thread reads it.
						handler.sendEmptyMessage(4);
					}
				}
			}
		});
	}

	@Override
	protected void onLeftClick() {
		finish();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// The network call runs off the main thread, and its outcome comes back as an
				// empty message so that all UI work stays in handleMessage.
				new Thread() {
					public void run() {
						try {
							String path = BasePath.mobileFuWu
									+ "/mobileFuwu/appLicApply/getLicenceInfo.action";

							JSONObject json = new JSONObject();
							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							// The request envelope is a header carrying buss_id "51" and content
							// carrying this device's phoneID and the orgCode.
							jsonh.put("buss_id", "51");
							jsonc.put("phoneID", CommConstant.phone_id);
							jsonc.put("orgCode", companyCode);

							json.put("message_header", jsonh);
							json.put("message_content", jsonc);

							String reqJson = json.toString();
							System.out.println("reqJson====>>>" + reqJson);
							String resJson = Common.httpPost(path, reqJson);
							final JSONTokener JSONRET = new JSONTokener(resJson);

							final JSONObject JsonRet = (JSONObject) JSONRET
									.nextValue();

							final JSONObject JsonH = JsonRet
									.getJSONObject("message_header");
							final JSONObject JsonC = JsonRet
									.getJSONObject("message_content");
							String hContent = JsonH.getString("buss_id");

							// The reply is acted on only when its header echoes buss_id "51".
							// Otherwise no message is sent and the screen keeps its bare layout.
							if ("51".equals(hContent)) {
								errorCode = JsonH.getString("errorCode");
								if (errorCode.equals("0")) {
									oldPhoneNum = JsonC.getString("phoneNum");
									handler.sendEmptyMessage(2);
								} else {
									errorInfo = JsonH.getString("errorInfo");
									handler.sendEmptyMessage(3);
								}
							}

						} catch (Exception e) {
							// Any failure here leads to code 10001 and a fixed message: a failed
							// post, a reply that is not a JSON object (ClassCastException), or a
							// missing key.
							e.printStackTrace();
							errorCode = "10001";
							errorInfo = "获取执照信息异常";
							handler.sendEmptyMessage(3);
						}
					}
				}.start();
				break;
			case 2:
				initView();
				break;
			case 3:
				// Every error path ends here, with a toast followed by finish through onLeftClick.
				showToast("更换持照人手机号出错，" + errorInfo);
				onLeftClick();
				break;
			case 4:
				// Uses the same envelope as the lookup, plus newPhoneNum in the content.
				new Thread() {
					public void run() {
						try {
							String path = BasePath.mobileFuWu
									+ "/mobileFuwu/appLicApply/updateLicTelephone.action";

							JSONObject json = new JSONObject();
							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							jsonh.put("buss_id", "51");
							jsonc.put("phoneID", CommConstant.phone_id);
							jsonc.put("orgCode", companyCode);
							jsonc.put("newPhoneNum", newPhoneNum);

							json.put("message_header", jsonh);
							json.put("message_content", jsonc);

							String reqJson = json.toString();
							System.out.println("reqJson====>>>" + reqJson);
							String resJson = Common.httpPost(path, reqJson);
							final JSONTokener JSONRET = new JSONTokener(resJson);

							final JSONObject JsonRet = (JSONObject) JSONRET
									.nextValue();

							final JSONObject JsonH = JsonRet
									.getJSONObject("message_header");
							final JSONObject JsonC = JsonRet
									.getJSONObject("message_content");
							String hContent = JsonH.getString("buss_id");

							if ("51".equals(hContent)) {
								errorCode = JsonH.getString("errorCode");
								if (errorCode.equals("0")) {
									handler.sendEmptyMessage(5);
								} else {
									errorInfo = JsonH.getString("errorInfo");
									handler.sendEmptyMessage(3);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							// 10002 marks a failed update, as distinct from 10001 for a failed
							// lookup.
							errorCode = "10002";
							errorInfo = "更换手机号码异常";
							handler.sendEmptyMessage(3);
						}
					}
				}.start();
				break;
			case 5:
				// On success the screen closes without refreshing oldPhoneNum.
				showToast("更换持照人手机号成功");
				onLeftClick();
				break;
			}
		}
	};
}
