/*
 * Runs an electronic-signature authorization screen: it shows organization and business details
 * passed in by the caller, takes a PIN, and drives the signing through one main-thread Handler.
 * Confirm starts at message 6 (server seal-image check), then 1 (local signing), then 4 (server
 * confirmation), ending at 2 on success or 3 on any failure. A personal user without a handwritten
 * signature detours through 7 and the hand-sign screen, whose result re-enters at 1. Worker
 * threads hand results to the dialog cases only through instance fields such as errorCode,
 * errorInfo and strSignature.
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

import com.quavovia.businessmodule.CompanyActivity;
import com.quavovia.businessmodule.PersonActivity;
import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.main.handsign.HandSignActivity;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.CommConstant;

import java.net.URI;
import java.util.Map;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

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

/**
 * 确认授权页面
 * @ClassName: AuthorizeSignActivity
 */
public class AuthorizeSignActivity extends BaseTitleActivity{
	private Button btn_confirmBtn,btn_cancelBtn;
	private TextView tv_clerkNum, tv_clerkName, tv_system, tv_businessName, tv_content;
	private EditText tv_pin;
	private HttpResponse httpResponse;
	/**
	 * "E1001" selects the enterprise branches and "D1001" the personal ones in every request and
	 * redirect; any other value matches neither branch.
	 */
	private String loginType = "";//用户类型
	private String societyCode = "";//机构代码
	private String companyName = "";
	private String systemName = "";
	private String businessName = "";
	private String signExplain = "";
	private String originalText = "";
	private String pin = "";
	/**
	 * Passed through unchanged into the confirmation request of step 4.
	 */
	private String random = "";
	/**
	 * errorCode and errorInfo are written by worker threads just before they send message 3, and
	 * case 3 reads them; if the user cancels before any step has run they are still empty.
	 */
	private String errorCode = "";
	private String errorInfo = "";
	/**
	 * Shown on confirm or cancel and dismissed only in cases 2, 3 and 5, so it stays up through
	 * steps 6, 1, 4 and the hand-sign detour.
	 */
	private ProgressDialog progressDialog = null;
	private String password = "";
	/**
	 * Set only when local signing returns "0"; sent to the server as sign_ret in step 4.
	 */
	private String strSignature = "";
	/**
	 * Overwritten by each server call in steps 4 and 6.
	 */
	private String resJson = "";//请求返回结果
	
	/**
	 * The title-bar back button closes the screen without sending anyone to the result screens.
	 */
	@Override
	protected void onLeftClick() {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载视图界面
		setContentView(R.layout.ph_qy_signinfo_phone);
		//初始化标题栏
		setRightBtnGone();//隐藏右边按钮
		setTitleText("电子签名", true);//设置标题栏
		setLeftBtnDisplay(R.drawable.ph_selector_back);//显示左边按钮
		setLeftText("返回");//返回按钮文字
		//初始化数据
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Every value comes from the Bundle stored under "bundle" in the launching intent; a
		// missing key gives null, replacing the empty-string default.
		loginType = bundle.getString("loginType");
		societyCode = bundle.getString("societyCode");
		companyName = bundle.getString("companyName");
		systemName = bundle.getString("systemName");
		businessName = bundle.getString("businessName");
		signExplain = bundle.getString("signExplain");
		originalText = bundle.getString("originalText");
		random = bundle.getString("random");
		//显示PIN码
		Toast.makeText(this,"温馨提示：初始PIN码：123456",Toast.LENGTH_LONG).show();
		// Runs after the fields are read because it copies them into the text views.
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		//指定视图控件
		tv_clerkNum = (TextView) findViewById(R.id.tv_clerkNum);
		tv_clerkName = (TextView) findViewById(R.id.tv_clerkName);
		tv_system = (TextView) findViewById(R.id.tv_system);
		tv_businessName = (TextView) findViewById(R.id.tv_businessName);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_pin = (EditText) findViewById(R.id.tv_pin);
		//显示数据
		tv_clerkNum.setText(societyCode);
		tv_clerkName.setText(companyName);
		tv_system.setText(systemName);
		tv_businessName.setText(businessName);
		tv_content.setText(signExplain);
		//确认授权
		btn_confirmBtn = (Button) findViewById(R.id.confirmBtn);
		btn_confirmBtn.setText("确认授权");
		btn_confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed and kept in a field because step 1 on a worker thread reads it later.
				pin = tv_pin.getText().toString().trim();
				if (pin.equals(null) || pin.equals("")) {
					showToast("PIN码不能为空，请输入PIN码");
				} else {
					// Chain starts at the seal check (6), not at signing, so a user without a seal
					// or handwritten signature is caught first.
					progressDialog = ProgressDialog.show(AuthorizeSignActivity.this, "请稍等...", "签名中...", true);
					handler.sendEmptyMessage(6);
				}
			}
		});
		//取消授权
		btn_cancelBtn = (Button) findViewById(R.id.cancelBtn);
		btn_cancelBtn.setText("取消授权");
		btn_cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel goes straight to the failure dialog, which reports whatever errorCode and
				// errorInfo currently hold and redirects like a failed signature.
				progressDialog = ProgressDialog.show(AuthorizeSignActivity.this, "请稍等...", "签名中...", true);
				handler.sendEmptyMessage(3);
			}
		});
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread; network and signing work is pushed onto new threads that report back only by
	 * sendEmptyMessage.
	 */
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Signs originalText with the PIN through LicenseSafeServer; errorCode "0" moves on to
			// server confirmation with the returned signature, any other code goes to the failure
			// dialog with the map's errorInfo.
			case 1:
				new Thread(){
					public void run(){
						LicenseSafeServer safeServer = new LicenseSafeServer();
						Map<String, String> map = safeServer.authorizeSignLicenseAndeCert(AuthorizeSignActivity.this, loginType, pin, originalText);
						errorCode = map.get("errorCode");
						if(errorCode.equals("0")){
							strSignature = map.get("strSignature");
							//从服务器端确认电子签名是否成功
							handler.sendEmptyMessage(4);
						}else{
							errorInfo = map.get("errorInfo");
							handler.sendEmptyMessage(3);
						}
					};
				}.start();
				break;
			// Success: the result bundle carries code "0" and is handed to the main screen when
			// the user taps OK.
			case 2:
				progressDialog.dismiss();
				new AlertDialog.Builder(AuthorizeSignActivity.this).setTitle("电子签名").setMessage("签名成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("code", "0");
						bundle.putString("info", "签名成功");
						// E1001 returns the enterprise name and code, D1001 the person's name, id
						// card and token; both add returnPath, and CLEAR_TOP brings back an
						// existing instance of the target screen instead of stacking a new one.
						if(loginType.equals("E1001")){
							bundle.putString("companyName", CommConstant.safeZZName);
							bundle.putString("companyCode", CommConstant.safeZZNo);
							bundle.putString("returnPath", BasePath.returnPath);
							intent.putExtra("bundle", bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							//跳到业务应用系统主界面
							intent.setClass(getApplication(), CompanyActivity.class);
						}else if(loginType.equals("D1001")){
							bundle.putString("userName", CommConstant.safeCertName);
							bundle.putString("idCard", CommConstant.safeCertNo);
							bundle.putString("token", CommConstant.safeCertToken);
							bundle.putString("returnPath", BasePath.returnPath);
							intent.putExtra("bundle", bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							//跳到业务应用系统主界面
							intent.setClass(getApplication(), PersonActivity.class);
						}
				        startActivity(intent);
					}
				}).show();
				break;
			// Shared by every failure path and by cancel; the result code is the current errorCode
			// rather than "0".
			case 3:
				//签名失败或用户取消授权
				progressDialog.dismiss();
				new AlertDialog.Builder(AuthorizeSignActivity.this).setTitle("电子签名").setMessage("签名失败\n"+"错误代码:"+errorCode+"\n错误信息:"+errorInfo+BasePath.callPhone).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("code", errorCode);
						bundle.putString("info", errorInfo+BasePath.callPhone);
						// Unlike the D1001 branch and the success case, the enterprise branch here
						// puts no returnPath into the bundle.
						if(loginType.equals("E1001")){
							bundle.putString("companyName", CommConstant.safeZZName);
							bundle.putString("companyCode", CommConstant.safeZZNo);
							intent.putExtra("bundle", bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							//跳到业务应用系统主界面
							intent.setClass(getApplication(), CompanyActivity.class);
						}else if(loginType.equals("D1001")){
							bundle.putString("userName", CommConstant.safeCertName);
							bundle.putString("idCard", CommConstant.safeCertNo);
							bundle.putString("token", CommConstant.safeCertToken);
							bundle.putString("returnPath", BasePath.returnPath);
							intent.putExtra("bundle", bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							//跳到业务应用系统主界面
							intent.setClass(getApplication(), PersonActivity.class);
						}
				        startActivity(intent);
					}
				}).show();
				break;
			// Reports the signature to the server with fixed buss_id "20000" and status_code "00",
			// plus the random value and signature from earlier steps.
			case 4:
				//从服务器端确认电子签名是否成功
				new Thread() {
					public void run() {
						try {
							String path = BasePath.mobileFuWu + "/mobileFuwu/sign/retAllowSign.action"; //服务端本次请求的地址
							JSONObject json = new JSONObject(); // 请求对象
							JSONObject jsonh = new JSONObject(); //对象头
							JSONObject jsonc = new JSONObject(); //对象体
							jsonh.put("buss_id", "20000"); //确认电子签名接口
							jsonc.put("user_id", ClientCoreSDK.getInstance().getCurrentUserId());
							jsonc.put("orgCode", societyCode);
							jsonc.put("orgName", companyName);
							jsonc.put("status_code", "00");//授权成功00
							jsonc.put("sign_ret",strSignature);
							jsonc.put("random", random);
							// The entity field is chosen by loginType and left out for any other
							// type.
							if(loginType.equals("E1001")){//企业
								jsonc.put("entity", CommConstant.license);
							}else if(loginType.equals("D1001")){//个人
								jsonc.put("entity", CommConstant.cert);
							}
							json.put("message_header", jsonh); //添加对象头到请求对象上
							json.put("message_content", jsonc); //添加对象体到请求对象上
							String reqJson = json.toString();
							System.out.println("reqJson====>>>" + reqJson);
							// 发送请求
							HttpPost httpPost = new HttpPost(); //http请求对象。
							httpPost.addHeader("Content-Type", "text/json");
							httpPost.addHeader("charset", "UTF-8");
							httpPost.addHeader("Cache-Control", "no-cache");
							HttpParams httpParameters = httpPost.getParams();
							// Both connect and read timeouts are 60 seconds (60 * 1000 ms).
							HttpConnectionParams.setConnectionTimeout(httpParameters,60 * 1000);
							HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
							httpPost.setParams(httpParameters);
							httpPost.setURI(new URI(path));
							httpPost.setEntity(new StringEntity(reqJson,"UTF-8"));
							httpResponse = null;
							HttpClient httpClient = new DefaultHttpClient();
							// The body is read fully into resJson before the finally block shuts
							// the connection manager down, which happens whether execute succeeds
							// or throws.
							try {
								httpResponse = httpClient.execute(httpPost); // 执行请求并获得响应。
								resJson = EntityUtils.toString(httpResponse.getEntity());
							} finally {
								httpClient.getConnectionManager().shutdown();
							}
							Log.i("resJson", ">>>>resJson:"+resJson);
							// The response must be a JSON object whose message_header holds
							// errorCode; any other shape throws and ends in the catch below.
							JSONObject JsonRet = (JSONObject) new JSONTokener(resJson).nextValue(); // 解析返回结果
							JSONObject JsonH = JsonRet.getJSONObject("message_header");
							JsonH.getString("buss_id");
							String cCode = JsonH.getString("errorCode");
							// Only "0" counts as confirmed; otherwise the server's errorInfo is
							// prefixed and the failure dialog shown.
							if(cCode.equals("0")){
								handler.sendEmptyMessage(2);
							}else{
								String info = JsonH.getString("errorInfo");
								errorInfo="企业电子签名失败："+info;
								errorCode=cCode;
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							// Any exception, network or parsing, is reported as code "30005" with
							// the exception message.
							e.printStackTrace();
							errorInfo="企业电子签名失败："+e.getMessage();
							errorCode="30005";
							handler.sendEmptyMessage(3);
						}
					}
				}.start();
				break;
			// Shows success but returns code "-1" with errorInfo appended, in a bundle under
			// "ResultBundle", to an activity named by class-name string.
			case 5:
				progressDialog.dismiss();
				new AlertDialog.Builder(AuthorizeSignActivity.this).setTitle("电子签名").setMessage("签名成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("code", "-1");
						bundle.putString("info", "签名成功，但"+errorInfo);
						intent.putExtra("ResultBundle", bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClassName(getApplication(), "businesssdk.phcx.com.businesssdk.MainActivity");
				        startActivity(intent);
					}
				}).show();
				break;
			// Asks the server whether the user has a seal or signature image (buss_id "112")
			// before any signing is attempted.
			case 6:
				//在线图章获取印章图片（验证用户是否有印章）
				new Thread(){
					public void run(){
						try {
							 String path = BasePath.mobileFuWu+"/mobileFuwu/licence/getCachetImg.action"; //服务端本次请求的地址
					         JSONObject json = new JSONObject(); // 请求对象
					         JSONObject jsonh = new JSONObject(); //对象头
					         JSONObject jsonc = new JSONObject(); //对象体
					         jsonh.put("buss_id", "112"); 
					         // A person is looked up by certificate number with type "1", an
					         // enterprise by license number with type "0".
					         if(loginType.equals("D1001")){//个人
					        	 jsonc.put("idCard", CommConstant.safeCertNo);
					        	 jsonc.put("type", "1");
						     }else if(loginType.equals("E1001")){//企业
						    	 jsonc.put("idCard", CommConstant.safeZZNo);
						    	 jsonc.put("type", "0");
						     }
					         json.put("message_header", jsonh); //添加对象头到请求对象上
					         json.put("message_content", jsonc); //添加对象体到请求对象上
					         String reqJson = json.toString();  
					         System.out.println("reqJson====>>>"+reqJson);
					         //发送请求
					         HttpPost httpPost = new HttpPost(); //http请求对象。
					         httpPost.addHeader("Content-Type", "text/json");
					         httpPost.addHeader("charset", "UTF-8");
					         httpPost.addHeader("Cache-Control", "no-cache");
					         HttpParams httpParameters = httpPost.getParams();
					         HttpConnectionParams.setConnectionTimeout(httpParameters, 60*1000);
					         HttpConnectionParams.setSoTimeout(httpParameters, 60*1000);
					         httpPost.setParams(httpParameters);
					         httpPost.setURI(new URI(path));
					         httpPost.setEntity(new StringEntity(reqJson,"UTF-8"));
					         httpResponse=null;
					         HttpClient httpClient = new DefaultHttpClient();
					         try {
					             httpResponse = httpClient.execute(httpPost); //执行请求并获得响应。
					             resJson = EntityUtils.toString(httpResponse.getEntity()); 
					         } finally {
					             httpClient.getConnectionManager().shutdown();
					         }
					         Log.i("resJson", ">>>>resJson:"+resJson);
					         JSONObject JsonRet = (JSONObject)new JSONTokener(resJson).nextValue(); //解析返回结果 
					         JSONObject JsonH = JsonRet.getJSONObject("message_header");  
					         JsonRet.getJSONObject("message_content");  
					         JsonH.getString("buss_id");  
					         String cCode = JsonH.getString("errorCode");
					         if(cCode.equals("0")){
					        	 //在线图章获取印章图片成功（验证用户是否有印章成功）
					        	 handler.sendEmptyMessage(1);
					         }else{
					        	 String info = JsonH.getString("errorInfo");
					        	 // A person without a handwritten signature is sent to the capture
					        	 // prompt (7); an enterprise without a seal still continues to
					        	 // signing (1), with errorInfo left set.
					        	 if(loginType.equals("D1001")){//个人
					        		 errorInfo="个人手写签名获取失败："+info;
					        		 errorCode=cCode;
						        	 handler.sendEmptyMessage(7);
						        }else if(loginType.equals("E1001")){//企业
						        	errorInfo="企业电子签名获取公章失败："+info;
						        	errorCode=cCode;
								    handler.sendEmptyMessage(1);
						        }
					        }
						} catch (Exception e) {
							// Request or parse failures get 300001 for a person and 300002 for an
							// enterprise; another loginType keeps the previous codes.
							e.printStackTrace();
							if(loginType.equals("D1001")){//个人
								errorCode="300001";
								errorInfo="个人手写签名获取失败："+e.getMessage();
					        }else if(loginType.equals("E1001")){//企业
					        	errorCode="300002";
					        	errorInfo="企业电子签名获取公章失败："+e.getMessage();
					        }
							handler.sendEmptyMessage(3);
						}
					};
				}.start();
				break;
			// Not cancelable, so the only way forward is the hand-sign screen, started with
			// request code 1001 and the person's id card.
			case 7:
				//提示用户前往采集手写签名
				AlertDialog.Builder builder = new AlertDialog.Builder(AuthorizeSignActivity.this);
				builder.setTitle("提示");
				builder.setMessage("当前用户无手写签名图片，请前往手写签名采集页面采集手写签名。");
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						Intent handsignIntent = new Intent(AuthorizeSignActivity.this, HandSignActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("idCard", CommConstant.safeCertNo);
						handsignIntent.putExtra("bundle", bundle);
						startActivityForResult(handsignIntent, 1001);
					}
				});
				builder.show();
				break;
			}
		};
	};
	
	/**
	 * Matches on resultCode, not requestCode: the hand-sign screen must finish with result code
	 * 1001 and a "ResultBundle" extra, and then signing resumes at step 1 with the PIN already
	 * entered.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
			case 1001:
				Bundle bundle = data.getBundleExtra("ResultBundle");
				bundle.getString("cachetImg");
				handler.sendEmptyMessage(1);
				break;
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
