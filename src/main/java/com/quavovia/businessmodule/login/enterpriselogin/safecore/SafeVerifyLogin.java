/*
 * Runs the second stage of enterprise login as a chain of background threads that report back
 * through handler message codes. onCreate starts ZZSignVerify, which signs with the PIN through
 * LicenseSafeServer; on success, message 1 posts the license, hash and signature to the
 * license-verify HTTP endpoint. If the server accepts, message 4 logs in to the UDP chat server,
 * and the observer made in initForLogin turns that result into message 2 (store flags, return
 * success) or message 3. Every failing step fills errorCode and errorInfo before sending 3, which
 * returns the failure to returnPath. Steps share data through instance fields and the static
 * CommConstant fields.
 */
package com.quavovia.businessmodule.login.enterpriselogin.safecore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.gov.zenvimex.portal.net.ServerSetting;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.mobilesdk.event.IMClientManager;
import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.Base64Code;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.FileHelper;
import com.quavovia.businessmodule.utils.OpException;
import com.quavovia.businessmodule.utils.SPUtil;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.android.core.LocalUDPSocketProvider;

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
 * 安全模块登录请求
 */
public class SafeVerifyLogin extends BaseTitleActivity {
	/**
	 * Kept so the worker thread started for message 1 can build a FileHelper.
	 */
	private Context con = null;
	private String password = "";
    private String strSignature="";
    private String license="";
    private String plain="";
    private String resJson="";
    private String returnPath = "";
    private HttpResponse httpResponse;
    private String token = "";
    private String mobileThree = "";
	/**
	 * hashtext is filled by the signing step; errorCode and errorInfo are filled by whichever step
	 * fails and read by message 3.
	 */
	private String hashtext ="", errorCode="", errorInfo="";

	/**
	 * 用户登录结果返回后将调用这个观察者
	 */
	private Observer onLoginSucessObserver = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		con = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_qy_login_wait);

		setRightBtnGone();
		setTitleText("企业登录",true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");

		// The SDK must be set up before doLoginImpl asks IMClientManager for its base event
		// listener.
		IMClientManager.getInstance(this).initMobileIMSDK();
		
		// 获取传递过来的参数
		Bundle bundle = getIntent().getExtras();
		password = bundle.getString("PIN");
		returnPath = bundle.getString("returnPath");

		try {
			// Only exceptions thrown while starting the thread land here; failures inside the
			// thread reach the caller through message 3.
			ZZSignVerify(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 通过安全模块对电子营业执照签名
	 * @throws OpException
	 * @throws IOException
	 */
	private void ZZSignVerify(final String password) throws OpException, IOException {

		final String strPin = password;
		System.out.println("strPin === >> [hidden]");
		
		// 通过安全模块验证证书
		new Thread() {
			@Override
			public void run() {
				LicenseSafeServer licenseServer = new LicenseSafeServer();
				// An "errorCode" of "0" means success, and the map then carries "hashtext" and
				// "strSignature".
				Map<String, String> map = licenseServer.loginLicense(SafeVerifyLogin.this, strPin, CommConstant.safeZZNo);
				if(map.get("errorCode").equals("0")){
					hashtext = map.get("hashtext");
					strSignature = map.get("strSignature");
					handler.sendEmptyMessage(1);
				} else {
					errorCode = map.get("errorCode");
					errorInfo = map.get("errorInfo");
					handler.sendEmptyMessage(3);
				}
			}

		}.start();

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
       case 1:
				//调用电子营业执照登录接口
				new Thread(){
					@Override
					public void run() {
					    FileHelper help = new FileHelper(con);
					    // safeZZName, needed later by doLogin and message 2, is set only from this
					    // fresh parse.
					    license = help.readZZ("license.txt");

						//解析本地读取的电子营业执照
						eblPara.TemplateHelper(license);
						CommConstant.safeZZName = eblPara.name;
						CommConstant.safeZZNo = eblPara.societyCode;
						// The token is the society code followed by the phone id, Base64-encoded.
						// For example, code "X1" and id "P9" encode "X1P9". If encoding throws,
						// the plain concatenation is kept.
						token=CommConstant.safeZZNo + CommConstant.phone_id;
						try {
							token=Base64Code.Encode(token.getBytes());
							Log.i("token", ">>>>token generated");
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						try {
							// 电子营业执照验证接口
							String path = BasePath.mobileFuWu + "/mobileFuwu/licence/licenceVerify.action";
							JSONObject json = new JSONObject();

							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							//公共标示
							jsonh.put("buss_id", "01");
							jsonc.put("licenceEntity", license);
							jsonc.put("signText", hashtext);
							jsonc.put("signValue", strSignature);

							json.put("message_header",jsonh);
							json.put("message_content",jsonc);

							String reqJson = json.toString();

							System.out.println("reqJson====>>>"+reqJson);
							HttpPost httpPost=new HttpPost();

							httpPost.addHeader("Content-Type", "text/json");
							httpPost.addHeader("charset", "UTF-8");
							httpPost.addHeader("Cache-Control", "no-cache");
							HttpParams httpParameters = httpPost.getParams();
							// 60-second connect and read timeouts; a timeout throws and ends in
							// message 3 with code 10012.
							HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
							HttpConnectionParams.setSoTimeout(httpParameters, 60000);
							httpPost.setParams(httpParameters);
							httpPost.setURI(new URI(path));
							httpPost.setEntity(new StringEntity(reqJson,"UTF-8"));

							httpResponse=null;
							HttpClient httpClient=new DefaultHttpClient();

							httpResponse =httpClient.execute(httpPost);
							resJson=EntityUtils.toString(httpResponse.getEntity());
							System.out.println(">>>>resJson:"+resJson);
							JSONObject JsonRet = (JSONObject) new JSONTokener(resJson).nextValue();

							//接口返回的数据
					JSONObject JsonH = JsonRet.getJSONObject("message_header");

							String hContent=JsonH.getString("buss_id");
							// A response whose buss_id is not "01" sends no message, so the chain
							// stops here.
							if("01".equals(hContent)){
								String cCode = JsonH.getString("errorCode");
								if(cCode.equals("0")){
									JSONObject jsonmobile = new JSONObject();
									// This JSON becomes the third argument of SendLoginDataAsync
									// in doLoginImpl.
									jsonmobile.put("cardType", "2");
									jsonmobile.put("token", token);
									mobileThree = jsonmobile.toString();
									handler.sendEmptyMessage(4);
								}else {
									String info = JsonH.getString("errorInfo");
									// 10011 marks a refusal by the server; 10012 below covers any
									// exception, such as network errors, bad JSON or a missing
									// key.
									errorCode = "10011";
									errorInfo = "安全模块电子营业执照登录失败："+info;

									handler.sendEmptyMessage(3);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", ">>>>Exception" + e.getMessage());
							errorCode = "10012";
							errorInfo = "安全模块电子营业执照登录出错:" + e.getMessage();
 							handler.sendEmptyMessage(3);

						}

					}
			
				}.start();
				
			break;
       case 2:
			  //存储登录成功标志
			     SPUtil.putData(SafeVerifyLogin.this, "login_flag", "true");
			     // The society code and company name are saved with the flag, so later screens can
			     // read who is logged in.
			     SPUtil.putData(SafeVerifyLogin.this, "societyCode", CommConstant.safeZZNo);
			     SPUtil.putData(SafeVerifyLogin.this, "companyName", CommConstant.safeZZName);
			     //返回调用界面
					showToast("登录成功");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("code", "0");
					bundle.putString("info","电子营业执照登录成功");
					bundle.putString("societyCode",CommConstant.safeZZNo);
					bundle.putString("companyName",CommConstant.safeZZName);
					bundle.putString("uniqueIdentify", token);
					intent.putExtra("ResultBundle", bundle);
					// With CLEAR_TOP, if the returnPath activity is already in the back stack, the
					// activities above it are removed and the result arrives under "ResultBundle"
					// with code "0".
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClassName(getApplication(), returnPath);
					startActivity(intent);
				break;
       case 3:

		   showToast("登录失败");

		   // A failure at any stage resets the stored login flag.
		   SPUtil.putData(SafeVerifyLogin.this, "login_flag", "false");

		   //服务返回结果
		   Intent intent3 = new Intent();
		   Bundle bundle3 = new Bundle();
		   bundle3.putString("code", errorCode);
		   bundle3.putString("info",errorInfo);
		   intent3.putExtra("ResultBundle", bundle3);
		   intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   intent3.setClassName(getApplication(),returnPath);
		   startActivity(intent3);
			   break;
       case 4:
    	   new Thread() {
				@Override
				public void run()
				{
					// 登录到聊天服务器去
					initForLogin();
					// initForLogin must run first, because doLoginImpl registers the observer it
					// creates.
					doLogin();
				}
			}.start();
			break;
       default:
			break;
			}
		}
	};

    
	/**
	 * 独件功能实现：返回按钮点击后要做的事情。
	 *
	 * @see com.quavovia.businessmodule.base.BaseTitleActivity#onLeftClick()
	 */
	@Override
	protected void onLeftClick() {
		finish();
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 登录到UDP聊天服务器。
	 */
	private void doLogin()
	{
		String serverIP = ServerSetting.host(BasePath.mobileSDKIP);
		String serverPort = ServerSetting.port(BasePath.mobileSDKPort);
		// Both host and port must be non-blank before any socket or config change is made.
		if(serverIP.trim().length() > 0 && serverPort.trim().length() > 0)
		{
			// 关闭已可能打开的旧Socket句柄
			LocalUDPSocketProvider.getInstance().closeLocalUDPSocket();
			
			// 保存服务端IP和服务端口
			ConfigEntity.serverIP = serverIP.trim();
			try
			{
				ConfigEntity.serverUDPPort = Integer.parseInt(serverPort.trim());
			}
			// 服务器端口号必须是整形
			catch(Exception e)
			{
				Log.e("doLogin", "请输入合法的端口号！");
				// A non-numeric port only logs and returns, so no message is sent and the caller
				// gets no result.
				return;
			}
			// 开始登录
			if(CommConstant.safeZZName.length() > 0)
				doLoginImpl();
			else
			{
				Log.e("LoginName", "txt.len=" + CommConstant.safeZZName.length());
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "请确保服务端地址和端口号都不为空！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 真正登陆逻辑。
	 */
	private void doLoginImpl()
	{
		// The observer is registered before sending, so the server's login reply reaches it.
		IMClientManager.getInstance(this).getBaseEventListener()
				.setLoginOkForLaunchObserver(onLoginSucessObserver);
		//向服务器发去登录信息
		new LocalUDPDataSender.SendLoginDataAsync(this, CommConstant.safeZZName, CommConstant.safeZZNo, mobileThree)
		{
			@Override
			protected void fireAfterSendLogin(int code)
			{
				// The code only tells whether the login packet was sent; the real login result
				// arrives through the observer.
				if(code == 0)
				{
					Log.d(SafeVerifyLogin.class.getSimpleName() , "登陆信息已成功发出！");
				}
				else
				{
					Log.d(SafeVerifyLogin.class.getSimpleName(), "数据发送失败。错误码是：" + code);
				}
			}
		}.execute();
	}
	
	private void initForLogin(){
		// 初始化观察者
		onLoginSucessObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// The data is taken to be an Integer result code, where 0 means success.
				int code = ((Integer) data).intValue();
				//登录成功
				if(code == 0) {
					handler.sendEmptyMessage(2);
					// Message 2 opens returnPath, and finish closes this waiting screen.
					finish();
				}
				// 登录失败
				else {
					Log.i("initForLogin", "登录失败");
					// A non-zero chat login code is returned to the caller as the error code.
					errorCode = String.valueOf(code);
					errorInfo = "登录消息服务失败";
					handler.sendEmptyMessage(3);
				}
			}
		}; 
	}
	
}
