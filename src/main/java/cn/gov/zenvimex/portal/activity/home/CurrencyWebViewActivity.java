package cn.gov.zenvimex.portal.activity.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows a web feature of the home grid (type "1"): the page url under the feature's name.
 */
@EActivity(R.layout.activity_currency_web_view)
public class CurrencyWebViewActivity extends BaseActivity {

    @ViewById(R.id.webView)
    WebView webView;

    @Extra("url")
    String url;

    @Extra("name")
    String name;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(name);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the page open in this view, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
