/*
 * Shows a company's licence as a QR code after the user enters a PIN. onCreate opens a PIN dialog
 * that cannot be cancelled by the back key. Confirming a non-empty PIN posts message 1 to the
 * handler, which signs the fixed originalText through LicenseSafeServer. On success it posts 2,
 * which packs the signature with company code, phone id and time into JSON and renders it into the
 * image view. Any failure posts 3, which toasts errorInfo and closes the screen; the fields carry
 * state between these handler steps.
 */
package com.quavovia.businessmodule.main.showlicense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.safeserver.LicenseSafeServer;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.Common;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生成二维码
 */
public class ShowLicenseActivity extends BaseTitleActivity {

    private ImageView qrCodeImage;

    private String reqJson = "";
    private Bitmap bitmap = null;

    /**
     * Fixed text that is signed in case 1 and also placed, unchanged, in the QR payload next to
     * its signature.
     */
    private String originalText = "MjAxNTA4MTkxODMzMDg6MTczNzgwOjE3NDg3NQ=="; //原文
    /**
     * Filled by case 1 on a successful signing and read by case 2 when the QR JSON is built.
     */
    private String signature = "";//签名值
    private String errorCode = "";
    /**
     * Set by whichever step failed just before message 3 is sent; case 3 appends it to the failure
     * toast.
     */
    private String errorInfo = "";
    private String password = "";
    private String companyCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_activity_entrust_show);
        setRightBtnGone();
        setTitleText("出示执照", true);
        setLeftBtnDisplay(R.drawable.ph_selector_back);
        setLeftText("返回");
        // The caller must put a Bundle under the key "bundle" holding "companyCode"; without it
        // getString is called on null and onCreate throws.
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        companyCode = bundle.getString("companyCode");
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("出示执照二维码");
        ((TextView) findViewById(R.id.entrustText)).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.licenseText);
        tv.setVisibility(View.VISIBLE);

        // 把输入框放入对话框中
        final EditText inputServer = new EditText(this);
        inputServer.setTransformationMethod(PasswordTransformationMethod.getInstance());
        inputServer.setTextSize(20);
        inputServer.setGravity(Gravity.CENTER);
        inputServer.setHint("请输入电子营业执照PIN码");
        inputServer.setPadding(0, 50, 0, 50);
        //创建一个AlertDialog.Builder对象，AlertDialog.Builder（）里面指定一个显示内容。
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The back key and outside taps cannot close the dialog, so the only ways out are the two
        // buttons.
        builder.setCancelable(false);
        builder.setTitle("PIN 码").setView(inputServer).setNegativeButton(
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // Restores the private mShowing flag declared on the dialog's
                            // superclass, which an earlier empty-PIN attempt may have left false,
                            // so the dismiss that follows the click closes the dialog; Cancel
                            // leaves the activity open with no QR code.
                            Field field = dialogInterface.getClass().getSuperclass()
                                    .getDeclaredField("mShowing");
                            field.setAccessible(true);
                            // 将mShowing变量设为true，允许对话框关闭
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
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    password = inputServer.getText().toString();
                    // An empty PIN such as "" toasts a hint and clears the flag, so the dialog
                    // stays up for another entry; any other text sets the flag to true, letting
                    // the dialog close, and starts signing.
                    if (password.equals("") || password == null) {
                        showToast("请输入执照PIN码");
                        field.set(dialog, false);
                    } else {
                        field.set(dialog, true);
                        // 弹出框获得pin值后调用handler生成二维码
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // A reflection failure, such as the field being absent, ends the screen
                    // through message 3.
                    e.printStackTrace();
                    errorInfo = "生成弹出框出错";
                    handler.sendEmptyMessage(3);
                }
            }
        });
        // 弹出对话框
        builder.create().show();

    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    /**
     * Created on the main thread, so every case runs on the UI thread, including the signing call
     * in case 1; the message codes are 1 sign, 2 build and show the QR, 3 report failure and
     * finish.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 获得电子营业执照签名
                    LicenseSafeServer licenseSafeServer = new LicenseSafeServer();
                    Map<String, String> map = licenseSafeServer.signLicenseAndCert(
                            ShowLicenseActivity.this, "company", companyCode, password,
                            originalText);
                    // Only the string "0" counts as success; any other code takes errorInfo from
                    // the same map and goes to case 3.
                    errorCode = map.get("errorCode");// 错误码
                    if (errorCode.equals("0")) {
                        // 正确返回
                        signature = map.get("strSignature");
                        // 调用handler 获得二维码数据
                        handler.sendEmptyMessage(2);
                    } else {
                        errorInfo = map.get("errorInfo");
                        // 取签名失败 弹出失败提示，返回之前界面。
                        handler.sendEmptyMessage(3);
                    }
                }
                break;
                case 2: {
                    try {
                        JSONObject json = new JSONObject();
                        // These five keys make up the whole QR content; reqJson keeps the last
                        // string that was encoded.
                        json.put("qrCodeTime", Common.currentTime());
                        json.put("companyCode", companyCode);                //单位编码
                        json.put("phoneID", CommConstant.phone_id);        //手机标示
                        json.put("originalText", originalText);            //原文
                        json.put("signature", signature);            //签名信息
                        reqJson = json.toString();
                        bitmap = Common.createQRCode(reqJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorInfo = "生成二维码出错";
                        handler.sendEmptyMessage(3);
                        // Leaving the switch here skips the image update, since bitmap may not
                        // have been set.
                        break;
                    }
                    //显示二维码图片
                    qrCodeImage = (ImageView) findViewById(R.id.ECoder_image);//获取要显示二维码的图片控件
                    qrCodeImage.setImageBitmap(bitmap);//显示二维码的图片
                }
                break;
                case 3:{
                    showToast("出示执照失败，" + errorInfo);
                    // Finishes the activity through the same path as the left button.
                    onLeftClick();
                }
                break;
            }
        }
    };
}
