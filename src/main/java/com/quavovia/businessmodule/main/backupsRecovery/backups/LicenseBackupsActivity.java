/*
 * Backs up the CA security key to the phone and registers that backup with the mobile service. A
 * button click posts message 1 to the handler, which calls the security device's backup on the UI
 * thread. On errorCode "0" the returned keyID is kept, and message 2 starts a worker thread that
 * posts mobileIdentify and keyID under buss_id "51". The outcome comes back as message 4 (success)
 * or message 3 (failure, with errorInfo), and both show a toast and close the page. The error and
 * key fields are shared by the handler and the worker thread, and each is read only after the
 * message that follows its write.
 */
package com.quavovia.businessmodule.main.backupsRecovery.backups;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.safeserver.CommonSafeServer;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 执照备份页面
 */
public class LicenseBackupsActivity extends BaseTitleActivity{
    private Button btn_backups;                                        //手机备份按钮
    /**
     * Set from the backup result in case 1 and sent to the server in case 2, so case 2 only has a
     * key after a successful case 1.
     */
    private String keyID = "";                                         //秘钥流水号
    private String errorCode = "";                                     //错误代码
    private String errorInfo = "";                                     //错误信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_activity_backups);

        setRightBtnGone();
        setTitleText("手机备份",true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");

        btn_backups = (Button) findViewById(R.id.btn_backups);
        btn_backups.setOnClickListener(new View.OnClickListener() {//手机备份按钮点击事件
            @Override
            public void onClick(View view) {
                // Routes the click through the handler so the backup and the steps after it run as
                // one message chain.
                handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * Created with the activity on the main thread, so it dispatches on the main looper and the
     * worker thread's messages run their toasts and finish on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://执照备份
                    CommonSafeServer commonSafeServer = new CommonSafeServer();
                    // Runs on the UI thread; the returned map carries errorCode, plus keyID when
                    // it is "0" or errorInfo otherwise.
                    Map<String,String> map = commonSafeServer.backupsSafeKey(LicenseBackupsActivity.this);//调用CA安全设备备份方法
                    errorCode = map.get("errorCode");
                    if (errorCode.equals("0")){
                        keyID = map.get("keyID");
                        handler.sendEmptyMessage(2);
                    }else {
                        errorInfo = map.get("errorInfo");
                        handler.sendEmptyMessage(3);
                    }
                    break;
                case 2://保存登记
                    // The HTTP call runs off the UI thread, and its outcome returns only through
                    // messages 3 and 4.
                    new Thread() {
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/appLicApply/backupRecord.action";
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                // The request is an envelope of message_header (holding buss_id
                                // "51") and message_content, and the reply is read in the same
                                // shape.
                                jsonh.put("buss_id", "51");
                                jsonc.put("mobileIdentify", CommConstant.phone_id);
                                jsonc.put("keyID", keyID);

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
                                // If the reply's buss_id is not "51", no message is sent and the
                                // page stays open with nothing shown.
                                if ("51".equals(hContent)) {
                                    errorCode = JsonH.getString("errorCode");
                                    if (errorCode.equals("0")) {
                                        handler.sendEmptyMessage(4);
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
                case 3://失败
                    showToast("手机备份出错，"+errorInfo);
                    // Failure closes the page as well, so the user starts again from the previous
                    // screen.
                    onLeftClick();
                    break;
                case 4://成功
                    showToast("手机备份成功");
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
