/*
 * Shows the details of a business license passed in the launching Intent's extras, lets the user
 * pick a storage location and enter a PIN, then runs the download as a chain of Handler messages.
 * Message 1 reads the spinner choice. Message 3 has LicenseSafeServer issue a key on a worker
 * thread, posts a JSON request carrying a licence XML to the apply endpoint, and saves the
 * returned licence text and decoded image. Message 4 then reports the download to a record
 * endpoint and opens the success screen. Messages 5 and 6 show a dialog, then return a result
 * bundle to the class named by returnPath. Request data sits in static fields set in onCreate; the
 * worker threads write errorCode, errorInfo and state before posting the next message.
 */
package com.quavovia.businessmodule.main.downloadlicense.downloaded;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseSuccessActivity;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.Base64Code;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.FileHelper;
import com.quavovia.businessmodule.utils.SPUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadedLicenseInfoActivity extends BaseTitleActivity{

	
	/**
	 * Static request data, overwritten by each onCreate and read by the worker threads and by
	 * onLeftClick; later instances of this screen replace these values.
	 */
	public static String orgCode = "";
	public static String name = "";
	public static String bussType = "";
	public static String qrType = "";
	public static String time = "";
	public static String pubKey = "";
	public static String att910 = "";
	public static String mac = "";
	public static String spinnerType = "";// pin码存放位置 sim卡或者安全模块
	
	private static long rv = -1;
	/**
	 * Set in onCreate and used by the worker thread to build the FileHelper that writes the
	 * downloaded files.
	 */
	Context con = null;//全局的context
	private ProgressDialog progressDialog = null;
	/**
	 * Set by the worker threads and shown by the message 5 and 6 dialogs; those dialogs also
	 * return it as "code" in the result bundle.
	 */
	private String errorCode = "";
	private String errorInfo = "";
	private String phoneNum = "";
	private String password = "";
	private String oldMobileIdentify = "";//旧手机唯一码
	/**
	 * "0" after a successful save and "1" after a failure; the record request sends it as
	 * downSuccess.
	 */
	private String state = "";
	/**
	 * Fully qualified class name that setClassName uses to route the result Intent when the user
	 * cancels or a dialog is confirmed.
	 */
	private String returnPath = "";	//第三方返回路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so con is already set by the time the base class runs.
		con = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_smq_zz_download);
		
		//设置头布局
        setRightBtnGone();
        setTitleText("下载执照", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");
        
        // On Android 6.0 and later, asks for write-storage permission if it has not been granted.
        // The result is not awaited, so the download can start before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        /*
	         * 读写内存权限
	         */
	        int REQUEST_CODE_CONTACT = 101; 
	        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	        //验证是否许可权限
	        for (String str : permissions) {
	            if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
	                //申请权限
	                this.requestPermissions(permissions, REQUEST_CODE_CONTACT);
	            }
	        }
        }
        
        // The spinner labels come from the download_spinner resource. Message 1 compares the
        // selected text literally with the SIM and security-module labels, so the resource strings
        // must match those literals.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this,R.array.download_spinner, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        
		// Assumes the Intent carries extras. bussType and qrType must be non-null, because the
		// equals calls below would throw NullPointerException on null.
		Bundle bundle = this.getIntent().getExtras();
		
		returnPath = bundle.getString("returnPath");
		orgCode = bundle.getString("qr_id");
		name = bundle.getString("qr_name");
		bussType = bundle.getString("qr_bussType");//业务办理类型
		qrType = bundle.getString("qr_qrType");
		time = bundle.getString("qr_time");
		att910 = bundle.getString("att910");

		mac = bundle.getString("mac");
		phoneNum = bundle.getString("phone");
		
		TextView tv_id = (TextView) findViewById(R.id.tv_id);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_bussType  = (TextView) findViewById(R.id.tv_bussType);
		TextView tv_qrType  = (TextView) findViewById(R.id.tv_qrType);
		TextView tv_time  = (TextView) findViewById(R.id.tv_time);
		TextView tv_qrTypeTitle  = (TextView) findViewById(R.id.tv_qrTypeTitle);
		TextView h_time  = (TextView) findViewById(R.id.h_time);
		TextView tv_phonenum  = (TextView) findViewById(R.id.tv_phonenum);
		final EditText et_password = (EditText) findViewById(R.id.et_password);
		
		/**
		 * 修改PIN码标志为true时显示输入新的PIN码的控件，否则使用默认PIN码
		 */
		String mdify_Pin = SPUtil.getData(this, "Modify_Pin");
		// The PIN row becomes visible only when the saved Modify_Pin value is exactly "true". A
		// missing value or any other value leaves the row hidden and fills in a default PIN, so
		// the button still has a PIN to send.
		if(mdify_Pin != null){
			if(mdify_Pin.equals("true")){
				LinearLayout ll_password = (LinearLayout) findViewById(R.id.ll_password);
				ll_password.setVisibility(View.VISIBLE);
			}else{
				et_password.setText("123456");
			}
		}else{
			et_password.setText("123456");
		}
		
		//转换显示
		if(bussType.equals("A1001")){
			tv_bussType.setText("持照人柜台业务办理");
		}else if(bussType.equals("B1001")){
			tv_bussType.setText("办事人柜台业务办理");
		}else if(bussType.equals("10")||bussType.equals("20")){
			tv_bussType.setText("用户执照下载");
		}else if(bussType.equals("ReplacePhone")){
			tv_bussType.setText("执照更换手机");
			oldMobileIdentify = bundle.getString("oldMobileIdentify");
		}
		
		
		// noqrcode relabels the rows to show the phone number and download time. ReplacePhone and
		// "1" set a label and reveal the phone row. Unmatched values keep the layout defaults.
		if(qrType.equals("noqrcode")){
			h_time.setText("下载时间");
			tv_qrTypeTitle.setText("手机号码");
			tv_qrType.setText(phoneNum);
		}else if(qrType.equals("ReplacePhone")){
			tv_qrType.setText("更换手机二维码");
			LinearLayout ll_phoneNum = (LinearLayout) findViewById(R.id.ll_phoneNum);
			ll_phoneNum.setVisibility(View.VISIBLE);
			tv_phonenum.setText(phoneNum);
		}else if(qrType.equals("A1001")){
			tv_qrType.setText("持照人二维码");
		}else if(qrType.equals("B1001")){
			tv_qrType.setText("办事人二维码");
		}else if(qrType.equals("1")){
			tv_qrType.setText("执照下载二维码");
			LinearLayout ll_phoneNum = (LinearLayout) findViewById(R.id.ll_phoneNum);
			ll_phoneNum.setVisibility(View.VISIBLE);
			tv_phonenum.setText(phoneNum);
		}
		
		tv_id.setText(orgCode);
		tv_name.setText(name);
		tv_time.setText(time);
		
		final Button download = (Button) findViewById(R.id.simbutton1);
		download.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The PIN is trimmed, so input made only of spaces counts as empty and gets the
				// toast.
				password = et_password.getText().toString().trim();
				if(password.equals("")||password.equals(null)){
					showToast("请设置PIN码不能为空");
				}else{
					// Hands off to the Handler, which reads the spinner and picks the download
					// path.
					handler.sendEmptyMessage(1);
				}
			}
			
		});
	}
	
	/**
	 * Created on the main thread in a field initializer, so handleMessage runs on the UI thread.
	 * The worker threads post codes here to show dialogs and start activities.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1: //下载执照是先指定下载存放在安全模块还是sim卡中
				Spinner mSpinner=(Spinner)findViewById(R.id.spinner);
				// getSelectedItem assumes the spinner has an item selected. A label matching
				// neither branch posts nothing, so nothing further happens.
				spinnerType = mSpinner.getSelectedItem().toString();
				if(spinnerType.equals("sim卡"))
				{
					handler.sendEmptyMessage(2);
				}
				else if(spinnerType.equals("安全模块"))
				{
					handler.sendEmptyMessage(3);//带安全模块验证pin码下载执照
				}
				break;
					
			case 3: //安全模块直接下载执照
				// Shown on the UI thread before the worker starts. The worker's success, pending,
				// server-error, issuance-failure and exception paths dismiss it.
				progressDialog = ProgressDialog.show(DownloadedLicenseInfoActivity.this,
						"请稍等...","电子营业执照下载中...", true);				
				new Thread(){
					public void run(){
						try{
							LicenseSafeServer issueLicense = new LicenseSafeServer();							
							//签发电子营业执照
							Map<String,String> map = issueLicense.issueLicense(DownloadedLicenseInfoActivity.this,password,orgCode);
							errorCode = map.get("errorCode");//返回码
							if(errorCode.equals("0")){
								String basePubKey = map.get("basePubKey");	
								// The two XML variants differ only in attribute910: empty for
								// noqrcode, att910 otherwise. Every value passes through xmlText
								// so markup characters cannot break the document.
								String reqXml = null;
								//orgCode是获取机构代码
								if(qrType.equals("noqrcode"))
									reqXml="<?xml version='1.0' encoding='UTF-8'?><licence><attribute13>"+xmlText(orgCode)+"</attribute13><attribute18>"+xmlText(name)+"</attribute18><attribute910></attribute910><attribute911>"+xmlText(bussType)+"</attribute911><attribute912>"+xmlText(phoneNum)+"</attribute912><attribute913>"+xmlText(CommConstant.phone_id)+"</attribute913><attribute604>"+xmlText(basePubKey)+"</attribute604><attribute605></attribute605></licence>";
								else
									reqXml="<?xml version='1.0' encoding='UTF-8'?><licence><attribute13>"+xmlText(orgCode)+"</attribute13><attribute18>"+xmlText(name)+"</attribute18><attribute910>"+xmlText(att910)+"</attribute910><attribute911>"+xmlText(bussType)+"</attribute911><attribute912>"+xmlText(phoneNum)+"</attribute912><attribute913>"+xmlText(CommConstant.phone_id)+"</attribute913><attribute604>"+xmlText(basePubKey)+"</attribute604><attribute605></attribute605></licence>";

								//向服务端提交申请
								JSONObject json = new JSONObject();
								// Envelope used by both endpoints: message_header carries buss_id
								// (101 here) and message_content carries the fields.
								JSONObject jsonh=new JSONObject(); 
								JSONObject jsonc=new JSONObject(); 
								jsonh.put("buss_id", "101");	
							 	jsonc.put("mobileIdentify", CommConstant.phone_id);//手机唯一码
							 	jsonc.put("orgCode", orgCode);//组织机构代码
							 	jsonc.put("companyName", name);//企业名称
							 	jsonc.put("companyType", "8"); 
							 	jsonc.put("publicKey", basePubKey);//公钥 
							 	jsonc.put("reqXML", reqXml);//请求xml数据串
							 	jsonc.put("telephone", phoneNum);//联系人电话
								json.put("message_header", jsonh);
								json.put("message_content", jsonc);
								
								String reqJson = json.toString();
								System.out.println("reqJson====>>>"+reqJson);
								String path=BasePath.mobileFuWu+"/mobileFuwu/appLicApply/licenceApply.action";
								// Blocking HTTP call, so it must stay on this worker thread and
								// off the UI thread.
								String resJson = Common.httpPost(path,reqJson);
								
								JSONTokener JSONRET = new JSONTokener(resJson);
								// A response that is not a JSON object causes a
								// ClassCastException, which ends in message 5 with code 10013.
								JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
								JSONObject JsonH = JsonRet.getJSONObject("message_header");
								JSONObject JsonC = JsonRet.getJSONObject("message_content");	
								String hContent = JsonH.getString("buss_id");
								// The response is handled only when its header echoes buss_id 101.
								if("101".equals(hContent)) {							
									String cCode = JsonH.getString("errorCode");
									// On "0", saves the licence text as license.txt,
									// Base64-decodes PDFentity and writes the bytes as
									// licence.png, then posts 4 to record the download. A decode
									// failure posts 5 with code 10015 instead.
									if(cCode.equals("0")){
										System.out.println("获取电子营业执照成功");
										String licenceEntity = JsonC.getString("licenceEntity");
										String PDFentity = JsonC.getString("PDFentity");
										FileHelper help = new FileHelper(con);								
										help.writeSDFile(licenceEntity,"license.txt");	
										byte[] bt = null;
										try {
											bt = Base64Code.Decoder(PDFentity);
										} catch (IOException e) {
											e.printStackTrace();
											errorCode = "10015";
											errorInfo = "安全模块下载电子营业执照失败:"+e.getMessage();
											progressDialog.dismiss();
											state = "1";
											handler.sendEmptyMessage(5);
											return;
										}
										InputStream in = Common.byte2Input(bt);
										help.writeSDImg(in,"licence.png");
										
										progressDialog.dismiss();
										state = "0";
										handler.sendEmptyMessage(4);	//向服务器发送下载记录
									} else if (cCode.equals("10226")||cCode.equals("10227")){
										JsonH.getString("errorInfo");	
										
										errorCode = "310000";
										errorInfo = "执照下载申请已提交，请等待1个小时之后再来获取电子营业执照。";
										progressDialog.dismiss();
										handler.sendEmptyMessage(6);
									} else{
										String info = JsonH.getString("errorInfo");			
										errorCode = "10013";
										errorInfo = "安全模块下载电子营业执照失败："+info;
										progressDialog.dismiss();
										
										state = "1";
										handler.sendEmptyMessage(5);
									}									
								}
							}
							else{
								// Key issuance failed, so errorCode stays as the map returned it
								// and only errorInfo is taken from the map.
								errorInfo = map.get("errorInfo");
								progressDialog.dismiss();
								state = "1";
								handler.sendEmptyMessage(5);
							}
						}catch (Exception ex) {
							// Any exception in the sequence, including JSON or network errors,
							// becomes code 10013 and message 5.
							ex.printStackTrace();
							progressDialog.dismiss();
							errorCode = "10013";
							errorInfo = "安全模块下载电子营业执照异常";
							state = "1";
							handler.sendEmptyMessage(5);
						}	
					}
				}.start();
				
				
				break;	
			case 4: //下载成功后向服务器发送下载记录
				
				new Thread(){
					public void run(){
						try{
							String path=BasePath.mobileFuWu+"/mobileFuwu/appLicApply/recordDownInfo.action";
							JSONObject json = new JSONObject();
							JSONObject jsonh=new JSONObject(); 
							JSONObject jsonc=new JSONObject(); 
							jsonh.put("buss_id", "51");
							// For ReplacePhone, sends the old identifier taken from the extras.
							// For noqrcode, sends the identifier saved under the orgCode key if
							// there is one, then deletes that key, so it is reported only once.
							if(qrType.equals("ReplacePhone")){
								jsonc.put("oldMobileIdentify", oldMobileIdentify);//旧手机唯一码
							}else if(qrType.equals("noqrcode")){
								oldMobileIdentify = SPUtil.getData(DownloadedLicenseInfoActivity.this, orgCode);
								if(oldMobileIdentify!=null){
									jsonc.put("oldMobileIdentify", oldMobileIdentify);//旧手机唯一码
								}
								SPUtil.deleteData(DownloadedLicenseInfoActivity.this, orgCode);
							}
							jsonc.put("mobileIdentify", CommConstant.phone_id);//执照核验手机唯一码
							jsonc.put("orgCode", orgCode);//组织机构代码
							jsonc.put("companyName", name);//企业名称
							// Reached only after a successful save, so state is "0" here.
							jsonc.put("downSuccess", state);//下载状态
							
							json.put("message_header", jsonh);
							json.put("message_content", jsonc);
							String reqJson = json.toString();
							
							System.out.println("reqJson====>>>"+reqJson);
							
							String resJson = Common.httpPost(path,reqJson);
							JSONTokener JSONRET = new JSONTokener(resJson);
							JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
							JSONObject JsonH = JsonRet.getJSONObject("message_header");
							JsonRet.getJSONObject("message_content");	
							
							String hContent = JsonH.getString("buss_id");
							
							// errorCode is overwritten with the record endpoint's code. "0" opens
							// the success screen with returnPath, company name and orgCode; any
							// other code shows the failure dialog with the server's errorInfo.
							if("51".equals(hContent)) {
								errorCode = JsonH.getString("errorCode");//返回码
								if(errorCode.equals("0")){							
									Intent intent=new Intent();
									Bundle bundle = new Bundle();	
									bundle.putString("returnPath", returnPath);
									bundle.putString("companyName", name);
									bundle.putString("orgCode", orgCode);
									intent.putExtras(bundle);
									intent.setClass(DownloadedLicenseInfoActivity.this,
											DownloadLicenseSuccessActivity.class);
									startActivity(intent);
								}else{
									errorInfo = JsonH.getString("errorInfo");
									handler.sendEmptyMessage(5);
								}
					        	}
					            
							}catch (Exception ex) {
								// A failed record request is shown as failed even though the files
								// are already written.
								ex.printStackTrace();
								errorCode = "10013";
								errorInfo = "下载记录发送失败";
								handler.sendEmptyMessage(5);
							}
					}
				}.start();
				
				break;
			case 5: //下载失败所有模块错误信息弹窗显示
			{
				// Confirming returns errorCode and errorInfo in "ResultBundle" to the returnPath
				// class. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of that class forward
				// instead of stacking a new one.
				new AlertDialog.Builder(DownloadedLicenseInfoActivity.this)
				.setTitle("下载失败")
				.setMessage("错误代码:"+ errorCode +"\n"+ errorInfo)
				.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
					//确认按钮的监听事件
					public void onClick(DialogInterface dialog,int whichButton) {		
						Intent intent = new Intent();
					    Bundle bundle = new Bundle();
					    bundle.putString("code",errorCode);
					    bundle.putString("info",errorInfo);
					    intent.putExtra("ResultBundle", bundle);
					    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    intent.setClassName(DownloadedLicenseInfoActivity.this.getApplication(),
					    		returnPath);
					    startActivity(intent);
					}
				}).show();
			}
			break;
			
			case 6: //执照下载申请已提交，弹窗提示
			{
				// Same return route as message 5, but titled as a notice and showing only
				// errorInfo, the pending-request message set by the worker.
				new AlertDialog.Builder(DownloadedLicenseInfoActivity.this)
				.setTitle("注意")
				.setMessage(errorInfo)
				.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
					//确认按钮的监听事件
					public void onClick(DialogInterface dialog,int whichButton) {		
						Intent intent = new Intent();
					    Bundle bundle = new Bundle();
					    bundle.putString("code",errorCode);
					    bundle.putString("info",errorInfo);
					    intent.putExtra("ResultBundle", bundle);
					    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    intent.setClassName(DownloadedLicenseInfoActivity.this.getApplication(),
					    		returnPath);
					    startActivity(intent);
					}
				}).show();
			}
			break;
			}
		}
	};
	
	@Override
	protected void onLeftClick() {
		// A noqrcode caller receives cancel code 10001 at its returnPath class. ReplacePhone just
		// closes this screen. Any other type goes back to DownloadLicenseActivity, clearing the
		// activities above it.
		if(qrType.equals("noqrcode")){
			//第三方的需要返回errorCode和errorInfo
			Intent intent = new Intent();
		    Bundle bundle = new Bundle();
		    bundle.putString("code", "10001");
		    bundle.putString("info", "取消下载电子营业执照");
		    intent.putExtra("ResultBundle", bundle);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    intent.setClassName(DownloadedLicenseInfoActivity.this.getApplication(),
		    		returnPath);
		    startActivity(intent);
		}else if(qrType.equals("ReplacePhone")){
			this.finish();
		}else{
			Intent intent = new Intent(this,DownloadLicenseActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
	}
	
	
	/**
	 * TextUtils.htmlEncode escapes &, <, >, and both quote characters, so "A&B" becomes "A&amp;B".
	 * A null value passes through, and string concatenation then writes the text "null" into the
	 * XML.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/*
	 * 返回上一个界面
	 */
	@Override
	public void onBackPressed() {
		// Sends the hardware back key through the same route as the title-bar back button, so the
		// caller receives the same cancel result.
		onLeftClick();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
