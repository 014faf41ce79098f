/*
 * Runs face capture through the inherited detection screen and, once the user confirms a
 * successful capture, posts the best frame with the stored ID number to the face-match endpoint.
 * onDetectCompletion stores the image and opens a dialog whose button either starts
 * faceVerification or closes the screen. A verified match returns RESULT_OK to the caller with no
 * data. Every other outcome shows a non-cancellable error dialog that finishes the activity.
 */
package cn.gov.zenvimex.portal.activity.face;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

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

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureFaceActivity extends FaceDetectActivity {

    private static final Logger logger = LoggerFactory.getLogger(SignatureFaceActivity.class);
    private CustomDialog customDialog;
    private DefaultDialog mDefaultDialog;
    /**
     * Base64 bestImage0 frame from the latest successful capture, read when faceVerification
     * builds its request.
     */
    private String bestImage0_base64ImageMap;
    /**
     * Only idNumber is read from these preferences, defaulting to an empty string when it is
     * absent.
     */
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivityList(this);
        preferences = getSharedPreferences("JSGS", MODE_PRIVATE);
    }

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onDetectCompletion(status, message, base64ImageMap);
        // The image is kept only for an OK status with mIsCompletion set; the three timeout
        // statuses get a timeout dialog, and other statuses leave the screen unchanged.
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
     * message is final because the click listener reads it. The dialog is rebuilt on each call so
     * it shows the current message.
     */
    private void showMessageDialog(String title, final String message) {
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
                    // Only the success text passed by onDetectCompletion leads to verification;
                    // the timeout text closes the screen.
                    if (message.equals("采集成功")) {
                        faceVerification();
                    } else {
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


    /**
     * 人脸识别
     */
    void faceVerification() {
        final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
        waitDialog.show();
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("face_photo", bestImage0_base64ImageMap);
        //身份证号码
        paramsMap.put("id_number", preferences.getString("idNumber", ""));
        // sign is computed before it is put into the map, so it covers only face_photo and
        // id_number.
        String sign = SHA1.signRequestParameters(paramsMap);
        paramsMap.put("sign", sign);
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
                        // A verified match needs a non-null response, code 1 and a body whose
                        // success flag is true; every other response, like a network error, leads
                        // to verificationFail.
                        if (response != null) {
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
        // Unlike SignFaceActivity, no intent data is returned; the caller only sees RESULT_OK.
        setResult(RESULT_OK);
        finish();

    }


    void verificationFail() {
        regErrorDialog("人脸认证失败");
    }

    /**
     * The dialog is non-cancellable, so the user must press the button, which dismisses it through
     * the customDialog field and finishes the activity.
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


}
