/*
 * Shows a downloaded license image, but only after checking that a stored license exists and
 * belongs to the company named by orgCode. onCreate reads the extras and lets initData validate
 * them, stopping if initData has finished the activity. Otherwise it renders licence.png in one of
 * two ImageViews, chosen by eblPara.oidNum, and shows a confirmation dialog. Each exit builds a
 * ResultBundle with code and info and launches returnPath with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.quavovia.businessmodule.main.downloadlicense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.utils.FileHelper;

public class DownloadLicenseSuccessActivity extends BaseTitleActivity {
    private ImageView imageView;
    // v2版执照图片
    private ImageView imageViewv2;
    Context con = null;

    private String companyCode = "";  // 统一信用代码
    private String returnPath = "";   // 返回类名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        con = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_zz_download_success);
        setRightBtnGone();
        setTitleText("下载执照", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");

        // 传入参数
        Bundle bundle = getIntent().getExtras();
        // returnPath is resolved against this app's package, because setClassName is given this
        // context or the application context.
        returnPath = bundle.getString("returnPath");
        companyCode = bundle.getString("orgCode");

        initData();
        // initData calls finish on both failure paths; without this check the image and dialog
        // would still be set up on a closing screen.
        if (isFinishing()) return;

        //图片渲染显示
        Bitmap content = new FileHelper(this).readPDF("licence.png");
        imageView = (ImageView) findViewById(R.id.pdf_zz);
        imageViewv2 = (ImageView) findViewById(R.id.pdf_zzv2);
        // oidNum is read after initData has passed the license text to eblPara.TemplateHelper.
        // "V1.0" uses pdf_zz; any other value hides that view and shows pdf_zzv2 instead.
        if(eblPara.oidNum.equals("V1.0")) {
            imageView.setImageBitmap(content);
        }else {
            imageView.setVisibility(View.GONE);
            // 非V1.0版本用v2图片显示
            imageViewv2.setVisibility(View.VISIBLE);
            imageViewv2.setImageBitmap(content);
        }

        new AlertDialog.Builder(this).setTitle("执照下载")
                .setMessage("成功下载电子营业执照，初始PIN码：123456")
                .setPositiveButton("确定", null).show();
    }


    // 点击事件
    @Override
    protected void onLeftClick() {
        // Reports success with code 0 to returnPath.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("code", "0");
        bundle.putString("info", "电子营业执照下载成功");
        intent.putExtra("ResultBundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClassName(getApplication(), returnPath);
        startActivity(intent);
    }

    private void initData() {
        FileHelper help = new FileHelper(this);
        // If license.txt is missing, the caller receives code -1.
        boolean fileFlag = help.existsFile("license.txt");
        if (!fileFlag) {
            showToast("当前手机无电子营业执照");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("code", "-1");
            bundle.putString("info", "当前手机无电子营业执照");
            intent.putExtra("ResultBundle", bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClassName(this, returnPath);
            startActivity(intent);
            finish();
        } else {
            String license = help.readZZ("license.txt");
            // societyCode is compared only after the license text has gone through
            // eblPara.TemplateHelper, and onCreate's later oidNum check relies on the same call.
            eblPara.TemplateHelper(license);

            //判断是否是当前企业的电子营业执照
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

    //点击返回键
    public void onBackPressed() {
        // Back reports the same code-0 result as the title button.
        onLeftClick();
    }

}
