/*
 * Restores a backed-up CA security key onto the phone once the user enters a PIN. A click with a
 * non-empty PIN posts message 1, which shows a progress dialog and, on a worker thread, asks the
 * service for the keyID backed up for this phone. Message 2 then restores the key with the PIN and
 * that keyID, message 4 recreates the key container, and message 5 dismisses the dialog and closes
 * the page. Any failing step posts message 3, which dismisses the dialog and shows errorInfo but
 * keeps the page open for another try.
 */
package com.quavovia.businessmodule.main.backupsRecovery.recovery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.phEbl.eblPara;
import com.quavovia.businessmodule.safeserver.CommonSafeServer;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.FileHelper;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 执照恢复页面
 */
public class LicenseRecoveryActivity extends BaseTitleActivity{
    private EditText et_password;                                         //PIN码文本框
    private Button btn_recovery;                                          //手机恢复按钮
    /**
     * Read in the click listener and reused by cases 2 and 4, so the key restore and the container
     * creation use the same PIN.
     */
    private String password = "";                                         //PIN码
    /**
     * Filled from the server reply in case 1 and used in case 2.
     */
    private String keyID = "";                                            //秘钥流水号
    private String errorCode = "";                                        //错误代码
    private String errorInfo = "";                                        //错误信息
    /**
     * Shown in case 1 and dismissed in case 3 or 5; the click only posts message 1, so every path
     * to those cases passes through case 1 first.
     */
    private ProgressDialog progressDialog=null;                           //进度条
    /**
     * One instance serves both the key restore in case 2 and the container creation in case 4.
     */
    private CommonSafeServer commonSafeServer = new CommonSafeServer();    //CA安全设备备份类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_activity_recovery);

        setRightBtnGone();
        setTitleText("手机恢复",true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");

        et_password = (EditText) findViewById(R.id.et_uniqueCode);
        btn_recovery = (Button) findViewById(R.id.btn_recovery);
        btn_recovery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Trimmed, so a PIN of only spaces counts as empty and brings up the prompt
                // instead of a request.
                password = et_password.getText().toString().trim();
                if (password.equals("")||password==null){
                    showToast("请输入PIN码");
                }else{
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so messages sent from the worker thread run
     * the later device steps and dialog updates on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://获取秘钥ID
                    // The dialog is indeterminate and stays up across the whole message chain
                    // until case 3 or case 5 dismisses it.
                    progressDialog = ProgressDialog.show(LicenseRecoveryActivity.this, "请稍等...", "电子营业执照下载中...", true);
                    new Thread() {
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/appLicApply/getBackupKid.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                // Same envelope as the backup registration, but the content
                                // carries only mobileIdentify, since the keyID is what this call
                                // fetches.
                                jsonh.put("buss_id", "51");
                                jsonc.put("mobileIdentify", CommConstant.phone_id);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                System.out.println("reqJson====>>>" + reqJson);
                                String resJson = Common.httpPost(path, reqJson);
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                JSONObject JsonC = JsonRet.getJSONObject("message_content");
                                String hContent = JsonH.getString("buss_id");
                                // When the reply's buss_id is not "51" no message follows, so the
                                // progress dialog stays up.
                                if ("51".equals(hContent)) {
                                    errorCode = JsonH.getString("errorCode");
                                    if (errorCode.equals("0")) {
                                        // The keyID comes from message_content, while errorCode
                                        // and errorInfo come from message_header.
                                        keyID = JsonC.getString("keyID");
                                        handler.sendEmptyMessage(2);
                                    }else{
                                        errorInfo = JsonH.getString("errorInfo");
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "10016";
                                errorInfo = "获取执照信息异常";
                                handler.sendEmptyMessage(3);
                            }
                        };
                    }.start();

                    break;
                case 2://PIN解锁
                    // Runs on the UI thread with the PIN typed by the user and the keyID fetched
                    // in case 1.
                    Map<String,String> map = commonSafeServer.recoverySafeKey(LicenseRecoveryActivity.this,password,keyID);
                    errorCode = map.get("errorCode");
                    if (errorCode.equals("0")){
                        handler.sendEmptyMessage(4);
                    }else{
                        errorInfo = map.get("errorInfo");
                        handler.sendEmptyMessage(3);
                    }
                    break;
                case 3://失败
                    progressDialog.dismiss();
                    // Unlike success, failure leaves the page open so the user can correct the PIN
                    // and retry.
                    showToast("手机备份恢复失败，"+errorInfo);
                    break;
                case 4://成功
                    FileHelper fileHelper = new FileHelper(LicenseRecoveryActivity.this);
                    boolean fileFlag = fileHelper.existsFile("license.txt");
                    String appName = "";
                    String containerName = "";
                    // Without license.txt both names are passed empty; with it, the license text
                    // goes to eblPara.TemplateHelper first, and only then is eblPara.societyCode
                    // read as the container name under app "safeLicense".
                    if (fileFlag){
                        appName = "safeLicense";
                        String license = fileHelper.readZZ("license.txt");
                        eblPara.TemplateHelper(license);
                        containerName = eblPara.societyCode;
                    }
                    Map<String,String> creatContainer = commonSafeServer.recoveryContainerKey(LicenseRecoveryActivity.this,password,appName,containerName);
                    // Container creation is the last device step, and only its success leads to
                    // message 5.
                    errorCode = creatContainer.get("errorCode");
                    if (errorCode.equals("0")){
                        handler.sendEmptyMessage(5);
                    }else{
                        errorInfo = creatContainer.get("errorInfo");
                        handler.sendEmptyMessage(3);
                    }
                    break;
                case 5:
                    progressDialog.dismiss();
                    showToast("手机备份恢复成功");
                    onLeftClick();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onLeftClick() {
        finish();
    }
}
