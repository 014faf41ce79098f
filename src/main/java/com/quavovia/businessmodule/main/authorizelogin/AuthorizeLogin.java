/*
 * Confirms a QR-code authorization login after the user enters a PIN, then returns to
 * CompanyActivity or PersonActivity with a result bundle. A single Handler runs the steps as
 * numbered messages: a company login goes 6, 5, 7, then 1, and a person login goes 8, 9, 7, then
 * 1, with 3 on success and 4 on any failure. Each network or security step runs on a new worker
 * thread. That thread writes its results into the activity's fields and then sends the next
 * message, so later steps read what earlier steps stored. Step 7 must call initForLogin before
 * doLogin, and the observer it creates posts message 1 once the message service accepts the login.
 */
package com.quavovia.businessmodule.main.authorizelogin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.zenvimex.portal.net.ServerSetting;

import com.quavovia.businessmodule.CompanyActivity;
import com.quavovia.businessmodule.PersonActivity;
import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.login.enterpriselogin.safecore.SafeVerifyLogin;
import com.quavovia.businessmodule.mobilesdk.event.IMClientManager;
import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.safeserver.CertSafeServer;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.Base64Code;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.FileHelper;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.android.core.LocalUDPSocketProvider;

import org.apache.http.HttpResponse;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 扫描二维码授权登录
 */
public class AuthorizeLogin extends BaseTitleActivity {
    private TextView system;//系统名称
    private EditText et_password;//密码
    private Button confirm;//确定
    private Button cancle;//取消
    private HttpResponse httpResponse;
    private String qrContent=null;//二维码解析内容
    private String qrSystem=null;//系统名称
    /**
     * Filled in step 1 from ClientCoreSDK's current user id, after the message-service login, and
     * sent as user_id.
     */
    private int userid=0;//用户信息
    private String resJson=null;//返回信息
    /**
     * Written by worker threads or by the login observer just before they send message 4, which
     * shows it and passes it back as the result code.
     */
    private String errorCode=null;//登录失败code
    private String errorInfo=null;//登录失败原因
    /**
     * Received from the launching intent and handed back unchanged in every result bundle.
     */
    private String returnPath=null;
    private String companyName = "";
    private String companyCode = "";
    private String loginType = "";
    private String userName = "";
    private String idCard = "";
    private String phoneNum = "";
    private String license = "";
    /**
     * Built in step 5 or 9 as the identity number plus CommConstant.phone_id, then Base64-encoded;
     * if encoding throws, the plain concatenation is kept.
     */
    private String token = "";
    /**
     * JSON holding cardType and token; it is built only after a successful server verification and
     * sent as the third field of the UDP login.
     */
    private String mobileThree = "";
    /**
     * hashtext and strSignature come from the safe-server map in step 6 or 8 and are posted as
     * signText and signValue in step 5 or 9.
     */
    private String hashtext = "";
    private String strSignature = "";
    private String password = "";
    /**
     * Created by step 6 or 8 when the user confirms, and dismissed by step 3 or 4.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Created by initForLogin and registered by doLoginImpl; it turns the message-service login
     * result into message 1 or 4.
     */
    private Observer onLoginSucessObserver = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_activity_scannerlogin);
        //标题栏
        setRightBtnGone();//隐藏标题栏右键
        setTitleText("授权登录", true);//设置标题
        setLeftBtnDisplay(R.drawable.ph_selector_back);//设置标题栏左键
        setLeftText("返回");//设置左键文字
        // 初始化消息
        IMClientManager.getInstance(this).initMobileIMSDK();
        // The launching intent must carry extras; qr_qrContent becomes the rq_content of the final
        // request, and login_type selects which identity extras are read.
        Bundle bundle = getIntent().getExtras();
        qrContent = bundle.getString("qr_qrContent");
        qrSystem = bundle.getString("qr_qrSystem");
        loginType = bundle.getString("login_type");
        // Any loginType other than company or person reads no identity fields, and the confirm
        // button then sends no message.
        if (loginType.equals("company")) {
            companyName = bundle.getString("companyName");
            companyCode = bundle.getString("companyCode");
        } else if (loginType.equals("person")) {
            userName = bundle.getString("userName");
            idCard = bundle.getString("idCard");
            phoneNum = bundle.getString("phoneNum");
        }
        returnPath = bundle.getString("returnPath");
        Toast.makeText(AuthorizeLogin.this, "温馨提示：初始PIN码：123456", Toast.LENGTH_LONG).show();
        initView();
        // Confirm only starts the chain: company goes to step 6 (license signing) and person goes
        // to step 8 (certificate signing). All network work happens in the handler's threads.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password = et_password.getText().toString().trim();
                // The text is trimmed first, so a PIN made only of spaces counts as empty and is
                // rejected.
                if (password.equals("") || password == null) {
                    showToast("请输入密码");
                } else {
                    if (loginType.equals("company")) {
                        handler.sendEmptyMessage(6);
                    } else if (loginType.equals("person")) {
                        handler.sendEmptyMessage(8);
                    }
                }
            }
        });
        // Cancel goes straight to step 2, which reports code -1 to the calling screen.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(2);
            }
        });
    }
    /**
     * Binds the views and shows the system name from the QR payload; onCreate calls it before
     * attaching listeners so that confirm and cancle are non-null.
     */
    private void initView(){
        system=(TextView)findViewById(R.id.tv_system);
        confirm=(Button)findViewById(R.id.confirmBtn);
        cancle=(Button)findViewById(R.id.cancelBtn);
        system.setText(qrSystem);//系统
        et_password=(EditText)findViewById(R.id.et_password);
    }
    @Override
    protected void onLeftClick() {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //消息处理
    Handler handler = new Handler() {

        // Each case either updates the UI on this handler's thread or starts a worker thread that
        // ends by sending the next case number. The no-argument Handler is bound to the looper of
        // the thread that builds the activity.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://授权登录
                    // Step 1 runs only after the message-service login reports code 0, because the
                    // server request includes the message-service user id.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                userid = ClientCoreSDK.getInstance().getCurrentUserId();
                                Log.d("userid", String.valueOf(userid));

                                // The request envelope is message_header.buss_id 51 plus
                                // message_content with status_code 00, the QR content and the user
                                // id. The reply's header must echo buss_id 51.
                                String path = BasePath.mobileFuWu + "/mobileFuwu/sign/retAllowLogin.action";//授权登录接口
                                //json封装
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                jsonh.put("buss_id", "51");
                                jsonc.put("status_code", "00");
                                jsonc.put("rq_content", qrContent);
                                jsonc.put("user_id", userid);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                /**
                                 *post提交
                                 */
                                resJson = Common.httpPost(path, reqJson);
                                Log.i("resJson", ">>>>resJson:" + resJson);

                                //解析json
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject ret = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = ret.getJSONObject("message_header");
                                String hContent = JsonH.getString("buss_id");
                                // If the reply's buss_id is not 51, no message is sent and the
                                // chain stops with the progress dialog still shown.
                                if ("51".equals(hContent)) {
                                    String cCode = JsonH.getString("errorCode");
                                    // errorCode "0" means the authorization was accepted and leads
                                    // to step 3. Any other code is copied, together with
                                    // errorInfo, for step 4.
                                    if (cCode.equals("0")) {
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        errorCode = cCode;
                                        errorInfo = JsonH.getString("errorInfo");
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("AuthorizeLogin", "Exception:" + e.getMessage());
                                errorCode = "10012";
                                errorInfo = "授权登录出错:" + e.getMessage();
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }.start();
                    break;
                // Cancel builds the same kind of bundle as success and failure, with code -1, so
                // the receiving screen sees one result format. FLAG_ACTIVITY_CLEAR_TOP returns to
                // an existing instance of the target activity in the task rather than stacking a
                // new one.
                case 2://取消
                    AuthorizeLogin.this.showToast("取消登录");
                    Intent cancelIntent = new Intent();
                    Bundle cancelBundle = new Bundle();
                    cancelBundle.putString("code", "-1");
                    cancelBundle.putString("info", "取消登录");
                    if (loginType.equals("company")) {
                        cancelBundle.putString("companyName", companyName);
                        cancelBundle.putString("companyCode", companyCode);
                        cancelBundle.putString("returnPath", returnPath);
                        cancelIntent.putExtra("bundle", cancelBundle);
                        cancelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        cancelIntent.setClass(AuthorizeLogin.this, CompanyActivity.class);
                    } else if (loginType.equals("person")) {
                        cancelBundle.putString("userName", userName);
                        cancelBundle.putString("idCard", idCard);
                        cancelBundle.putString("phoneNum", phoneNum);
                        cancelBundle.putString("token", CommConstant.safeCertToken);
                        cancelBundle.putString("returnPath", returnPath);
                        cancelIntent.putExtra("bundle", cancelBundle);
                        cancelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        cancelIntent.setClass(AuthorizeLogin.this, PersonActivity.class);
                    }
                    startActivity(cancelIntent);
                    break;
                // Step 3 is reached only from step 1 with errorCode 0. It reports code 0, returns
                // to the caller's screen and finishes this activity.
                case 3://登录成功
                    progressDialog.dismiss();
                    AuthorizeLogin.this.showToast("登录成功");
                    Intent loginIntent = new Intent();
                    Bundle loginBundle = new Bundle();
                    loginBundle.putString("code", "0");
                    loginBundle.putString("info", "授权登录成功");
                    if (loginType.equals("company")) {
                        loginBundle.putString("companyName", companyName);
                        loginBundle.putString("companyCode", companyCode);
                        loginBundle.putString("returnPath", returnPath);
                        loginIntent.putExtra("bundle", loginBundle);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        loginIntent.setClass(AuthorizeLogin.this, CompanyActivity.class);
                    } else if (loginType.equals("person")) {
                        loginBundle.putString("userName", userName);
                        loginBundle.putString("idCard", idCard);
                        loginBundle.putString("phoneNum", phoneNum);
                        loginBundle.putString("token", CommConstant.safeCertToken);
                        loginBundle.putString("returnPath", returnPath);
                        loginIntent.putExtra("bundle", loginBundle);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        loginIntent.setClass(AuthorizeLogin.this, PersonActivity.class);
                    }
                    startActivity(loginIntent);
                    finish();
                    break;
                // Step 4 is the shared failure exit for every step and for the login observer. The
                // dialog shows the stored errorCode and errorInfo plus BasePath.callPhone.
                case 4://登录失败
                    progressDialog.dismiss();
                    new AlertDialog.Builder(AuthorizeLogin.this)
                            .setTitle("登录失败")
                            .setMessage("错误代码：" + errorCode + "\n" + errorInfo + BasePath.callPhone)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                // Pressing OK sends the failure code back with the same identity
                                // fields as the other exits; this activity is not finished here.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent resultIntent = new Intent();
                                    Bundle resultBundle = new Bundle();
                                    resultBundle.putString("code", errorCode);
                                    resultBundle.putString("info", errorInfo);
                                    if (loginType.equals("company")) {
                                        resultBundle.putString("companyName", companyName);
                                        resultBundle.putString("companyCode", companyCode);
                                        resultBundle.putString("returnPath", returnPath);
                                        resultIntent.putExtra("bundle", resultBundle);
                                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        resultIntent.setClass(AuthorizeLogin.this, CompanyActivity.class);
                                    } else if (loginType.equals("person")) {
                                        resultBundle.putString("userName", userName);
                                        resultBundle.putString("idCard", idCard);
                                        resultBundle.putString("phoneNum", phoneNum);
                                        resultBundle.putString("token", CommConstant.safeCertToken);
                                        resultBundle.putString("returnPath", returnPath);
                                        resultIntent.putExtra("bundle", resultBundle);
                                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        resultIntent.setClass(AuthorizeLogin.this, PersonActivity.class);
                                    }
                                    startActivity(resultIntent);
                                }
                            })
                            .show();
                    break;
                // Step 5 runs after step 6 signs successfully. It reads the stored license file
                // and parses it through eblPara. It records the company name and society code in
                // CommConstant and derives the token from that code.
                case 5://电子营业执照签名验证
                    new Thread() {
                        @Override
                        public void run() {
                            FileHelper help = new FileHelper(AuthorizeLogin.this);
                            license = help.readZZ("license.txt");
                            CommConstant.license = license;
                            //解析电子营业执照
                            eblPara.TemplateHelper(license);
                            CommConstant.safeZZName = eblPara.name;
                            CommConstant.safeZZNo = eblPara.societyCode;

                            // Example: if societyCode is S1 and phone_id is P9, the string S1P9 is
                            // encoded.
                            token = CommConstant.safeZZNo + CommConstant.phone_id;
                            try {
                                //token
                                token = Base64Code.Encode(token.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The license, hash and signature are posted to licenceVerify with
                            // buss_id 01. Only an echoed 01 with errorCode 0 leads to step 7.
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/licence/licenceVerify.action";
                                //json封装
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                jsonh.put("buss_id", "01");
                                jsonc.put("licenceEntity", license);
                                jsonc.put("signText", hashtext);
                                jsonc.put("signValue", strSignature);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                /**
                                 *post提交
                                 */
                                resJson = Common.httpPost(path, reqJson);

                                //解析json
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject LoginRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = LoginRet.getJSONObject("message_header");
                                String hContent = JsonH.getString("buss_id");
                                if ("01".equals(hContent)) {
                                    String cCode = JsonH.getString("errorCode");
                                    if (cCode.equals("0")) {
                                        // cardType 2 marks this license path in the
                                        // message-service login; the certificate path in step 9
                                        // uses 7.
                                        JSONObject jsonmobile = new JSONObject();
                                        jsonmobile.put("cardType", "2");
                                        jsonmobile.put("token", token);
                                        mobileThree = jsonmobile.toString();
                                        handler.sendEmptyMessage(7);
                                    } else {
                                        String info = JsonH.getString("errorInfo");
                                        errorCode = cCode;
                                        errorInfo = "安全模块电子营业执照登录失败：" + info;
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception", ">>>>Exception" + e.getMessage());
                                errorCode = "10012";
                                errorInfo = "安全模块电子营业执照登录出错:" + e.getMessage();
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }.start();
                    break;
                // Step 6 shows the progress dialog on the handler thread before the worker starts.
                // The worker signs with the PIN and company code through LicenseSafeServer.
                case 6://电子营业执照验证
                    progressDialog = ProgressDialog.show(AuthorizeLogin.this, "请稍等...",
                            "电子营业执照验证中...", true);
                    new Thread() {
                        @Override
                        public void run() {
                            //登录
                            LicenseSafeServer licenseServer = new LicenseSafeServer();
                            Map<String, String> map = licenseServer.loginLicense(AuthorizeLogin.this, password, companyCode);
                            // A successful map supplies hashtext and strSignature, which step 5
                            // needs. Any other code is copied for step 4 together with errorInfo.
                            if (map.get("errorCode").equals("0")) {
                                hashtext = map.get("hashtext");
                                strSignature = map.get("strSignature");
                                handler.sendEmptyMessage(5);
                            } else {
                                errorCode = map.get("errorCode");
                                errorInfo = map.get("errorInfo");
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }.start();
                    break;
                // Step 7 logs into the message service. initForLogin must run first so that
                // doLoginImpl registers a non-null observer.
                case 7://登录消息服务
                    new Thread() {
                        @Override
                        public void run() {
                            initForLogin();
                            doLogin();
                        }
                    }.start();
                    break;
                // Step 8 is the person counterpart of step 6: it signs with the PIN and ID card
                // through CertSafeServer.
                case 8://数字证书基本登录
                    progressDialog = ProgressDialog.show(AuthorizeLogin.this, "请稍等...",
                            "数字证书验证中...", true);
                    new Thread() {
                        @Override
                        public void run() {
                            //登录
                            CertSafeServer safeServer = new CertSafeServer();
                            Map<String, String> map = safeServer.loginCert(AuthorizeLogin.this, password, idCard);
                            // errorCode is stored before it is tested, so step 4 already has the
                            // code when signing fails.
                            errorCode = map.get("errorCode");
                            if (errorCode.equals("0")) {
                                hashtext = map.get("hashtext");
                                strSignature = map.get("strSignature");
                                handler.sendEmptyMessage(9);
                            } else {
                                errorInfo = map.get("errorInfo");
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }.start();
                    break;
                // Step 9 exports the certificate for the ID card. On success it records the holder
                // in CommConstant and builds the token from the ID card and phone_id, then posts
                // the certificate and signature for verification.
                case 9://导出数字证书
                    new Thread() {
                        @Override
                        public void run() {
                            CertSafeServer safeServer = new CertSafeServer();
                            Map<String, String> map = safeServer.exportCert(AuthorizeLogin.this, idCard);
                            errorCode = map.get("errorCode");
                            if (errorCode.equals("0")) {
                                CommConstant.safeCertName = userName;//证书用户
                                CommConstant.safeCertNo = idCard;//证书用户号码
                                CommConstant.safeCertPhoneNum = phoneNum;//证书用户手机
                                token = CommConstant.safeCertNo + CommConstant.phone_id;
                                try {
                                    //token
                                    token = Base64Code.Encode(token.getBytes());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The verification request sends idCard, phoneNum,
                                // CommConstant.cert, signText and signValue under buss_id 01. A
                                // reply with any other buss_id sends no message.
                                try {
                                    String path = BasePath.mobileFuWu + "/mobileFuwu/cert/digitalCertVertify.action";
                                    //json封装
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
                                    /**
                                     *post提交
                                     */
                                    resJson = Common.httpPost(path, reqJson);
                                    //解析json
                                    JSONTokener JSONRET = new JSONTokener(resJson);
                                    JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                    JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                    String hContent = JsonH.getString("buss_id");
                                    if ("01".equals(hContent)) {
                                        String cCode = JsonH.getString("errorCode");
                                        if (cCode.equals("0")) {
                                            JSONObject jsonmobile = new JSONObject();
                                            jsonmobile.put("cardType", "7");
                                            jsonmobile.put("token", token);
                                            mobileThree = jsonmobile.toString();
                                            // doLoginImpl always sends companyName and
                                            // companyCode, so for person logins these fields are
                                            // overwritten with the user name and ID card before
                                            // step 7.
                                            companyName = userName;
                                            companyCode = idCard;
                                            handler.sendEmptyMessage(7);
                                        } else {
                                            String info = JsonH.getString("errorInfo");
                                            errorCode = cCode;
                                            errorInfo = "安全模块数字证书登录失败：" + info;
                                            handler.sendEmptyMessage(4);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("Exception", ">>>>Exception" + e.getMessage());
                                    errorCode = "10012";
                                    errorInfo = "安全模块数字证书登录出错:" + e.getMessage();
                                    handler.sendEmptyMessage(4);
                                }
                            } else {
                                errorInfo = map.get("errorInfo");
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    };
    //登录
    private void doLogin() {
        // The host and port come from ServerSetting applied to the BasePath defaults. Both must be
        // non-blank after trimming, or the user gets a toast and no login is sent.
        String serverIP = ServerSetting.host(BasePath.mobileSDKIP);
        String serverPort = ServerSetting.port(BasePath.mobileSDKPort);
        //输入合法性验证
        if (serverIP.trim().length() > 0 && serverPort.trim().length() > 0) {

            // 先关闭前一次的连接
            LocalUDPSocketProvider.getInstance().closeLocalUDPSocket();

            // 设定服务端ip和端口号
            ConfigEntity.serverIP = serverIP.trim();
            // A port that does not parse as an integer is only logged, and the method returns
            // without logging in.
            try {
                // 服务端端口号
                ConfigEntity.serverUDPPort = Integer.parseInt(serverPort.trim());
            } catch (Exception e) {
                Log.e("doLogin", "请输入合法的端口号！");
                return;
            }
            // The login is sent only when CommConstant.safeZZName is non-empty; otherwise the
            // length is logged and no message is sent.
            if (CommConstant.safeZZName.length() > 0)//登录
            {
                doLoginImpl();
            } else {
                Log.e("LoginName", "txt.len=" + CommConstant.safeZZName.length());
            }
        } else {
            Toast.makeText(getApplicationContext(), "请确保服务端地址和端口号都不为空！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers the observer before sending, so the server's login response reaches it. The name,
     * code and mobileThree fields from the earlier steps form the login payload.
     */
    private void doLoginImpl() {
        IMClientManager.getInstance(this).getBaseEventListener().setLoginOkForLaunchObserver(onLoginSucessObserver);
        // 发送登录信息
        new LocalUDPDataSender.SendLoginDataAsync(AuthorizeLogin.this, companyName, companyCode, mobileThree) {
            @Override
            protected void fireAfterSendLogin(int code) {
                // This code only says whether the UDP packet was sent. The login result itself
                // arrives later through the observer.
                if (code == 0) {
                    Log.d(SafeVerifyLogin.class.getSimpleName(), "登陆信息已成功发出！");
                } else {
                    Log.d(SafeVerifyLogin.class.getSimpleName(), "数据发送失败。错误码是：" + code);
                }
            }
        }.execute();
    }
    /**
     * Creates the observer that doLoginImpl registers. It is rebuilt on every step 7, so repeated
     * attempts each register a fresh instance.
     */
    private void initForLogin() {
        //添加登录监听
        onLoginSucessObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // The SDK passes the login result as an Integer: 0 continues to step 1, and any
                // other value becomes the errorCode for step 4, with a fixed message.
                int code = (Integer) data;
                if (code == 0) {
                    handler.sendEmptyMessage(1);//授权登录
                } else {
                    Log.i("initForLogin", "登录失败");
                    errorCode = String.valueOf(code);
                    errorInfo = "登录消息服务失败";
                    handler.sendEmptyMessage(4);//授权登录失败
                }
            }
        };
    }
}
