/*
 * Start page shown before face recognition. It reads the Register object from the host intent, and
 * its button asks for storage and camera permissions on API 23 and up before opening
 * FaceLivenessExpActivity with that Register. That activity is started with startActivity, not for
 * a result, so outcomes reach this fragment only through the "extra_result_code" argument read in
 * onResume. There, any recognized code clears the shared image, broadcasts "broadcast_detection"
 * and finishes the host activity. onResume also plays a scanning GIF sized to a card image.
 */
package cn.gov.zenvimex.portal.activity.silentliveness.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.face.FaceLivenessExpActivity;
import cn.gov.zenvimex.portal.activity.silentliveness.SilentLivenessImageHolder;
import cn.gov.zenvimex.portal.mode.Register;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.widget.RoundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始页面 Fragment
 */
public class StartPageFragment extends BaseFragment {

    private TextView title;
    private TextView errorMessageView = null;
    private Button buttonView;
    /**
     * Taken from the host intent's "Register" extra in onCreateView and passed on unchanged to the
     * next activity; null if the intent lacks the extra.
     */
    private Register register;
    private RoundImageView gifView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_page, container, false);
        title = (TextView) view.findViewById(R.id.tx_title_center);
        errorMessageView = (TextView) view.findViewById(R.id.txt_error);
        gifView=(RoundImageView) view.findViewById(R.id.gifView);
        buttonView=(Button)view.findViewById(R.id.btn_start);
        // getSerializableExtra returns null when the key is absent, and that null is forwarded as
        // is.
        register = (Register)getActivity().getIntent().getSerializableExtra("Register");
        title.setText("即将进入人脸识别");

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 动态权限申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A null list means every permission is already held, which selects the direct
                    // launch.
                    List<String> needPermissions = null;
                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        needPermissions = new ArrayList<>();
                        needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (needPermissions == null) {
                            needPermissions = new ArrayList<>();
                        }
                        needPermissions.add(Manifest.permission.CAMERA);
                    }
                    if (needPermissions == null) {
                        startLivenessActivity();
                    }
                    else {
                        String[] permissions = new String[needPermissions.size()];
                        needPermissions.toArray(permissions);
                        // Request code 0 is the only code onRequestPermissionsResult acts on.
                        requestPermissions(permissions, 0);
                    }
                }
                else {
                    startLivenessActivity();
                }
            }
        });


        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // An empty result array counts as denied, so the toast shows instead of a launch.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                startLivenessActivity();
            }
            else {
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Forwards the Register under the same "Register" key this fragment read it from.
     */
    private void startLivenessActivity(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), FaceLivenessExpActivity.class);
        intent.putExtra("Register",register);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // BaseFragment always supplies a Bundle, so when "extra_result_code" is absent the default
        // -1 is passed and matches no case.
        if (getArguments() != null) {
            showErrorMessage(getArguments().getInt("extra_result_code", -1));
        }

        //加载Gif图片
        Drawable dr = getResources().getDrawable(R.drawable.img_card_front);
        // Glide decodes the resource as an animated GIF, scales it with fitCenter into that size,
        // and caches the source data on disk.
        Glide.with(this).load(R.drawable.face_scanning)
                .asGif()
                .override(dr.getIntrinsicWidth(), dr.getIntrinsicHeight())
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(gifView);
    }

    /**
     * 根据返回值处理错误：出错时清除图像数据、发送广播并关闭页面
     *
     * @param resultCode 返回值
     */
    private void showErrorMessage(int resultCode) {
        // -1 means "no known code". Activity.RESULT_OK is also -1, so a success code or a missing
        // argument leaves messageCode at -1 and the page stays open.
        int messageCode = -1;

        switch (resultCode) {
            // RESULT_CANCELED is 0, so a plain cancel also triggers the cleanup below.
            case Activity.RESULT_CANCELED:
                messageCode = R.string.txt_error_canceled;
                break;
            // CAMERA_ERROR
            case 2:
                messageCode = R.string.txt_error_permission;
                break;
            case 3:
                messageCode= R.string.txt_error_permission;
                break;
            // STATE_ERROR
            case 5:
                messageCode = R.string.txt_error_state;
                break;

            // MODEL_ERROR
            case 10:
                messageCode = R.string.txt_error_model;
                break;
            case 11:
                messageCode = R.string.txt_error_model_not_found;
                break;

            // LICENSE_ERROR
            case 8:
            case 17:
            case 18:
                messageCode = R.string.txt_error_license;
                break;
            case 4:
                messageCode = R.string.txt_error_license_not_found;
                break;
            case 6:
                messageCode = R.string.txt_error_license_expire;
                break;
            case 7:
                messageCode = R.string.txt_error_license_package_name;
                break;

            // API_KEY_SECRET_ERROR
            case 12:
                messageCode = R.string.error_api_key_secret;
                break;

            // NETWORK_ERROR
            case 14:
                messageCode = R.string.error_server;
                break;

            // TIMEOUT_ERROR
            case 9:
                messageCode = R.string.txt_error_timeout;
                break;
            //face detect fail
            case 15:
                messageCode = R.string.txt_detect_fail;
                break;
        }

        // Only whether a code matched matters here. Any recognized code clears the image,
        // broadcasts and finishes the host activity.
        if (messageCode != -1) {
            // Cleared before broadcasting, so anything reading SilentLivenessImageHolder after the
            // broadcast gets null instead of an earlier face.
            SilentLivenessImageHolder.setImageData(null);
            Intent intent = new Intent();
            intent.setAction("broadcast_detection");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            getActivity().finish();
        }
    }

    //显示错误信息
    private void signErrorDialog(int messageCode){
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(messageCode);
        builder.edtshow(false);
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        CustomDialog mgdialog = builder.create("one");
        mgdialog.show();
    }
}
