package cn.gov.zenvimex.portal.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewById(R.id.webView)
    WebView webView;
    @ViewById(R.id.progressbar)
    ProgressBar progressbar;

    /**
     * Holds the page's pending file callback from openFileChooser until onActivityResult answers
     * it.
     */
    private ValueCallback<Uri> mUploadMessage;


    @AfterViews
    void afterCreateView() {
        setTitleText(R.string.feed_back);
        setLeft(0, R.drawable.close);


        // Both values fall back to "" when not stored, so the form is still posted with empty
        // fields.
        String openid = preferences.getString("mobile", "");
        String nickname = preferences.getString("name", "");
        String headimgurl = "https://tucao.qq.com/static/desktop/img/products/def-product-logo.png";

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // 其他链接继续在当前WebView中加载

                if (url != null) {
                    try {
                        // If starting ACTION_VIEW throws, false is returned and the WebView
                        // handles the URL itself.
                        if (url.startsWith("weixin://")) {
                            // 不在当前页面加载，交给外部应用处理
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                            return true;
                        }

                    } catch (Exception e) {
                        return false;
                    }
                    // Loading the URL and returning true keeps every other link inside this view.
                    view.loadUrl(url);

                    return true;

                }
                return false;
            }
        });
        String path = "https://support.qq.com/product/YOUR_PRODUCT_ID";
        // Form-style key=value pairs; postUrl sends them as the POST body to path. The form's own
        // characters in the nickname are escaped so that it stays one field.
        String params = "nickname=" + nickname.replace("%", "%25").replace("&", "%26").replace("=", "%3D").replace("+", "%2B")
                + "&avatar=" + headimgurl + "&openid=" + openid;
        // For example, the name "A&B" is sent as "nickname=A%26B". getBytes uses the platform's
        // default charset.
        webView.postUrl(path, params.getBytes());

    }

    private void choosePicture() {
        ImageSelectorActivity.start(this, 15, 2, true, false, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only when a chooser is waiting. RESULT_OK with request code 66 passes the first
        // entry of "outputList" as a Uri; any other result gives the page null.
        if (mUploadMessage != null) {
            if (resultCode == Activity.RESULT_OK && requestCode == 66) {
                List<String> list = (ArrayList<String>) data.getSerializableExtra("outputList");
                Uri uri = Uri.parse(list.get(0));
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            } else {
                mUploadMessage.onReceiveValue(null);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressbar.setProgress(newProgress);
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The multi-file chooser keeps the default behaviour; only openFileChooser below is
            // routed to the image selector.
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            choosePicture();
        }
    }
}
