/*
 * Performs a personal digital-certificate login in stages and sends the outcome to the activity
 * class named by the returnPath extra. CertSignVerify signs through CertSafeServer on a worker
 * thread. Handler message 1 exports the certificate, matches the CN name before '@' with the
 * entered name and posts certificate and signature as JSON to the mobile service. Message 4 logs
 * in to the MobileIMSDK UDP server, whose observer triggers message 2. Message 2 saves the login
 * and sends a success bundle, while message 3 saves a failed flag and sends errorCode and
 * errorInfo. Worker threads set these shared fields before sending each message.
 */
package com.quavovia.businessmodule.login.personlogin.safecore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.gov.zenvimex.portal.net.ServerSetting;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.mobilesdk.event.IMClientManager;
import com.quavovia.businessmodule.safeserver.CertSafeServer;
import com.quavovia.businessmodule.utils.AnalyticalCertificate;
import com.quavovia.businessmodule.utils.Base64Code;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.SPUtil;

import java.net.URI;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.android.core.LocalUDPSocketProvider;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 个人数字证书登录之通过安全模块验证登录
 */

public class SafeVerifyLogin extends BaseTitleActivity {
    private Context con = null;
    /**
     * The PIN from the login form, used only to sign through loginCert.
     */
    private String password = "";
    /**
     * strSignature and hashtext are filled from loginCert's result on success and later sent to
     * the server as signValue and signText.
     */
    private String strSignature = "";
    private String cert = "";
    private String plain = "";
    private String resJson = "";
    private String returnPath = "";
    private HttpResponse httpResponse;
    private String hashtext = "", name = "", idCard = "";
    /**
     * errorCode and errorInfo are shared by all stages; message 3 sends whatever the last failing
     * stage wrote into them.
     */
    private String phoneNum = "", errorCode = "", errorInfo = "";
    /**
     * The ID card number concatenated with CommConstant.phone_id, then Base64-encoded. If encoding
     * throws, it keeps the plain concatenation. It is returned to the caller as uniqueIdentify and
     * sent inside mobileThree.
     */
    private String token = ""; //设备唯一值
    /**
     * JSON of the form {"cardType":"7","token":...}, built after the server accepts the
     * certificate and passed as the extra field of the UDP login.
     */
    private String mobileThree = "";//登录附带的证书类型与设备唯一值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        con = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ph_qy_login_wait);
        setRightBtnGone();
        setTitleText("个人登录", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");

        // The IM SDK is initialised up front so doLoginImpl can later register its observer and
        // send the UDP login.
        IMClientManager.getInstance(this).initMobileIMSDK();

        // This screen expects the extras PersonLoginActivity puts: PIN, name, idCard, phoneNum and
        // returnPath.
        Bundle bundle = this.getIntent().getExtras();
        password = bundle.getString("PIN");
        name = bundle.getString("name");
        idCard = bundle.getString("idCard");
        phoneNum = bundle.getString("phoneNum");
        returnPath = bundle.getString("returnPath");

        // CertSignVerify returns as soon as its thread starts, so this catch covers only that
        // start. Failures inside the thread are reported through message 3.
        try {
            //>>>>执行正真的登录
            CertSignVerify(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 个人数字证书-登录、验签
     */
    private void CertSignVerify(final String password) {
        // The security module call runs off the main thread; an errorCode of "0" in the returned
        // map means success.
        new Thread() {
            public void run() {
                CertSafeServer safeServer = new CertSafeServer();
                Map<String, String> map = safeServer.loginCert(SafeVerifyLogin.this, password, idCard);
                errorCode = map.get("errorCode");
                // Success moves on to message 1. Any other code keeps the module's errorCode,
                // copies its errorInfo and goes to message 3.
                if (errorCode.equals("0")) {
                    hashtext = map.get("hashtext");
                    strSignature = map.get("strSignature");
                    handler.sendEmptyMessage(1);
                }else {
                    errorInfo = map.get("errorInfo");
                    handler.sendEmptyMessage(3);
                }
            }
        }.start();
    }

    /**
     * Created as a field during activity construction, so messages are handled on the main thread.
     * Cases 1 and 4 start new threads for blocking work; cases 2 and 3 show toasts and start the
     * return activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    new Thread() {
                        public void run() {
                            Log.i("cert", ">>>>cert: " + CommConstant.cert);
                            //导出证书
                            CertSafeServer safeServer = new CertSafeServer();
                            // After this export succeeds, the certificate parsed below is read
                            // from CommConstant.cert.
                            Map<String, String> map = safeServer.exportCert(SafeVerifyLogin.this, idCard);
                            errorCode = map.get("errorCode");
                            if (errorCode.equals("0")) {
                                AnalyticalCertificate analyticalCertificate = new AnalyticalCertificate();
                                String CN;
                                try {
                                    // An IllegalArgumentException while parsing the certificate
                                    // fails the login with code 10012.
                                    CN = analyticalCertificate.BusinessLicenceGetLicenceInfo(CommConstant.cert).get("CN");
                                } catch (IllegalArgumentException e) {
                                    errorCode = "10012";
                                    errorInfo = "安全模块数字证书登录出错";
                                    handler.sendEmptyMessage(3);
                                    return;
                                }
                                // The CN is split at '@' and its first part is compared exactly
                                // with the entered name. For example, a CN of "A@B" gives "A"; a
                                // mismatch fails with 20001.
                                String certName = CN.split("@")[0];
                                if (!certName.equals(name)) {
                                    errorCode = "20001";
                                    errorInfo = "用户姓名有误";
                                    handler.sendEmptyMessage(3);
                                } else {
                                    //保存登录信息
                                    CommConstant.safeCertName = name;
                                    CommConstant.safeCertNo = idCard;
                                    // For example, ID card "110" and phone_id "X" give "110X",
                                    // which is then Base64-encoded.
                                    token = CommConstant.safeCertNo + CommConstant.phone_id;
                                    try {
                                        token = Base64Code.Encode(token.getBytes());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //>>>>数字证书验证登录
                                    try {
                                        // The request body has the form
                                        // {"message_header":{"buss_id":"01"},"message_content":{idCard,
                                        // phoneNum, certEntity, signText, signValue}}.
                                        String path = BasePath.mobileFuWu + "/mobileFuwu/cert/digitalCertVertify.action";
                                        JSONObject json = new JSONObject();
                                        JSONObject jsonh = new JSONObject();
                                        JSONObject jsonc = new JSONObject();
                                        jsonh.put("buss_id", "01");
                                        jsonc.put("idCard", idCard);
                                        jsonc.put("phoneNum", phoneNum);
                                        jsonc.put("certEntity", CommConstant.cert);
                                        jsonc.put("signText", hashtext);
                                        jsonc.put("signValue", strSignature);

                                        json.put("message_header", jsonh);
                                        json.put("message_content", jsonc);
                                        String reqJson = json.toString();
                                        System.out.println("reqJson====>>>" + reqJson);
                                        HttpPost httpPost = new HttpPost();
                                        httpPost.addHeader("Content-Type","text/json");
                                        httpPost.addHeader("charset","UTF-8");
                                        httpPost.addHeader("Cache-Control","no-cache");
                                        HttpParams httpParameters = httpPost.getParams();
                                        // Connect and read timeouts are 60000 ms each. A stalled
                                        // server ends in the catch below with code 10012.
                                        HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
                                        HttpConnectionParams.setSoTimeout(httpParameters, 60000);
                                        httpPost.setParams(httpParameters);
                                        httpPost.setURI(new URI(path));
                                        httpPost.setEntity(new StringEntity(reqJson, "UTF-8"));
                                        httpResponse = null;
                                        HttpClient httpClient = new DefaultHttpClient();
                                        httpResponse = httpClient.execute(httpPost);
                                        resJson = EntityUtils.toString(httpResponse.getEntity());
                                        System.out.println(">>>>resJson:" + resJson);
                                        // The response must be a JSON object with a
                                        // message_header. A missing key throws JSONException and
                                        // ends in the catch with code 10012.
                                        JSONObject JsonRet = (JSONObject) new JSONTokener(resJson).nextValue();
                                        JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                        String hContent = JsonH.getString("buss_id");
                                        // Only a header buss_id of "01" is acted on; any other
                                        // value sends no message to the handler.
                                        if ("01".equals(hContent)){
                                            String cCode = JsonH.getString("errorCode");
                                            // A server errorCode of "0" moves on to the IM login
                                            // through message 4, with cardType 7 and the token.
                                            // Any other code fails with 10011 plus the server's
                                            // errorInfo.
                                            if (cCode.equals("0")){
                                                JSONObject jsonmobile = new JSONObject();
                                                jsonmobile.put("cardType", "7");
                                                jsonmobile.put("token",token);
                                                mobileThree = jsonmobile.toString();
                                                handler.sendEmptyMessage(4);

                                            }else{
                                                String info = JsonH.getString("errorInfo");
                                                errorCode = "10011";
                                                errorInfo = "安全模块数字证书登录失败："+info;
                                                handler.sendEmptyMessage(3);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("Exception", ">>>>Exception" + e.getMessage());
                                        errorCode = "10012";
                                        errorInfo = "安全模块数字证书登录出错:" + e.getMessage();
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            } else {
                                // A failed export keeps the module's errorCode and copies its
                                // errorInfo.
                                errorInfo = map.get("errorInfo");
                                handler.sendEmptyMessage(3);
                            }

                        }
                    }.start();
                    break;
                }
                case 2: {
                    // Success stores login_flag, userIDCard and companyName (set to the
                    // certificate holder's name) before returning to the caller.
                    SPUtil.putData(SafeVerifyLogin.this, "login_flag", "true");
                    SPUtil.putData(SafeVerifyLogin.this, "userIDCard", CommConstant.safeCertNo);
                    SPUtil.putData(SafeVerifyLogin.this, "companyName", CommConstant.safeCertName);
                    showToast("登录成功");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("code", "0");
                    bundle.putString("info", "数字证书登录成功");
                    bundle.putString("userIDCard", CommConstant.safeCertNo);
                    bundle.putString("userName", CommConstant.safeCertName);
                    bundle.putString("phoneNum", phoneNum);
                    bundle.putString("uniqueIdentify", token);
                    intent.putExtra("ResultBundle", bundle);
                    // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance
                    // of the return activity. The result travels in the ResultBundle extra.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // setClassName with a Context uses this app's package, so returnPath must name
                    // an activity class in this app.
                    intent.setClassName(SafeVerifyLogin.this, returnPath);
                    startActivity(intent);
                    break;
                }
                case 3: {
                    // Failure follows the same pattern as case 2: login_flag is stored as "false"
                    // and the return activity receives code and info in ResultBundle.
                    showToast("登录失败");
                    SPUtil.putData(SafeVerifyLogin.this, "login_flag", "false");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("code", errorCode);
                    bundle.putString("info", errorInfo);
                    intent.putExtra("ResultBundle", bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Codes reaching here come from the cert server's own errorCode, 20001 (name
                    // mismatch), 10011 (server rejected), 10012 (exception) or the IM login's own code.
                    intent.setClassName(SafeVerifyLogin.this, returnPath);
                    startActivity(intent);
                    break;
                }
                case 4: {
                    // initForLogin must run before doLogin. doLoginImpl registers
                    // onLoginSucessObserver, which stays null until initForLogin creates it.
                    new Thread() {
                        public void run() {
                            //登录初始化
                            initForLogin();
                            //执行登录
                            doLogin();
                        }
                    }.start();
                    break;
                }
            }
        }

    };

    /**
     * 返回事件的处理
     */
    @Override
    protected void onLeftClick() {
        // Closing the screen does not stop worker threads that were already started; they may
        // still post to the handler.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化了端口号和服务器的信息
     */
    private void doLogin() {
        // 初始化服务器ip（* 重要）
        String serverIP = ServerSetting.host(BasePath.mobileSDKIP);
        String serverPort = ServerSetting.port(BasePath.mobileSDKPort);
        // Both the host and port from ServerSetting must be non-blank after trim; otherwise a
        // toast is shown and no login is attempted.
        if ((serverIP.trim().length() > 0) && (serverPort.trim().length() > 0)) {
            // >>>> 先关闭本地UDP Socket，让MobileIMSDK框架能正确连接上新ip
            LocalUDPSocketProvider.getInstance().closeLocalUDPSocket();

            // The IP is stored before the port is parsed, so a non-numeric port leaves the new IP
            // in ConfigEntity and returns without logging in.
            ConfigEntity.serverIP = serverIP.trim();
            try {
                ConfigEntity.serverUDPPort = Integer.parseInt(serverPort.trim());
            } catch (Exception e) {
                Log.e("doLogin", "请输入合法的端口号！");
                return;
            }

            // >>>>登录用户名不为空时才登录
            if (CommConstant.safeZZName.length() > 0) {
                //>>>>实现登录，不然登录不成功
                doLoginImpl();
            } else {
                // The login is skipped when CommConstant.safeZZName is empty; this class never
                // sets that value.
                Log.e("LoginName", "txt.len=" + CommConstant.safeZZName.length());
            }
        } else {
            Toast.makeText(getApplicationContext(), "请确保服务端地址和端口号都不为空！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 实现登录的主方法
     */
    private void doLoginImpl() {
        // The observer is registered before the async send starts, so it is in place when the
        // login result comes back.
        IMClientManager.getInstance(this).getBaseEventListener().setLoginOkForLaunchObserver(onLoginSucessObserver);
        //>>>>发送通知
        new LocalUDPDataSender.SendLoginDataAsync(this, CommConstant.safeCertName, CommConstant.safeCertNo, mobileThree) {
            @Override
            protected void fireAfterSendLogin(int code) {
                // This callback reports only whether the login packet was sent, with code 0
                // meaning sent. The actual login result arrives later in the observer.
                if (code == 0) {
                    Log.d(SafeVerifyLogin.class.getSimpleName(), "登陆信息已成功发出！");
                } else {
                    Log.d(SafeVerifyLogin.class.getSimpleName(), "数据发送失败。错误码是：" + code);
                }
            }
        }.execute();
    }




    /**
     * 登陆成功Observer
     */
    private Observer onLoginSucessObserver = null;

    /**
     * 初始化登录结果的Observer
     */
    private void initForLogin() {
        // The login result arrives as an Integer. Zero posts message 2 and finishes this screen;
        // any other value becomes errorCode, with a fixed errorInfo, and posts message 3.
        onLoginSucessObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // >>>>取出data，用于判断是否登录成功
                int code = (Integer) arg;
                if (code == 0) {
                    handler.sendEmptyMessage(2);
                    // finish runs right after message 2 is posted. The queued message is still
                    // handled on the main looper, which starts the return activity.
                    SafeVerifyLogin.this.finish();
                } else {
                    Log.i("initForLogin", "登录失败");
                    //>>>>登录失败
                    errorCode = String.valueOf(code);
                    errorInfo = "登录消息服务失败";
                    handler.sendEmptyMessage(3);
                }
            }
        };
    }

}
