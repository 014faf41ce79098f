/*
 * Runs the legal-representative licence download for one company, checking the form, then
 * verifying the phone by SMS, then fetching and storing the licence. A click on the download
 * button checks company code or name, an 11-character phone number and a password, then posts
 * message 1 to the handler. From there each numbered message is one step: 1 requests the SMS, 2
 * asks for the code, 8 verifies it, 4 downloads, 6 records the result, and 3, 5 and 7 report
 * failures. Worker threads make the HTTP calls and write shared instance fields such as
 * companyCode, errorCode, errorInfo and state, which the next message then reads. A reply of 99999
 * to step 1 skips straight to step 4.
 */
package com.quavovia.businessmodule.main.downloadlicense.bearerVerify;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseSuccessActivity;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.Base64Code;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.FileHelper;
import com.quavovia.businessmodule.utils.SPUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 法定代表人 短信验证 下载执照
 *
 */
public class BearerVerifyDownLicenseActivity extends BaseTitleActivity {
	private Button btn_downLicense;
	private LinearLayout ll_password;
	private EditText et_companyCode;
	private EditText et_companyName;
	private EditText et_phoneNum;
	private EditText et_password;
	
	/**
	 * Created again at the start of steps 1 and 4, and dismissed by their worker threads before
	 * the next message is posted.
	 */
	private ProgressDialog progressDialog=null;
	private String companyName="";
	private String companyCode="";
	/**
	 * Static, so one value is shared by every instance of this activity. It is the class name that
	 * steps 5 and 7 return to and that step 6 passes on to the success screen.
	 */
	private static String returnPath="";
	private String phoneNum="";
	private String password="";
	/**
	 * Set to "0" once both licence files are written and "1" on any download failure. Step 6 sends
	 * it to the server as downSuccess.
	 */
	private String state="";
	/**
	 * Filled by the positive button of the step-2 dialog and sent by step 8.
	 */
	private String verifyCode = "";
	private String errorCode = "";//错误码  
	private String errorInfo = "";//错误详情 
	private String companyType="";//公司类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras must hold returnPath and companyType; an intent with no extras makes bundle
		// null and fails here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_msg_zz_download);
		
		setRightBtnGone();
		setTitleText("法定代表人下载",true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");

		Bundle bundle = this.getIntent().getExtras();
		returnPath = bundle.getString("returnPath");
		companyType = bundle.getString("companyType");
		initView();
		
	}
	
	/**
	 * Fills the spinner from a string-array resource, binds the form fields, decides whether the
	 * password row is shown, and installs the click handler that starts the message chain.
	 */
	private void initView(){
		//初始化下拉
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.download_spinner,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setAdapter(adapter);
		
		et_companyName = (EditText) findViewById(R.id.et_companyName);
		et_companyCode = (EditText) findViewById(R.id.et_companyCode);
		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
		ll_password = (LinearLayout) findViewById(R.id.ll_password);
		et_password = (EditText) findViewById(R.id.et_password);
		// Only the stored value "true" shows the password row. In every other
		// case the row stays as laid out and the field gets a fixed default, so the empty-password
		// check on click passes.
		String mdify_Pin = SPUtil.getData(this, "Modify_Pin");
		if(mdify_Pin!=null){
			if(mdify_Pin.equals("true")){
				ll_password.setVisibility(View.VISIBLE);
			}else{
				et_password.setText("123456");
			}
		}else{
			et_password.setText("123456");
		}
		
		
		btn_downLicense = (Button) findViewById(R.id.btn_downLicense);
		btn_downLicense.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				companyCode = et_companyCode.getText().toString().trim();
				companyName = et_companyName.getText().toString().trim();
				
				// Because && binds tighter than ||, this passes when either the trimmed code or
				// the trimmed name is non-empty. For example, code "" with name "A" continues to
				// the phone check.
				if (!companyCode.equals("") && companyCode != null || !companyName.equals("") && companyName != null){
					phoneNum = et_phoneNum.getText().toString().trim();
					if (!phoneNum.equals("") && phoneNum != null){
						// Only the length is checked, so a 10-character entry shows the toast and
						// any 11 characters pass.
						if (phoneNum.length() != 11) {
							showToast("请输入有效的手机号码");
						} else {
							password = et_password.getText().toString().trim();
							if (!password.equals("") && password != null){
								// Posting message 1 rather than calling directly makes the handler
								// start the SMS step on the main thread, where the progress dialog
								// is created.
								handler.sendEmptyMessage(1);
							}else{
								showToast("请输入App密码");
							}
						}
					} else {
						showToast("请输入该企业法人手机号码");
					}
				} else {
					showToast("请输入企业统一信用代码或者企业名称");
				}

			}
		});
	}
	
	 /**
	  * Created with no Looper argument while the activity is being built, so handleMessage runs on
	  * that thread's looper. Worker threads drive the flow only by sending message numbers to it.
	  */
	 Handler handler = new Handler() {
			public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1://发送短信验证码
							progressDialog = ProgressDialog.show(BearerVerifyDownLicenseActivity.this, "请稍等...", "信息校验中...", true);

							new Thread() {
								public void run() {
									try {
										// Step 1 posts company code, name, phone and type "bearer"
										// under buss_id 310. A reply is acted on only when its
										// header echoes 310.
										String path = BasePath.mobileFuWu+"/mobileFuwu/appDownLicence.action";
										JSONObject json = new JSONObject();
							    		JSONObject jsonh = new JSONObject();
							    		JSONObject jsonc = new JSONObject();
										jsonh.put("buss_id", "310");//call 生成短信验证码
										jsonc.put("companyCode",companyCode);
										jsonc.put("companyName",companyName);
										jsonc.put("phoneNum",phoneNum);
										jsonc.put("type", "bearer");
										
										json.put("message_header", jsonh);
										json.put("message_content", jsonc);
										
										String reqJson = json.toString();
										Log.i("下载授权发送短信验证码发送后台数据-----", ">>>> "+reqJson);
										String resJson = Common.httpPost(path, reqJson);
										Log.i("下载授权发送短信验证码后台返回----", ">>>> "+resJson);
										JSONTokener JSONRET = new JSONTokener(resJson);
										JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
										JSONObject JsonH = JsonRet.getJSONObject("message_header");
										JSONObject JsonC = JsonRet.getJSONObject("message_content");
										String hContent = JsonH.getString("buss_id");
										if ("310".equals(hContent)) {
											errorCode = JsonH.getString("errorCode");
											if (errorCode.equals("0")){
												// On success the server's companyName and
												// companyCode replace what the user typed, so every
												// later request uses the server's values.
												companyName = JsonC.getString("companyName");
												companyCode = JsonC.getString("companyCode");
												progressDialog.dismiss();
												handler.sendEmptyMessage(2);
											}else if (errorCode.equals("99999")){
												errorInfo = "不需要短信认证";
												progressDialog.dismiss();
												handler.sendEmptyMessage(4);
											}else{
												errorInfo = JsonH.getString("errorInfo");
												progressDialog.dismiss();
												handler.sendEmptyMessage(3);
											}
										}
											
									} catch (Exception e) {
										// Any network or JSON failure in step 1 is reported as
										// error 10001 through the error dialog of step 3.
										e.printStackTrace();
										errorCode="10001";
										errorInfo="发送短信验证码异常";
										progressDialog.dismiss();
										handler.sendEmptyMessage(3);
									}
								}
							}.start();
							
							break;
						case 2://弹出对话框  输入验证码
							// Step 2 builds an input field inside a non-cancelable dialog, so only
							// its two buttons can close it.
							final EditText inputServer = new EditText(BearerVerifyDownLicenseActivity.this);
						    inputServer.setTextSize(20);
						    inputServer.setGravity(Gravity.CENTER);
						    inputServer.setHint("请输入短信验证码");
						    inputServer.setPadding(0, 50, 0, 50);
						    AlertDialog.Builder builder = new AlertDialog.Builder(BearerVerifyDownLicenseActivity.this);
						    builder.setCancelable(false);
						    builder.setTitle("手机号（"+phoneNum+"）").setView(inputServer)
						            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
						            	public void onClick(DialogInterface dialogInterface,int i) {  
						           
						            	 try {  
						                     // Reflection reads the private mShowing field from
						                     // the dialog's superclass and sets it to true, so a
						                     // Cancel tap may close the dialog after earlier
						                     // blocked OK taps.
						                     Field field =dialogInterface.getClass().getSuperclass()
						                     .getDeclaredField("mShowing");                  
						                     field.setAccessible(true);  
						                     // 将mShowing变量设为true，使对话框可以关闭 
						                     field.set(dialogInterface, true);  
						                     } catch (Exception e) 
						                     {  
						                         e.printStackTrace();  
						                     }  
						                                                         
						            }  
						            });  
						    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
						  
						        public void onClick(DialogInterface dialog, int which) {
						            try {  
					                     Field field =dialog.getClass()  
					                     .getSuperclass().getDeclaredField(  
					                             "mShowing");                  
					                     field.setAccessible(true);  
					                     // An empty code or one whose length is not 6 sets
					                     // mShowing to false and keeps the dialog open. A
					                     // 6-character code sets it to true and posts step 8.
					                     verifyCode = inputServer.getText().toString();  
					                     if (verifyCode.equals("") || verifyCode == null){
					                    	 showToast("请输入短信验证码");
					                    	// 将mShowing变量设为false，阻止对话框关闭  
					                         field.set(dialog, false);  
					                     }else if (verifyCode.length()!=6){
					                    	 showToast("请输入有效的验证码");
					                    	// 将mShowing变量设为false，阻止对话框关闭  
					                         field.set(dialog, false);  
					                     }else{// 将mShowing变量设为true，使对话框可以关闭  
					                   	   field.set(dialog, true); 
					                   	   handler.sendEmptyMessage(8);
					                     }
					                     
					                     
						            	}catch(Exception e)  
					                    {  
					                        e.printStackTrace();  
					                    }    
						        }
						    });
						    builder.create().show();
							
							
							break;
						case 3://错误提示（下载失败）
							// Step 3 only shows errorCode, errorInfo and BasePath.callPhone in a
							// dialog; the user stays on this screen.
							new AlertDialog.Builder(BearerVerifyDownLicenseActivity.this).setTitle("下载执照出错").setMessage("错误代码：" + errorCode+"\n"+errorInfo+BasePath.callPhone)
									.setPositiveButton("确定", null).show();
							break;
						case 4://下载执照
							// Step 4 first asks LicenseSafeServer.issueLicense, given the password
							// and companyCode, for a map. Its errorCode decides whether basePubKey
							// is used or errorInfo is reported through step 5.
							progressDialog = ProgressDialog.show(BearerVerifyDownLicenseActivity.this, "请稍等...", "电子营业执照下载中...", true);
							new Thread() {
								public void run() {
									try {
										LicenseSafeServer issueLicense = new LicenseSafeServer();
										Map<String, String> data = issueLicense.issueLicense(BearerVerifyDownLicenseActivity.this, password, companyCode);
										
										errorCode = data.get("errorCode");
										if (errorCode.equals("0")){
											String basePubKey = data.get("basePubKey");
											// User-entered code, name and phone pass through
											// xmlText so XML markup characters are escaped.
											// phone_id and basePubKey are inserted as they are.
											String reqXml="<?xml version='1.0' encoding='UTF-8'?><licence><attribute13>"+xmlText(companyCode)
												+"</attribute13><attribute18>"+xmlText(companyName)
												+"</attribute18><attribute910></attribute910><attribute911>10</attribute911><attribute912>"+xmlText(phoneNum)
												+"</attribute912><attribute913>"+CommConstant.phone_id
												+"</attribute913><attribute604>"+basePubKey+"</attribute604><attribute605></attribute605></licence>";
											
											JSONObject json = new JSONObject();
								    		JSONObject jsonh = new JSONObject();
								    		JSONObject jsonc = new JSONObject();
											// The apply request under buss_id 101 carries the
											// device id, company data, public key and the XML
											// above. Its reply header errorCode picks one of five
											// branches below.
											jsonh.put("buss_id","101");
											jsonc.put("mobileIdentify",CommConstant.phone_id);
											jsonc.put("orgCode",companyCode);
											jsonc.put("companyName",companyName);
											jsonc.put("companyType",companyType);
											jsonc.put("publicKey",basePubKey);
											jsonc.put("reqXML",reqXml);
											jsonc.put("telephone", phoneNum);
											
											json.put("message_header", jsonh);
											json.put("message_content", jsonc);

											String reqJson = json.toString();
											Log.i("reqJson", "reqJson====>>>"+reqJson);  
									        
									        //给服务器返回信息
									        String path = BasePath.mobileFuWu+"/mobileFuwu/appLicApply/licenceApply.action";    
									        String resJson=Common.httpPost(path, reqJson);
									        JSONTokener JSONRET = new JSONTokener(resJson);
											JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
											JSONObject JsonH = JsonRet.getJSONObject("message_header");
											JSONObject JsonC = JsonRet.getJSONObject("message_content");
											String hContent = JsonH.getString("buss_id");
											if ("101".equals(hContent)) {
												String cCode = JsonH.getString("errorCode");
												if (cCode.equals("0")){
													System.out.println("获取电子营业执照成功");
													String licenceEntity = JsonC.getString("licenceEntity");
													String PDFentity = JsonC.getString("PDFentity");
													FileHelper help = new FileHelper(BearerVerifyDownLicenseActivity.this);
													// The licence text goes to license.txt, and
													// PDFentity is Base64-decoded and written as
													// licence.png.
													help.writeSDFile(licenceEntity, "license.txt");
													byte[] bt = null;// 将读取来的base64bytes转为pngbyte型
													try {
														bt = Base64Code.Decoder(PDFentity);
													} catch (IOException e) {
														e.printStackTrace();
														errorCode="10015";
														errorInfo="安全模块下载电子营业执照失败:"+e.getMessage();
														progressDialog.dismiss();
														state="1";
														handler.sendEmptyMessage(5);
														// Returning here keeps a failed decode from going on
														// to write the image and from posting step 6.
														return;
													}
													InputStream in = Common.byte2Input(bt);
													help.writeSDImg(in, "licence.png");
													progressDialog.dismiss();
													// State "0" is set before step 6 so the record call
													// reports success.
													state="0";
													handler.sendEmptyMessage(6);
												}else if (cCode.equals("10226")){
													String info = JsonH.getString("errorInfo");
													errorCode="10226";
													errorInfo="执照下载申请已提交，请等待1个小时之后再来获取电子营业执照。";
													progressDialog.dismiss();
													// Both 10226 and 10227 show a fixed message through
													// step 7 rather than the server's errorInfo.
													handler.sendEmptyMessage(7);
												}else if(cCode.equals("10227")){
													String info = JsonH.getString("errorInfo");
													errorCode="10227";
													errorInfo="电子营业执照还未生成，请再耐心等待。";
													progressDialog.dismiss();
													handler.sendEmptyMessage(7);
												}else if (cCode.equals("01")){
													progressDialog.dismiss();
													// This branch is already on a worker thread, so the
													// confirmation dialog is built on the UI thread.
													// Choosing Cancel ends the flow with no further
													// message.
													runOnUiThread(new Runnable() {
														public void run() {
															new AlertDialog.Builder(BearerVerifyDownLicenseActivity.this)
																.setTitle("确认")
																.setMessage("此公司营业执照已被其他设备下载。重新下载此公司营业执照时，通过其他设备下载的此公司的营业执照将失效，是否重新下载？")
																.setPositiveButton("确定", new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {
																		//重新下载，注销执照
																		new Thread() {
																			public void run() {
																				try {
																					// Re-download first cancels on the server under
																					// buss_id 209. If that succeeds, the local licence
																					// is cancelled through LicenseSafeServer.
																					String path = BasePath.mobileFuWu+"/mobileFuwu/appLicApply/cancleLicence.action";    
																					JSONObject json = new JSONObject();
																		    		JSONObject jsonh = new JSONObject();
																		    		JSONObject jsonc = new JSONObject();
																					jsonh.put("buss_id", "209");
																					jsonc.put("mobileIdentify",CommConstant.phone_id);
																					jsonc.put("companyName",companyName);
																					jsonc.put("orgCode",companyCode);
																					
																					json.put("message_header", jsonh);
																					json.put("message_content", jsonc);
																					
																					String reqJson = json.toString();
																					System.out.println("reqJson====>>>"+reqJson);  
																					
																					String resJson=Common.httpPost(path, reqJson);
																					Log.i("resJson", ">>>>resJson: "+resJson);  
																					JSONTokener JSONRET = new JSONTokener(resJson);
																					JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
																					JSONObject JsonH = JsonRet.getJSONObject("message_header");
																					String hContent = JsonH.getString("buss_id");
																					if (hContent.equals("209")){
																						errorCode = JsonH.getString("errorCode");
																						
																						if(errorCode.equals("0")){
																							LicenseSafeServer safeServer = new LicenseSafeServer();
																							//销毁电子营业执照
																							Map<String, String> data = safeServer.cancelLicense(BearerVerifyDownLicenseActivity.this,companyCode);
																							String code = data.get("errorCode");
																							Log.i("code", ">>>>code: "+code);  
																							//重新下载（再次下载）
																							handler.sendEmptyMessage(4);
																						}else{
																							String info = JsonH.getString("errorInfo");
																							errorCode=errorCode;
																							errorInfo=info;
																							state="1";
																							// A server refusal of the cancellation leads to step
																							// 5 with the server's errorInfo and the 209 reply's
																							// errorCode.
																							handler.sendEmptyMessage(5);
																						}
																						
																					}
																				} catch (JSONException | ClassCastException e) {
																					// Only JSON and cast failures are caught here, and
																					// they are reported as -100 through step 3.
																					errorInfo = "网络服务异常";
																					errorCode = "-100";
																					handler.sendEmptyMessage(3);
																				}
																			}
																			
																		}.start();
																	
																	}
																}).setNegativeButton("取消", null).show();
														}
													});
												}else{
													String info = JsonH.getString("errorInfo");
													errorCode="10013";
													errorInfo="安全模块下载电子营业执照失败："+info;
													progressDialog.dismiss();
													state="1";
													handler.sendEmptyMessage(5);
												}
											}
											
										}else{
											// Here errorCode is already the value from
											// issueLicense, so step 5 returns that code with the
											// map's errorInfo.
											errorInfo=data.get("errorInfo");
											progressDialog.dismiss();
											state="1";
											handler.sendEmptyMessage(5);
										}
										
									}catch(Exception e){
										e.printStackTrace();
										errorCode="10013";
										errorInfo="安全模块下载电子营业执照异常";
										progressDialog.dismiss();
										handler.sendEmptyMessage(3);
									}
								}

							}.start();
							
							break;
						case 5://电子营业执照下载失败，恢复回跳页面
							// Step 5 shows a toast, then restarts the screen named by returnPath
							// with CLEAR_TOP and a ResultBundle holding code and info.
							showToast("下载电子营业执照失败，"+errorInfo);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("code",errorCode);
							bundle.putString("info",errorInfo+BasePath.callPhone);
							intent.putExtra("ResultBundle", bundle);					
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClassName(BearerVerifyDownLicenseActivity.this, returnPath);
							startActivity(intent);
							break;
						case 6://电子营业执照下载成功，给后台发送下载成功信息
							// Step 6 records the download under buss_id 311, with downSuccess
							// taken from state. Only a reply errorCode of 0 opens the success
							// screen; other codes go to step 5.
							new Thread() {
								public void run() {
									try {
										String path = BasePath.mobileFuWu + "/mobileFuwu/appLicApply/recordDownInfo.action";   
										JSONObject json = new JSONObject();
							    		JSONObject jsonh = new JSONObject();
							    		JSONObject jsonc = new JSONObject();
										jsonh.put("buss_id", "311");
										jsonc.put("mobileIdentify",CommConstant.phone_id);
										jsonc.put("orgCode",companyCode);
										jsonc.put("companyName",companyName);
										jsonc.put("downSuccess",state);//下载成功状态  0成功  1失败
										
										json.put("message_header", jsonh);
										json.put("message_content", jsonc);
										
										String reqJson = json.toString();
										System.out.println("reqJson====>>>"+reqJson);
										String resJson = Common.httpPost(path, reqJson);
										//获取返回信息
										JSONTokener JSONRET = new JSONTokener(resJson);
										JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
										JSONObject JsonH = JsonRet.getJSONObject("message_header");
										JSONObject JsonC = JsonRet.getJSONObject("message_content");
										String hContent = JsonH.getString("buss_id");
										if ("311".equals(hContent)) {
											errorCode = JsonH.getString("errorCode");
											if (errorCode.equals("0")){
												Intent intent = new Intent();
												Bundle bundle = new Bundle();
												bundle.putString("returnPath",returnPath);
												bundle.putString("companyName",companyName);
	        									// The success screen receives the company code under
	        									// the key orgCode, not companyCode.
	        									bundle.putString("orgCode",companyCode);
												intent.putExtras(bundle);
												intent.setClass(BearerVerifyDownLicenseActivity.this, DownloadLicenseSuccessActivity.class);
												startActivity(intent);
												
											}else{
												errorInfo=JsonH.getString("errorInfo");
												handler.sendEmptyMessage(5);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										// A failure while recording is reported as 10013 through
										// step 3, even though the licence files were already
										// written.
										errorCode="10013";
										errorInfo="记录下载信息异常";
										handler.sendEmptyMessage(3);
									}
								}
							}.start();
							
							break;
						case 7://电子营业执照下载提示
							// Step 7 returns to returnPath like step 5, but only after the user
							// taps OK, and without the toast.
							new AlertDialog.Builder(BearerVerifyDownLicenseActivity.this).setTitle("注意").setMessage(errorInfo)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("code",errorCode);
									bundle.putString("info",errorInfo+BasePath.callPhone);
									intent.putExtra("ResultBundle", bundle);					
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setClassName(BearerVerifyDownLicenseActivity.this, returnPath);
									startActivity(intent);
								}
							}).show();
							break;
						case 8:
							//判断验证码
							new Thread() {
								public void run() {
									try {
										// Step 8 sends the phone and the entered code under
										// buss_id 311 to the verify endpoint. An errorCode of 0
										// starts step 4; any other code shows step 3 with the
										// server's errorInfo.
										String path = BasePath.mobileFuWu + "/mobileFuwu/appDownVerify.action";    
										JSONObject json = new JSONObject();
							    		JSONObject jsonh = new JSONObject();
							    		JSONObject jsonc = new JSONObject();
										jsonh.put("buss_id", "311");
										jsonc.put("phoneNum",phoneNum);
										jsonc.put("verifyCode",verifyCode);
										
										json.put("message_header", jsonh);
										json.put("message_content", jsonc);
											
										String reqJson = json.toString();
										
										String resJson = Common.httpPost(path, reqJson);
										//获取返回信息
										JSONTokener JSONRET = new JSONTokener(resJson);
										JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
										JSONObject JsonH = JsonRet.getJSONObject("message_header");
										String hContent = JsonH.getString("buss_id");
										if ("311".equals(hContent)) {
											errorCode = JsonH.getString("errorCode");
											if (errorCode.equals("0")){
												//下载执照
												handler.sendEmptyMessage(4);
											}else{
												errorInfo="验证失败，"+JsonH.getString("errorInfo");
												handler.sendEmptyMessage(3);
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
										// Failures in step 8 get their own code, 10003, which is
										// different from the 10001 used for step 1.
										errorCode="10003";
										errorInfo="发送短信验证码异常";
										handler.sendEmptyMessage(3);
									}
								}
							}.start();
							
							break;
						}
				;
			};
			};
	

	/**
	 * TextUtils.htmlEncode replaces characters such as <, >, & and quotes with entities; a null
	 * input is returned as null.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onLeftClick() {
		// The left title button closes this screen without returning any result to returnPath.
		finish();
	}
	
	
}
