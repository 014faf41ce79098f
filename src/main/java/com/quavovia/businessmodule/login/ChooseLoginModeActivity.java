/*
 * Login choice screen launched with a "bundle" extra that carries returnPath and two QR values.
 * The enterprise button forwards the QR values to ChooseLicenceList and closes this screen. The
 * person button posts message 1 to a main-thread Handler, which starts a worker thread to query
 * the certificates bound to this phone. On errorCode "0", the worker opens DownloadCertActivity
 * when size is "0", otherwise ChooseCertActivity with the certificate list, and then finishes. A
 * parse failure or errorCode "01" shows a toast through runOnUiThread.
 */
package com.quavovia.businessmodule.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BaseActivity;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.contants.Constant;
import com.quavovia.businessmodule.interfaceImp.impl.IInterfaceImpl;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity;
import com.quavovia.businessmodule.main.downloadcert.downloaded.ChooseCertActivity;
import com.quavovia.businessmodule.main.downloadlicense.downloadInit.ChooseLicenceList;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description: 登录主页面
 * <p>
 */
public class ChooseLoginModeActivity extends BaseActivity implements View.OnClickListener {
    private Button mEnterpriseLog;
    private Button mPersonLog;
    private static final String TAG = "ChooseLoginModeActivity";
    private String returnPath;
    /**
     * The same Bundle received from the launching intent. It is changed in place and forwarded, so
     * any extra keys the caller put in it also reach the next screen.
     */
    private Bundle bundle;
    private String qrContent;
    private String qrSystem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ChooseLoginModeActivity", "登录主页面");
        setContentView(R.layout.ph_activity_choose_login_mode);
        // getBundleExtra returns null when the extra is absent, and the next line would then
        // throw. A launcher must always supply "bundle".
        bundle = getIntent().getBundleExtra("bundle");
        // Read but not forwarded as is: 442 and 494 overwrite returnPath with BasePath.returnPath.
        returnPath = bundle.getString("returnPath");
        qrContent = bundle.getString("qr_qrContent");
        qrSystem = bundle.getString("qr_qrSystem");
        initViews();
    }

    private void initViews() {
        mEnterpriseLog = (Button) findViewById(R.id.btn_enterprise_log);
        mPersonLog = (Button) findViewById(R.id.btn_person_log);
        mEnterpriseLog.setOnClickListener(this);
        mPersonLog.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_enterprise_log) {
            Intent intent = new Intent();
            // The QR keys are written back with the values read in onCreate, so they pass through
            // unchanged.
            bundle.putString("returnPath", BasePath.returnPath);
            bundle.putString("qr_qrContent", qrContent);
            bundle.putString("qr_qrSystem", qrSystem);
            intent.putExtra("bundle", bundle);
            intent.setClass(ChooseLoginModeActivity.this, ChooseLicenceList.class);
            startActivity(intent);
            // Closing here keeps Back from returning to this choice screen.
            finish();
        } else if (id == R.id.btn_person_log) {
            // The click only posts a message. The network call happens on the thread started in
            // handleMessage, because Android rejects network I/O on the main thread.
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Built during activity construction on the main thread, so it is tied to the main looper and
     * handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what == 1 is handled, and other messages are ignored.
                case 1:
                    new Thread() {
                        @Override
                        public void run() {
                            // The full URL is built here because queryDownCert takes its path from
                            // the caller.
                            String path = BasePath.mobileFuWu+"/mobileFuwu/queryCert.action";
                            IInterfaceImpl iInterface = new IInterfaceImpl();
                            // On failure this is "", and nextValue then throws JSONException. That
                            // is caught below: nothing navigates, the page stays open and says so.
                            String resJson = iInterface.queryDownCert(path, CommConstant.phone_id);
                            Log.i("resJson", ">>>>resJson : " + resJson);
                            JSONTokener JSONRET = new JSONTokener(resJson);
                            try {
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                // A missing header or content object throws JSONException, which
                                // leads to the failure toast.
                                JSONObject JsonH = JsonRet.getJSONObject(Constant.MSG_HEADER);
                                JSONObject JsonC = JsonRet.getJSONObject(Constant.MSG_CONTENT);
                                // "0" is success and "01" is logged and shown. Any other code does
                                // nothing, leaving the user on this page.
                                String errorCode = JsonH.getString("errorCode");
                                if (errorCode.equals("0")) {
                                    // size is compared as a string. For example, {"errorCode":"0"}
                                    // with size "0" opens the download screen, while size "2" with
                                    // two cerList entries gives a two-element result and opens
                                    // ChooseCertActivity.
                                    String size = JsonC.getString("size");
                                    if (size.equals("0")) {
                                        Intent intentCert = new Intent();
                                        Bundle bundleCert = new Bundle();
                                        // A new Bundle is used here, so on this path the QR values
                                        // are not passed on, only returnPath.
                                        bundleCert.putString("returnPath", BasePath.returnPath);
                                        intentCert.putExtra("bundle", bundleCert);
                                        intentCert.setClass(ChooseLoginModeActivity.this, DownloadCertActivity.class);
                                        startActivity(intentCert);
                                    } else {
                                        JSONArray cerArray = JsonC.getJSONArray("cerList");
                                        String[] result = new String[cerArray.length()];
                                        for (int i = 0; i < cerArray.length(); i++) {
                                            result[i] = cerArray.getString(i);

                                        }
                                        Intent intent = new Intent();
                                        // Adds certList to the shared bundle next to the QR keys,
                                        // reusing the object from onCreate.
                                        bundle.putStringArray("certList", result);
                                        bundle.putString("returnPath", BasePath.returnPath);
                                        bundle.putString("qr_qrContent", qrContent);
                                        bundle.putString("qr_qrSystem", qrSystem);
                                        intent.putExtra("bundle", bundle);
                                        intent.setClass(ChooseLoginModeActivity.this, ChooseCertActivity.class);
                                        startActivity(intent);
                                    }
                                    // Runs after either branch, so this screen closes once a next
                                    // screen has been started.
                                    finish();
                                } else if (errorCode.equals("01")) {
                                    Log.d("二维码解析", "---------------二维码解析失败----------------");
                                    showQueryFail();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showQueryFail();
                            }
                        }
                    }.start();
                    break;
            }
        }

    };

    /**
     * Called from the worker thread, so the toast is posted to the UI thread.
     */
    private void showQueryFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("证书查询失败，请稍后重试");
            }
        });
    }
}
