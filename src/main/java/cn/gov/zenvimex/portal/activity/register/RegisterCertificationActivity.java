/*
 * Lets the user pick one of two certification types for a registration already under way, then
 * hands the registration on to Register3rdActivity_. The Register object arrives as the "Register"
 * extra. The tapped row sets its type to "0" or "1", and it is sent on under the same key. Results
 * that come back with code 1001 are shown either as a short tip or as a sign-error dialog.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.util.ActivityStack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 认证方式选择
 */
@EActivity(R.layout.activity_certification)
public class RegisterCertificationActivity extends BaseActivity {

    /**
     * Must be present, since clickAction calls setType on it with no null check.
     */
    @Extra("Register")
    Register register;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(getString(R.string.certification_titile));
        ActivityStack.getInstance().addActivityList(this);
    }

    @Click({R.id.layout1, R.id.layout4})
    void clickAction(View v) {
        Bundle b = new Bundle();
        switch (v.getId()) {
            case R.id.layout1:// 认证类型 "0"
                register.setType("0");
                b.putSerializable("Register", register);
                jumpNewActivity(Register3rdActivity_.class, b);
                break;
            case R.id.layout4:// 认证类型 "1"
                register.setType("1");
                b.putSerializable("Register", register);
                jumpNewActivity(Register3rdActivity_.class, b);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1001:
                String code = data.getStringExtra("code");
                String info = data.getStringExtra("info");
                String content = data.getStringExtra("content");
                // A null code takes the error branch, as does any value other than "0".
                if (code != null && code.equals("0")) {
                    tip(info);
                } else {
                    SignErrorDialog(content);
                }
                break;
            default:
                break;
        }

    }

}
