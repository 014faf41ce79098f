/*
 * Confirms who is signing a business document and drives electronic signing from identity check to
 * result upload. On start it reads a Signer from the intent, shows the person or company identity
 * panel, and checks for a personal certificate (asynchronously, behind a wait dialog) or a company
 * license. The sign button opens face capture (request 1002); its OK result re-enters signPerson
 * or signCompany, which either launch the handwriting-sign screen (request 1001) or send the user
 * to certificate reissue or license download. The signing screen's result, recognised by
 * resultCode 1001, is posted by updateSign to one of two endpoints chosen by wsdj. signType,
 * cer_exist, license_exist and certified are state shared along this path.
 */
package cn.gov.zenvimex.portal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.Const;
import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.face.SignFaceActivity;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.base.CertificateCheckResultHandler;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.Signer;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.mobstat.StatService;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;
import com.quavovia.businessmodule.main.electronicsignature.SignatureInfoAndHandSignActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.activity_signature_identity)
public class SignatureIdentityActivity extends BaseActivity {
	private static final Logger logger = LoggerFactory.getLogger(SignatureIdentityActivity.class);
	@Extra("uuids")
	String uuids;
	@Extra("businessName")
	String businessName;
	@Extra("businessType")
	String businessType;
	@Extra("business_id")
	String business_id;
	@Extra("entityName")
	String entityName;
	@ViewById(R.id.sign_button)
	Button sign_button;
	@Extra("sha")
	String sha;
	@Extra("wsdj")
	boolean wsdj;
	@ViewById(R.id.entityName)
	TextView entity_Name;
	@ViewById(R.id.entityIdNumber)
	TextView entityIdNumber;
	@ViewById(R.id.name)
	TextView name;
	@ViewById(R.id.idNumber)
	TextView idNumber;
	@ViewById(R.id.layout_sign_type_1)
	LinearLayout layout_sign_type_1;
	@ViewById(R.id.layout_sign_type_2)
	LinearLayout layout_sign_type_2;
	private Signer signer;
	/**
	 * Set from the checkCert callback, so it stays false until that check answers.
	 */
	private boolean cer_exist = false;
	/**
	 * Set synchronously from CheckLicense for company signers only.
	 */
	private boolean license_exist = false;
	/**
	 * Read once from preferences in createview; later preference changes are not seen until the
	 * view is rebuilt.
	 */
	private boolean certified = false;
	private WaitDialog waitDialog;
	private CustomDialog customDialog;
	/**
	 * Chosen in createview from the signer type, re-set by signPerson and signCompany, and read by
	 * signFiles, updateSign and onActivityResult to pick person or company behaviour.
	 */
	private String signType = "person";

	@AfterViews
	void createview() {
		// Registering here lets the success path in updateSign hand this activity to
		// ActivityStack.finishActivities.
		ActivityStack.getInstance().addActivityList(this);
		waitDialog = DialogHelper.getWaidDialog(this, "");
		setLeft(0, R.drawable.back);
		setTitleText("确认签名身份");
		certified = preferences.getBoolean("certified", false);
		signer = (Signer) getIntent().getSerializableExtra("Signer");
		if (signer != null) {
			sign_button.setVisibility(View.VISIBLE);
			if (signer.getType() == 1) {
				signType = "person";
				layout_sign_type_1.setVisibility(View.VISIBLE);
				name.setText(signer.getName());
				idNumber.setText(signer.getIdNumber());
				// The wait dialog stays up until the checkCert callback dismisses it, which keeps
				// the user from signing before cer_exist is known.
				waitDialog.show();
				checkCert(new CertificateCheckResultHandler() {
					@Override
					public void handleResult(boolean result) {
						cer_exist = result;
						waitDialog.dismiss();
					}
				});
			}
			// A type other than 1 or 2 leaves both panels hidden while the sign button stays
			// visible and signType stays "person".
			if (signer.getType() == 2) {
				signType = "company";
				layout_sign_type_2.setVisibility(View.VISIBLE);
				entity_Name.setText(signer.getEntityName());
				entityIdNumber.setText(signer.getEntityIdNumber());
				license_exist = CheckLicense(signer.getEntityIdNumber());
			}
		} else {
			// With no Signer extra the button is hidden, so no signing path can start.
			sign_button.setVisibility(View.GONE);
		}
		// The face SDK is initialised whether or not a signer was passed, before face capture can
		// be opened.
		initLib();
	}

	private void initLib() {
		FaceSDKManager.getInstance().initialize(this, Const.licenseID,
				Const.licenseFileName);
	}

	/**
	 * Builds the bundle for the handwriting-sign screen and starts it for request 1001. For person
	 * signing it first requires the signer's name and id number to equal the logged-in ones in
	 * preferences; a null name or id counts as a mismatch and stops with a tip. Company signing
	 * skips that check. Both callers pass signType as type, so the bundle's signType and the
	 * societyCode branch agree.
	 */
	private void signFiles(String originalText, String type) {
		// 先判断身份证信息和登录身份证信息是否一致
		boolean checkSinger = true;
		if (signType.equals("person")) {
			if ((signer.getName() != null) && (signer.getIdNumber() != null)) {
				if ((!signer.getName().equals(preferences.getString("name", "")))
						|| (!signer.getIdNumber().equals(preferences.getString("idNumber", "")))) {
					checkSinger = false;
				}
			} else {
				try {
					checkSinger = false;
				}catch(Exception e){
					logger.error("sign file error!");
					return;
				}
			}
		}
		if (!checkSinger) {
			tip("签名身份不一致");
			return;
		}
		try {
			Intent electronicSignIntent = new Intent();
			Bundle bundleSign = new Bundle();
			bundleSign.putString("signType", signType);
			bundleSign.putString("companyName", preferences.getString("name", ""));
			bundleSign.putString("systemName", getString(R.string.systemName));
			// Joined with a colon, e.g. businessName "Transfer" and entityName "Acme" give
			// "Transfer:Acme".
			bundleSign.putString("businessName", businessName + ":" + entityName);
			// A type other than "person" or "company" leaves societyCode and signExplain out of
			// the bundle.
			if (type.equals("person")) {
				bundleSign.putString("societyCode", preferences.getString("idNumber", ""));
				bundleSign.putString("signExplain", "对业务相关文书进行电子签名(自然人/自然人股东)");
			} else if (type.equals("company")) {
				bundleSign.putString("societyCode", signer.getEntityIdNumber());
				bundleSign.putString("signExplain", "对业务相关文书进行电子签名(法人股东)");
			}
			bundleSign.putString("originalText", originalText);
			electronicSignIntent.putExtra("bundle", bundleSign);
			electronicSignIntent.setClass(getApplication(), SignatureInfoAndHandSignActivity.class);
			startActivityForResult(electronicSignIntent, 1001);
		}catch(Exception e){
			logger.error("sign file error!");
		}
	}

	/**
	 * The two layouts are bound here but fall to the default case, so only the sign button acts.
	 */
	@Click({R.id.sign_button, R.id.layout_sign_type_1, R.id.layout_sign_type_2})
	void clickAction(View view) {
		switch (view.getId()) {
		case R.id.sign_button:
			alertTakePhoto();
			break;
		default:
			break;
		}
	}

	/**
	 * Signs only when a certificate exists and the user is certified; a certified user without a
	 * certificate goes to reissue with name, id number and mobile from preferences, and an
	 * uncertified user gets the certificate download dialog.
	 */
	void signPerson() {
		signType = "person";
		if (cer_exist && certified) {
			signFiles(uuids, signType);
		} else {
			if (certified) {
				String username = preferences.getString("name", "");
				String idCard = preferences.getString("idNumber", "");
				String phoneNum = preferences.getString("mobile", "");
				jumpReissueCert(username, idCard, phoneNum);
			} else {
				downCerDialog(this);
			}
		}

	}
	/**
	 * Same three-way choice as signPerson, with the company license in place of the personal
	 * certificate and the license-download dialog as the certified fallback.
	 */
	void signCompany() {
		signType = "company";
		if (license_exist && certified) {
			signFiles(uuids, signType);
		} else {
			if (certified) {
				checkCompanyLicenseDialog();
			}else {
				downCerDialog(this);
			}
		}
	}

	/**
	 * Builds the parameter map, signs it with SHA1.signRequestParameters, then adds access_token,
	 * so the token is not covered by the signature. Online-registration mode (wsdj) adds
	 * certificate, signer name and region id (default "2" when none is stored); the other mode
	 * adds only a fixed signer_id_type.
	 */
	void updateSign(String originalText, String signResult, String cachetImg,String certificate) {
		Map<String, String> map = new HashMap<>();
		map.put("business_id", business_id);
		if (signType.equals("person")) {
			map.put("signer_id_number", signer.getIdNumber());
		}else {
			map.put("signer_id_number", signer.getEntityIdNumber());
		}
		map.put("original_text", originalText);
		map.put("sign_result", signResult);
		map.put("signature", cachetImg);
		if(wsdj){
			map.put("certificate", certificate);
			if (signType.equals("person")) {
				map.put("name", signer.getName());
			}else {
				map.put("name", signer.getEntityName());
			}
			map.put("region_id", preferences.getString("preferredRegion_id","2"));
		}else {
			map.put("signer_id_type", "3600");
		}
		String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);
		map.put("access_token", preferences.getString("access_token", ""));
		String url;
		if(wsdj){
			url = "https://portal.example:8002/api/wsdj/sign_tasks/" + business_id + "/update_result";
			// Each onEventStart here is ended in both onError and onResponse under the same wsdj
			// branch, so the timed event closes on either outcome.
			StatService.onEventStart(this, "esign.wsdj", "网上登记电子签名");
		}else {
			url = "https://portal.example:8002/api/businesses/" + business_id + "/sign";
			StatService.onEventStart(this, "esign.jsgs", "工商通电子签名");
		}
		new OkHttpRequest.Builder().url(url).params(map).post(new ResultCallback<Response>() {
			@Override
			public void onError(Request request, Exception e) {
				if(wsdj){
					StatService.onEventEnd(SignatureIdentityActivity.this, "esign.wsdj", "网上登记电子签名");
				}else {
					StatService.onEventEnd(SignatureIdentityActivity.this, "esign.jsgs", "工商通电子签名");
				}
				logger.error("update sign result error!", e);
				tip("签名结果提交失败，请检查网络后重试");
			}

			@Override
			public void onResponse(Response response) {
				if(wsdj){
					StatService.onEventEnd(SignatureIdentityActivity.this, "esign.wsdj", "网上登记电子签名");
				}else {
					StatService.onEventEnd(SignatureIdentityActivity.this, "esign.jsgs", "工商通电子签名");
				}
				// A null response shows nothing, and the user stays on this screen.
				if (response != null) {
					// Code 1 means the request went through; success is then decided by the body's
					// success flag, otherwise the body message or its error code is turned into a
					// tip.
					if (response.getCode() == 1) {
						if (response.getBody().getSuccess()) {
							tip(R.string.sign_success);
							Intent intent2 = new Intent();
							intent2.setAction("refresh_sign_list");
							// The local broadcast "refresh_sign_list" is sent before the activity
							// stack is finished, so listeners can refresh their lists.
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
							ActivityStack.getInstance().finishActivities();
						} else {
							if (response.getBody().getMessage() != null) {
								tip(response.getBody().getMessage());
							} else {
								tip(ErrorcodeUtil.getErrorCodeMsg(Integer.valueOf(response.getBody().getError()), context));
							}
						}
					} else {
						tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
					}
				}
			}

		}, this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The signing screen is recognised by resultCode 1001 whatever the requestCode; code "0"
		// or "00" means signed, and uuids is sent as the original text with entity as the
		// certificate.
		if (resultCode == 1001) {
			Bundle result = data.getBundleExtra("ResultBundle");
			String signData = result.getString("strSignature");
			String cachetImg = result.getString("cachetImg");
			String entity = result.getString("entity");
			String code = result.getString("code");
			if (code.equals("0")||code.equals("00")) {
				updateSign(uuids, signData, cachetImg, entity);
			}else {
				signPHDialog(code,result.getString("info"));
			}
		}
		// After face capture returns OK, signing resumes along the branch given by the current
		// signType.
		if (resultCode == RESULT_OK && requestCode == 1002) {
			if (signType.equals("person")) {
				signPerson();
			}else {
				signCompany();
			}
		}
	}

	/**
	 * Shows the signing error code and info in a single-button dialog that only dismisses itself.
	 */
	public void signPHDialog(final String code,String info){
		final CustomDialog.Builder customBuilder = new
				CustomDialog.Builder(this);
		customBuilder.setTitle("签名失败；错误代码("+code+")，"+info);
		customBuilder.edtshow(false);
		customBuilder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog customDialog = customBuilder.create("one");
		customDialog.show();
	}
	/**
	 * The confirm button opens license download for the signer's company with companyType "8" and
	 * a return path to the home activity; cancel only closes the dialog.
	 */
	public void checkCompanyLicenseDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder.setTitle(getString(R.string.no_company_license_tip));
		customBuilder.edtshow(false);
		customBuilder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intentLicense = new Intent();
				Bundle bundleLicense = new Bundle();
				bundleLicense.putString("societyCode", signer.getEntityIdNumber());
				bundleLicense.putString("companyName", signer.getEntityName());
				bundleLicense.putString("phone", preferences.getString("mobile", ""));
				bundleLicense.putString("companyType", "8");
				bundleLicense.putString("returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_");
				intentLicense.putExtra("bundle", bundleLicense);
				intentLicense.setClass(SignatureIdentityActivity.this, DownloadLicenseActivity.class);
				startActivity(intentLicense);
			}
		});
		customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog customDialog = customBuilder.create("two");
		customDialog.show();
	}

	/**
	 * Confirming starts face capture for request 1002, whose OK result onActivityResult turns into
	 * signPerson or signCompany.
	 */
	public void alertTakePhoto() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder.setTitle(getString(R.string.take_photo_tip));
		customBuilder.edtshow(false);
		customBuilder.setNegativeButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(SignatureIdentityActivity.this, SignFaceActivity.class);
						startActivityForResult(intent, 1002);
					}
				});

		CustomDialog customDialog = customBuilder.create("one");
		customDialog.show();
	}
}
