/*
 * Runs an offline identity-verification flow that ends with a certificate in the device's secure
 * module. A form click validates name, ID number, phone and App password, then hands control to a
 * single Handler whose numbered messages form a state machine. Each network or secure-module step
 * runs on a new worker thread, stores its outcome in the activity's fields (errorCode, errorInfo,
 * cert, p10, token, status) and posts the next message number back to the main thread. The steps
 * run in a fixed order: identity check, SMS send, SMS verify, server certificate query, then
 * either key issuance plus P10 request or import of an existing certificate. A failure at any step
 * posts message 9, which shows the stored error.
 */
package com.quavovia.businessmodule.main.downloadcert.lineVerify;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.interfaceImp.impl.IInterfaceImpl;
import com.quavovia.businessmodule.main.downloadcert.judgeCert.EqualPublicKey;
import com.quavovia.businessmodule.phpkiTerminal.GenReqFunc;
import com.quavovia.businessmodule.safeserver.CertSafeServer;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.SPUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 线下实名认证
 */
public class IDVerification extends BaseTitleActivity {
    /**
     * Shared progress spinner: cases 1, 4, 10 and 13, and a UI-thread runnable in case 12, replace
     * it with a new dialog; worker threads and the error case dismiss whichever instance is
     * current.
     */
    private ProgressDialog progressDialog = null;
    /**
     * 姓名
     */
    private String name = "";
    /**
     * 身份证号
     */
    private String idcard = "";
    /**
     * 电话
     */
    private String phoneNum = "";
    /**
     * 国家码
     */
    private String areaCode = "";
    /**
     * 短信验证码
     */
    private String verifyCode = "";
    /**
     * 错误代码码
     */
    private String errorCode = "";
    /**
     * 错误信息描述
     */
    private String errorInfo = "";
    /**
     * 状态
     */
    private String status = "3";
    /**
     * 公钥
     */
    private String basePubKey = "";
    /**
     * 非对称签名, Base64编码
     */
    private String strSignature = "";
    /**
     * 证书主体姓名
     */
    private String strCN = "";
    /**
     * 证书主体身份证号
     */
    private String strOU = "";
    /**
     * 证书请求
     */
    private String p10 = "";
    /**
     * 证书
     */
    private String cert;
    /**
     * App密码
     */
    private String password = "123456";

    /**
     * Certificate token read from the single cerList entry in case 12; case 13 sends it to revoke
     * that certificate, and case 12 copies it into CommConstant.token before importing.
     */
    private String token = "";

    private static View vv;

    private EditText et_name;
    private EditText et_IdCode;
    private EditText et_phoneNum;
    private LinearLayout ll_password;
    private EditText et_password;
    private TextView btn_service_argument;
    private Button btn_downLicense;

    /**
     * Result code passed to setResult when the certificate is imported successfully; read once
     * from the launching intent in onCreate.
     */
    private Integer backCode;

    private String permissionID="";
    private String permissionPWD="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_msg_zz_idverification);
        setRightBtnGone();
        setTitleText("线下实名认证",true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");
        // The launching intent must carry a Bundle extra named "bundle", or this line throws; if
        // the bundle lacks "backCode", getInt returns 0.
        backCode = getIntent().getBundleExtra("bundle").getInt("backCode");
        initView();
    }

    private void initView(){
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.download_spinner,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner)findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        et_name = (EditText)findViewById(R.id.et_name);
        et_IdCode = (EditText)findViewById(R.id.et_IdCode);
        et_phoneNum = (EditText)findViewById(R.id.et_phoneNum);
        ll_password = (LinearLayout)findViewById(R.id.ll_password);
        et_password = (EditText)findViewById(R.id.et_password);
        btn_service_argument = (TextView)findViewById(R.id.service_argument);
        btn_service_argument.setOnClickListener(new View.OnClickListener() {
            //设置点击事件监听器
            @Override
            public void onClick(View view) {//跳转到服务协议页面
                Intent in = new Intent();
                in.setClass(IDVerification.this,ServiceArgumentActivity.class);
                startActivity(in);
            }
        });
        // A stored "Modify_Pin" value of exactly "true" reveals the password row so the user can
        // type a PIN; any other value, or no value, pre-fills the field with 123456 instead.
        String mdify_Pin = SPUtil.getData(this, "Modify_Pin");
        if(mdify_Pin != null){
            if(mdify_Pin.equals("true")){
                ll_password.setVisibility(View.VISIBLE);
            }else{
                et_password.setText("123456");
            }
        }else{
            et_password.setText("123456");
        }
        btn_downLicense = (Button)findViewById(R.id.btn_downLicense);
        btn_downLicense.setOnClickListener(new View.OnClickListener() {
            //设置点击事件监听器
            @Override
            public void onClick(View view) {
                // The selection is copied into the static spinnerType, which case 3 later reads to
                // decide whether the downloaded certificate is imported.
                Spinner mSpinner=(Spinner) findViewById(R.id.spinner);
                spinnerType = mSpinner.getSelectedItem().toString();
                idcard = et_IdCode.getText().toString().trim();
                // Fields are checked in this order: ID number, phone, name, phone length,
                // password; only the first failing check is reported. For example, a 10-character
                // phone number passes the empty check but fails the length check below.
                if(idcard.equals("") || idcard==null){
                    showToast("请输入身份证号");
                    return;
                }
                phoneNum = et_phoneNum.getText().toString().trim();
                if(phoneNum.equals("") || phoneNum==null){
                    showToast("请输入该企业法人手机号码");
                    return;
                }
                name = et_name.getText().toString().trim();
                if(name.equals("") || name==null){
                    showToast("请输入姓名");
                    return;
                }
                if(phoneNum.length()!=11){
                    showToast("请输入有效的手机号码");
                    return;
                }
                password = et_password.getText().toString().trim();
                if(password.equals("") || password==null){
                    showToast("请输入App密码");
                    return;
                }
                // Disabling the button prevents a second flow from starting while worker threads
                // share the same fields; only the OK button of the error dialog (case 9)
                // re-enables it, and the success path finishes the activity instead.
                btn_downLicense.setClickable(false);
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 生成证书请求值
     * @param vv
     * @throws Exception
     */
    public void onGenClick(View vv) throws Exception {

        String strS;
        String strL;
        String strO;
        String strE;

        strCN  = this.name;//姓名
        strOU  = this.idcard;//身份证号码
        strS = "上海市"; //证书主体的所在省标识
        strL = "上海市";//证书主体的所在市标识
        strO = "模拟测试中心";//证书主体的组织标识
        strE = "123@com.cn";//证书主体的Email标识

        GenReqFunc genreq = new GenReqFunc();
        try {
            p10 = genreq.genCertRequest(basePubKey, strSignature, strCN, strS, strL, strO, strOU, strE);
        } catch (Exception e) {
            e.printStackTrace();
            p10 = "";
            errorCode = "10012";
            errorInfo = "申请证书请求出错";
            progressDialog.dismiss();
            handler.sendEmptyMessage(9);
        }
    }

    /**
     * Created on the main thread as an instance field, so handleMessage always runs there even
     * when a worker thread posts. Message numbers: 1 identity check, 10 SMS send, 2 code dialog, 8
     * code check, 12 certificate query, 11 revoke prompt, 13 revoke, 4 key issuance and request, 3
     * certificate download, 6 import, 5 success, 7 and 9 error dialogs.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 等待动画效果
                    progressDialog = ProgressDialog.show(IDVerification.this, "请稍等...", "信息校验中...", true);
                    new Thread() {
                        public void run() {
                            try {
                                // Business id 310 sends name, ID number and phone; on errorCode
                                // "0" the server's own name and ID values overwrite the typed ones
                                // before the SMS step (message 10).
                                String path = BasePath.mobileFuWu + "/mobileFuwu/findPersonInfo.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();

                                jsonh.put("buss_id", "310");
                                jsonc.put("idcard", idcard);
                                jsonc.put("phoneNum", phoneNum);
                                jsonc.put("name", name);

                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                String resJson = Common.httpPost(path, reqJson);
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                JSONObject JsonC = JsonRet.getJSONObject("message_content");
                                String hContent = JsonH.getString("buss_id");//返回bussiness id
                                // A reply whose buss_id is not 310 falls through without posting
                                // any message, so the spinner stays up and the button stays
                                // disabled.
                                if("310".equals(hContent)){
                                    errorCode = JsonH.getString("errorCode");//返回错误码
                                    if(errorCode.equals("0")){//验证证成功
                                        idcard = JsonC.getString("idcard");
                                        name = JsonC.getString("name");
                                        progressDialog.dismiss();
                                        handler.sendEmptyMessage(10);
                                    }else{//否则调用错误页面提示
                                        errorInfo = JsonH.getString("errorInfo");//返回错误信息描述
                                        progressDialog.dismiss();
                                        handler.sendEmptyMessage(9);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "10001";
                                errorInfo = "发送短信验证码异常";
                                progressDialog.dismiss();
                                handler.sendEmptyMessage(9);
                            }
                        }
                    }.start();

                    break;
                case 2:

                    // Code-entry dialog: setCancelable(false) means only its two buttons can close
                    // it.
                    final EditText inputServer = new EditText(IDVerification.this);
                    inputServer.setTextSize(20);
                    inputServer.setGravity(Gravity.CENTER);
                    inputServer.setHint("请输入短信验证码");
                    inputServer.setPadding(0,50,0,50);
                    AlertDialog.Builder builder = new AlertDialog.Builder(IDVerification.this);
                    builder.setCancelable(false);
                    builder.setTitle("验证码").setView(inputServer).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Sets the private mShowing flag of the dialog's superclass to
                                // true so the automatic dismiss after a button click goes ahead
                                // and the dialog closes on Cancel.
                                Field field = dialogInterface.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialogInterface, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Toggling mShowing controls whether the automatic dismiss after
                                // this click takes effect: false keeps the dialog open for another
                                // try, true lets it close.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                verifyCode = inputServer.getText().toString();
                                // An empty code or one not exactly 6 characters long shows a toast
                                // and keeps the dialog open; a 6-character code closes it and
                                // starts the server check (message 8).
                                if(verifyCode.equals("") || verifyCode == null){
                                    showToast("请输入短信验证码");
                                    field.set(dialog, false);
                                }else{
                                    if(verifyCode.length()!=6){
                                        showToast("请输入有效的验证码");
                                        field.set(dialog, false);
                                    }else{
                                        field.set(dialog, true);
                                        handler.sendEmptyMessage(8);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.create().show();

                    break;
                case 3://向服务端申请下载证书
                    new Thread() {
                        public void run() {
                            try {
                                // A fresh session token: a random UUID with its dashes removed (32
                                // hex characters) plus a fixed suffix. It goes into the static
                                // CommConstant.token, so case 6 sends the same value when it
                                // reports the import result.
                                CommConstant.token = UUID.randomUUID().toString().replace("-", "")+"?TOKEN_SUFFIX_PLACEHOLDER";//生成UUID
                                String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();

                                // Business id 212 submits the request; name and certSN carry strCN
                                // and strOU, which onGenClick set from the name and ID number.
                                jsonh.put("buss_id", "212");
                                jsonc.put("name", strCN);
                                jsonc.put("certSN", strOU);
                                // Line breaks are removed from the request text so the certP10
                                // field is sent as one unbroken string.
                                p10 = p10.replace("\n","");
                                jsonc.put("certP10", p10);
                                jsonc.put("phoneNum", phoneNum);
                                jsonc.put("areaCode",areaCode);
                                jsonc.put("phoneCode",CommConstant.phone_id);
                                jsonc.put("token", CommConstant.token);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                String resJson = Common.httpPost(path, reqJson);
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                JSONObject JsonC = JsonRet.getJSONObject("message_content");

                                String hContent = JsonH.getString("buss_id");//返回bussiness id
                                if("212".equals(hContent)){
                                    if(JsonH.getString("errorCode").equals("0")){//服务端证书下载成功
                                        cert = JsonC.getString("certEntity");
                                        // Line breaks are stripped from the returned certificate
                                        // before the empty check, so a reply made only of line
                                        // breaks counts as empty (error 10017).
                                        cert = cert.replace("\n","");
                                        if(cert!=null && !cert.equals("")){
                                            // The import (message 6) starts only when the spinner
                                            // selection is exactly 安全模块; any other selection ends
                                            // this thread without posting a further message.
                                            if(!spinnerType.equals("sim卡") && spinnerType.equals("安全模块")){
                                                //下载到安全模块
                                                handler.sendEmptyMessage(6);
                                            }
                                        }else{
                                            errorCode = "10017";
                                            errorInfo = "下载证书为空";
                                            progressDialog.dismiss();
                                            handler.sendEmptyMessage(9);
                                        }
                                    }else{
                                        errorCode = "10006";
                                        errorInfo = "下载证书失败";
                                        progressDialog.dismiss();
                                        handler.sendEmptyMessage(9);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "10009";
                                errorInfo = "安全模块出错";
                                progressDialog.dismiss();
                                handler.sendEmptyMessage(9);
                            }
                        }
                    }.start();
                    break;
                case 4:
                    // 等待动画效果
                    progressDialog = ProgressDialog.show(IDVerification.this, "请稍等...", "下载数字证书中...", true);
                    new Thread() {
                        public void run() {
                            try {
                                //安全模块签发证书
                                CertSafeServer safeServer = new CertSafeServer();
                                // The secure module generates a key pair protected by the App
                                // password and returns errorCode, basePubKey and strSignature,
                                // which onGenClick needs before it can build the request.
                                Map<String, String> map = safeServer.issueCert(IDVerification.this, password, idcard);
                                errorCode = map.get("errorCode");
                                if(errorCode.equals("0")){
                                    basePubKey= map.get("basePubKey");
                                    strSignature=map.get("strSignature");
                                    onGenClick(vv);
                                    // onGenClick has already posted the error message when p10 is
                                    // empty, so returning here avoids also submitting an empty
                                    // request.
                                    if ("".equals(p10)) {
                                        return;
                                    }
                                    handler.sendEmptyMessage(3);
                                }else{
                                    //否则错误提示错误信息
                                    errorInfo = map.get("errorInfo");
                                    progressDialog.dismiss();
                                    handler.sendEmptyMessage(9);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "10009";
                                errorInfo = "安全模块出错";
                                progressDialog.dismiss();
                                handler.sendEmptyMessage(9);
                            }
                        }
                    }.start();
                    break;
                case 5:
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(IDVerification.this);
                    // The initial-PIN hint appears only when the password is still 123456, meaning
                    // the user did not choose their own PIN.
                    alertDialog.setTitle("证书下载").setCancelable(false)
                            .setMessage("123456".equals(password) ? "成功下载数字证书，初始PIN码：123456" : "成功下载数字证书")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The name and ID number returned to the caller are the values
                                    // the server confirmed in step 1, not necessarily the typed
                                    // text.
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("name",name);
                                        jsonObject.put("idCard",idcard);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code", "0");
                                    bundle.putString("info", "数字证书下载成功");
                                    bundle.putString("content", jsonObject.toString());
                                    intent.putExtra("ResultBundle", bundle);
                                    // Hands back to the caller with code "0" and the user's
                                    // details under "ResultBundle", using the result code the
                                    // caller supplied.
                                    setResult(backCode, intent);
                                    finish();
                                }
                            }).show();
                    break;
                case 6:
                    new Thread() {
                        public void run() {
                            CertSafeServer safeServer = new CertSafeServer();
                            // Writes the downloaded or server-held certificate into the secure
                            // module under the ID number; the returned errorCode decides whether
                            // the server is told the import succeeded.
                            Map<String, String> map = safeServer.importCert(IDVerification.this, idcard,cert);
                            errorCode = map.get("errorCode");
                            errorInfo = map.get("errorInfo");

                            String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                            IInterfaceImpl iInterface = new IInterfaceImpl();
                            if(errorCode.equals("0")){
                                try {
                                    JSONObject json = new JSONObject();
                                    JSONObject jsonh = new JSONObject();
                                    JSONObject jsonc = new JSONObject();
                                    // Business id 205 reports the import outcome with the session
                                    // token (downloadCode "0" here, "1" in the failure branch);
                                    // the reply is only logged and does not change the result.
                                    jsonh.put("buss_id", "205");
                                    jsonc.put("downloadCode", "0");
                                    jsonc.put("token", CommConstant.token);
                                    json.put("message_header", jsonh);
                                    json.put("message_content", jsonc);
                                    String reqJson = json.toString();
                                    String resJson = iInterface.moreVerifyDown(path, reqJson);
                                    Log.i("SKF_ImportCertificate", ">>>>SKF_ImportCertificate:" + resJson);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    errorCode = "10009";
                                    errorInfo = "安全模块导入证书出错";
                                    progressDialog.dismiss();
                                    handler.sendEmptyMessage(9);
                                    return;
                                }
                                // Runs only when the report above did not throw, because the catch
                                // block returns after posting the error.
                                progressDialog.dismiss();
                                handler.sendEmptyMessage(5);
                            }else{
                                try {
                                    JSONObject json = new JSONObject();
                                    JSONObject jsonh = new JSONObject();
                                    JSONObject jsonc = new JSONObject();
                                    jsonh.put("buss_id", "205");
                                    jsonc.put("downloadCode", "1");
                                    jsonc.put("token", CommConstant.token);
                                    json.put("message_header", jsonh);
                                    json.put("message_content", jsonc);
                                    String reqJson = json.toString();
                                    String resJson = iInterface.moreVerifyDown(path, reqJson);
                                    Log.i("SKF_ImportCertificate", ">>>>SKF_ImportCertificate:" + resJson);
                                    // An import failure always ends with error 10008, whatever the
                                    // secure module reported, once the failure report has been
                                    // sent.
                                    errorCode = "10008";
                                    errorInfo = "安全模块导入证书出错";
                                    progressDialog.dismiss();
                                    handler.sendEmptyMessage(9);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    errorCode = "10010";
                                    errorInfo = "安全模块导入证书出错,";
                                    progressDialog.dismiss();
                                    handler.sendEmptyMessage(9);
                                }
                            }
                        }
                    }.start();
                    break;
                case 7:
                    // Unlike case 9, this error dialog leaves the flow entirely: it opens the
                    // activity named by BasePath.returnPath with CLEAR_TOP and passes the error
                    // code and text in "ResultBundle".
                    AlertDialog.Builder alertDialog7 = new AlertDialog.Builder(IDVerification.this);
                    alertDialog7.setTitle("证书下载").setCancelable(false)
                            .setMessage("下载失败，错误代码："+errorCode+"\n错误信息："+errorInfo)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code", errorCode);
                                    bundle.putString("info", errorInfo);
                                    intent.putExtra("ResultBundle", bundle);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setClassName(IDVerification.this.getApplication(), BasePath.returnPath);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();
                    break;
                case 8:
                    new Thread() {
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/verifyMessage.action";

                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();

                                // Business id 211 checks the SMS code against the phone number; on
                                // success the certificate query (message 12) starts with status
                                // still at its initial value.
                                jsonh.put("buss_id", "211");
                                jsonc.put("phoneNum", phoneNum);
                                jsonc.put("verifyCode", verifyCode);

                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                System.out.println("reqJson====>>>"+reqJson);
                                String resJson = Common.httpPost(path, reqJson);
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                String hContent = JsonH.getString("buss_id");//返回bussiness id
                                // This thread shows no spinner of its own, since the one from step
                                // 10 was dismissed before the code dialog opened.
                                if("211".equals(hContent)){
                                    errorCode = JsonH.getString("errorCode");//返回错误码
                                    if(errorCode.equals("0")){//短信验证码校验成功
                                        handler.sendEmptyMessage(12);
                                    }else{
                                        errorInfo = "验证失败，"+JsonH.getString("errorInfo");//返回错误信息描述
                                        handler.sendEmptyMessage(9);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "10003";
                                errorInfo = "发送短信验证码异常";
                                handler.sendEmptyMessage(9);
                            }
                        }
                    }.start();
                    break;
                case 9:
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        // If dismissing throws, the stored error is replaced by -100 before the
                        // dialog is shown.
                        errorCode = "-100";
                        errorInfo = "网络连接出错";
                    }
                    AlertDialog.Builder alertDialog9 = new AlertDialog.Builder(IDVerification.this);
                    alertDialog9.setTitle("证书下载").setCancelable(false)
                            .setMessage("下载失败，错误代码："+errorCode+"\n错误信息："+errorInfo)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                // OK re-enables the download button, which is the only way a new
                                // attempt can start after a failure.
                                public void onClick(DialogInterface dialog, int which) {
                                    btn_downLicense.setClickable(true);
                                }
                            }).show();
                    break;
                case 10:
                    // 等待动画效果
                    progressDialog = ProgressDialog.show(IDVerification.this, "请稍等...", "正在发送验证信息...", true);
                    new Thread() {
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/sendMessage.action";

                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();

                                jsonh.put("buss_id", "210");
                                jsonc.put("phoneNum", phoneNum);

                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                String resJson = Common.httpPost(path, reqJson);
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                JsonRet.getJSONObject("message_content");
                                String hContent = JsonH.getString("buss_id");//返回bussiness id
                                if("210".equals(hContent)){
                                    errorCode = JsonH.getString("errorCode");//返回错误码
                                    if(errorCode.equals("0")){//短信验证码发送成功
                                        progressDialog.dismiss();
                                        handler.sendEmptyMessage(2);
                                    }else{
                                        errorInfo = JsonH.getString("errorInfo");//返回错误信息描述
                                        progressDialog.dismiss();
                                        handler.sendEmptyMessage(9);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "10001";
                                errorInfo = "发送短信验证码异常";
                                progressDialog.dismiss();
                                handler.sendEmptyMessage(9);
                            }
                        }
                    }.start();

                    break;
                case 11:
                    // Shown when the server holds exactly one certificate that cannot be reused;
                    // Cancel simply closes the prompt, and the other button revokes it and issues
                    // a new one (message 13).
                    AlertDialog.Builder alertDialog12 = new AlertDialog.Builder(IDVerification.this);
                    alertDialog12.setTitle("证书下载").setCancelable(false)
                            .setMessage("当前用户信息已发过证书，请注销之后再下载。")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("注销并下载", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.sendEmptyMessage(13);
                                }
                            }).show();
                    break;
                case 12:

                    new Thread() {
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();

                                // Business id 206 lists the server's certificates for this ID
                                // number, filtered by status. status starts as "3"; if that query
                                // finds none, status becomes "2" and this message is sent again.
                                // Trace: status "3" with size "0" leads to status "2" and a second
                                // query; size "1" then leads to the key check.
                                jsonh.put("buss_id", "206");
                                jsonc.put("idcard", idcard);
                                jsonc.put("status", status);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                System.out.println("reqJson====>>>"+reqJson);
                                String resJson = Common.httpPost(path, reqJson);
                                Log.i("resJson",">>>>resJson: "+resJson);
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                JSONObject JSonC = JsonRet.getJSONObject("message_content");

                                String hContent = JsonH.getString("buss_id");//返回bussiness id
                                errorCode = JsonH.getString("errorCode");//返回错误码
                                if(errorCode.equals("0")){//查询服务端证书成功
                                    String size = JSonC.getString("size");
                                    int sizeInt = Integer.parseInt(size);
                                    // A count above 1 stops with error 10000011. A count that is
                                    // not above 1 and is not the exact string "1" (such as "0")
                                    // takes the no-certificate branch.
                                    if(sizeInt>1){
                                        //请联系管理员
                                        errorCode = "10000011";
                                        errorInfo = "请联系管理员";
                                        handler.sendEmptyMessage(9);
                                    }else if(size.equals("1")){
                                        //仅有一张证书时，校验本地密钥
                                        JSONArray Cerlist = JSonC.getJSONArray("cerList");
                                        Log.d("------------------",Cerlist.getString(0));
                                        JSONTokener cerToken = new JSONTokener(Cerlist.getString(0));
                                        JSONObject cerOne = (JSONObject) cerToken.nextValue();
                                        token = cerOne.getString("token");
                                        // Only on a status "2" query is the existing certificate
                                        // compared against the key pair held in the secure module,
                                        // using the App password and ID number. A match imports it
                                        // (message 6) without issuing a new key.
                                        if (status.equals("2")){ //判断设备内私钥公钥一致性
                                            cert = cerOne.getString("cer");
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("cert", cert);
                                            map.put("appName", "safeCoreCert");
                                            map.put("password", password);
                                            map.put("idCard", idcard);
                                            //公钥一致性验证
                                            Map<String, String> mapRes = EqualPublicKey.getReuslt(map,IDVerification.this);
                                            String errorCo = mapRes.get("errorCode");
                                            if(errorCo.equals("0")){
                                                //公钥一致性验证成功，进行证书下载
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog = ProgressDialog.show(IDVerification.this, "请稍等...", "下载数字证书中...", true);
                                                    }
                                                });
                                                // Case 6 reports the import with CommConstant.token,
                                                // so the server certificate's own token replaces any
                                                // session token from an earlier attempt.
                                                CommConstant.token = token;//赋值给token
                                                handler.sendEmptyMessage(6);
                                                return;
                                            }
                                        }
                                        // Reached when status is not "2" or the key comparison
                                        // fails; the user is then offered revocation.
                                        handler.sendEmptyMessage(11);
                                    }else{
                                        //否则没有证书继续下载证书
                                        if(status.equals("3")){
                                            status = "2";
                                            handler.sendEmptyMessage(12);
                                        }else{
                                            // With status already "2" and still no certificate
                                            // found, a new key pair and certificate are requested
                                            // (message 4).
                                            handler.sendEmptyMessage(4);
                                        }
                                    }
                                }else{//服务端查询失败
                                    progressDialog.dismiss();
                                    handler.sendEmptyMessage(9);
                                }
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                handler.sendEmptyMessage(9);
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                case 13:
                    // 等待动画效果
                    progressDialog = ProgressDialog.show(IDVerification.this, "请稍等...", "正在注销当前数字证书...", true);
                    new Thread() {
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();

                                // Business id 211 with the stored certificate token revokes that
                                // certificate on the server; the reply's buss_id must also be 211
                                // before its errorCode is read.
                                jsonh.put("buss_id", "211");
                                jsonc.put("token", token);

                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                System.out.println("reqJson====>>>"+reqJson);
                                String resJson = Common.httpPost(path, reqJson);
                                Log.i("resJson",">>>>resJson: "+resJson);
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                if(JsonH.getString("buss_id").equals("211")){
                                    errorCode = JsonH.getString("errorCode");//返回错误码
                                    if(errorCode.equals("0")){
                                        try {
                                            //注销本地证书，失败时忽略
                                            CertSafeServer safeServer = new CertSafeServer();
                                            // Removes the local copy of the old certificate; any
                                            // failure here is ignored so the new issuance can
                                            // still go ahead.
                                            safeServer.cancelCert(IDVerification.this, idcard);
                                        } catch (Exception e) {

                                        }
                                        progressDialog.dismiss();
                                        // The revoke spinner is dismissed first because case 4
                                        // shows its own download spinner.
                                        handler.sendEmptyMessage(4);//重新下载证书
                                    }else{
                                        //否则错误提示错误信息
                                        errorInfo = JsonH.optString("errorInfo");
                                        handler.sendEmptyMessage(9);
                                    }
                                }
                            } catch (Exception e) {
                                handler.sendEmptyMessage(9);
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static, so the latest selection is shared by every instance of this activity; set on each
     * button click before any message is posted.
     */
    private static String spinnerType="";

    //标题栏返回按钮
    @Override
    protected void onLeftClick(){
        finish();
    }
}
