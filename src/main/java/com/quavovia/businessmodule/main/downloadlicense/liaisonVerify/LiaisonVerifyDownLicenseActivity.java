/*
 * Runs, on one screen, the download of an electronic business licence that a business liaison
 * approves with an SMS code. The button checks the inputs and posts message 1 to the handler, and
 * the handler's cases then post each other in turn: 1 asks the server to send the code, 2 collects
 * it in a dialog, 8 verifies it, 4 gets a key from LicenseSafeServer and downloads the licence,
 * and 6 records the result before opening the success screen. Network calls run on plain worker
 * threads that write the shared string fields and then post the next case, so the UI work is done
 * in handleMessage. Cases 3, 5 and 7 end the chain with a toast, a jump back to the caller's
 * returnPath class, or a notice dialog that then jumps back.
 */
package com.quavovia.businessmodule.main.downloadlicense.liaisonVerify;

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
import android.widget.TextView;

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

import org.json.JSONObject;
import org.json.JSONTokener;

public class LiaisonVerifyDownLicenseActivity extends BaseTitleActivity{
	private Button btn_downLicense;
	private EditText et_companyName,et_companyCode,et_phoneNum,et_password;
	private LinearLayout ll_password;
	private TextView prompt_1,prompt_2,prompt_3,tv_bussType;
	private ProgressDialog progressDialog = null;
	/**
	 * Worker threads write these fields and later handler cases read them. errorCode and errorInfo
	 * are always set before case 3, 5 or 7 is posted, because those cases read them. state is sent
	 * as downSuccess in case 6: "0" means the files were saved.
	 */
	private String companyName = "",companyCode = "",phoneNum = "",password = "",
			state = "",verifyCode = "",errorCode = "",errorInfo = "";
	/**
	 * Holds the class name of the activity that cases 5 and 7 return to. It is static, so it keeps
	 * the value set by the latest onCreate.
	 */
	private static String returnPath = "";
	private String companyType="";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_msg_zz_download);
        
        setRightBtnGone();
		setTitleText("联络人下载",true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");
        
		// The launching intent must carry extras. getExtras() returns null when there are none,
		// and the getString calls would then throw.
		Bundle bundle = getIntent().getExtras();
        returnPath = bundle.getString("returnPath");
        companyType = bundle.getString("companyType");
        
        initView();
	}
	
	private void initView() {
		prompt_1 = (TextView)findViewById(R.id.prompt_1);
		prompt_1.setText("2.在发送验证码时，验证码将会发送到工商联络人手机号上，请向"
				+ "工商联络人手机号索取验证码，验证码有效时间5分钟，请在规定时间内输入验证码。");
		
		prompt_2 = (TextView)findViewById(R.id.prompt_2);
		prompt_2.setText("3.请准确输入持照人手机号码，以后在电子营业执照业务处理时需要确认持照人手机号码。");
		
		prompt_3 = (TextView)findViewById(R.id.prompt_3);
		prompt_3.setVisibility(View.GONE);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.download_spinner, 
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setAdapter(adapter);
		
		et_companyName = (EditText)findViewById(R.id.et_companyName);
		et_companyCode = (EditText)findViewById(R.id.et_companyCode);
		et_phoneNum = (EditText)findViewById(R.id.et_phoneNum);
		
		ll_password = (LinearLayout)findViewById(R.id.ll_password);
		et_password = (EditText)findViewById(R.id.et_password);
		tv_bussType = (TextView)findViewById(R.id.tv_bussType);
		tv_bussType.setText("联络人短信验证");
		
		// Only when the "Modify_Pin" preference is exactly "true" is the password row made
		// visible. For a null or any other value the field is filled with a fixed value, so the
		// empty-password check in the click handler passes.
		String mdify_Pin = SPUtil.getData(this,"Modify_Pin");
	    if(mdify_Pin != null) {
		   if(mdify_Pin.equals("true")) {
			   ll_password.setVisibility(View.VISIBLE);
		   } else {
			   et_password.setText("123456");
		   }
	    } else {
	    	et_password.setText("123456");
	    }
		
		btn_downLicense = (Button)findViewById(R.id.btn_downLicense);
		btn_downLicense.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				companyCode = et_companyCode.getText().toString().trim();
				companyName = et_companyName.getText().toString().trim();
				// At least one of code and name must be non-empty. Both were trimmed, so input
				// made only of spaces counts as empty.
				if((companyCode.equals("") || companyCode == null) && (companyName.equals("") || companyName == null)) {
					showToast("请输入企业统一信用代码或者企业名称");
				} else {
					phoneNum = et_phoneNum.getText().toString().trim();
					if(phoneNum.equals("") || phoneNum == null) {
						showToast("请输入该企业联络人的手机号码");
					} else if(phoneNum.length() != 11)  {
						showToast("请输入有效的手机号码");
					} else {
						password = et_password.getText().toString().trim();
						if(password.equals("") || password == null) {
							showToast("请输入App密码");
						} else {
							// The request is not made here. It is posted to the handler, so case 1
							// can show the progress dialog on the UI thread before starting its
							// worker thread.
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		});
    }
	
	/**
	 * The handler is built without an explicit Looper, so it binds to the thread that creates the
	 * activity. Each worker thread therefore hands UI work back to it by what-code instead of
	 * touching views itself.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog = ProgressDialog.show(LiaisonVerifyDownLicenseActivity.this, "请稍等...","信息校验中...",true); 
				new Thread() {
					public void run() {
						try {
							String path = BasePath.mobileFuWu + "/mobileFuwu/appDownLicence.action";
							
							JSONObject json = new JSONObject();
							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							
							// Business id 310 asks the server to send the SMS code to the
							// company's liaison phone. The reply must echo 310 before it is acted
							// on.
							jsonh.put("buss_id", "310");
							jsonc.put("companyCode", companyCode);
							jsonc.put("companyName", companyName);
							jsonc.put("phoneNum", phoneNum);
							jsonc.put("type", "liaison");
							
							json.put("message_header", jsonh);
							json.put("message_content", jsonc);
							
							String reqJson = json.toString();
							
							String resJson = Common.httpPost(path, reqJson);
							
							JSONTokener JSONRET = new JSONTokener(resJson);
							JSONObject JsonRet = (JSONObject) JSONRET.nextValue(); 
							JSONObject JsonH = JsonRet.getJSONObject("message_header");
							JSONObject JsonC = JsonRet.getJSONObject("message_content");
							
							String hContent = JsonH.getString("buss_id");
							if("310".equals(hContent)) {
								errorCode = JsonH.getString("errorCode");
								if(errorCode.equals("0")) {
									// On success the server's company name and code replace the
									// typed ones. Cases 4 and 6 then send these values, not what
									// the user entered.
									companyName = JsonC.getString("companyName");
									companyCode = JsonC.getString("companyCode");
									progressDialog.dismiss();
									handler.sendEmptyMessage(2);
								} else if(errorCode.equals("99999")){
									errorInfo = "不需要短信认证";
									progressDialog.dismiss();
									handler.sendEmptyMessage(4);
								} else {
									errorInfo = "发送手机验证码出错，" + JsonH.getString("errorInfo");
									progressDialog.dismiss();
									handler.sendEmptyMessage(3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							errorCode = "10001";
							errorInfo = "发送短信验证码异常";
							progressDialog.dismiss();
							handler.sendEmptyMessage(3);
						}
					}
				}.start();
				break;
			
			case 2:
				final EditText inputServer = new EditText(LiaisonVerifyDownLicenseActivity.this);
				inputServer.setTextSize(20);
				inputServer.setGravity(Gravity.CENTER); 
				inputServer.setHint("请输入短信验证码");    
				inputServer.setPadding(0, 50, 0, 50);   
				AlertDialog.Builder builder = new AlertDialog.Builder(LiaisonVerifyDownLicenseActivity.this);   
				// The dialog cannot be cancelled with Back or an outside tap, so it is closed only
				// through its two buttons.
				builder.setCancelable(false);
				builder.setTitle("验证码").setView(inputServer)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {   
						try {
						   // Reflection writes the private "mShowing" flag declared in the
						   // dialog's superclass. This button sets it to true.
						   Field field =dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
						   field.setAccessible(true);
						   field.set(dialogInterface, true);
					   }catch(Exception e) {
						   e.printStackTrace();
				    }  
				}});
				
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {   
							try {
							   // The positive button sets the same superclass flag to false on
							   // each of its paths, including the one that goes on to case 8.
							   Field field =dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							   field.setAccessible(true);
							   verifyCode = inputServer.getText().toString();
							   if(verifyCode.equals("") || verifyCode == null) {
								   showToast("请输入短信验证码");
								   field.set(dialog, false);
							   } else {
								   // A code must be exactly 6 characters. Only then is verifyCode
								   // kept and case 8 posted to check it with the server.
								   if(verifyCode.length() != 6) {
									   showToast("请输入有效的验证码");
									   field.set(dialog, false);
								   } else {
									   field.set(dialog, false);
									   handler.sendEmptyMessage(8);
								   }
							   }
						} catch (Exception e) {   
							e.printStackTrace();   
					}} });
				builder.create().show();   
				break;
			
			case 3:
				// Shows the message only. The screen stays as it is, so the user can change the
				// input and press the button again.
				showToast(errorInfo);
				break;
				
			case 4:
				progressDialog = ProgressDialog.show(LiaisonVerifyDownLicenseActivity.this, "请稍等...","电子营业执照下载中...",true); 
				new Thread() {
					public void run() {
						try {
							LicenseSafeServer issueLicense = new LicenseSafeServer();
							// The returned map is read for errorCode, and then for basePubKey on
							// "0" or errorInfo otherwise. The password typed or prefilled earlier
							// is passed along with the company code.
							Map<String, String> map = issueLicense.issueLicense(LiaisonVerifyDownLicenseActivity.this, password, companyCode);
							errorCode = map.get("errorCode");
							if(errorCode.equals("0")) {
								String basePubKey = map.get("basePubKey");
								// User-supplied values go through xmlText so characters such as &
								// or < cannot break the XML. phone_id and basePubKey are inserted
								// as they are.
								String reqXml = "<?xml version='1.0' encoding='UTF-8'?><licence>" +
										"<attribute13>" + xmlText(companyCode) +"</attribute13>" +
										"<attribute18>" + xmlText(companyName) + "</attribute18>" +
										"<attribute910></attribute910><attribute911>10</attribute911>" +
										"<attribute912>" + xmlText(phoneNum) + "</attribute912>" +
										"<attribute913>" + CommConstant.phone_id + "</attribute913>" +
										"<attribute604>" + basePubKey + "</attribute604>" +
										"<attribute605></attribute605></licence>";
								JSONObject json = new JSONObject();
								JSONObject jsonh = new JSONObject();
								JSONObject jsonc = new JSONObject();
								
								// Business id 101 is the licence application. companyType is
								// always sent as "8", whatever value arrived in the intent.
								jsonh.put("buss_id", "101");
								jsonc.put("mobileIdentify", CommConstant.phone_id);
								jsonc.put("orgCode", companyCode);
								jsonc.put("companyName", companyName);
								jsonc.put("companyType", "8");
								jsonc.put("publicKey", basePubKey);
								jsonc.put("reqXML", reqXml);
								jsonc.put("telephone", phoneNum);
								
								json.put("message_header", jsonh);
								json.put("message_content", jsonc);
								
								String reqJson = json.toString();
								
								Log.i("reqJson","reqJson====>>>" + reqJson);
								
								String path = BasePath.mobileFuWu + "/mobileFuwu/appLicApply/licenceApply.action";
								String resJson = Common.httpPost(path, reqJson);
								
								JSONTokener JSONRET = new JSONTokener(resJson);
								JSONObject JsonRet = (JSONObject) JSONRET.nextValue(); 
								JSONObject JsonH = JsonRet.getJSONObject("message_header");
								JSONObject JsonC = JsonRet.getJSONObject("message_content");
							
								String hContent = JsonH.getString("buss_id");
								if("101".equals(hContent)) {
									String cCode = JsonH.getString("errorCode");
									if(cCode.equals("0")) {
										System.out.println("获取电子营业执照成功");
										String licenceEntity = JsonC.getString("licenceEntity");
										String PDFentity = JsonC.getString("PDFentity");
										
										FileHelper help = new FileHelper(LiaisonVerifyDownLicenseActivity.this);
										// The licence text is saved as license.txt. PDFentity is
										// Base64-decoded and written as licence.png, and only
										// after both writes is state set to "0".
										help.writeSDFile(licenceEntity,"license.txt");
										
										byte[] bt = null;
										// If decoding fails, the method returns early with code
										// 10015, so no image is written and the failure path of
										// case 5 is taken.
										try {
											bt = Base64Code.Decoder(PDFentity);
										} catch (IOException e1) {
											e1.printStackTrace();
											errorCode = "10015";
											errorInfo = "安全模块下载电子营业执照失败:" +e1.getMessage();
											progressDialog.dismiss();
											state = "1";
											handler.sendEmptyMessage(5);
											return;
										}
										
										InputStream in = Common.byte2Input(bt);
										help.writeSDImg(in, "licence.png");
										progressDialog.dismiss();
										state = "0";
										handler.sendEmptyMessage(6);
									} else if(cCode.equals("10226")) {
										JsonH.getString("errorInfo");
										errorCode = "10226";
										errorInfo = "执照下载申请已提交，请等待1个小时之后再来获取电子营业执照。";
										progressDialog.dismiss();
										handler.sendEmptyMessage(7);
									} else if(cCode.equals("10227")) {
										JsonH.getString("errorInfo");
										errorCode = "10227";
										errorInfo = "电子营业执照还未生成，请再耐心等待。";
										progressDialog.dismiss();
										handler.sendEmptyMessage(7);
									} else {
										String info = JsonH.getString("errorInfo");
										errorCode = "10013";
										errorInfo = "安全模块下载电子营业执照失败："+info;
										progressDialog.dismiss();
										state = "1";
										handler.sendEmptyMessage(5);
									}
								}
							} else {
								errorInfo = map.get("errorInfo");
								progressDialog.dismiss();
								state = "1";
								handler.sendEmptyMessage(5);
							}
						} catch (Exception e) {
							e.printStackTrace();
							errorInfo = "下载电子营业执照异常";
							progressDialog.dismiss();
							handler.sendEmptyMessage(3);
						}
					}
				}.start();
				break;
			
			case 5:
				// Returns to the caller's class with FLAG_ACTIVITY_CLEAR_TOP and hands back the
				// failure as "code" and "info" in a bundle named ResultBundle.
				showToast("下载电子营业执照失败，"+errorInfo);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("code", errorCode);
				bundle.putString("info", errorInfo);
				intent.putExtra("ResultBundle", bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClassName(LiaisonVerifyDownLicenseActivity.this, returnPath);
				startActivity(intent); 
				break;
				
			case 6:
				new Thread() {
					public void run() {
						try {
							String path = BasePath.mobileFuWu + "/mobileFuwu/appLicApply/recordDownInfo.action";
							
							JSONObject json = new JSONObject();
							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							
							// Business id 311 is also used by the code check in case 8. Here it
							// reports downSuccess for the files that have just been saved.
							jsonh.put("buss_id", "311");
							jsonc.put("mobileIdentify", CommConstant.phone_id);
							jsonc.put("orgCode", companyCode);
							jsonc.put("companyName", companyName);
							jsonc.put("downSuccess", state);
							
							json.put("message_header", jsonh);
							json.put("message_content", jsonc);
							
							String reqJson = json.toString();
							
							System.out.println("reqJson====>>>" + reqJson);
							
							String resJson = Common.httpPost(path, reqJson);
							
							JSONTokener JSONRET = new JSONTokener(resJson);
							JSONObject JsonRet = (JSONObject) JSONRET.nextValue(); 
							JSONObject JsonH = JsonRet.getJSONObject("message_header");
							JsonRet.getJSONObject("message_content");
							
							String hContent = JsonH.getString("buss_id");
							if("311".equals(hContent)) {
								errorCode = JsonH.getString("errorCode");
								// Only when the server accepts the record does the success screen
								// open. It receives returnPath so it can route back later. A
								// rejected record goes to case 5 with the server's errorInfo.
								if(errorCode.equals("0")) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("returnPath", returnPath);
									bundle.putString("orgCode", companyCode);
									bundle.putString("companyName", companyName);
									intent.putExtras(bundle);
									intent.setClass(LiaisonVerifyDownLicenseActivity.this, DownloadLicenseSuccessActivity.class);
									startActivity(intent);
								} else {
									errorInfo = JsonH.getString("errorInfo");
									handler.sendEmptyMessage(5);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							errorInfo = "记录下载信息异常";
							handler.sendEmptyMessage(3);
						}
					}
				}.start();
				break;
				
			case 7:
				// This builder keeps the default cancelable setting, so Back closes the notice
				// without navigating. Only "确定" returns to the caller with the same bundle that
				// case 5 uses.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(LiaisonVerifyDownLicenseActivity.this);
				alertDialog.setTitle("注意");
				alertDialog.setMessage(errorInfo);
				alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("code", errorCode);
						bundle.putString("info", errorInfo);
						intent.putExtra("ResultBundle", bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClassName(LiaisonVerifyDownLicenseActivity.this, returnPath);
						startActivity(intent); 
					}
				});
				alertDialog.show();
				break;
				
			case 8:
				new Thread() {
					public void run() {
						try {
							// Sends the phone number and the 6-character code for checking. A
							// reply of "0" for 311 starts the download in case 4, and anything
							// else shows the server's reason through case 3.
							String path = BasePath.mobileFuWu + "/mobileFuwu/appDownVerify.action";
							
							JSONObject json = new JSONObject();
							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							
							jsonh.put("buss_id", "311");
							jsonc.put("phoneNum", phoneNum);
							jsonc.put("verifyCode", verifyCode);
							
							json.put("message_header", jsonh);
							json.put("message_content", jsonc);
							
							String reqJson = json.toString();
							
							System.out.println("reqJson====>>>" + reqJson);
							
							String resJson = Common.httpPost(path, reqJson);
							
							JSONTokener JSONRET = new JSONTokener(resJson);
							JSONObject JsonRet = (JSONObject) JSONRET.nextValue(); 
							JSONObject JsonH = JsonRet.getJSONObject("message_header");
							
							String hContent = JsonH.getString("buss_id");
							if("311".equals(hContent)) {
								errorCode = JsonH.getString("errorCode");
								if(errorCode.equals("0")) {
									handler.sendEmptyMessage(4);
								} else {
									errorInfo = "验证失败，" + JsonH.getString("errorInfo");
									handler.sendEmptyMessage(3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							errorCode = "10003";
							errorInfo = "发送短信验证码异常";
							handler.sendEmptyMessage(3);
						}
					}
				}.start();
				break;
			}
		}
	};

	/**
	 * Escapes the value with TextUtils.htmlEncode, so "A&B" becomes "A&amp;B". A null value stays
	 * null and becomes the text "null" when it is concatenated.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	protected void onLeftClick() {
		finish();
	}
}
