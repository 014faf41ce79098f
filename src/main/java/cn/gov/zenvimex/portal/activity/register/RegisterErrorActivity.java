/*
 * Shown after face verification fails, with two ways on. Retry closes this screen and returns to
 * whichever screen opened it. Skip forwards the unchanged Register extra to Register3rdActivity_.
 * Both paths finish this activity, so it does not stay in the back stack.
 */
package cn.gov.zenvimex.portal.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Register;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 脸部验证失败
 * 重试键
 * 跳过键
 *
 */
@EActivity(R.layout.activity_face_failure)
public class RegisterErrorActivity extends BaseActivity {

    @ViewById(R.id.skip)
    TextView skip;
    @ViewById(R.id.again_btn)
    Button againBtn;
    @Extra("Register")
    Register register;


    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(getString(R.string.authentication_result_title));
        againBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The registration goes on under the same "Register" key, so the next screen reads
                // it the same way this one did.
                b.putSerializable("Register", register);
                jumpNewActivity(Register3rdActivity_.class, b);
                finish();
            }
        });
    }


}
