/*
 * Shows the about screen, with a back icon, the about title and the version text the caller passes
 * under the "version_code" extra.
 */
package cn.com.zennelia.annual.activity;

import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 关于App界面
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @ViewById(R.id.version)
    TextView version;

    @Extra("version_code")
    String version_code;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.about_title);
        // The text is shown exactly as the caller passed it, with no formatting or lookup.
        version.setText(version_code);
    }
}
