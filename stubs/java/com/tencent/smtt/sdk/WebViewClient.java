// Stand-in for the Tencent X5 WebView SDK (com.tencent.smtt.sdk): page navigation callbacks of the X5 WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
