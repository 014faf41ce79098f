// Stand-in for the Tencent X5 WebView SDK (com.tencent.smtt.sdk): a value handed back to the page.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
