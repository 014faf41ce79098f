/*
 * Entry screen for certificate download. onCreate wires the verification options and stores the
 * caller's returnPath in the static BasePath.returnPath. When the incoming bundle already carries
 * a userName, it forwards the user's details straight to DownloadCertInfoActivity and closes,
 * skipping the choice. Otherwise each tapped option opens its own verification screen and finishes
 * this one.
 */
package com.quavovia.businessmodule.main.downloadcert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.main.downloadcert.lineVerify.IDVerification;
import com.quavovia.businessmodule.main.downloadcert.verifyname.VerifyNameActivity;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Log;

/**
 * 类名：DownloadCertActivity
 * 描述：证书下载主界面
 */
public class DownloadCertActivity extends BaseTitleActivity {

	/**
	 * 人脸识别界面
	 */
	private FrameLayout verifyNameFace;

	/**
	 * 银行U盾实名认证界面
	 */
	private FrameLayout verifyNameBankUKey;
	/**
	 * EID实名认证界面
	 */
	private FrameLayout verifyNameEID;
	
	/**
	 * 离线实名认证界面
	 */
	private FrameLayout verifyNameOffLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ph_gr_download_main);
		setRightBtnGone();
		setTitleText("证书下载", true);
		setLeftBtnDisplay(
				R.drawable.ph_selector_back);
		setLeftText("返回");
		initView();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		BasePath.returnPath = bundle.getString("returnPath");
		Log.i("DownloadCertActivity", ">>>>>>>phone_id: "+CommConstant.phone_id);
		Log.i("BasePath.returnPath",">>>>BasePath.returnPath: "+BasePath.returnPath);
		String userName=bundle.getString("userName");
		// userName acts as the switch: when it is present, idCard, phoneNum and downloadType are
		// copied across, together with a fixed areaCode of "410001".
		if(userName!=null){
			String identityNumber=bundle.getString("idCard");
			String phoneNumber=bundle.getString("phoneNum");
			String downloadType=bundle.getString("downloadType");
			
			Intent intentCert = new Intent();
			Bundle bundleCert = new Bundle();
			
			bundleCert.putString("userName", userName);
			bundleCert.putString("idCard",identityNumber);
			bundleCert.putString("phoneNum", phoneNumber);
			bundleCert.putString("areaCode", "410001");
			bundleCert.putString("downloadType", downloadType);
			intentCert.putExtra("bundle", bundleCert);
			intentCert.setClass(getApplication(), DownloadCertInfoActivity.class);
			startActivity(intentCert);
			// Finishing here keeps this chooser off the back stack, so pressing back from the info
			// screen does not return to it.
			finish();		
		}	
	}

	public void initView() {

		verifyNameFace = (FrameLayout) findViewById(R.id.verifyNameFace);
		verifyNameFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		verifyNameBankUKey = (FrameLayout) findViewById(R.id.verifyNameBankUKey);
		verifyNameBankUKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The bank U-key and eID options open the same VerifyNameActivity and differ only
				// in the verifyType string passed in the bundle.
				bundle.putString("verifyType", "银行U盾实名认证");
				intent.putExtra("bundle", bundle);
				intent.setClass(DownloadCertActivity.this, VerifyNameActivity.class);
				startActivity(intent);
				finish();
			}
		});
		verifyNameOffLine = (FrameLayout) findViewById(R.id.verifyNameOffLine);
		verifyNameOffLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownloadCertActivity.this,IDVerification.class);
				Bundle bundle = new Bundle();
				// The offline path passes returnPath explicitly in its bundle, while the
				// VerifyNameActivity options pass only verifyType.
				bundle.putString("returnPath", BasePath.returnPath);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				finish();
			}
		});
		verifyNameEID = (FrameLayout) findViewById(R.id.verifyNameEID);
		verifyNameEID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("verifyType", "eID实名认证");
				intent.putExtra("bundle", bundle);
				intent.setClass(DownloadCertActivity.this, VerifyNameActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onLeftClick() {
		// Unlike the licence screens, the title-bar button here finishes directly instead of going
		// through onBackPressed.
		finish();
	}
}
