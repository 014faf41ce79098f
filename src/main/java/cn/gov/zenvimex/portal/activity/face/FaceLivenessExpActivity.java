/*
 * Runs face liveness capture, then checks the captured face against an identity record on the
 * server. On a successful capture the best image is saved in preferences and a dialog is shown;
 * confirming it calls uploadFile, which posts the two ID card images and the face image and gets
 * back comma-separated ids. faceVerification sends those ids with the name and ID number from the
 * Register extra. The result either broadcasts "broadcast_baidu" and closes, or opens an error
 * screen chosen by the Register type. Upload and network errors end in regErrorDialog, which
 * closes the activity.
 */
package cn.gov.zenvimex.portal.activity.face;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.card.ChangeCardErrorActivity_;
import cn.gov.zenvimex.portal.activity.register.RegisterErrorActivity_;
import cn.gov.zenvimex.portal.activity.register.RemoteVerficationErrorActivity_;
import cn.gov.zenvimex.portal.mode.RealNameResult;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpClientManager;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.quavovia.businessmodule.utils.Log;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类介绍:封装百度活体检测及人脸比对
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {
    private static final Logger logger = LoggerFactory.getLogger(FaceLivenessExpActivity.class);
    /**
     * Base64 face image from the last successful capture; uploadFile sends it as the third file
     * entry.
     */
    private String bestImage0_base64ImageMap;
    private SharedPreferences preferences;
    /**
     * Holds whichever dialog was shown last, and the button handlers dismiss that one.
     */
    private CustomDialog customDialog;
    private Register register;
    /**
     * Comma-separated ids returned by the upload; faceVerification reads them as front card, back
     * card and face.
     */
    private String verify_face_ids = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivityList(FaceLivenessExpActivity.this);
        // The Register extra supplies the name, ID number and type used after upload; it is read
        // only here.
        register = (Register) getIntent().getSerializableExtra("Register");
        preferences = getSharedPreferences("JSGS", MODE_PRIVATE);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Success needs both an OK status and the base class's completion flag; the three timeout
        // statuses show a timeout dialog, and any other status gets nothing beyond the base
        // handling.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            bestImage0_base64ImageMap = base64ImageMap.get("bestImage0");
            // The image is also kept in preferences under baiduFacePhoto; commit writes it
            // synchronously.
            preferences.edit().putString("baiduFacePhoto", bestImage0_base64ImageMap).commit();
            faceResultDialog(getString(R.string.collection_success));
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            faceResultDialog("采集超时");
        }
    }

    //文件上传
    void uploadFile() {
        // Only access_token and the text of the files list are signed; the three file entries
        // themselves are passed separately to postAsyn.
        final Map<String, String> map = new HashMap<String, String>();
        SharedPreferences preferences = getSharedPreferences("JSGS", MODE_PRIVATE);
        map.put("access_token", preferences.getString("access_token", ""));

        // All three entries share the key files; the card paths come from preferences, and the
        // face entry is the base64 image from the capture.
        final String[] files = new String[3];
        final String[] fileKeys = new String[3];
        try {
            files[0] = preferences.getString("front_IDCard_path", "");
            files[1] = preferences.getString("back_IDCard_path", "");
            files[2] = bestImage0_base64ImageMap;

            fileKeys[0] = "files";
            fileKeys[1] = "files";
            fileKeys[2] = "files";
        } catch (Exception e) {
            logger.error("upload file error！");
        }
        // The signed value is the array's text form, such as "[a, b, c]", not the file contents.
        map.put("files", Arrays.toString(files));
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);

        // The token and signature travel in the URL query, since the map itself is not passed to
        // postAsyn.
        String Authorization = "?access_token=" + preferences.getString("access_token", "") + "&sign=" + sign;
        final WaitDialog waitDialog = DialogHelper.getWaidDialog(FaceLivenessExpActivity.this, "");
        waitDialog.show();
        try {
            OkHttpClientManager.postAsyn("https://portal.example:8002/api/upload_file" + Authorization, new OkHttpClientManager.ResultCallback2<Response>() {

                @Override
                public void onError(Request request, Exception e) {
                    waitDialog.dismiss();
                    regErrorDialog("网络异常，上传失败");
                }

                @Override
                public void onResponse(Response response) {
                    waitDialog.dismiss();
                    if (response != null) {
                        if (response.getCode() == 1) {
                            // A success body with null data only dismisses the wait dialog, so the
                            // user stays on this screen with no message.
                            if (response.getBody().getSuccess()) {
                                verify_face_ids = (String) response.getBody().getData();
                                if (verify_face_ids != null) {
                                    preferences.edit().putString("faceIds", verify_face_ids).commit();
                                    faceVerification(verify_face_ids);
                                }
                            } else {      //错误返回值
                                // For error -534 the server's own message is shown when present;
                                // other errors are mapped through ErrorcodeUtil.
                                if ((response.getBody().getError() == -534) && (response.getBody().getMessage() != null)) {
                                    regErrorDialog(response.getBody().getMessage());
                                } else {
                                    regErrorDialog(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), FaceLivenessExpActivity.this));
                                }
                            }
                        } else {
                            regErrorDialog(ErrorcodeUtil.getErrorMsg(response.getCode(), FaceLivenessExpActivity.this));
                        }
                    }
                }

            }, files, fileKeys);

        } catch (IOException e1) {
            // postAsyn can throw before any callback runs, so the wait dialog has to be dismissed
            // here as well.
            e1.printStackTrace();
            waitDialog.dismiss();
            regErrorDialog("上传失败");
        }

    }

    //人脸比对验证
    void faceVerification(String verify_face_ids) {
        // Posts the name, ID number and the three uploaded ids for comparison; the reply decides
        // between verificationSuccess and verificationFail.
        final WaitDialog waitDialog = DialogHelper.getWaidDialog(FaceLivenessExpActivity.this, "");
        waitDialog.show();
        final Map<String, String> map = new HashMap<String, String>();
        map.put("name", register.getRealName());
        map.put("id_number", register.getIdNumber());
        // For "11,12,13" this sends front 11, back 12 and face 13; with fewer than three parts the
        // index error is logged, and the request goes out with only the keys filled before it.
        String[] ids = verify_face_ids.split(",");
        try {
            map.put("id_card_front", ids[0]);
            map.put("id_card_back", ids[1]);
            map.put("face_photo", ids[2]);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/user/verify_face")
                .params(map);
        builder.post(new ResultCallback<Response<RealNameResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                waitDialog.dismiss();
                // A transport failure shows a dialog and closes, without opening any error screen.
                regErrorDialog(getString(R.string.fail_other_msg));
            }

            @Override
            public void onResponse(Response<RealNameResult> response) {
                waitDialog.dismiss();
                if (response != null) {
                    // A non-success code or body counts as a failed match. A network error shows
                    // the error dialog instead.
                    if ((response.getCode() == 1) && (response.getBody().getSuccess())) {
                        verificationSuccess();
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
        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // get it.
        intent.setAction("broadcast_baidu");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    void verificationFail() {
        Intent intent = new Intent();
        // Type "2" opens the remote verification error screen, "3" the change-card error screen,
        // and any other type the registration error screen; the Register is passed on to it.
        if (register.getType().equals("2")) {
            intent.setClass(FaceLivenessExpActivity.this, RemoteVerficationErrorActivity_.class);
        } else if (register.getType().equals("3")) {
            intent.setClass(FaceLivenessExpActivity.this, ChangeCardErrorActivity_.class);
        } else {
            intent.setClass(FaceLivenessExpActivity.this, RegisterErrorActivity_.class);
        }
        intent.putExtra("Register", register);
        startActivity(intent);
        finish();
    }


    /**
     * The dialog cannot be cancelled, so its button is the only way out, and that button closes
     * this activity.
     */
    public void regErrorDialog(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(FaceLivenessExpActivity.this);
        builder.setTitle(title);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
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
     * The title doubles as the outcome: on confirm, only the success string leads to uploadFile,
     * and any other title closes the activity.
     */
    public void faceResultDialog(final String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(FaceLivenessExpActivity.this);
        builder.setTitle(title);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        customDialog.dismiss();
                        if (title.equals(getString(R.string.collection_success))) {
                            uploadFile();
                        } else {
                            finish();
                        }
                    }
                });
        customDialog = builder.create("one");
        customDialog.setCancelable(false);
        customDialog.show();
    }
}
