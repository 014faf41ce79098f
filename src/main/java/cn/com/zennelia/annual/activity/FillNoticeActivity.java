/*
 * Shows a filing-notice page in a WebView, chosen from the enterprise's registration data, and
 * then offers to move on to the annual report. After the views are bound, JavaScript is enabled
 * and checkQyReport posts the stored registration number to the server. The admit_main and
 * econKind values in the reply decide two things: the enterprise type label saved through
 * SharedPredUtil, and the bundled asset page to load. The left "close" button is only installed
 * once that page finishes loading. Tapping it opens a yes/no dialog, and only the yes path jumps
 * to AnnualActivity_ and finishes this screen.
 */
package cn.com.zennelia.annual.activity;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.CheckReportResult;
import cn.com.zennelia.annual.mode.Response;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.CustomDialog;
import cn.com.zennelia.annual.util.SharedPredUtil;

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
     * Holds the WebView settings so JavaScript is switched on before any page is loaded.
     */
    private WebSettings setting;

    @AfterViews
    void createview() {
        setTitleText(R.string.fill_notice_title);
        setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // The page is not loaded here but later, from the server callback, so the WebView stays
        // blank until checkQyReport succeeds.
        checkQyReport();
    }

    /**
     * The "yes" label is bound to the negative button and "no" to the positive one. Only "yes"
     * leaves this screen: it starts AnnualActivity_ and then finishes this activity. "No" just
     * dismisses the dialog.
     */
    void fillNoticeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.fill_notice_prompt);
        builder.edtshow(false);
        builder.setNegativeButton(R.string.yes, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                jumpNewActivity(AnnualActivity_.class);
                finish();
            }
        });

        builder.setPositiveButton(R.string.no, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create("two").show();
    }

    void checkQyReport() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("checkQyReport", "true");
        // Falls back to "" when no regNo is stored, and the request is still sent with that value.
        map.put("reg_no", preferences.getString("regNo", ""));
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/loginServlet.json").params(map)
                .post(new ResultCallback<Response<CheckReportResult>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only a tip is shown, so no notice page is loaded and the
                        // close button is never installed.
                        tip("服务器异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(Response<CheckReportResult> response) {
                        // An error shows a message and an empty bean is skipped. In that case no
                        // page loads, and the close action is never installed.
                        if (response != null && response.getBean() != null) {
                            CheckReportResult checkQyReport = response.getBean();
                            if (checkQyReport != null) {
                                // Both the saved type label and the chosen page come from the same
                                // two codes, so one reply drives both.
                                String enterType = getEnterpriseType(checkQyReport.getAdmit_main(), checkQyReport.getEconKind());
                                SharedPredUtil.setEnterpriseType(context, enterType);
                                gettbxzHtml(checkQyReport.getAdmit_main(), checkQyReport.getEconKind());
                            }
                        }
                    }
                }, null, null);
    }

    // 根据登记类型选择填报须知页面
    private void gettbxzHtml(String adimit_main, String econKind) {
        // If no branch below matches, the name stays empty and loadUrl receives only the asset
        // directory path.
        String xzalExplainUrl = "";
        // The branches are tried in order, and && binds tighter than ||. So the B test means ("08"
        // with a B-list econKind) or ("10" with any econKind not excluded). For example, "10" with
        // "209" fails B and falls to D, while "10" with any other econKind gets B. "08" or "09"
        // with an econKind in neither list matches no branch at all.
        if (adimit_main.equals("08") && (econKind.equals("51") || econKind.equals("180") || econKind.equals("182") || econKind.equals("22") || econKind.equals("16"))) {
            xzalExplainUrl = "onlyReadMe_A.html";
        } else if (adimit_main.equals("08") && (econKind.equals("11") || econKind.equals("17") || econKind.equals("49") || econKind.equals("50") || econKind.equals("181")) || adimit_main.equals("10")
                && !econKind.equals("209")
                && !econKind.equals("169")
                && !econKind.equals("119")
                && !econKind.equals("222")
                && !econKind.equals("223")
                && !econKind.equals("224")) {
            xzalExplainUrl = "onlyReadMe_B.html";
        } else if (adimit_main.equals("02") || adimit_main.equals("04")) {
            xzalExplainUrl = "onlyReadMe_C.html";
        } else if (adimit_main.equals("06") || adimit_main.equals("14") ||
                adimit_main.equals("10") && (econKind.equals("209") || econKind.equals("169") || econKind.equals("119") || econKind.equals("222") || econKind.equals("223") || econKind.equals("224"))) {
            xzalExplainUrl = "onlyReadMe_D.html";
        } else if (adimit_main.equals("03") || adimit_main.equals("05")
                || (adimit_main.equals("09") && (econKind.equals("51") || econKind.equals("180") || econKind.equals("182") || econKind.equals("22") || econKind.equals("16")))) {
            // Admit_main "09" is split by econKind: the "51/180/182/22/16" list gives E here, and
            // the "11/17/49/50/181" list gives F below.
            xzalExplainUrl = "onlyReadMe_E.html";
        } else if (adimit_main.equals("07") || adimit_main.equals("15") || adimit_main.equals("13") || adimit_main.equals("18")
                || adimit_main.equals("11") || (adimit_main.equals("09") && (econKind.equals("11") || econKind.equals("17") || econKind.equals("49") || econKind.equals("50") || econKind.equals("181")))) {
            xzalExplainUrl = "onlyReadMe_F.html";
        } else if (adimit_main.equals("01")) {
            xzalExplainUrl = "onlyReadMe_G.html";
            // 农民专业合作社
        } else if (adimit_main.equals("30")) {
            xzalExplainUrl = "onlyReadMe_H.html";
            // 农民专业合作社分支机构
        } else if (adimit_main.equals("31")) {
            xzalExplainUrl = "readMe_I.html";
        }

        if (webView != null) {
            // The client is set before loadUrl so that onPageFinished covers this load. The close
            // button is installed again each time a page finishes, including after the reload in
            // loadUrl.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    setLeft(R.string.close, 0, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            fillNoticeDialog();
                        }
                    });
                }

            });
            loadUrl(xzalExplainUrl);
        }
    }

    /**
     * Appends the name to the app's bundled asset path, so the name must be a file under assets.
     * The view is reloaded right after the load call.
     */
    public void loadUrl(String fileName) {
        if (this.webView != null) {
            this.webView.loadUrl("file:///android_asset/" + fileName);
            this.webView.reload();
        }
    }

    /**
     * Maps the two codes to a Chinese type label, returning "" when no branch matches. For
     * example, "08" with econKind "11" gives the non-private company label, and "08" with any
     * other econKind gives the private company label. Admit_main "12" gets a label here even
     * though gettbxzHtml picks no page for it.
     */
    private String getEnterpriseType(String admit_main, String econKind) {
        String enterpriseType = "";
        if (admit_main.equals("08")) {
            // 非私营公司
            if (econKind.equals("11") || econKind.equals("17") || econKind.equals("49") || econKind.equals("50") || econKind.equals("181")) {
                enterpriseType = "非私营公司";
                // 私营公司
            } else {
                enterpriseType = "私营公司";
            }
        } else if (admit_main.equals("06") || admit_main.equals("14")) {
            enterpriseType = "非私营其他企业";
            // 外商投资企业
        } else if (admit_main.equals("10") && (!econKind.equals("209") || !econKind.equals("169") || !econKind.equals("119") || !econKind.equals("222") || !econKind.equals("223") || !econKind.equals("224"))) {
            enterpriseType = "外商投资企业";
            // 分支机构
        } else if (admit_main.equals("03") || admit_main.equals("05") || admit_main.equals("07")
                || admit_main.equals("09") || admit_main.equals("11") || admit_main.equals("13")
                || admit_main.equals("15") || admit_main.equals("18")) {
            // 非私营分支机构
            if (admit_main.equals("07") || admit_main.equals("11") || admit_main.equals("13")
                    || admit_main.equals("15") || admit_main.equals("18")) {
                // Admit_main values "07", "11", "13", "15" and "18" are always non-private
                // branches. For "09", econKind decides, and "03" or "05" fall to the final else.
                enterpriseType = "非私营分支机构";
            } else if (admit_main.equals("09")) {
                // 非私营分支机构
                if (econKind.equals("11") || econKind.equals("17") || econKind.equals("49") || econKind.equals("50") || econKind.equals("181")) {
                    enterpriseType = "非私营分支机构";
                    // 私营分支机构
                } else {
                    enterpriseType = "私营分支机构";
                }
                // 其余的也是私营分支机构
            } else {
                enterpriseType = "私营分支机构";
            }
            // 私营其他企业
        } else if (admit_main.equals("02") || admit_main.equals("04")) {
            enterpriseType = "私营其他企业";
            // 常驻代表机构
        } else if (admit_main.equals("12")) {
            enterpriseType = "常驻代表机构";
            // 个体工商
        } else if (admit_main.equals("01")) {
            enterpriseType = "个体工商户";
            // 农民专业合作社
        } else if (admit_main.equals("30")) {
            enterpriseType = "农民专业合作社";
            // 农民专业合作社分支机构
        } else if (admit_main.equals("31")) {
            enterpriseType = "农民专业合作社分支机构";
        }
        // The caller stores this value as-is, so an unmatched code pair saves an empty label.
        return enterpriseType;
    }

}
