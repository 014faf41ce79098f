/*
 * Shows the signer details passed in by the caller, takes a PIN and drives a multi-step signing
 * flow whose outcome goes back to the caller through setResult with result code 1001 and a
 * ResultBundle holding code and info. The confirm button queues message 4, which fetches a seal
 * image from the server. Success there leads to message 1, which signs the original text, then to
 * message 8, which verifies the signature on the server, and finally to message 2 or 5, which
 * return the signature. The steps pass control through the handler's message numbers and share
 * data through fields that worker threads write and the main thread reads. A person with no seal
 * image is first sent to HandSignActivity, and onActivityResult rejoins the flow at message 1 once
 * an image comes back; failures end through message 3.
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
import com.quavovia.businessmodule.main.handsign.HandSignActivity;
import com.quavovia.businessmodule.safeserver.CertSafeServer;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.FileHelper;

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

/**
 * 进入签名界面，签名核对信息之后进行手写签名
 */
public class SignatureInfoAndHandSignActivity extends BaseTitleActivity{	
	private TextView tv_clerkNum;
	private TextView tv_clerkName;
	private TextView tv_system;
	private TextView tv_businessName;
	private TextView tv_content;
	private EditText tv_pin;
	private Button btn_confirmBtn;
	private Button btn_cancelBtn;
	/**
	 * Holds the response of the seal-image request made in message 4; it is reset to null before
	 * each request.
	 */
	private HttpResponse httpResponse;
	private TextView h_name;
	private TextView h_idcard;
	
	private String signType = "";  // 个人：person 企业：company
	private String societyCode = "";  // 个人:身份证        企业：统一社会信用代码
	private String companyName = "";    // 个人姓名           公司名称
	private String systemName = "";    // 系统名称
	private String businessName = ""; // 业务名称
	private String signExplain = "";  // 签名说明
	private String originalText = ""; // 签名原文
	private String cachetImg = "";   // 印章图片
	private String pin = ""; // pin码
	/**
	 * Set in message 8, from the exported personal certificate or from the stored license text,
	 * and returned to the caller together with the signature.
	 */
	private String entity = ""; //证书与年检信息	
	private String errorCode = ""; //反馈错误码
	private String errorInfo = ""; //反馈错误信息
	/**
	 * Shown when the confirm button starts a signing attempt and dismissed by the handler steps
	 * that end or pause the attempt, or by onActivityResult when hand signing returns no image.
	 */
	private ProgressDialog progressDialog=null;
	/**
	 * Signature value produced by message 1, sent for verification in message 8 and returned to
	 * the caller in messages 2 and 5.
	 */
	private String strSignature = "";
	/**
	 * Raw reply of the seal-image request; the verification step in message 8 uses a local
	 * variable of the same name, so this field keeps the seal-image reply.
	 */
	private String resJson = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_qy_signinfo_phone);
		
		setRightBtnGone();
        setTitleText("电子签名", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");
        
        // The caller must put every input in a Bundle under the extra "bundle"; a missing bundle
        // or a null signType throws inside the try and is reported through message 3 with code
        // 1101.
        Bundle bundle=getIntent().getBundleExtra("bundle");
        try {
            signType=bundle.getString("signType");
            societyCode=bundle.getString("societyCode");
            companyName=bundle.getString("companyName");
            systemName=bundle.getString("systemName");
            businessName=bundle.getString("businessName");
            signExplain=bundle.getString("signExplain");        
            originalText=bundle.getString("originalText");            
            // Any signType other than person, including company, is checked by the company rules.
            if(signType.equals("person")){
                checkPerson(); // 验证个人信息
            }else{
                checkCompany(); // 验证企业信息
            }
		} catch (Exception e) {
			errorCode = "1101";
			errorInfo = "个人签名失败";
			handler.sendEmptyMessage(3);
		}
		
		// Validation failures only queue message 3, so onCreate still shows this hint and builds
		// the views; the queued message runs after onCreate returns and then finishes the screen
		// with the error.
		Toast.makeText(SignatureInfoAndHandSignActivity.this, "温馨提示：初始PIN码：123456", Toast.LENGTH_LONG).show();
		initView();
	}
	
    /**
     * 验证个人信息
     */
	public void checkPerson(){
		// An ID passes only if it is non-empty and 15 or 18 characters long, so an 18-character
		// number passes while a 16-character one fails with 1100; a null value goes straight to
		// the error branch before its length is read, and only the first failing check is
		// reported.
		if(!(societyCode!= null && !societyCode.equals(""))||(societyCode.length()!=15&&societyCode.length()!=18)){
    		errorCode = "1100";
    		errorInfo = "身份证号有误";
			handler.sendEmptyMessage(3);
    	}else if(!(originalText!= null && !originalText.equals(""))){
    		errorCode = "1102";
    		errorInfo = "签名原文为空";
			handler.sendEmptyMessage(3);
    	}
	}
	
	/**
     * 验证企业信息
     */
	public void checkCompany(){
		// The credit code must be non-empty and exactly 18 characters long; the checks run in
		// order and only the first failure, with its code from 1103 to 1105, is sent as message 3.
		if (!(societyCode != null && !societyCode.equals(""))||societyCode.length() != 18) {// 根据统一社会信用代码验证
			errorInfo = "统一信用代码有误";
			errorCode = "1103";
			handler.sendEmptyMessage(3);
		}else if(!(companyName != null && !companyName.equals(""))){
			errorInfo = "公司名称有误";
			errorCode = "1104";
			handler.sendEmptyMessage(3);
		}else if(!(originalText != null && !originalText.equals(""))){
			errorInfo = "签名原文有误";
			errorCode = "1105";
			handler.sendEmptyMessage(3);
		}
	}
	
	/*
	 * 加载界面元素
	 */
	private void initView() {
		tv_clerkNum = (TextView) findViewById(R.id.tv_clerkNum);//统一社会信用代码/身份证件号码
		tv_clerkName = (TextView) findViewById(R.id.tv_clerkName);//公司名称/证件姓名
		tv_system = (TextView) findViewById(R.id.tv_system);//系统类型
		tv_businessName = (TextView) findViewById(R.id.tv_businessName);//业务类型
		tv_content = (TextView) findViewById(R.id.tv_content);//签名内容明细
		tv_pin = (EditText) findViewById(R.id.tv_pin);//PIN码
		h_name=(TextView) findViewById(R.id.h_name);//姓名/公司名称
		h_idcard=(TextView) findViewById(R.id.h_idcard);//身份证号码/统一信用代码
		
		// Putting the constant first means a null signType does not throw here; only person
		// signing relabels the fields and stores the name and ID in CommConstant.
		if("person".equals(signType)){
			h_name.setText("用户姓名");
			h_idcard.setText("身份证号");
			
			CommConstant.safeCertName = companyName;//保存证书时必传字段
			CommConstant.safeCertNo = societyCode;//保存证书时必传字段
		}
		
		tv_clerkNum.setText(societyCode);
		tv_clerkName.setText(companyName);
		tv_system.setText(systemName);
		tv_businessName.setText(businessName);
		tv_content.setText(signExplain);
		
		btn_confirmBtn = (Button) findViewById(R.id.confirmBtn);
		btn_confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The PIN is trimmed, so input made only of spaces counts as empty and shows the
				// toast instead of starting the flow.
				pin = tv_pin.getText().toString().trim();
				if(!pin.equals(null) && !pin.equals("")){
					progressDialog = ProgressDialog.show(SignatureInfoAndHandSignActivity.this, "请稍等...", "签名中...",true);
					// Signing starts by fetching the seal image, while the PIN waits in the field
					// pin until message 1 uses it.
					handler.sendEmptyMessage(4); // 获取印章图片
				}else{
					showToast("PIN码不能为空，请输入PIN码");
				}
				
			}
		});
		
		btn_cancelBtn = (Button) findViewById(R.id.cancelBtn);
		btn_cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel hands code -1 back to the caller through message 7.
				handler.sendEmptyMessage(7);
			}
		});
	}
	
	/**
     * 接收手写签名返回的图片
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The switch reads resultCode, not requestCode: a result of 1001 carrying a ResultBundle
		// supplies the hand-signed image and resumes signing at message 1, while any other result
		// only closes the progress dialog and leaves the user on this screen.
		switch (resultCode) {
		case 1001:
			Bundle ResultBundle=intent.getBundleExtra("ResultBundle");
			cachetImg=ResultBundle.getString("cachetImg");
			handler.sendEmptyMessage(1);
			break;
		default:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
	}

	@Override
	protected void onLeftClick() {
		// Back finishes without calling setResult, whereas cancel reports code -1.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler= new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//签名
				new Thread(){
					public void run(){
						// Signing runs off the main thread; the returned map supplies errorCode
						// and errorInfo, and strSignature on success.
						LicenseSafeServer licenseSafeServer=new LicenseSafeServer();
						Map<String, String> map = licenseSafeServer.signLicenseAndCert(SignatureInfoAndHandSignActivity.this, signType, societyCode, pin, originalText);
						errorCode = map.get("errorCode");
						Log.i("获取到的代码信息", "errorCode-----------------errorInfo:"+map.get("errorInfo")+errorCode);
						// Code 0 moves on to verification. The PIN failure is matched as the full
						// string of code plus text and opens the retry dialog of message 9 without
						// finishing. Any other code ends the flow through message 3.
						if(errorCode.equals("0")){
							strSignature = map.get("strSignature"); // 签名数据
							handler.sendEmptyMessage(8);
						}else if (errorCode.equals("10010PIN码错误")) {
							handler.sendEmptyMessage(9);
						}else{
							errorInfo = map.get("errorInfo"); // 错误信息
							progressDialog.dismiss();
		                    handler.sendEmptyMessage(3);
						}
					}
				}.start();
				
				break;
			case 2:
				// Success returns code 0 with the signature, the seal image and the certificate or
				// license text.
				progressDialog.dismiss();
				Intent intent_sign = new Intent();
				Bundle bundle_sign = new Bundle();
				bundle_sign.putString("code", "0");
				bundle_sign.putString("info", "签名成功");
				bundle_sign.putString("strSignature",strSignature); // 签名数据
				bundle_sign.putString("cachetImg", cachetImg); // 印章图片
				bundle_sign.putString("entity", entity); // 证书与年检信息
				intent_sign.putExtra("ResultBundle", bundle_sign);
				setResult(1001, intent_sign);
				finish();
				break;
			case 3:
				// The failure paths that finish the screen end here, returning the latest
				// errorCode and errorInfo, with BasePath.callPhone appended to the info, under the
				// same result code 1001 as success; the caller tells them apart by the code inside
				// the bundle.
				Intent intent3=new Intent();
                Bundle bundle3 = new Bundle();
                bundle3.putString("code", errorCode);
                bundle3.putString("info", errorInfo + BasePath.callPhone);
                intent3.putExtra("ResultBundle", bundle3);
				setResult(1001,intent3);
                finish();
				break;
			case 4:
				//获取印章图片
				new Thread(){
                    public void run(){
                        try {
                        	// Person and company use the same endpoint, and the type field tells
                        	// the server which seal to return.
                        	String path = BasePath.mobileFuWu+"/mobileFuwu/licence/getCachetImg.action"; // 服务器请求连接
															  // 个人路径：mobileFuwu/licence/getCachetImg.action
                        												 // 企业路径：mobileFuwu/licence/getCachetImg.action
                        	JSONObject json = new JSONObject(); // 总Json
                            JSONObject jsonh = new JSONObject(); // 头
                            JSONObject jsonc = new JSONObject(); // 内容
                            jsonh.put("buss_id", "112"); // buss_id由接口公司提供
                            jsonc.put("idCard", societyCode); // 身份证号
                            // A signType other than person or company leaves type unset.
                            if(signType.equals("person")){
                            	jsonc.put("type", "1"); // 这里的字符串是：0装企业章 1装个人章
                            }else if(signType.equals("company")){
                            	jsonc.put("type", "0"); // 这里的字符串是：0装企业章 1装个人章
                            }
                            
                            json.put("message_header", jsonh);
                            json.put("message_content", jsonc);
                            
                            String reqJson = json.toString(); // service端入参
                            System.out.println("reqJson====>>>"+reqJson);
                            
                            HttpPost httpPost = new HttpPost();
                            httpPost.addHeader("Content-Type", "text/json");
                            httpPost.addHeader("charset", "UTF-8");
                            httpPost.addHeader("Cache-Control", "no-cache");
                            
                            // 设置超时时间，为避免断网等原因，需限制请求时间
                            HttpParams httpParameters = httpPost.getParams();
                            // The connect and read timeouts are each 60000 ms, so a stalled
                            // network fails after about a minute per phase and ends in the catch
                            // with code 20303.
                            HttpConnectionParams.setConnectionTimeout(httpParameters,    
                                    60000); //连接超时
                            HttpConnectionParams.setSoTimeout(httpParameters, 
                                    60000); //请求超时
                            httpPost.setParams(httpParameters);
                            // 执行http请求
                            httpPost.setURI(new URI(path));
                            StringEntity entityparm = new StringEntity(reqJson,"UTF-8");
                            httpPost.setEntity(entityparm);
                            
                            httpResponse=null;
                            HttpClient httpClient = new DefaultHttpClient();
                            try {
                                httpResponse = httpClient.execute(httpPost);
                                
                                resJson=EntityUtils.toString(httpResponse.getEntity());
                            } finally {
                                // Shutting down in finally releases the client's connections even
                                // when execute or reading the body throws.
                                httpClient.getConnectionManager().shutdown();
                            }
                            Log.i("resJson", ">>>>resJson:"+resJson); // 服务端返回的值
                            
                            JSONTokener JSONRET = new JSONTokener(resJson);
                            JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                            
                            JSONObject JsonH=JsonRet.getJSONObject("message_header");// 头
                            JSONObject JsonC = JsonRet.getJSONObject("message_content");// 内容
                            
                            String hContent=JsonH.getString("buss_id");// buss_id
                            // Only a reply that echoes buss_id 112 is acted on; any other reply
                            // sends no further message.
                            if("112".equals(hContent)){
                                String cCode = JsonH.getString("errorCode");
                                errorCode = cCode;
                                // The result code is read from the header, and the image itself
                                // from the content part.
                                if(cCode.equals("0")){
                                    cachetImg = JsonC.getString("cachetImg"); // 印章图片
                                    handler.sendEmptyMessage(1);
                                }else{
                                	String info = JsonH.getString("errorInfo");
                                	// A person without a seal image is asked to hand-sign through
                                	// message 6, while a company goes on to sign with an empty
                                	// seal, so a later successful verification leads to message 5.
                                	if(signType.equals("person")){
                                		errorInfo = "个人手写签名获取失败："+info;
                                		handler.sendEmptyMessage(6);
                                	}else if (signType.equals("company")) {
                                		errorInfo = "企业电子签名获取公章失败："+info;
                                		handler.sendEmptyMessage(1); // 获取不到公章时仍继续签名
                                	}
                                }
                            }
                        } catch (Exception e) {
                        	e.printStackTrace();
                            // Any exception here, whether from the network, the URI or JSON
                            // parsing, is reported as 20303 and ends the flow, with the exception
                            // message appended to the info.
                            errorCode = "20303"; // 自定义错误码：获取印章失败
                            if(signType.equals("person")){
                            	errorInfo = "个人手写签名获取失败："+e.getMessage();
                            }else if (signType.equals("company")) {
                            	errorInfo = "企业电子签名获取公章失败："+e.getMessage();
                            }
                            handler.sendEmptyMessage(3);
                        }
                    }
                }.start();
				break;
			case 5:
				// Signing and verification succeeded without a seal image: code -1 tells the
				// caller so, the info joins a success note with the current errorInfo, and
				// cachetImg carries a placeholder text instead of image data.
				progressDialog.dismiss();
				Intent intent_sign_json = new Intent();
				Bundle bundle_sign_json = new Bundle();
				bundle_sign_json.putString("code", "-1");
				bundle_sign_json.putString("info", "签名成功，但"+errorInfo);
				bundle_sign_json.putString("strSignature", strSignature); // 签名数据
				bundle_sign_json.putString("cachetImg", "无印章图片"); // 印章图片
				bundle_sign_json.putString("entity", entity); // 证书与年检信息
				intent_sign_json.putExtra("ResultBundle", bundle_sign_json);
				setResult(1001, intent_sign_json);
				finish();
				break;	
			case 6:
				//提示进行手写签名
				AlertDialog.Builder builder = new AlertDialog.Builder(SignatureInfoAndHandSignActivity.this);
		        builder.setTitle("提示");
		        builder.setCancelable(false);
		        builder.setMessage("当前用户无手写签名图片，请前往手写签名采集页面采集手写签名。");
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                	Intent handsignIntent = new Intent(SignatureInfoAndHandSignActivity.this,HandSignActivity.class);
		                    Bundle bundle=new Bundle();
		                    bundle.putString("idCard", societyCode);
		                    handsignIntent.putExtra("bundle",bundle);
		                    // Request code 1001 is passed here, but onActivityResult checks only
		                    // the result code.
		                    startActivityForResult(handsignIntent,1001);
		                }
		            });
		        builder.show();
				break;
			case 7:
				// Cancel uses code -1, the same as a success without a seal, and differs from it
				// only in the info text.
				Intent intent7 = new Intent();
				Bundle bundle7 = new Bundle();
				bundle7.putString("code", "-1");
				bundle7.putString("info", "用户取消签名");
				intent7.putExtra("ResultBundle", bundle7);
				setResult(1001,intent7);
				finish();
				break;
			case 8:
				//导出证书并验证签名值
				new Thread() {
					public void run() {
						// Person verification first exports the certificate on the device, company
						// verification reads a stored license file, and both then post the
						// signature to a server endpoint.
						if (signType.equals("person")) { //个人验证
							CertSafeServer certSafeServer=new CertSafeServer();
							Map<String, String> map = certSafeServer.exportCert(SignatureInfoAndHandSignActivity.this, societyCode);
							errorCode = map.get("errorCode");
							Log.i("errorCode", ">>>>errorCode:"+errorCode);
							// The not-initialized code and an errorInfo containing this numeric
							// code both lead to the too-frequent dialog of message 10 instead of a
							// failure result.
							if (errorCode.equals("10001未初始化")) {
								errorInfo = map.get("errorInfo");
								handler.sendEmptyMessage(10);
							}else if (-1 !=map.get("errorInfo").indexOf("167772172")) {
								errorInfo = map.get("errorInfo");
								handler.sendEmptyMessage(10);
							}else if (!errorCode.equals("0")) {
								errorInfo = map.get("errorInfo");
								handler.sendEmptyMessage(3);
							}else{
								try {
									// entity takes whatever CommConstant.cert holds after the
									// export, and the same value is sent as certEntity.
									entity = CommConstant.cert; // 个人证书信息
									String path = BasePath.mobileFuWu+"/mobileFuwu/cert/digitalCertVertify.action";
									JSONObject json = new JSONObject(); // 总Json
						            JSONObject jsonh = new JSONObject(); // 头
						            JSONObject jsonc = new JSONObject(); // 内容
						            jsonh.put("buss_id", "01"); // buss_id由接口公司提供
						            
						            jsonc.put("certEntity", CommConstant.cert); // 证书数据
						            jsonc.put("signText", originalText); // 签名原文
						            jsonc.put("signValue", strSignature); // 签名数据
						            
						            json.put("message_header", jsonh);
						            json.put("message_content", jsonc);
						            
						            String reqJson = json.toString(); // service端入参
						            System.out.println("reqJson====>>>"+reqJson);
						            
						            // Common.httpPost sends this request, in place of the inline
						            // client used for the seal image.
						            String resJson = Common.httpPost(path, reqJson);
						            JSONTokener JSONRET = new JSONTokener(resJson);
						            JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
						            
						            JSONObject JsonH=JsonRet.getJSONObject("message_header");// 头
						            String hContent=JsonH.getString("buss_id");// buss_id
						            
						            // As with the seal request, only a reply echoing buss_id 01 is
						            // acted on; any other reply sends no further message.
						            if("01".equals(hContent)){
										errorCode = JsonH.getString("errorCode");
										if(errorCode.equals("0")){
											// A verified signature with no seal image goes to
											// message 5 with the server's errorInfo; with an image
											// it goes to message 2.
											if(cachetImg == null || cachetImg.equals("")){
												errorInfo = JsonH.getString("errorInfo");
												handler.sendEmptyMessage(5);
											}else{
												System.out.println("=========>>>>>>>>JsonH====>>>"+JsonH);
												Log.i("----", ">>>>>签名成功了---- ");
												handler.sendEmptyMessage(2);
											}
										}else {
											Log.i("----", ">>>>>签名失败了---- ");
											errorInfo = JsonH.getString("errorInfo");
											handler.sendEmptyMessage(3);
										}
									}
								} catch (Exception e) {
									// Exceptions in person verification use 10101 and company ones
									// use 10102, so the caller can tell which branch failed.
									errorCode = "10101";
									errorInfo = "签名值验证异常";
									handler.sendEmptyMessage(3);
								}
							}
						} else if (signType.equals("company")) {// 企业验证
							FileHelper fileHelper=new FileHelper(SignatureInfoAndHandSignActivity.this);
							// The text read from license.txt is sent as licenceEntity and also
							// returned to the caller as entity.
							String license = fileHelper.readZZ("license.txt");
							entity = license; // 企业证书信息
							try {
								String path = BasePath.mobileFuWu+"/mobileFuwu/licence/licenceVerify.action";
								JSONObject json = new JSONObject(); // 总Json
					            JSONObject jsonh = new JSONObject(); // 头
					            JSONObject jsonc = new JSONObject(); // 内容
					            jsonh.put("buss_id", "01"); // buss_id由接口公司提供
					            
					            jsonc.put("licenceEntity", license); // 证书数据
					            jsonc.put("signText", originalText); // 签名原文
					            jsonc.put("signValue", strSignature); // 签名数据
					            
					            json.put("message_header", jsonh);
					            json.put("message_content", jsonc);
					            
					            String reqJson = json.toString(); // service端入参
					            System.out.println("reqJson====>>>"+reqJson);
					            
					            String resJson = Common.httpPost(path, reqJson);
					            JSONTokener JSONRET = new JSONTokener(resJson);
					            JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
					            
					            JSONObject JsonH=JsonRet.getJSONObject("message_header");// 头
					            String hContent=JsonH.getString("buss_id");// buss_id
					            
					            if("01".equals(hContent)){
									errorCode = JsonH.getString("errorCode");
									if(errorCode.equals("0")){
										// For a company whose seal fetch failed, cachetImg is
										// still empty here, and the server's errorInfo replaces
										// the seal error text set in message 4 before message 5
										// reports it.
										if(cachetImg == null || cachetImg.equals("")){
											errorInfo = JsonH.getString("errorInfo");
											handler.sendEmptyMessage(5);
										}else{
											handler.sendEmptyMessage(2);
										}
									}else {
										errorInfo = JsonH.getString("errorInfo");
										handler.sendEmptyMessage(3);
									}
								}
							} catch (Exception e) {
								errorCode = "10102";
								errorInfo = "签名值验证异常";
								handler.sendEmptyMessage(3);
							}
						}
					}
				}.start();
				break;
			case 9:
				// A wrong PIN keeps the screen open: OK only closes the progress dialog so the
				// user can re-enter the PIN, and pressing confirm again restarts at message 4,
				// fetching the seal image again.
				new AlertDialog.Builder(SignatureInfoAndHandSignActivity.this).setTitle("pin码错误").setMessage("PIN码校验失败，如果您尚未修改PIN码，默认PIN码为：123456").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        progressDialog.dismiss();
                    }
                }).show();
				break;
			case 10:
				// The dialog cannot be cancelled; Cancel closes the progress dialog and stays for
				// a later retry, while OK finishes without setting a result.
				new AlertDialog.Builder(SignatureInfoAndHandSignActivity.this).setTitle("签名失败").setCancelable(false)
                .setMessage("您当前操作过于频繁，请3分钟之后再重新进行电子签名！").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        progressDialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                       finish();
                    }
                }).show();
				break;
			}
		}
	};
	
}
