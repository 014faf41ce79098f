/*
 * Fetches and shows the company's electronic business licence. onCreate takes companyCode, phoneID
 * and returnPath from the "bundle" extra, then initData checks that the local "license.txt" exists
 * and matches that company; if not, it returns an error result and finishes. Otherwise message 1
 * starts a worker thread that posts a JSON request and decodes the Base64 image in the reply. The
 * thread fills the fields below, then posts message 2 to show the image or message 3 to send a
 * code and info back to the returnPath activity.
 */
package com.quavovia.businessmodule.main.checklicense;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.utils.Base64Code;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.FileHelper;

import java.io.IOException;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 类名：QueryLicenseActivity
 * 描述：查询执照
 */
public class QueryLicenseActivity extends BaseTitleActivity{
	private ImageView imageView;
	private ImageView imageViewv2;

	private String companyCode = "";
	private String phoneID = "";

	private String returnPath = "";
	
	/**
	 * Filled by the worker thread just before it posts message 2, which reads it on the main
	 * thread.
	 */
	private Bitmap bitmap = null;
	
	private ProgressDialog progressDialog = null;

	private String errorCode="";
	private String errorInfo="";

	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new Thread() {
					public void run() {// 取得网络参数
						try {							
							String path=BasePath.mobileFuWu+"/mobileFuwu/appLicApply/licencePublicity.action";	
							//取电子营业执照
							JSONObject json = new JSONObject();
							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							
							// The request is a header with buss_id "210" and a content object
							// carrying mobileIdentify and orgCode.
							jsonh.put("buss_id", "210");
							jsonc.put("mobileIdentify",phoneID);
							jsonc.put("orgCode",companyCode);
							json.put("message_header", jsonh);
							json.put("message_content", jsonc);
							String reqJson = json.toString();	
							System.out.println("reqJson====>>>"+reqJson);
							
							String resJson = Common.httpPost(path, reqJson);
							
							JSONTokener JSONRET = new JSONTokener(resJson);
							JSONObject JsonRet = (JSONObject) JSONRET
									.nextValue();
							
							JSONObject JsonH = JsonRet.getJSONObject("message_header");
							JSONObject JsonC = JsonRet
									.getJSONObject("message_content");						
							String hContent=JsonH.getString("buss_id");
							// Only a reply whose header echoes buss_id "210" is handled. Inside
							// it, errorCode "0" means licenceShow holds the Base64 image, and any
							// other code takes errorInfo from the header and reports failure.
							if("210".equals(hContent)){
								errorCode=JsonH.getString("errorCode");
								
								if(errorCode.equals("0")){
									
									String licenceShow = "";
									licenceShow = JsonC.getString("licenceShow");
									
									byte[] bt=null;
									
									try {
										bt = Base64Code.Decoder(licenceShow);
									} catch (IOException e) {
										e.printStackTrace();
										// A Base64 decoding failure is reported as code 10015, and
										// the thread returns at once so no bitmap is built.
										errorCode="10015";
										errorInfo="获取执照信息失败";
										handler.sendEmptyMessage(3);
										return;
									} 
									 bitmap=Common.Bytes2Bimap(bt);
									
									handler.sendEmptyMessage(2);
								}else{
									errorInfo=JsonH.getString("errorInfo");
									handler.sendEmptyMessage(3);
								}
							}						
						} catch (Exception e) {
							e.printStackTrace();
							// Any other failure, such as a network error, a missing JSON key or a
							// reply that is not an object, ends here as code 10016.
							errorCode="10016";
							errorInfo="获取执照信息异常";
							handler.sendEmptyMessage(3);
						}
					}
				}.start();
				break;
				
				case 2:					
					progressDialog.dismiss();
					imageView = (ImageView) findViewById(R.id.pdf_zz);	
					imageViewv2 = (ImageView) findViewById(R.id.pdf_zzv2);					
					// The static eblPara.oidNum picks the view: "V1.0" fills pdf_zz, and any other
					// value hides pdf_zz and shows the image in pdf_zzv2 instead.
					if (eblPara.oidNum.equals("V1.0")){
						imageView.setImageBitmap(bitmap);
					}else{
						imageView.setVisibility(View.GONE);
						imageViewv2.setVisibility(View.VISIBLE);
						imageViewv2.setImageBitmap(bitmap);
					}
					break;
					
				case 3:
					progressDialog.dismiss();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("code", errorCode);
					bundle.putString("info", "执照信息查看失败," + errorInfo); 
					intent.putExtra("ResultBundle", bundle);
					// The code and prefixed message travel in the ResultBundle extra.
					// FLAG_ACTIVITY_CLEAR_TOP reuses a running instance of the returnPath activity
					// and closes the screens above it, instead of stacking a new copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClassName(QueryLicenseActivity.this, returnPath);
					startActivity(intent);
					break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_avtivity_checklicense);
		setRightBtnGone();
		setTitleText("执照信息", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");
		Bundle bundle = getIntent().getBundleExtra("bundle");
		companyCode = bundle.getString("companyCode");
		phoneID = bundle.getString("phoneID");
		returnPath = bundle.getString("returnPath");

		initData();	
		// initData calls finish() when the licence file is missing or belongs to another company,
		// so this return keeps the request from being sent for a closing screen.
		if (isFinishing()) return;
		
		// The message is only queued on the main looper and is handled after onCreate returns, so
		// progressDialog is already assigned when cases 2 and 3 dismiss it.
		handler.sendEmptyMessage(1);
		
		progressDialog = ProgressDialog.show(this,"请稍等...","正在查找执照...",true);
	}

	private void initData() {
		FileHelper help = new FileHelper(this);		
		boolean fileFlag = help.existsFile("license.txt");
		
		if(!fileFlag){
			showToast("当前手机无电子营业执照");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// A missing licence file returns code "-1" to the returnPath activity.
			bundle.putString("code", "-1");
			bundle.putString("info", "当前手机无电子营业执照");
			intent.putExtra("ResultBundle", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClassName(QueryLicenseActivity.this, returnPath);
			startActivity(intent);			
			finish();
		}else{
			String license = help.readZZ("license.txt"); 
			// The licence text goes to eblPara.TemplateHelper. The static eblPara.societyCode is
			// then compared with the caller's companyCode, and a mismatch returns code 10002.
			eblPara.TemplateHelper(license);
			if(!eblPara.societyCode.equals(companyCode)){
				showToast("无当前企业的电子营业执照");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("code", "10002");
				bundle.putString("info", "传入的企业统一信用代码与执照中企业统一信用代码不一致");
				intent.putExtra("ResultBundle", bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClassName(QueryLicenseActivity.this, returnPath);
				startActivity(intent);
				finish();
			}
		}	
	}

	/**
	 * 设置左边按钮点击事件
	 */
	@Override
	protected void onLeftClick() {
		onBackPressed();
	}

	/**
	 * 重写返回键事件
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
