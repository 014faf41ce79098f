/*
 * Shows the business-license details passed in by the previous screen and, when the download
 * button is pressed, drives the download through a single Handler whose message numbers act as
 * steps. Message 10 sends an SMS code, 8 asks for it, 11 verifies it, 1 reads the chosen download
 * method, 3 has the security module issue a key and applies to the server, 4 records the download,
 * and 5 or 9 report errors. Network and module calls run on worker threads. These threads store
 * their results in the shared fields errorCode, errorInfo and state before they post the next
 * message, so the handler reads those fields on the main thread.
 */
package com.quavovia.businessmodule.main.downloadlicense;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.Base64Code;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.FileHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 下载电子营业执照信息页面
 */
public class DownloadLicenseInfoActivity extends BaseTitleActivity {
    /**
     * These fields are static, so every instance of the activity shares them and they keep their
     * last values after it closes. onCreate overwrites the license fields from the intent extras,
     * and the worker threads read them when they build requests.
     */
    public static String orgCode="";
    public static String name="";
    public static String bussType="";
    public static String qrType="";
    public static String time="";
    public static String pubKey="";
    public static String att910="";
    public static String mac="";//手机唯一标识
    public static String phone="";//营业执照绑定的电话号码
    /**
     * Set by message 1 from the spinner's current item just before the download method is chosen.
     */
    public static String spinnerType="";//下载方式
    public static String companyType="";//企业类型
    /**
     * A fully qualified activity class name that setClassName uses to go back to the calling
     * screen when the user cancels or gives up after a failure.
     */
    private static String returnPath="";

    /**
     * Assigned in onCreate and used as the FileHelper context inside the worker thread, where the
     * anonymous class cannot use this for the activity.
     */
    Context con = null;
    /**
     * Only one progress dialog is tracked at a time. Messages 3 and 10 replace it, and the worker
     * threads dismiss it before they post the follow-up message.
     */
    private ProgressDialog progressDialog = null;
    //错误信息及错误码
    private String errorCode = "";
    /**
     * Filled in by whichever step fails and shown by the dialogs of messages 5 and 9. For example,
     * an exception while sending the SMS code sets errorCode to 10001.
     */
    private String errorInfo = "";
    //sim卡pin码
    private String password = "";
    //上一个页面传过来的电话号码
    private String phoneNum = "";
    //营业执照下载结果
    private String state = "";
    //用户填写的验证码
    private String verifyCode = "";

    /**
     * The Handler is built in a field initializer while the activity is constructed on the main
     * thread, so every message below is handled on the main thread. It is safe to touch views and
     * show dialogs here even when a worker thread posted the message.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message number is one step, and a step moves forward by posting the next
            // number. The happy path is 10 → 8 → 11 → 1 → 3 → 4 when an SMS check is needed, or 1
            // → 3 → 4 when it is not.
            switch (msg.what) {
                case 1:
                    // This looks up the spinner on each pass instead of caching it, so it always
                    // reads the item selected at the moment verification finished.
                    Spinner mSpinner = (Spinner) findViewById(R.id.spinner);
                    spinnerType = mSpinner.getSelectedItem().toString();
                    // Only these two exact texts lead anywhere: "sim卡" just shows a toast and
                    // "安全模块" continues to the download. Any other spinner text ends the flow
                    // silently.
                    if (spinnerType.equals("sim卡")) {
                        showToast("正在开发，尽情期待");
                    } else if (spinnerType.equals("安全模块")) {
                        // Posting message 3 instead of running it inline lets this message return
                        // first. Message 3 then shows its progress dialog in a separate pass.
                        handler.sendEmptyMessage(3);
                    }
                    break;
                case 3://申请电子营业执照
                    // The indeterminate progress dialog stays up until the worker thread below
                    // dismisses it on one of its exits.
                    progressDialog = ProgressDialog.show(DownloadLicenseInfoActivity.this, "请稍等...", "电子营业执照下载中...", true);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The security module is asked for a license key, using the user's
                                // PIN and the registration number. The returned map carries
                                // errorCode, and on success basePubKey or on failure errorInfo.
                                LicenseSafeServer issueLicense = new LicenseSafeServer();
                                Map<String, String> map = issueLicense.issueLicense(DownloadLicenseInfoActivity.this,
                                        password, orgCode);
                                // If the map has no errorCode entry, the equals call below throws,
                                // and the outer catch reports this as 10013.
                                errorCode = map.get("errorCode");

                                // The code "0" means the module produced a key. Any other value is
                                // passed on unchanged to the failure dialog.
                                if (errorCode.equals("0")) {
                                    String basePubKey = map.get("basePubKey");
                                    String reqXml;
                                    // Self-service downloads ("noqrcode") send attribute910 empty.
                                    // QR-based downloads fill it with att910. attribute605 is
                                    // empty in both forms.
                                    if(qrType.equals("noqrcode")){
                                        // Each value goes through xmlText so that characters such
                                        // as & or < in a company name cannot break the XML
                                        // structure.
                                        reqXml = "<?xml version='1.0' encoding='UTF-8'?>"
                                                + "<licence>"
                                                + "<attribute13>" + xmlText(orgCode) + "</attribute13>"
                                                + "<attribute18>" + xmlText(name) + "</attribute18>"
                                                + "<attribute910></attribute910>"
                                                + "<attribute911>" + xmlText(bussType) + "</attribute911>"
                                                + "<attribute912>" + xmlText(phone) + "</attribute912>"
                                                + "<attribute604>" + xmlText(basePubKey) + "</attribute604>"
                                                + "<attribute605></attribute605>"
                                                + "</licence>";
                                    }else{
                                        reqXml = "<?xml version='1.0' encoding='UTF-8'?>"
                                                + "<licence>"
                                                + "<attribute13>" + xmlText(orgCode) + "</attribute13>"
                                                + "<attribute18>" + xmlText(name) + "</attribute18>"
                                                + "<attribute910>" + xmlText(att910) + "</attribute910>"
                                                + "<attribute911>" + xmlText(bussType) + "</attribute911>"
                                                + "<attribute912>" + xmlText(phone) + "</attribute912>"
                                                + "<attribute604>" + xmlText(basePubKey) + "</attribute604>"
                                                + "<attribute605></attribute605>"
                                                + "</licence>";
                                    }


                                    // Every server call in this class uses the same envelope:
                                    // message_header holds buss_id, and message_content holds the
                                    // data. The reply is expected in the same shape.
                                    JSONObject json = new JSONObject();
                                    JSONObject jsonh = new JSONObject();
                                    JSONObject jsonc = new JSONObject();

                                    // buss_id 101 marks the license application, and the reply is
                                    // handled only if it echoes 101 back.
                                    jsonh.put("buss_id", "101");

                                    jsonc.put("mobileIdentify", CommConstant.phone_id);
                                    jsonc.put("orgCode", orgCode);//传营业执照注册号
                                    jsonc.put("companyName", name);
                                    jsonc.put("companyType", companyType);
                                    jsonc.put("publicKey", basePubKey);
                                    jsonc.put("reqXML", reqXml);
                                    // phoneNum was copied from phone when the button was clicked,
                                    // so it matches attribute912 in the XML.
                                    jsonc.put("telephone", phoneNum);

                                    json.put("message_header", jsonh);
                                    json.put("message_content", jsonc);
                                    String reqJson = json.toString();
                                    String path = BasePath.mobileFuWu + "/mobileFuwu/appLicApply/licenceApply.action";
                                    // The reply body is parsed with JSONTokener. If it is not a
                                    // JSON object, the cast or a missing key throws into the outer
                                    // catch and ends as 10013.
                                    String resJson = Common.httpPost(path, reqJson);
                                    JSONTokener JSONRET = new JSONTokener(resJson);
                                    JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                    JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                    JSONObject JsonC = JsonRet.getJSONObject("message_content");
                                    String hContent = JsonH.getString("buss_id");
                                    if ("101".equals(hContent)) {
                                        String cCode = JsonH.getString("errorCode");
                                        // The reply errorCode selects one of three branches: "0"
                                        // means the license was delivered, "01" means another
                                        // device already holds it, and anything else is a failure.
                                        if (cCode.equals("0")) {
                                            System.out.println("获取电子营业执照成功");
                                            String licenceEntity = JsonC.getString("licenceEntity");
                                            String PDFentity = JsonC.getString("PDFentity");
                                            //office
                                            FileHelper help = new FileHelper(con);
                                            // The license text is stored as license.txt through
                                            // FileHelper.
                                            help.writeSDFile(licenceEntity, "license.txt");
                                            //pdf
                                            byte[] bs;
                                            try {
                                                // The PDFentity field is Base64 text. A decoding
                                                // failure gets its own code, 10015, and returns
                                                // early so that no image file is written.
                                                bs = Base64Code.Decoder(PDFentity);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                errorCode = "10015";
                                                errorInfo = "安全模块下载电子营业执照失败:" + e.getMessage();
                                                progressDialog.dismiss();
                                                state = "1";
                                                handler.sendEmptyMessage(5);
                                                return;
                                            }
                                            InputStream in = Common.byte2Input(bs);
                                            // The decoded bytes are written out as licence.png.
                                            help.writeSDImg(in, "licence.png");
                                            progressDialog.dismiss();
                                            // The value "0" is sent to the server as downSuccess
                                            // by message 4, which records the download and then
                                            // opens the success screen.
                                            state = "0";
                                            handler.sendEmptyMessage(4);
                                        } else if (cCode.equals("01")) {//此公司营业执照已被其他设备下载
                                            // The progress dialog is closed before the
                                            // confirmation dialog appears, because the user now
                                            // has to decide.
                                            progressDialog.dismiss();
                                            // This runs on a worker thread, so the AlertDialog is
                                            // built through runOnUiThread. Choosing "取消" just
                                            // closes the dialog and the download stops.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new AlertDialog.Builder(DownloadLicenseInfoActivity.this).setTitle("确认")
                                                            .setMessage("此公司营业执照已被其他设备下载。重新下载此公司营业执照时，通过其他设备下载的此公司的营业执照将失效，是否重新下载？")
                                                            .setPositiveButton("确定",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialogInterface, int which) {
                                                                            // Confirming starts another worker thread, because
                                                                            // the cancel request is a network call and must stay
                                                                            // off the main thread.
                                                                            new Thread() {
                                                                                @Override
                                                                                public void run() {
                                                                                    try {
                                                                                        String path = BasePath.mobileFuWu + "/mobileFuwu/appLicApply/cancleLicence.action";

                                                                                        JSONObject json = new JSONObject();
                                                                                        JSONObject jsonh = new JSONObject();
                                                                                        JSONObject jsonc = new JSONObject();

                                                                                        // buss_id 209 asks the server to revoke the license
                                                                                        // held by the other device for this company.
                                                                                        jsonh.put("buss_id", "209");

                                                                                        jsonc.put("mobileIdentify", CommConstant.phone_id);
                                                                                        jsonc.put("companyName", name);
                                                                                        jsonc.put("orgCode", orgCode);

                                                                                        json.put("message_header", jsonh);
                                                                                        json.put("message_content", jsonc);
                                                                                        String reqJson = json.toString();
                                                                                        System.out.println("reqJson====>>>" + reqJson);

                                                                                        String resJson = Common.httpPost(path, reqJson);
                                                                                        Log.i("resJson", ">>>>resJson: " + resJson);
                                                                                        JSONTokener JSONRET = new JSONTokener(resJson);
                                                                                        JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                                                                        JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                                                                        String hContent = JsonH.getString("buss_id");
                                                                                        // Only a reply that echoes 209 is acted on.
                                                                                        if (hContent.equals("209")) {
                                                                                            errorCode = JsonH.getString("errorCode");
                                                                                            // Once the server has revoked the license, the copy
                                                                                            // in the local module is cancelled too, and message
                                                                                            // 3 runs the whole issue-and-apply sequence again
                                                                                            // with a new progress dialog.
                                                                                            if (errorCode.equals("0")) {
                                                                                                //注销安全模块营业执照
                                                                                                LicenseSafeServer safeServer = new LicenseSafeServer();
                                                                                                Map<String, String> map = safeServer.cancelLicense(DownloadLicenseInfoActivity.this,
                                                                                                        orgCode);
                                                                                                // The module's cancel result is only logged. Message
                                                                                                // 3 follows whatever it returns.
                                                                                                String code = map.get("errorCode");
                                                                                                Log.i("code", ">>>>code: " + code);
                                                                                                handler.sendEmptyMessage(3);

                                                                                            } else {
                                                                                                String info = JsonH.getString("errorInfo");
                                                                                                // errorCode keeps the server's own code, and only
                                                                                                // the text is taken from errorInfo.
                                                                                                errorCode = errorCode;
                                                                                                errorInfo = info;
                                                                                                state = "1";
                                                                                                handler.sendEmptyMessage(5);
                                                                                            }
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        // Any exception here, including network, parsing or
                                                                                        // module errors, also goes back to message 3, so a
                                                                                        // download attempt follows even when the cancel step
                                                                                        // itself failed.
                                                                                        handler.sendEmptyMessage(3);//解析失败时重新下载
                                                                                    }

                                                                                }
                                                                            }.start();
                                                                        }
                                                                    }).setNegativeButton("取消", null)
                                                            .show();
                                                }
                                            });

                                        } else {
                                            String info = JsonH.getString("errorInfo");
                                            // Any other server code is reported as 10013, and the
                                            // server's own text is appended to the message.
                                            errorCode = "10013";
                                            errorInfo = "下载电子营业执照失败：" + info;
                                            progressDialog.dismiss();
                                            state = "1";
                                            handler.sendEmptyMessage(5);
                                        }
                                    }

                                } else {//获取安全模块营业执照凭证失败，根据errorCode判断
                                    // When the module fails, errorCode keeps the module's value
                                    // from the map and errorInfo takes its text, so the dialog
                                    // shows the module's code rather than 10013.
                                    errorInfo = map.get("errorInfo");
                                    progressDialog.dismiss();
                                    handler.sendEmptyMessage(5);
                                }
                            } catch (Exception e) {
                                // Any exception in the issue path, whether from the module, the
                                // network, JSON or file writing, becomes 10013 with a generic
                                // message.
                                errorCode = "10013";
                                errorInfo = "安全模块下载电子营业执照异常";
                                progressDialog.dismiss();
                                state = "1";
                                handler.sendEmptyMessage(5);
                            }
                        }
                    }.start();
                    break;
                // Reports the download outcome to the server. This is reached only after the
                // license files were written and state was set to "0".
                case 4:
                    new Thread() {
                        @Override
                        public void run() {
                            try {

                                String path = BasePath.mobileFuWu + "/mobileFuwu/appLicApply/recordDownInfo.action";

                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();

                                jsonh.put("buss_id", "101");

                                jsonc.put("mobileIdentify", CommConstant.phone_id);
                                jsonc.put("orgCode", orgCode);//传营业执照注册号
                                jsonc.put("companyName", name);
                                // downSuccess carries state, which is "0" on the only path that
                                // posts message 4.
                                jsonc.put("downSuccess", state);

                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                System.out.println("reqJson====>>>" + reqJson);


                                String resJson = Common.httpPost(path, reqJson);

                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");

                                String hContent = JsonH.getString("buss_id");
                                // The reply has to echo buss_id 101 here too before its errorCode
                                // is trusted.
                                if ("101".equals(hContent)) {
                                    errorCode = JsonH.getString("errorCode");
                                    if (errorCode.equals("0")) {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        // The company name is sent under the key companyCode, and
                                        // the success screen reads it under that key.
                                        bundle.putString("companyCode", name);
                                        bundle.putString("orgCode", orgCode);
                                        bundle.putString("returnPath", returnPath);
                                        intent.putExtras(bundle);
                                        intent.setClass(DownloadLicenseInfoActivity.this, DownloadLicenseSuccessActivity.class);
                                        // This activity is not finished, so it stays on the back
                                        // stack beneath the success screen.
                                        startActivity(intent);

                                    } else {
                                        // If the server rejects the record, its errorInfo is shown
                                        // in the failure dialog even though the files are already
                                        // saved.
                                        errorInfo = JsonH.getString("errorInfo");
                                        progressDialog.dismiss();
                                        handler.sendEmptyMessage(5);
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while recording also reports 10013. state is not
                                // changed here.
                                errorCode = "10013";
                                errorInfo = "安全模块下载电子营业执照异常";
                                progressDialog.dismiss();
                                handler.sendEmptyMessage(5);
                            }
                        }
                    }.start();
                    break;
                // Shows a failure dialog. "取消" closes it and leaves the user on this page so they
                // can try again. "确定" returns to the caller with the error.
                case 5:
                    new AlertDialog.Builder(DownloadLicenseInfoActivity.this).setTitle("下载执照")
                            .setMessage("失败，错误代码：" + errorCode + "\n" + errorInfo + BasePath.callPhone)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // The calling screen receives the result in a "ResultBundle"
                                    // extra as code and info, and info includes the service phone
                                    // text.
                                    bundle.putString("code", errorCode);// 错误码
                                    bundle.putString("info", errorInfo + BasePath.callPhone);// 错误信息
                                    intent.putExtra("ResultBundle", bundle);
                                    // With FLAG_ACTIVITY_CLEAR_TOP, if the returnPath activity is
                                    // already on the stack, the activities above it, including
                                    // this one, are removed.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除栈顶
                                    intent.setClassName(getApplication(), returnPath);
                                    startActivity(intent);
                                }
                            }).show();
                    break;
                // Builds the SMS code dialog. It is shown only after message 10 reports that the
                // code was sent.
                case 8://輸入短信驗證碼彈出框
                    final EditText inputServer = new EditText(DownloadLicenseInfoActivity.this);
                    inputServer.setTextSize(20);
                    inputServer.setGravity(Gravity.CENTER);
                    inputServer.setHint("请输入短信验证码");
                    inputServer.setPadding(0, 50, 0, 50);

                    AlertDialog.Builder builder = new AlertDialog.Builder(DownloadLicenseInfoActivity.this);
                    // The dialog cannot be cancelled, so back and outside taps do not close it.
                    // Only the two buttons can.
                    builder.setCancelable(false);
                    builder.setTitle("手机号（" + phoneNum + "）")
                            .setView(inputServer).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // AlertDialog closes itself after any button click.
                                        // Dialog's private mShowing flag decides whether that
                                        // dismiss does anything, so setting it to true lets the
                                        // dialog close and setting it to false keeps it on screen.
                                        Field field = dialog.getClass()
                                                .getSuperclass().getDeclaredField(
                                                        "mShowing");
                                        field.setAccessible(true);
                                        // 将mShowing变量设为true，使对话框可以正常关闭
                                        field.set(dialog, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // If the reflection fails, the error is reported through
                                        // message 9, which shows a dialog without leaving the
                                        // page.
                                        errorCode = "10002";
                                        errorInfo = "弹出框生成出错";
                                        handler.sendEmptyMessage(9);
                                    }
                                }
                            });
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    try {
                                        Field field = dialog.getClass()
                                                .getSuperclass().getDeclaredField(
                                                        "mShowing");
                                        field.setAccessible(true);
                                        // verifyCode is stored in a field so that message 11 can
                                        // send it from its worker thread.
                                        verifyCode = inputServer.getText().toString();
                                        if (!verifyCode.equals("") && verifyCode != null) {
                                            // Only the length is checked, not whether the
                                            // characters are digits. For example, "12345" shows a
                                            // toast and the dialog stays open, while "123456"
                                            // closes it and starts verification.
                                            if (verifyCode.length() == 6) {
                                                // 将mShowing变量设为true，使对话框可以正常关闭
                                                field.set(dialog, true);
                                                handler.sendEmptyMessage(11);//发送短信验证校验
                                            } else {
                                                showToast("请输入有效的验证码");
                                                field.set(dialog, false);
                                            }
                                        } else {
                                            showToast("请输入短信验证码");
                                            // 将mShowing变量设为false，阻止对话框关闭
                                            field.set(dialog, false);
                                        }
                                    } catch (Exception e) {
                                        // If the reflection throws before field.set runs, the
                                        // dialog is simply dismissed as usual, and the failure is
                                        // only printed.
                                        e.printStackTrace();
                                    }
                                }
                            });
                    builder.create().show();

                    break;
                // Shows an error dialog with a single button and does not navigate, unlike message
                // 5, so the user stays on the page and can press download again.
                case 9:
                    new AlertDialog.Builder(DownloadLicenseInfoActivity.this).setTitle("下载执照出错")
                            .setMessage("错误代码：" + errorCode + "\n" + errorInfo + BasePath.callPhone)
                            .setPositiveButton("确定", null).show();
                    break;
                // Asks the server to send an SMS code to phoneNum. The progress dialog covers the
                // network call.
                case 10://发送手机验证码
                    progressDialog = ProgressDialog.show(DownloadLicenseInfoActivity.this, "请稍等...", "正在发送验证信息...", true);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/sendMessage.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                // buss_id 210 marks the send-code request.
                                jsonh.put("buss_id", "210");
                                jsonc.put("phoneNum", phoneNum);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                String resJson = Common.httpPost(path, reqJson);
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                // The content object is read only for its check: if it is missing,
                                // getJSONObject throws and the catch reports 10001.
                                JsonRet.getJSONObject("message_content");
                                String hContent = JsonH.getString("buss_id");
                                if ("210".equals(hContent)) {
                                    errorCode = JsonH.getString("errorCode");
                                    if (errorCode.equals("0")) {
                                        progressDialog.dismiss();
                                        // When the code is sent, message 8 opens the dialog where
                                        // the user enters it.
                                        handler.sendEmptyMessage(8);
                                    } else {
                                        errorInfo = JsonH.getString("errorInfo");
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
                // Checks the entered code with the server. No progress dialog is shown during this
                // call.
                case 11:
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/verifyMessage.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                // buss_id 211 marks verification, and the request carries both the
                                // phone number and the six-character code.
                                jsonh.put("buss_id", "211");
                                jsonc.put("phoneNum", phoneNum);
                                jsonc.put("verifyCode", verifyCode);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                String resJson = Common.httpPost(path, reqJson);
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");

                                String hContent = JsonH.getString("buss_id");
                                if ("211".equals(hContent)) {
                                    errorCode = JsonH.getString("errorCode");
                                    if (errorCode.equals("0")) {
                                        // Once the code is verified, the flow continues at message
                                        // 1, which reads the download method from the spinner.
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        // The server's reason is prefixed with "验证失败，" so the
                                        // error dialog makes clear that verification failed.
                                        errorInfo = "验证失败，" + JsonH.getString("errorInfo");
                                        handler.sendEmptyMessage(9);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception here reports 10003, even though the message text
                                // refers to sending the code.
                                errorCode = "10003";
                                errorInfo = "发送短信验证码异常";
                                handler.sendEmptyMessage(9);
                            }
                        }
                    }.start();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // con is assigned before anything else so the worker threads always have a context for
        // FileHelper.
        con = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_smq_zz_download);
        setRightBtnGone();
        setTitleText("下载执照", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");

        // On API 23 and later, external storage writing needs a runtime grant. The request is
        // asynchronous, and onCreate continues without waiting for the user's answer.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

            int REQUEST_CODE_CONTACT = 101;

            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,

            };
            // Each missing permission triggers a request for the whole array. With the single
            // entry here, at most one request is made.
            for (String str : permissions) {
                if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(permissions, REQUEST_CODE_CONTACT);
                }
            }
        }

        /**下载方式下拉框 */
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.download_spinner, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(adapter);

        // These are the keys the previous screen must supply. Their values become the static
        // fields used by every later request.
        Bundle bundle = this.getIntent().getExtras(); //取出上一个页面的数据
        orgCode = bundle.getString("qr_id");
        name = bundle.getString("qr_name");
        bussType = bundle.getString("qr_bussType");
        qrType = bundle.getString("qr_qrType");
        time = bundle.getString("qr_time");
        att910 = bundle.getString("att910");
        mac = bundle.getString("mac");
        phone = bundle.getString("phone");
        returnPath = bundle.getString("returnPath");
        companyType=bundle.getString("companyType");

        TextView tv_id = (TextView) findViewById(R.id.tv_id);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_bussType = (TextView) findViewById(R.id.tv_bussType);
        TextView tv_qrType = (TextView) findViewById(R.id.tv_qrType);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        TextView tv_qrTypeTitle = (TextView) findViewById(R.id.tv_qrTypeTitle);
        TextView h_time = (TextView) findViewById(R.id.h_time);
        final EditText text = (EditText) findViewById(R.id.et_phonenum);
        final EditText et_password = (EditText) findViewById(R.id.et_password);

        // Known business types get a readable label. Any other code leaves whatever text the
        // layout already set.
        if (bussType.equals("A1001")) {
            tv_bussType.setText("持照人柜台业务办理");
        } else if (bussType.equals("B1001")) {
            tv_bussType.setText("办事人柜台业务办理");
        } else if(bussType.equals("10")||bussType.equals("20")){
            tv_bussType.setText("用户执照下载");
        }
        // Self-service downloads relabel the QR-type row to show the bound phone number. The
        // listed QR codes A1001, B1001 and 1 get their own labels.
        if(qrType.equals("noqrcode")){//自助下载
            h_time.setText("下载时间");
            tv_qrTypeTitle.setText("手机号码");
            tv_qrType.setText(phone);
        }else if (qrType.equals("A1001")) {
            tv_qrType.setText("持照人二维码");
        } else if (qrType.equals("B1001")) {
            tv_qrType.setText("办事人二维码");
        } else if (qrType.equals("1")) {
            tv_qrType.setText("执照下载二维码");
        }
        tv_id.setText(orgCode);
        tv_name.setText(name);
        tv_time.setText(time);
        final Button download = (Button) findViewById(R.id.simbutton1);

        // Validates the input before any message is posted: an empty phone number or empty PIN
        // stops with a toast and nothing else happens.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number from the intent is copied into phoneNum, which the SMS calls
                // and the license application both send.
                phoneNum = phone;
                if (phoneNum == null || phoneNum.equals("")) {
                    showToast("该企业手机号码为空");
                } else {
                    // The PIN is trimmed and kept in password, and message 3 later passes it to
                    // the security module.
                    password = et_password.getText().toString().trim();
                    if (password.equals("") || password.equals(null)) {
                        showToast("请设置PIN码不能为空");
                    } else {
                        // Only the download-QR type ("1") goes through SMS verification first.
                        // Every other type goes straight to choosing the download method.
                        if(qrType.equals("1")){//执照下载二维码需先做短信验证
                            handler.sendEmptyMessage(10);//发送短信验证码
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        });

    }


    /**
     * Returns to the caller with code 10001 and a cancel message, using the same ResultBundle
     * format as the failure dialog.
     */
    @Override
    protected void onLeftClick() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("code", "10001");
        bundle.putString("info", "取消下载电子营业执照");// 错误信息
        intent.putExtra("ResultBundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除栈顶
        intent.setClassName(getApplication(), returnPath);
        DownloadLicenseInfoActivity.this.startActivity(intent);
        // The activity finishes explicitly, so it is gone even when CLEAR_TOP does not remove it.
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same path as the title bar's back button, so the caller always
        // receives the cancel result.
        this.onLeftClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Escapes text for the XML body with TextUtils.htmlEncode; for example "A&B" becomes
     * "A&amp;B". A null value is returned as null, which string concatenation writes into the XML
     * as the text "null".
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }


}
