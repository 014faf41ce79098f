/*
 * Downloads a personal certificate into a security module by chaining Handler messages: a button
 * press sends message 12, and each step either acts on the main thread or starts a worker thread
 * that posts JSON to the certificate service and then sends the next message. Message 12 looks up
 * existing certificates for the ID number. Messages 11 and 9 revoke an old certificate. Messages 1
 * and 3 read the storage choice and build a certificate request through CertSafeServer and
 * GenReqFunc, messages 2 or 4 submit that request, and message 6 imports the returned certificate.
 * Worker threads pass results to the handler through shared fields such as errorCode, errorInfo,
 * p10, cert, token and status. Failures end at message 10 or 8 and success at message 7; messages
 * 7 and 8 hand a result bundle to the activity named by BasePath.returnPath.
 */
package com.quavovia.businessmodule.main.downloadcert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.interfaceImp.impl.IInterfaceImpl;
import com.quavovia.businessmodule.main.downloadcert.entity.User;
import com.quavovia.businessmodule.main.downloadcert.judgeCert.EqualPublicKey;
import com.quavovia.businessmodule.phpkiTerminal.GenReqFunc;
import com.quavovia.businessmodule.safeserver.CertSafeServer;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.PostRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadCertInfoActivity extends BaseTitleActivity {
    /**
     * Created by messages 12 and 9 and dismissed from several places inside try blocks, because a
     * failure can reach message 10 while it is still null, for example when onCreate cannot read
     * its bundle.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Passed as the view argument when message 3 calls onGenClick from its worker thread.
     */
    private static View vv;
    /**
     * Filled by onGenClick from the name text view and sent as "name" in requests 212 and 203.
     */
    private String strCN = "";
    /**
     * Filled by onGenClick from the ID-number text view; it is the OU of the certificate request
     * and is sent as "certSN".
     */
    private String strOU = "";
    /**
     * Certificate request text built by onGenClick; set back to empty when generation fails, which
     * makes message 3 stop before any request is sent.
     */
    private String p10 = "";
    /**
     * Taken from the issueCert result map in message 3 and handed, together with strSignature, to
     * genCertRequest.
     */
    private String basePubKey ="";
    private String strSignature ="";
    private TextView cn_name  = null;
    private TextView ou_idcard  = null;
    private TextView tv_phonenum = null;
    private Button mApplyCert;
    /**
     * Error state shared between worker threads and the dialogs of messages 8 and 10; each failing
     * step sets it before it sends the message that displays it.
     */
    private String errorCode = "";
    private String errorInfo ="";
    /**
     * Read from the password field on each button press and passed to issueCert and to the public
     * key comparison in message 12.
     */
    private String passWord="";
    /**
     * Comes from the launching bundle or, when that is empty, from the phone edit field on the
     * first press; message 12 requires exactly 11 characters.
     */
    private String phoneNum = "";
    private String userName = "";
    private String idCard = "";
    private String areaCode = "";
    /**
     * Static text of the spinner item last read by message 1; messages 2 and 4 check it again to
     * decide whether the downloaded certificate goes on to message 6.
     */
    private static String spinnerType = "";
    private EditText passWordL;
    /**
     * Class name of the activity that messages 7 and 8 start when their dialog is confirmed.
     */
    private String pathReturn = BasePath.returnPath;

    /**
     * Route selector: "faceVerify" or "directDownload" send the request through message 2; any
     * other value uses message 4. onCreate overwrites it from the bundle, and initView sets
     * "faceVerify" when no phone number was supplied.
     */
    private String downLoadType = "scan";
    private boolean downType = true;

    /**
     * Status sent with query 206. It starts at "3", and message 12 switches it to "2" once, when
     * the first query returns no single certificate, so the query is retried at most once per
     * activity instance.
     */
    private String status = "3";

    /**
     * Created on the main thread, so handleMessage runs on the main looper; the worker threads
     * below reach the UI only by sending message codes back to it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 reads the spinner on the main thread and keeps its text in the
                    // static spinnerType for the later steps.
                    Spinner mSpinner = (Spinner) findViewById(R.id.spinner);
                    spinnerType = mSpinner.getSelectedItem().toString();
                    // Only the two exact item texts act: "sim卡" shows a toast and ends the chain,
                    // "安全模块" continues with message 3, and any other item does nothing.
                    if (spinnerType.equals("sim卡")) {
                        showToast("正在开发，尽请期待");
                    } else if (spinnerType.equals("安全模块")) {
                        handler.sendEmptyMessage(3);
                    }
                    break;
                case 2:
                    // Message 2 submits the certificate request as business id 212, with blocking
                    // HTTP on a worker thread.
                    new Thread() {
                        public void run() {
                            try {
                                // The device id is sent as phoneCode, so without it the request is
                                // not sent and error 10000 is shown.
                                if (CommConstant.phone_id == null || CommConstant.phone_id.equals("")) {
                                    errorCode = "10000";
                                    errorInfo = "获取硬件设备号失败";
                                    handler.sendEmptyMessage(10);
                                    return;
                                }
                                try{
                                    // A fresh token is made for every submission: a random UUID
                                    // with its hyphens removed, plus a fixed suffix. It is stored
                                    // globally so that the 205 report in message 6 carries the
                                    // same token.
                                    CommConstant.token= UUID.randomUUID().toString().replace("-", "")+"@xingwang@956347";
                                }catch(Exception e){
                                    errorCode = "1010000";
                                    errorInfo = "下载异常";
                                    handler.sendEmptyMessage(10);
                                }

                                // Unlike request 203, this one adds the permission id and password
                                // from User to the header, and the area code and device id to the
                                // content.
                                String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                jsonh.put("buss_id", "212");
                                jsonh.put("permissionID", User.getPermissionID());
                                jsonh.put("permissionPWD", User.getPermissionPWD());
                                jsonc.put("name", strCN);
                                jsonc.put("certSN", strOU);
                                // Newlines are stripped from the request before it goes into JSON;
                                // request 203 does the same.
                                p10 = p10.replace("\n", "");
                                Log.i("str", ">>>>>str: " + p10);
                                jsonc.put("certP10", p10);
                                jsonc.put("phoneNum", phoneNum);
                                jsonc.put("areaCode", areaCode);
                                jsonc.put("phoneCode", CommConstant.phone_id);
                                jsonc.put("token", CommConstant.token);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);

                                String reqJson = json.toString();
                                String resJson = "";
                                JSONObject JsonRet;
                                // A network failure, or a reply that is not a JSON object (the
                                // cast throws), becomes error -100 and ends the thread here.
                                try {
                                    resJson = Common.httpPost(path, reqJson);
                                    JSONTokener JSONRET = new JSONTokener(resJson);
                                    JsonRet = (JSONObject) JSONRET.nextValue();
                                }catch (Exception e){
                                    errorCode = "-100";
                                    errorInfo = "请检查网络状态";
                                    handler.sendEmptyMessage(10);
                                    return;
                                }

                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                JSONObject JsonC = JsonRet.getJSONObject("message_content");
                                String hContent = JsonH.getString("buss_id");
                                // A reply for any other business id ends the thread without
                                // sending a message.
                                if (!"212".equals(hContent)) {
                                    return;
                                }
                                String cCode = JsonH.getString("errorCode");
                                errorInfo = JsonH.getString("errorInfo");
                                // "0" carries the certificate, "82010401" gets its own fixed
                                // message, and every other code becomes 10006 with the server's
                                // errorInfo.
                                if (cCode.equals("0")) {
                                    // The certificate is kept in the cert field with newlines
                                    // removed, because message 6 reads it from there; an empty
                                    // value becomes error 10017.
                                    cert = JsonC.getString("certEntity");
                                    cert = cert.replace("\n","");
                                    if(cert!=null&&!cert.equals("")){
                                        // For "sim卡" the certificate is not stored anywhere and
                                        // error 200021 is shown; for "安全模块" message 6 imports it.
                                        if (spinnerType.equals("sim卡")) {
                                            errorCode = "200021";
                                            errorInfo = "暂不支持下载到sim卡";
                                            handler.sendEmptyMessage(10);
                                        } else if (spinnerType.equals("安全模块")) {
                                            handler.sendEmptyMessage(6);
                                        }
                                    }else{
                                        errorCode = "10017";
                                        errorInfo = "下载证书为空";
                                        handler.sendEmptyMessage(10);
                                    }

                                } else if (cCode.equals("82010401")) {
                                    errorCode = "82010401";
                                    errorInfo = "不允许重复签发";
                                    handler.sendEmptyMessage(10);
                                } else {
                                    errorCode = "10006";
                                    errorInfo = JsonH.getString("errorInfo");
                                    handler.sendEmptyMessage(10);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "40004";
                                errorInfo = "连接服务器出错";
                                handler.sendEmptyMessage(10);
                            }
                        }
                    }.start();
                    break;
                case 3:
                    // Message 3 runs on a worker thread: it creates the key material in the
                    // security module, then builds the request.
                    new Thread() {
                        public void run() {
                            try {
                                CertSafeServer safeServer = new CertSafeServer();
                                // issueCert takes the PIN and ID number and returns a map whose
                                // errorCode is "0" on success; only then does the map hold
                                // basePubKey and strSignature.
                                Map<String, String> map = safeServer.issueCert(DownloadCertInfoActivity.this, passWord, idCard);
                                errorCode = map.get("errorCode");
                                Log.i("输出errorCode------", errorCode);
                                if (errorCode.equals("0")) {
                                    basePubKey = map.get("basePubKey");
                                    strSignature = map.get("strSignature");
                                    // onGenClick fills p10. When generation throws, it has already
                                    // sent message 10 and left p10 empty, so the empty check
                                    // returns without sending a second message.
                                    onGenClick(vv);
                                    if ("".equals(p10)) {
                                        return;
                                    }
                                    // Face-verify and direct downloads go to message 2, which
                                    // includes the device id and area code; every other route goes
                                    // to message 4.
                                    if(downLoadType.equals("faceVerify")||downLoadType.equals("directDownload")){
                                        handler.sendEmptyMessage(2);
                                    }else{
                                        handler.sendEmptyMessage(4);
                                    }

                                } else if (errorCode.equals("10010PIN码非法") || errorCode.equals("10010PIN码错误")) {
                                    errorInfo = "您输入的Pin码不正确,如果您修改过pin码,请输入您修改之后的pin码,如果您没有修改过pin码,默认pin码为：123456";
                                    handler.sendEmptyMessage(10);
                                } else {
                                    errorInfo = map.get("errorInfo");
                                    handler.sendEmptyMessage(10);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                errorCode = "10009";
                                errorInfo = "安全模块出错";
                                handler.sendEmptyMessage(10);
                            }
                        }
                    }.start();
                    break;
                case 4:
                    downType = false;
                    // Message 4 submits the request as business id 203 through PostRequest, whose
                    // listener receives the status code and body.
                    new Thread() {
                        public void run() {
                            try {

                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                // The header carries only the business id here; the content also
                                // leaves out the area code and device id that request 212 sends.
                                jsonh.put("buss_id", "203");

                                jsonc.put("name", strCN);
                                jsonc.put("certSN", strOU);
                                p10 = p10.replace("\n", "");
                                jsonc.put("certP10", p10);
                                jsonc.put("phoneNum", phoneNum);
                                jsonc.put("token", CommConstant.token);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                PostRequest postRequest = new PostRequest();
                                // The body is parsed only for HTTP 200; any other status becomes
                                // error 10016 with the code appended, e.g. 500 gives
                                // "下载数字证书失败：500".
                                PostRequest.OnReceiveDataListener onrec = new PostRequest.OnReceiveDataListener() {
                                    @Override
                                    public void onReceiveData(String strResult, int StatusCode) {
                                        System.out.println(StatusCode + "--获得结果为===>>" + strResult);
                                        if (StatusCode == 200) {
                                            try {
                                                JSONTokener JSONRET = new JSONTokener(strResult);
                                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                                JSONObject JsonC = JsonRet.getJSONObject("message_content");
                                                String hContent = JsonH.getString("buss_id");
                                                // Replies for another business id are ignored, and
                                                // no message is sent for them.
                                                if ("203".equals(hContent)) {
                                                    String cCode = JsonH.getString("errorCode");
                                                    Log.i("输出错误代码------", cCode);
                                                    if (cCode.equals("0")) {
                                                        cert = JsonC.getString("certEntity");
                                                        cert = cert.replace("\n","");
                                                        if(cert!=null&&!cert.equals("")){
                                                            // "sim卡" sends message 5 and "安全模块" sends message 6;
                                                            // for any other spinner text no message follows.
                                                            if (spinnerType.equals("sim卡")) {
                                                                handler.sendEmptyMessage(5);
                                                            } else if (spinnerType.equals("安全模块")) {
                                                                handler.sendEmptyMessage(6);
                                                            }
                                                        }else{
                                                            errorCode = "10017";
                                                            errorInfo = "下载证书为空";
                                                            handler.sendEmptyMessage(10);
                                                        }

                                                    } else if (cCode.equals("82010401")) {
                                                        errorCode = "82010401";
                                                        errorInfo = "下载失败，请联系统管理员！";
                                                        handler.sendEmptyMessage(10);
                                                    } else {
                                                        errorCode = "10006";
                                                        errorInfo = JsonH.getString("errorInfo");
                                                        handler.sendEmptyMessage(10);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                errorCode = "10006";
                                                errorInfo = "下载证书出错";
                                                handler.sendEmptyMessage(10);
                                            }
                                        } else {
                                            // The status code is appended to the shown text, while
                                            // errorCode stays the fixed 10016.
                                            errorCode = "10016";
                                            errorInfo = "下载数字证书失败：" + StatusCode;
                                            handler.sendEmptyMessage(10);
                                        }
                                    }
                                };
                                postRequest.setOnReceiveDataListener(onrec);
                                // The endpoint is given as a relative path, unlike the full
                                // BasePath.mobileFuWu URL that messages 2, 9 and 12 build; execute
                                // starts the call, whose result arrives in onrec.
                                postRequest.iniRequest("/queryCert.action", json);
                                postRequest.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "10007";
                                errorInfo = "下载证书出错";
                                handler.sendEmptyMessage(10);
                            }
                        }
                    }.start();
                    break;
                case 6:
                    // Message 6 writes cert into the security module under the ID number, then
                    // reports the outcome to the server as business id 205 with the current global
                    // token.
                    new Thread() {
                        public void run() {
                            CertSafeServer safeServer = new CertSafeServer();
                            // The import result map supplies errorCode and errorInfo, which are
                            // kept for message 10 if the import fails.
                            Map<String, String> map = safeServer.importCert(DownloadCertInfoActivity.this, idCard, cert);
                            errorCode = map.get("errorCode");
                            errorInfo = map.get("errorInfo");
                            String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                            IInterfaceImpl iInterface = new IInterfaceImpl();
                            // On a successful import, downloadCode "0" is reported. If building or
                            // sending the report throws, the flow ends with error 10009, even
                            // though the certificate was already imported.
                            if (errorCode.equals("0")) {
                                try {
                                    JSONObject json = new JSONObject();
                                    JSONObject jsonh = new JSONObject();
                                    JSONObject jsonc = new JSONObject();
                                    jsonh.put("buss_id", "205");
                                    jsonc.put("downloadCode", "0");
                                    jsonc.put("token", CommConstant.token);
                                    json.put("message_header", jsonh);
                                    json.put("message_content", jsonc);

                                    String reqJson = json.toString();
                                    // The server's reply to the report is only logged; it does not
                                    // change which message follows.
                                    String resJson = iInterface.moreVerifyDown(path, reqJson);
                                    Log.i("SKF_ImportCertificate", ">>>>SKF_ImportCertificate:" + resJson);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    errorCode = "10009";
                                    errorInfo = "安全模块导入证书出错";
                                    handler.sendEmptyMessage(10);
                                    return;
                                }
                                // The progress dialog belongs to the UI, so it is dismissed
                                // through runOnUiThread before message 7 shows the success dialog.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progressDialog.dismiss();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                                handler.sendEmptyMessage(7);
                            } else {
                                // On a failed import, downloadCode "1" is reported and message 10
                                // then shows the import's own error; only a failure of the report
                                // itself replaces that error with 10010.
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
                                    handler.sendEmptyMessage(10);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    errorCode = "10010";
                                    errorInfo = "安全模块导入证书出错,";
                                    handler.sendEmptyMessage(10);
                                }
                            }
                        }
                    }.start();
                    break;
                case 7:
                    // Message 7 shows a success dialog that cannot be dismissed without pressing
                    // the button, so the user always goes through the return step.
                    new AlertDialog.Builder(DownloadCertInfoActivity.this).setTitle("下载成功")
                            .setCancelable(false)
                            .setMessage("成功下载数字证书，初始PIN码：123456")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("case 7:", ">>>>case 7: " + pathReturn);
                                    // The result content is a JSON object with the name and ID
                                    // number, e.g. {"name":"…","idCard":"…"}; a JSON error there
                                    // is logged and the content may stay partial.
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("name", userName);
                                        jsonObject.put("idCard", idCard);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // The result goes into a Bundle under "ResultBundle", with
                                    // code "0", a fixed info text and the JSON content.
                                    bundle.putString("code", "0");
                                    bundle.putString("info", "数字证书下载成功");
                                    bundle.putString("content", jsonObject.toString());
                                    intent.putExtra("ResultBundle", bundle);
                                    intent.setClassName(DownloadCertInfoActivity.this, pathReturn);
                                    // CLEAR_TOP brings an existing instance of the return activity
                                    // to the top and clears the activities above it; this one is
                                    // then finished.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    DownloadCertInfoActivity.this.finish();
                                }
                            }).show();
                    break;
                case 8:
                    // Message 8 handles the input checks of message 12. Those run before any
                    // progress dialog exists, so unlike message 10 it dismisses nothing and leaves
                    // the screen, returning the error code.
                    new AlertDialog.Builder(DownloadCertInfoActivity.this).setTitle("下载失败")
                            .setCancelable(false)
                            .setMessage("错误代码：" + errorCode + "\n" + errorInfo + BasePath.callPhone)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code", errorCode);
                                    // The info returned to the caller carries the same
                                    // BasePath.callPhone suffix that is shown in the dialog.
                                    bundle.putString("info", errorInfo + BasePath.callPhone);
                                    intent.putExtra("ResultBundle", bundle);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setClassName(getApplication(), pathReturn);
                                    startActivity(intent);
                                    DownloadCertInfoActivity.this.finish();
                                }
                            }).show();
                    break;
                case 9:
                    // Message 9 revokes the previously issued certificate with request 211, using
                    // the token field taken from the 206 query reply.
                    progressDialog = ProgressDialog.show(DownloadCertInfoActivity.this, "请稍等...", "正在注销当前数字证书...", true);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                jsonh.put("buss_id", "211");
                                jsonc.put("token", token);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);

                                String reqJson = json.toString();
                                String resJson = "";
                                JSONObject JsonRet;
                                // As in the other requests, a network or parse failure becomes
                                // error -100 and ends the thread.
                                try {
                                    resJson = Common.httpPost(path, reqJson);
                                    JSONTokener JSONRET = new JSONTokener(resJson);
                                    JsonRet = (JSONObject) JSONRET.nextValue();
                                }catch (Exception e){
                                    errorCode = "-100";
                                    errorInfo = "请检查网络状态";
                                    handler.sendEmptyMessage(10);
                                    return;
                                }
                                Log.i("resJson", ">>>>resJson: " + resJson);
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                String hContent = JsonH.getString("buss_id");
                                // A reply with another business id sends no message; a "0" reply
                                // swaps the progress text, removes the certificate in the module
                                // and restarts the download with message 1.
                                if (hContent.equals("211")) {
                                    errorCode = JsonH.getString("errorCode");
                                    if (errorCode.equals("0")) {
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        progressDialog.dismiss();
                                                        progressDialog = ProgressDialog.show(DownloadCertInfoActivity.this, "请稍等...", "正在下载数字证书...", true);
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });
                                            CertSafeServer safeServer = new CertSafeServer();
                                            // The map returned by cancelCert is not read, so the
                                            // chain goes on to message 1 whatever the module
                                            // reports.
                                            safeServer.cancelCert(DownloadCertInfoActivity.this, idCard);
                                            handler.sendEmptyMessage(1);
                                        } catch (Exception e) {
                                            handler.sendEmptyMessage(10);
                                        }
                                    } else {
                                        Log.i("errorCode", ">>>>errorCode: " + errorCode);
                                        // optString gives an empty string instead of throwing when
                                        // the server sends no errorInfo.
                                        errorInfo = JsonH.optString("errorInfo");
                                        handler.sendEmptyMessage(10);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "100011";
                                errorInfo = "注销证书错误";
                                handler.sendEmptyMessage(10);
                            }
                        }
                    }.start();
                    break;
                case 10:
                    // Message 10 is the shared failure display. Dismissing sits in a try block
                    // because the progress dialog may be null or already gone.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }

                    new AlertDialog.Builder(DownloadCertInfoActivity.this).setTitle("证书下载")
                            .setCancelable(false)
                            .setMessage("下载失败，错误代码：" + errorCode + "\n错误信息：" + errorInfo + BasePath.callPhone)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Re-enabling the button lets the user start again from
                                    // message 12. Fields such as status and token keep the values
                                    // of the failed attempt.
                                    mApplyCert.setClickable(true);
                                }
                            }).show();
                    break;
                case 11:
                    // Message 11 is reached when the query finds one certificate that the device
                    // does not hold. Cancel re-enables the button; confirm starts the revocation
                    // in message 9.
                    new AlertDialog.Builder(DownloadCertInfoActivity.this)
                            .setTitle("证书下载")
                            .setCancelable(false)
                            .setMessage("由于您更换了设备或者卸载了软件，需要先注销原设备上的数字证书后，才能下载新数字证书到此设备。是否注销并下载数字证书？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mApplyCert.setClickable(true);
                                }
                            }).setPositiveButton("注销并下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            handler.sendEmptyMessage(9);
                        }
                    }).show();
                    break;
                case 12:
                    // Message 12 first checks the inputs on the main thread and sends failures to
                    // message 8. For example, an ID number of 16 characters gives 1002, and a
                    // 10-digit phone number gives 1003, the same code used for a missing area
                    // code.
                    if (userName == null || userName.equals("")) {
                        errorInfo = "用户姓名为空";
                        errorCode = "1001";
                        handler.sendEmptyMessage(8);
                        return;
                    }
                    if (idCard == null || idCard.equals("") || (idCard.length() != 15 && idCard.length() != 18)) {
                        errorCode = "1002";
                        errorInfo = "身份证号码有误";
                        handler.sendEmptyMessage(8);
                        return;
                    }
                    if (areaCode == null || areaCode.equals("")) {
                        errorCode = "1003";
                        errorInfo = "区域代码为空";
                        handler.sendEmptyMessage(8);
                        return;
                    }
                    if (phoneNum == null || phoneNum.equals("") || phoneNum.length() != 11) {
                        errorCode = "1003";
                        errorInfo = "电话号码有误";
                        handler.sendEmptyMessage(8);
                        return;
                    }

                    // A new progress dialog is shown on every pass, including the status "2"
                    // retry, whose first pass already dismissed the earlier one.
                    progressDialog = ProgressDialog.show(DownloadCertInfoActivity.this, "请稍等...", "下载数字证书中...", true);
                    new Thread() {
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/queryCert.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                // Query 206 asks for the certificates held under the ID number
                                // with the current status value.
                                jsonh.put("buss_id", "206");
                                jsonc.put("idcard", idCard);
                                jsonc.put("status", status);

                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);

                                String reqJson = json.toString();
                                System.out.println("reqJson====>>>" + reqJson);

                                String resJson = "";
                                JSONObject JsonRet;
                                try {
                                    resJson = Common.httpPost(path, reqJson);
                                    JSONTokener JSONRET = new JSONTokener(resJson);
                                    JsonRet = (JSONObject) JSONRET.nextValue();
                                }catch (Exception e){
                                    errorCode = "-100";
                                    errorInfo = "请检查网络状态，请把您wifi和4g网络切换进行重新操作";
                                    handler.sendEmptyMessage(10);
                                    return;
                                }
                                Log.i("resJson", ">>>>resJson: " + resJson);
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                JSONObject JSonC = JsonRet.getJSONObject("message_content");
                                errorCode = JsonH.getString("errorCode");
                                if (errorCode.equals("0")) {
                                    // size is parsed as an integer, so a non-numeric value throws
                                    // and ends as error 10101; for example, "2" gives error
                                    // 10000011.
                                    String size = JSonC.getString("size");
                                    int sizeInt = Integer.parseInt(size);
                                    if (sizeInt > 1) {
                                        errorCode = "10000011";
                                        errorInfo = "请联系管理员";
                                        handler.sendEmptyMessage(10);
                                    } else if (size.equals("1")) {
                                        JSONArray Cerlist = JSonC.getJSONArray("cerList");
                                        JSONTokener cerToken = new JSONTokener(Cerlist.getString(0));
                                        JSONObject cerOne = (JSONObject) cerToken.nextValue();
                                        token = cerOne.getString("token");
                                        // Only on the second pass (status "2") is the stored
                                        // certificate compared with the key in the security
                                        // module. On "0" it is reused: its token becomes the
                                        // global token and message 6 imports it without a new
                                        // request. A single match on the first pass goes straight
                                        // to message 11.
                                        if (status.equals("2")) {
                                            cert = cerOne.getString("cer");
                                            Map<String, String> map = new HashMap<>();
                                            map.put("cert", cert);
                                            map.put("appName", "safeCoreCert");
                                            map.put("password", passWord);
                                            map.put("idCard", idCard);
                                            Map<String, String> mapRes = EqualPublicKey.getReuslt(map, DownloadCertInfoActivity.this);
                                            String errorCo = mapRes.get("errorCode");
                                            if (errorCo.equals("0")) {
                                                CommConstant.token = token;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            progressDialog.dismiss();
                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                });
                                                handler.sendEmptyMessage(6);
                                                return;
                                            }
                                        }

                                        // When the certificate could not be reused, the user is
                                        // asked whether to revoke it and download a new one.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    progressDialog.dismiss();
                                                } catch (Exception e) {

                                                }
                                            }
                                        });
                                        handler.sendEmptyMessage(11);
                                    } else {
                                        // No certificate on the first pass ("3") switches status
                                        // to "2" and runs message 12 again, which re-validates and
                                        // shows a new dialog. On the second pass message 1 starts
                                        // a new download; the progress dialog stays open for that
                                        // download.
                                        if (status.equals("3")) {
                                            status = "2";
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        progressDialog.dismiss();
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });
                                            handler.sendEmptyMessage(12);
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }

                                    }
                                } else {
                                    // errorCode already holds the server's code from above, so
                                    // only the text is taken from the reply.
                                    errorInfo = JsonH.getString("errorInfo");
                                    handler.sendEmptyMessage(10);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "10101";
                                errorInfo = "下载证书异常";
                                handler.sendEmptyMessage(10);
                            }
                        }
                    }.start();
                    break;
            }
        }
    };
    /**
     * Certificate text from the 212 or 203 reply, or from the 206 query list; message 6 imports
     * whatever value it holds at that moment.
     */
    private String cert;
    /**
     * Token of the certificate found by query 206; message 9 revokes with it, and message 12
     * copies it to CommConstant.token when the certificate is reused.
     */
    private  String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_activity_initial);
        setRightBtnGone();
        setTitleText("下载证书", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");
        Log.i("phone_id","DownloadCertInfoActivity: "+CommConstant.phone_id);

        // A missing bundle makes getString throw; the catch sends message 10 with 2001. That
        // message is handled only after onCreate returns, by which time initView has set
        // mApplyCert for the dialog button.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        try {
            userName = bundle.getString("userName");
            idCard = bundle.getString("idCard");
            areaCode = bundle.getString("areaCode");
            phoneNum = bundle.getString("phoneNum");
            // A null downloadType is replaced by "scanDownload", which routes through message 4
            // unless initView later switches to "faceVerify".
            downLoadType = bundle.getString("downloadType");
            if (downLoadType == null) {
                downLoadType = "scanDownload";
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorInfo = "下载失败";
            errorCode = "2001";
            handler.sendEmptyMessage(10);
        }

        initView();
        // Spinner entries come from R.array.download_spinner; message 1 compares the selected text
        // against exact strings, so the resource entries must match them.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.download_spinner, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
    }

    // Hides the password field when the PIN can still be changed from the default one
    private void isChange(){
        // passWordL is assigned here, before the click listener can read it, whether or not the
        // row is hidden.
        LinearLayout ll_password = (LinearLayout)findViewById(R.id.ll_password);
        passWordL = (EditText) findViewById(R.id.et_password);
        LicenseSafeServer licenseSafeServer = new LicenseSafeServer();
        // The default PIN is passed as both the old and the new value; only the returned errorCode
        // is read.
        String errorCode = licenseSafeServer.modifyPin(DownloadCertInfoActivity.this, "123456", "123456", "", "person").get("errorCode");

        // For "0" or "20001" the password row is hidden, and the button then reads an empty
        // password from the hidden field; any other code keeps the row visible and clears it.
        if (errorCode.equals("0")||errorCode.equals("20001")) {
            ll_password.setVisibility(View.GONE);
        }else{
            passWordL.setText("");
        }
    }

    private void initView() {
        // isChange must run first because it assigns passWordL, which the click listener uses.
        isChange();
        cn_name = (TextView) findViewById(R.id.cn_name);
        cn_name.setText(userName);
        ou_idcard = (TextView) findViewById(R.id.ou_idcard);
        ou_idcard.setText(idCard);
        tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
        final EditText et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        // A phone number from the bundle is shown read-only; without one the edit field is shown
        // and the route is forced to "faceVerify", overriding the bundle's downloadType.
        if (phoneNum != null && !phoneNum.equals("")) {
            et_phonenum.setVisibility(View.GONE);
            tv_phonenum.setVisibility(View.VISIBLE);
            tv_phonenum.setText(phoneNum);
        } else {
            downLoadType = "faceVerify";
            et_phonenum.setVisibility(View.VISIBLE);
            tv_phonenum.setVisibility(View.GONE);
        }

        mApplyCert = (Button) findViewById(R.id.applyCert);
        mApplyCert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is re-read on every press; the phone number is taken from the edit
                // field only while none is known, so the first valid entry is kept for later
                // presses.
                passWord = passWordL.getText().toString().trim();
                if(phoneNum == null || phoneNum.equals("")) {
                    phoneNum = et_phonenum.getText().toString().trim();
                    if(phoneNum == null || phoneNum.equals("")) {
                        showToast("请输入手机号");
                        return;
                    }
                }
                // Disabling the button blocks a second chain until message 10, or the cancel
                // button of message 11, enables it again.
                mApplyCert.setClickable(false);

                handler.sendEmptyMessage(12);
            }
        });
    }

    /**
     * Called on the worker thread of message 3. An empty name or ID only shows a toast and
     * dismisses the progress dialog, leaving p10 as it was; otherwise it builds the request from
     * the module's public key and signature.
     */
    public void onGenClick(View vv) throws Exception {
        strCN = cn_name.getText().toString().trim();
        if (strCN.equals("")) {
            Toast.makeText(DownloadCertInfoActivity.this, "用户姓名不能为空", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }else{
            strOU = ou_idcard.getText().toString().trim();
            if (strOU.equals("")) {
                Toast.makeText(DownloadCertInfoActivity.this, "身份证号码不能为空", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            } else {
                // Province, city, organisation and e-mail of the request subject are fixed
                // literals; only the CN (name) and OU (ID number) come from the user.
                String strS="上海市";
                String strL="上海市";
                String strO ="模拟测试中心";
                String strE="123@com.cn";

                GenReqFunc genreq = new GenReqFunc();
                //生成CSR请求
                try {
                    // A failure clears p10 so that message 3 stops, and reports 10012 through
                    // message 10.
                    p10 = genreq.genCertRequest(basePubKey,strSignature, strCN, strS, strL, strO,strOU,strE);
                } catch (Exception e) {
                    e.printStackTrace();
                    p10 = "";
                    errorCode = "10012";
                    errorInfo = "申请证书请求出错";
                    progressDialog.dismiss();
                    handler.sendEmptyMessage(10);
                }
            }
        }
    }


    @Override
    protected void onLeftClick() {
        // Finishes without starting the return activity, so no result bundle is sent.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
