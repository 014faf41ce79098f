/*
 * Routes the text of a scanned QR code to the matching screen. Everything up to and including
 * "&parm=" is removed and the rest is parsed as JSON. A branch is then picked by searching the raw
 * text: "bussType" leads to the licence download screen, either of two sysName values leads to
 * login-mode choice, and "originalText" leads to licence verification. Anything else shows a
 * failure dialog. The dialog and the certificate query in message 2 use the context stored by
 * ZXBusiness, so ZXBusiness must run before either. The incoming returnPath is stored in the
 * static BasePath.returnPath, where later screens can read it.
 */
package com.quavovia.businessmodule.main.scannerCode;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.interfaceImp.impl.IInterfaceImpl;
import com.quavovia.businessmodule.login.ChooseLoginModeActivity;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseInfoActivity;
import com.quavovia.businessmodule.main.verifyLicense.VerifyLicenseActivity;
import com.quavovia.businessmodule.utils.CommConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析二维码
 */
public class CodeManage {
	/**
	 * qrContent and qrSystem are kept in fields so that message 2 can forward them later.
	 */
	private String codeMassage, qrContent, qrSystem;
	private Context context;
	
	public void setCodeMassage(String codeMassage) {
		this.codeMassage = codeMassage;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 扫描二维码后业务
	 * @param codeMassage
	 * @throws Exception 
	 */
	public void ZXBusiness(String codeMassage, Context context, String returnPath) throws Exception{
		// The cut starts right after "&parm=", so "p?&parm={...}" becomes "{...}".
		if(codeMassage.indexOf("&parm=") >= 0){
			codeMassage=codeMassage.substring(codeMassage.indexOf("&parm=")+6);
		}
		
		setCodeMassage(codeMassage);
		setContext(context);
		// Static and shared, so every scan overwrites the return path for all readers.
		BasePath.returnPath = returnPath;
		JSONTokener jsonTokener = new JSONTokener(codeMassage);
		JSONObject json;

		if (jsonTokener != null) {
			try {
				// A parse error or a value that is not an object (ClassCastException) leads to the
				// failure dialog.
				json = (JSONObject) jsonTokener.nextValue();
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				return;
			}

			// The branch is chosen by substring on the raw text, and the order matters. Text
			// containing "bussType": wins even if it also has a sysName. A space before the colon,
			// as in "bussType" :, matches nothing.
			if (codeMassage.indexOf("\"bussType\":") >= 0) {
				String qrType, bussType, id, name, time, att910, mac, phoneNum;
				try {
					// All eight header fields are required; if any is missing, the failure dialog
					// is shown.
					JSONObject JsonH = json.getJSONObject("message_header");
					qrType = JsonH.getString("qrType");
					bussType = JsonH.getString("bussType");
					id = JsonH.getString("id");
					name = JsonH.getString("name");
					time = JsonH.getString("time");
					att910 = JsonH.getString("att910");
					mac = JsonH.getString("mac");
					phoneNum = JsonH.getString("att52");
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					return;
				}
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("qr_qrType", qrType);
				bundle.putString("qr_bussType", bussType);
				bundle.putString("qr_id", id);
				bundle.putString("qr_name", name);
				bundle.putString("qr_time", time);
				bundle.putString("att910", att910);
				bundle.putString("mac", mac);
				// companyType is read from a static field of DownloadLicenseInfoActivity.
				bundle.putString("companyType", DownloadLicenseInfoActivity.companyType);
				bundle.putString("phone", phoneNum);
				bundle.putString("returnPath", BasePath.returnPath);
				intent.putExtras(bundle);
				// These two qrType values are rejected with the failure dialog and start no
				// screen.
				if(qrType.equals("A1001") || qrType.equals("B1001")){
					handler.sendEmptyMessage(1);
				}else{
					intent.setClass(context,DownloadLicenseInfoActivity.class);
					context.startActivity(intent);
				}

			} else if (codeMassage.indexOf("\"sysName\":\"全程电子化-统一验证系统\"") >= 0) {
				try {
					qrContent = json.getString("random");
					qrSystem = json.getString("sysName");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("returnPath", BasePath.returnPath);					
					bundle.putString("qr_qrContent", qrContent);
					bundle.putString("qr_qrSystem", qrSystem);
					// Here the bundle is nested under "bundle", unlike the bussType and
					// originalText branches, which put their keys directly into the extras.
					intent.putExtra("bundle", bundle);
					intent.setClass(context, ChooseLoginModeActivity.class);
					context.startActivity(intent);
				} catch (JSONException e) {
					handler.sendEmptyMessage(1);
				}

			} else if (codeMassage.indexOf("\"sysName\":\"全链通\"") >= 0) {
				try {
					qrContent = json.getString("random");
					qrSystem = json.getString("sysName");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("returnPath", BasePath.returnPath);					
					bundle.putString("qr_qrContent", qrContent);
					bundle.putString("qr_qrSystem", qrSystem);
					intent.putExtra("bundle", bundle);
					intent.setClass(context, ChooseLoginModeActivity.class);
					context.startActivity(intent);
				} catch (JSONException e) {
					handler.sendEmptyMessage(1);
				}
			} else if (codeMassage.indexOf("\"originalText\":") >= 0) {
				String companyCode = null;
				String phoneID = null;
				String originalText = "";
				String signature = "";
				try {
					// Missing keys do not throw here: companyCode and phoneID become null and the
					// text fields become empty. The verification screen is started even if all
					// four are absent.
					companyCode = json.optString("companyCode", null);
					phoneID = json.optString("phoneID", null);
					originalText = json.optString("originalText", "");
					signature = json.optString("signature", "");	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("companyCode", companyCode);
				bundle.putString("phoneID", phoneID);
				bundle.putString("originalText", originalText);
				bundle.putString("signature", signature);
				intent.putExtras(bundle);
				intent.setClass(context,VerifyLicenseActivity.class);
				context.startActivity(intent);
			} else {
				handler.sendEmptyMessage(1);
			}
		} else {
			handler.sendEmptyMessage(1);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The OK button only dismisses the dialog.
				AlertDialog alert = new AlertDialog.Builder(context)
				.setTitle("扫码失败")
				.setMessage("请扫描有效二维码")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialogInterface,
							int i) {
					}
				}).show();
				break;
			case 2:
				// Queries the certificates for this device's phone_id on a worker thread.
				new Thread() {
					public void run() {
						String path = BasePath.mobileFuWu
								+ "/mobileFuwu/queryCert.action";
						IInterfaceImpl iInterface = new IInterfaceImpl();
						String resJson = iInterface.queryDownCert(path, CommConstant.phone_id);

						Log.i("resJson", ">>>>resJson : " + resJson);
						final JSONTokener JSONRET = new JSONTokener(resJson);
						try {
							final JSONObject JsonRet = (JSONObject) JSONRET.nextValue();

							final JSONObject JsonH = JsonRet.getJSONObject("message_header");
							final JSONObject JsonC = JsonRet.getJSONObject("message_content");
							String errorCode = JsonH.getString("errorCode");
							// With errorCode "0", a size of "0" opens the certificate download
							// screen and any other size opens login-mode choice. Code "01" shows
							// the failure dialog, and other codes do nothing.
							if(errorCode.equals("0")){
								String size = JsonC.getString("size");
								if(size.equals("0")){
									Intent intentCert = new Intent();
									Bundle bundleCert = new Bundle();
									bundleCert.putString("returnPath", BasePath.returnPath);
									intentCert.putExtra("bundle", bundleCert);
									intentCert.setClass(context,DownloadCertActivity.class);
									context.startActivity(intentCert);
								}else{
									final JSONArray cerArray = JsonC.getJSONArray("cerList");
									// The JSONArray is copied into a String[] for the bundle; for
									// example, ["a","b"] becomes an array of length 2.
									String[] result = new String[cerArray.length()];
									for (int index = 0; index < cerArray.length();index++) {
										result[index] = cerArray.getString(index);
									}
									
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putStringArray("certList", result);
									bundle.putString("returnPath", BasePath.returnPath);								
									bundle.putString("qr_qrContent", qrContent);
									bundle.putString("qr_qrSystem", qrSystem);
									intent.putExtra("bundle", bundle);
									intent.setClass(context, ChooseLoginModeActivity.class);
									context.startActivity(intent);
								}
					
							}else if(errorCode.equals("01")){
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							// A malformed reply is reported through message 1, so the dialog is
							// built on the handler's thread.
							handler.sendEmptyMessage(1);
						}
					}
				}.start();
				break;
			}
		};
	};
}
