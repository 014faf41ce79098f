/*
 * Scans a QR code whose JSON carries a token, area code and phone number, then asks the server
 * whether that user may download a certificate. onActivityResult stores the scanned values in
 * fields and sends message 1. The handler then starts a worker thread that posts a buss_id 204
 * request. Depending on the reply, the worker opens DownloadCertInfoActivity or the class named by
 * BasePath.returnPath. The worker reports back through messages 2 to 5 to the same handler, which
 * shows toasts and restores the scan button on the main thread.
 */
package com.quavovia.businessmodule.main.downloadcert.verifyname;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertInfoActivity;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Log;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VerifyNameActivity extends BaseTitleActivity {
    private HttpResponse httpResponse;
    private Button scanDownloadCert;
    /**
     * Text shown in tv_system, taken from the launching intent.
     */
    private String verifyType = "";
    private TextView tv_system;
    /**
     * token, areaCode and phoneNum are set from the scan before message 1 is sent, and the worker
     * thread reads them afterwards.
     */
    private String token = "";
    private String areaCode = "";
    private String phoneNum = "";
    private String reqJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_activity_verifyname);
        setRightBtnGone();
        setTitleText("下载证书", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");
        // The launching intent must carry a Bundle extra named "bundle", or this line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        verifyType = bundle.getString("verifyType");
        Log.i("verifyType", ">>>>>>>verifyType: " + verifyType);
        initView();
    }

    private void initView() {
        tv_system = (TextView) findViewById(R.id.tv_system);
        tv_system.setText(verifyType);

        scanDownloadCert = (Button) findViewById(R.id.scanDownloadCert);
        scanDownloadCert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //启动二维码扫描界面
                Intent intent = new Intent(VerifyNameActivity.this, CaptureActivity.class);
                // Request code 1000 is the value onActivityResult checks to recognise the
                // scanner's reply.
                startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            //处理扫描结果
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    // A reply with no extras is ignored, and the button stays visible.
                    return;
                }

                // result_type：1 解析成功，2 解析失败
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    //获取token
                    try {
                        JSONTokener JSONRET = new JSONTokener(result);
                        JSONObject JsonRet = new JSONObject(JSONRET);
                        // getString throws JSONException when a key is missing. That skips the
                        // rest of this block, so no request is sent and the button stays visible.
                        token = JsonRet.getString("token");
                        // The token is also copied into the shared CommConstant field for use
                        // outside this screen.
                        CommConstant.token = token;
                        areaCode = JsonRet.getString("areaCode");
                        phoneNum = JsonRet.getString("phone");
                        // Hiding the button stops a second scan while the request is running.
                        // Message 5 shows it again.
                        scanDownloadCert.setVisibility(View.GONE);
                        handler.sendEmptyMessage(1);//开启新线程获取用户信息
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The handler is created together with the activity on the main thread, so toasts and view
     * changes sent here from the worker run on that thread. Message 1 starts the request, messages
     * 2 to 4 pick the toast, and message 5 restores the button.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    new Thread() {
                        public void run() {
                            try {
                                JSONTokener JSONRET;
                                // If building the request fails, reqJson keeps its earlier value
                                // and is sent anyway.
                                JSONObject json = new JSONObject();
                                try {
                                    //构建请求JSON串
                                    JSONObject jsonh = new JSONObject();
                                    JSONObject jsonc = new JSONObject();
                                    jsonh.put("buss_id", "204");//业务号
                                    jsonc.put("token", token);//单点登录验证码
                                    jsonc.put("areaCode", areaCode);//区域编码
                                    jsonc.put("phoneCode", CommConstant.phone_id);//手机串号
                                    json.put("message_header", jsonh);
                                    json.put("message_content", jsonc);
                                    reqJson = json.toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                                HttpPost httpPost = new HttpPost();
                                httpPost.addHeader("Content-Type", "text/json");
                                httpPost.addHeader("charset", "UTF-8");
                                httpPost.addHeader("Cache-Control", "no-cache");
                                HttpParams httpParameters = httpPost.getParams();
                                // 2 * 30 * 1000 = 60000 ms, a one-minute limit for both connecting
                                // and waiting on the socket.
                                HttpConnectionParams.setConnectionTimeout(httpParameters, 2 * 30 * 1000);
                                HttpConnectionParams.setSoTimeout(httpParameters, 2 * 30 * 1000);
                                httpPost.setParams(httpParameters);
                                httpPost.setURI(new URI(path));
                                httpPost.setEntity(new StringEntity(reqJson, "UTF-8"));
                                httpResponse = null;
                                HttpClient httpClient = new DefaultHttpClient();
                                String resJson;
                                try {
                                    httpResponse = httpClient.execute(httpPost);
                                    resJson = EntityUtils.toString(httpResponse.getEntity());
                                } finally {
                                    // Shutting down in finally releases the client's connections
                                    // even when execute throws. The exception then reaches the
                                    // outer catch, which sends message 4.
                                    httpClient.getConnectionManager().shutdown();
                                }
                                Log.i("resJson", ">>>>resJson:" + resJson);
                                JSONRET = new JSONTokener(resJson);
                                // A reply that is not a JSON object fails this cast, and the outer
                                // catch turns that into message 4.
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                JSONObject JsonC = JsonRet.getJSONObject("message_content");
                                String hContent = JsonH.getString("buss_id");
                                // A reply for any other business number gets no toast or
                                // navigation, only the message 5 from finally.
                                if ("204".equals(hContent)) {
                                    String cCode = JsonH.getString("errorCode");
                                    if (cCode.equals("0")) {    //获取用户信息成功，判断下载条件
                                        String resultCode = JsonC.getString("certCode");
                                        String userName = JsonC.getString("userName");
                                        String idCard = JsonC.getString("idCard");

                                        // Only certCode 0, 1 or 2 opens the download screen, with
                                        // the user's name, ID number, area code and phone. Code 3
                                        // goes back with the "already downloaded" toast, and any
                                        // other code does nothing.
                                        if (resultCode.equals("0") || resultCode.equals("1") || resultCode.equals("2")) {
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("userName", userName);
                                            bundle.putString("idCard", idCard);
                                            bundle.putString("areaCode", areaCode);
                                            bundle.putString("phoneNum", phoneNum);

                                            intent.putExtra("bundle", bundle);
                                            intent.setClass(VerifyNameActivity.this, DownloadCertInfoActivity.class);
                                            startActivity(intent);
                                        } else if (resultCode.equals("3")) {
                                            // The return screen is looked up by the class name in
                                            // BasePath.returnPath. A name that does not resolve
                                            // throws ClassNotFoundException, which ends in message
                                            // 4.
                                            Intent intent = new Intent(VerifyNameActivity.this, Class.forName(BasePath.returnPath));
                                            startActivity(intent);
                                            handler.sendEmptyMessage(2);
                                        }
                                    } else if (cCode.equals("1")) { //获取用户信息失败，跳转返回页面
                                        Intent intent = new Intent(VerifyNameActivity.this, Class.forName(BasePath.returnPath));
                                        startActivity(intent);
                                        handler.sendEmptyMessage(3);
                                    } else if (cCode.equals("2")) {
                                        Intent intent = new Intent(VerifyNameActivity.this, Class.forName(BasePath.returnPath));
                                        startActivity(intent);
                                        handler.sendEmptyMessage(2);
                                    } else {
                                        Intent intent = new Intent(VerifyNameActivity.this, Class.forName(BasePath.returnPath));
                                        startActivity(intent);
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure, whether network, JSON or class lookup, ends here
                                // and shows the generic error toast.
                                Log.e("AuthorizeLogin", "Exception:" + e.getMessage());
                                handler.sendEmptyMessage(4);
                            } finally {
                                // Runs after every attempt, including a successful one, so the
                                // scan button always comes back.
                                handler.sendEmptyMessage(5);
                            }
                        }
                    }.start();
                    break;
                case 2:
                    Toast.makeText(VerifyNameActivity.this, "该用户已下载过数字证书，如果重新下载，请先注销已下载的数字证书", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(VerifyNameActivity.this, "获取用户信息失败", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(VerifyNameActivity.this, "获取用户信息异常", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    // Makes the button hidden at scan time usable again.
                    scanDownloadCert.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onLeftClick() {
        // The back button just closes this screen.
        finish();
    }
}
