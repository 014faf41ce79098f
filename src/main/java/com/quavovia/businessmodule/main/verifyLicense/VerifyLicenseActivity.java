/*
 * Checks a licence with the server and shows the licence image it returns. onCreate reads company
 * code, phone id, signed text and signature from the intent extras, shows a blocking progress
 * dialog and posts message 1. Case 1 starts a background thread that posts a buss_id 51 request,
 * decodes the Base64 image from a successful reply into bitmap and posts 2. Case 2 shows the
 * image, and case 3 reports errorInfo and leaves the screen. Results pass from the thread to the
 * UI cases only through the shared fields.
 */
package com.quavovia.businessmodule.main.verifyLicense;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.utils.Base64Code;
import com.quavovia.businessmodule.utils.Common;

import java.io.IOException;

import org.json.JSONObject;
import org.json.JSONTokener;

// 查看电子执照
public class VerifyLicenseActivity extends BaseTitleActivity {

    // 定义并实例化控件对象
    private ImageView imageView;
    /**
     * These four values are filled once from the intent extras and sent unchanged as the request
     * content.
     */
    private String companyCode = "";
    private String phoneID = "";
    private String originalText = "";
    private String signature = "";
    /**
     * Written by the worker thread before it posts message 2, which reads it on the UI thread.
     */
    private Bitmap bitmap = null;
    private ProgressDialog progressDialog = null;
    /**
     * Holds the server's code, or the local code 10015 or 10016 for decoding and general failures;
     * only errorInfo is shown to the user.
     */
    private String errorCode = "";
    private String errorInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_activity_checklicense);
        setRightBtnGone();
        setTitleText("执照信息", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");
        // 获取上个页面传过来的执照数据
        Bundle bundle = this.getIntent().getExtras();
        companyCode = bundle.getString("companyCode"); //单位编码
        phoneID = bundle.getString("phoneID");         //手机标示
        originalText = bundle.getString("originalText");//原文
        signature = bundle.getString("signature");    //签名信息
        // The message is queued on the main looper and handled only after onCreate returns, so
        // progressDialog is already set when case 2 or 3 dismisses it.
        handler.sendEmptyMessage(1);
        progressDialog = ProgressDialog.show(VerifyLicenseActivity.this, "请稍等...",
                "正在验证执照...", true);
    }

    @Override
    protected void onLeftClick() {
        // Both the left button and the back key finish through the default back handling.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The HTTP call runs off the UI thread, and its results come back only through
                    // handler messages.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                String path = BasePath.mobileFuWu + "/mobileFuwu/appLicApply/showLicence.action";
                                //json串
                                JSONObject json = new JSONObject();
                                JSONObject jsonh = new JSONObject();
                                JSONObject jsonc = new JSONObject();
                                // The request envelope puts buss_id "51" in the header and the
                                // four licence values in the content under the server's field
                                // names.
                                jsonh.put("buss_id", "51");
                                jsonc.put("mobileIdentify", phoneID);
                                jsonc.put("orgCode", companyCode);
                                jsonc.put("signText", originalText);
                                jsonc.put("signValue", signature);
                                json.put("message_header", jsonh);
                                json.put("message_content", jsonc);
                                String reqJson = json.toString();
                                System.out.println("reqJson====>>>" + reqJson);
                                String resJson = Common.httpPost(path, reqJson);
                                // The reply must parse to a JSON object holding both
                                // message_header and message_content; anything else throws and
                                // lands in the outer catch as 10016.
                                JSONTokener JSONRET = new JSONTokener(resJson);
                                JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
                                JSONObject JsonH = JsonRet.getJSONObject("message_header");
                                JSONObject JsonC = JsonRet.getJSONObject("message_content");
                                String hContent = JsonH.getString("buss_id");
                                // A reply for another business id counts as a failure even when it
                                // parsed.
                                if ("51".equals(hContent)) {
                                    errorCode = JsonH.getString("errorCode");
                                    // Success needs header errorCode "0"; for example, a header
                                    // {"buss_id":"51","errorCode":"0"} with licenceShow in the
                                    // content leads to the image path.
                                    if (errorCode.equals("0")) {
                                        String licenceShow = JsonC.getString("licenceShow");
                                        byte[] bt = null;
                                        try {
                                            // licenceShow holds Base64 image data; a decode error
                                            // is reported as 10015, and the return stops the
                                            // thread, so message 2 is never sent.
                                            bt = Base64Code.Decoder(licenceShow);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            errorCode = "10015";
                                            errorInfo = "获取执照信息失败";
                                            //服务端无图片数据，执照信息错误
                                            handler.sendEmptyMessage(3);
                                            return;
                                        }
                                        bitmap = Common.Bytes2Bimap(bt);
                                        handler.sendEmptyMessage(2);
                                    }else{
                                        errorInfo = JsonH.getString("errorInfo");
                                        handler.sendEmptyMessage(3);
                                    }
                                } else {
                                    errorInfo = "获取执照信息异常";
                                    handler.sendEmptyMessage(3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = "10016";
                                errorInfo = "获取执照信息异常";
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }.start();
                }
                break;

                case 2: {
                    // Both outcome cases dismiss the progress dialog shown in onCreate before they
                    // update the screen.
                    progressDialog.dismiss();
                    imageView = (ImageView) findViewById(R.id.pdf_zz);
                    imageView.setImageBitmap(bitmap);
                    showToast("执照验证成功");
                }
                break;
                case 3:{
                    progressDialog.dismiss();
                    showToast("执照验证失败，" + errorInfo);
                    // Leaves the screen after the failure toast.
                    onLeftClick();
                }
                break;
            }
        }
    };
}
