/*
 * Captures a face through the inherited detection screen, then posts the best frame with the
 * stored ID number to the face-match endpoint and acts on the answer. onCreate reads the caller's
 * type and MsgResults extras and opens the preferences that faceVerification and downloadPHLicense
 * read later. onDetectCompletion keeps the captured image and shows a message dialog. Confirming
 * the success message starts faceVerification, whose callback leads to verificationSuccess or to
 * an error dialog that closes the screen. On success, a null type returns RESULT_OK to the caller,
 * while the licenceDownLoad type opens DownloadLicenseActivity with details taken from MsgResults.
 */
package cn.gov.zenvimex.portal.activity.face;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.gov.zenvimex.portal.mode.MsgResults;
import cn.gov.zenvimex.portal.mode.RealNameResult;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.DefaultDialog;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;

import java.util.HashMap;
import java.util.Map;

public class SignFaceActivity extends FaceDetectActivity {
    private CustomDialog customDialog;
    private DefaultDialog mDefaultDialog;
    /**
     * Base64 image stored under the bestImage0 key by the last successful capture; it stays null
     * until a capture succeeds and is sent as face_photo.
     */
    private String bestImage0_base64ImageMap;
    /**
     * A null type means return a result to the caller, and licenceDownLoad means open the licence
     * download screen; for any other value verificationSuccess does nothing.
     */
    private String type;
    /**
     * Read only on the licenceDownLoad path, where downloadPHLicense reads its fields, so that
     * caller must pass the msgResults extra.
     */
    private MsgResults msgResults;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivityList(this);
        type = getIntent().getStringExtra("type");
        msgResults = (MsgResults) getIntent().getSerializableExtra("msgResults");
        // These preferences supply idNumber for the match request and mobile as the fallback phone
        // number for the licence download.
        preferences = getSharedPreferences("JSGS", MODE_PRIVATE);
    }

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onDetectCompletion(status, message, base64ImageMap);
        // Only an OK status with mIsCompletion set keeps the image; the three timeout statuses
        // show a timeout message, and any other status is ignored here.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            bestImage0_base64ImageMap = base64ImageMap.get("bestImage0");
            showMessageDialog("人脸图像采集", "采集成功");
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            showMessageDialog("人脸图像采集", "采集超时");
        }
    }

    /**
     * The dialog is rebuilt for each message. Its button either starts verification for the success
     * message or closes the activity.
     */
    private void showMessageDialog(String title, String message) {
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
            mDefaultDialog = null;
        }
        if (mDefaultDialog == null) {
            DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
            builder.setTitle(title).setMessage(message).setNegativeButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDefaultDialog.dismiss();
                    // The branch is chosen by comparing text, so this success string must match
                    // the one passed in onDetectCompletion; the timeout message closes the screen
                    // instead.
                    if(message.equals("采集成功")){
                        faceVerification();
                    }else {
                        finish();
                    }
                }

            });
            mDefaultDialog = builder.create();
            mDefaultDialog.setCancelable(true);
        }
        mDefaultDialog.dismiss();
        mDefaultDialog.show();

    }

    @Override
    public void finish() {
        super.finish();
    }

    void faceVerification() {
        final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
        waitDialog.show();
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("face_photo", bestImage0_base64ImageMap);
        //身份证号码
        paramsMap.put("id_number",preferences.getString("idNumber",""));
        // The signature is computed while the map holds only face_photo and id_number; sign is
        // added afterwards, so it is not part of its own input.
        String sign = SHA1.signRequestParameters(paramsMap);
        paramsMap.put("sign",sign);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/user/face_match")
                .params(paramsMap)
                .post(new ResultCallback<Response<RealNameResult>>() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        waitDialog.dismiss();
                        verificationFail();
                    }

                    @Override
                    public void onResponse(Response<RealNameResult> response) {
                        waitDialog.dismiss();
                        if (response != null) {
                            // Success needs a non-null response, code 1 and a body reporting
                            // success; every other outcome, like a network error, ends in
                            // verificationFail after the wait dialog is dismissed.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    verificationSuccess();
                                } else {
                                    verificationFail();
                                }
                            } else {
                                verificationFail();
                            }
                        } else {
                            verificationFail();

                        }
                    }
                }, null, null);
    }

    void verificationSuccess() {
        // With no type the caller gets RESULT_OK with an empty intent and this screen closes; on
        // the download path this screen stays open beneath DownloadLicenseActivity.
        if (type == null) {

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (type.equals("licenceDownLoad")) {
            downloadPHLicense(msgResults);

        }

    }

    void downloadPHLicense(MsgResults detail){
        Intent intentLicense = new Intent();
        Bundle bundleLicense = new Bundle();
        bundleLicense.putString("societyCode", detail.getEntityIdentifier());
        bundleLicense.putString("companyName", detail.getEntityName());
        // The operator's phone number is preferred; without an operator the mobile number saved in
        // preferences is used, or an empty string if none was saved.
        if (detail.getOperator()!=null){
            bundleLicense.putString("phone", detail.getOperator().getPhoneNumber());
        }else {
            bundleLicense.putString("phone", preferences.getString("mobile", ""));
        }
        bundleLicense.putString("companyType", "8");
        bundleLicense.putString("returnPath", "cn.gov.zenvimex.portal.activity.LicenseDownloadActivity_");
        intentLicense.putExtra("bundle", bundleLicense);
        intentLicense.setClass(this, DownloadLicenseActivity.class);
        startActivity(intentLicense);
    }
    void verificationFail() {
        regErrorDialog("人脸认证失败");
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out and always finishes the
     * activity; customDialog is kept in a field so the listener can dismiss it.
     */
    public void regErrorDialog(String tip) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(tip);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                customDialog.dismiss();
                finish();
            }
        });
        customDialog = builder.create("one");
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Puts the given code into the title; unlike regErrorDialog it does not call
     * setCancelable(false) and keeps the dialog in a local variable.
     */
    public void SignErrorDialog(String tip) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("签名失败;错误代码(" + tip + ")");
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        CustomDialog dialog1 = builder.create("one");
        dialog1.show();
    }
}
