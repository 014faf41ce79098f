/*
 * Shows filing instructions fetched from the server and then asks the user to confirm before
 * opening the annual report form. On start it enables JavaScript in the WebView and posts the
 * stored access token with a SHA-1 sign. The returned HTML string is loaded into the WebView. Once
 * a page finishes loading, a close button appears in the title bar, and tapping it opens a
 * confirmation dialog that either proceeds to AnnualActivity and finishes this screen or simply
 * stays here.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.ShA1Util;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fill_notice)
public class FillNoticeActivity extends BaseActivity {
    @ViewById(R.id.webview)
    WebView webView;


    /**
     * Kept so the settings object is available after createview; only JavaScript is turned on.
     */
    private WebSettings setting;

    @AfterViews
    void createview() {
        setTitleText(R.string.fill_notice_title);
        setting = webView.getSettings();
        // Enabled before any content is loaded, so scripts in the fetched HTML run on first
        // render.
        setting.setJavaScriptEnabled(true);
        checkQyReport();
    }

    //填报须知
    void readTipsDialog() {
        // Reached only from the close button, which appears after the page has loaded.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.fill_notice_prompt);
        builder.edtshow(false);
        // The button labelled "sure" opens the report form and finishes this screen, so Back from
        // the form does not return here.
        builder.setNegativeButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FillNoticeActivity.this.jumpNewActivity(AnnualActivity_.class);
                        FillNoticeActivity.this.finish();

                    }
                });

        // The button labelled "cancel" only dismisses, leaving the user on the notice.
        builder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create("two").show();
    }

    void checkQyReport() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Sends an empty token when none has been stored.
        paramsMap.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sortParam = ShA1Util.signRequestParameters(paramsMap);
        // Signed before "sign" is added, so the signature covers only the token.
        String sign = ShA1Util.shA1Digest(sortParam);
        paramsMap.put("sign", sign);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/show/tips").params(paramsMap);
        builder.post(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog(e.toString());
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response != null) {
                    // Only code 1 with a successful body loads content; every other outcome shows
                    // an error dialog and the WebView stays empty.
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            // The body's data is HTML markup, not an address.
                            loadDataUrl(response.getBody().getData());
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }

            }
        }, null, null);

    }

    void loadDataUrl(String jsgzUrl) {
        if (webView != null) {
            // The close button is installed inside onPageFinished, so it only appears after
            // content renders and is reset on every finished load.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    setLeft(R.string.close, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            readTipsDialog();
                        }
                    });
                }
            });
            // A null base URL means relative links in the markup have no base to resolve against;
            // the content is declared as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, jsgzUrl.toString(), "text/html", "utf-8", null);
        }
    }
}
