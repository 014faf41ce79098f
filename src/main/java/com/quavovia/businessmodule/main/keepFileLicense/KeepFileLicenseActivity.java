/*
 * Shows the stored business-license image for a company and lets the user confirm keeping it on
 * file. onCreate reads companyCode and returnPath from the "bundle" extra, then initData checks
 * that license.txt exists and that the societyCode parsed from it by eblPara.TemplateHelper
 * matches companyCode. If either check fails, it opens the returnPath activity with a ResultBundle
 * holding a code and an info text, and finishes. Otherwise onCreate loads licence.png into one of
 * two image views, chosen by eblPara.oidNum. Confirming the dialog shows a success toast and goes
 * back.
 */
package com.quavovia.businessmodule.main.keepFileLicense;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.utils.FileHelper;

public class KeepFileLicenseActivity extends BaseTitleActivity {
    private TextView content ;
    private ImageView imageView ;
    private ImageView imageViewv2 ;
    private String companyName = "";// 企业名称
    private String orgCode = "";// 统一信用代码
    private String checkLic = "";// 签名
    private String companyCode = "";// 非空验证的code
    private String returnPath = ""; // 非空验证的path
    /**
     * Every message falls to the default branch and returns, so anything sent to this handler is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    };
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_activity_keepfilelicense);
        setRightBtnGone();
        setTitleText("执照留档", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");
        // The launching intent must carry a Bundle under "bundle"; returnPath is needed by
        // initData as the class to go back to on failure.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        companyCode = bundle.getString("companyCode");
        returnPath = bundle.getString("returnPath");
        // initData has to run after returnPath is set, and it may call finish(), so the
        // isFinishing check keeps the image and button setup from running for a screen that is
        // closing.
        initData();
        if (isFinishing()) return;
        FileHelper helper = new FileHelper(this) ;
        Bitmap content =  helper.readPDF("licence.png") ;
        imageView = (ImageView) findViewById(R.id.pdf_zz);
        imageViewv2 = (ImageView) findViewById(R.id.pdf_zzv2);
        // Any oidNum other than "V1.0" hides the first view and shows the bitmap in the second;
        // with "V1.0" the first view keeps the visibility given in the layout.
        if (!eblPara.oidNum.equals("V1.0")) {
        	imageView.setVisibility(View.GONE);
        	imageViewv2.setVisibility(View.VISIBLE);
        	imageViewv2.setImageBitmap(content);
		}else{
			imageView.setImageBitmap(content) ;
		}
        Button btn_keepFile = (Button) findViewById(R.id.btn_keepFile);
        btn_keepFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button has a null listener, so "取消" only dismisses the dialog.
                new AlertDialog.Builder(KeepFileLicenseActivity.this).setTitle("确认")
                        .setMessage("是否留档当前电子营业执照。")
                        .setPositiveButton("确定",
                        		new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    	showToast("电子营业执照留档成功");
                                    	// Goes back through onBackPressed, which closes this
                                    	// screen.
                                    	onLeftClick() ;
                                    }
                                }).setNegativeButton("取消", null).show();
            }
        }) ;
    }
    
    /**
     * Fails with code "-1" when no license.txt exists, and with "10002" when the parsed
     * societyCode differs from companyCode; each failure hands its result to returnPath.
     */
    private void initData(){
    	FileHelper help = new FileHelper(this);
		boolean fileFlag = help.existsFile("license.txt");
		if (!fileFlag) {
			showToast("当前手机无电子营业执照");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("code", "-1");
			bundle.putString("info", "当前手机无电子营业执照");
			intent.putExtra("ResultBundle", bundle);
			// CLEAR_TOP removes activities above an existing returnPath instance, so the caller is
			// brought forward instead of being stacked again.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// setClassName with this context resolves returnPath as a class name in this app's
			// package.
			intent.setClassName(this, returnPath);
			startActivity(intent);
			finish();
		}else{
			String license = help.readZZ("license.txt");
	    	eblPara.TemplateHelper(license) ;
	    	// A missing companyCode (null) never equals societyCode, so it takes the mismatch path
	    	// with code "10002".
	    	if (!eblPara.societyCode.equals(companyCode)) {
	    		showToast("无当前企业的电子营业执照");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("code", "10002");
				bundle.putString("info", "传入的企业统一信用代码与执照中企业统一信用代码不一致");
				intent.putExtra("ResultBundle", bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClassName(this, returnPath);
				startActivity(intent);
				finish();
			}
		}
    }

    @Override
    protected void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
    }
}
