/*
 * Shows how online real-name certification ended, using the ResultBundle extra. Code "0" gives the
 * success text. Any other code, or no bundle at all, gives the certificate-download-failure text.
 * Both texts end with the info text. The right button leads back to the home screen.
 */
package cn.gov.zenvimex.portal.activity.face;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.HomeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * End of the online real-name certification: the certificate module returns here after the
 * certificate download with its ResultBundle (code "0" = downloaded, else the error code; info = text).
 */
@EActivity(R.layout.activity_face_complete)
public class FaceCompleteActivity extends BaseActivity {

    @Extra("ResultBundle")
    Bundle resultBundle;
    @ViewById(R.id.result_info)
    TextView resultInfo;

    @AfterViews
    void afterCreateView() {
        setTitleText(getResources().getString(R.string.authentication_result_title));
        setLeft(0, R.drawable.back);
        // Calling finish() after the jump takes this result screen off the back stack, so Back
        // from the home screen does not return here.
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpNewActivity(HomeActivity_.class);
                finish();
            }
        });
        // With no bundle, both code and info stay null, so the screen shows only
        // "实名认证已完成，数字证书下载失败：" with nothing after it.
        String code = resultBundle == null ? null : resultBundle.getString("code");
        String info = resultBundle == null ? null : resultBundle.getString("info");
        if ("0".equals(code)) {
            resultInfo.setText("实名认证成功，" + (info == null ? "" : info));
        } else {
            resultInfo.setText("实名认证已完成，数字证书下载失败：" + (info == null ? "" : info));
        }
    }
}
