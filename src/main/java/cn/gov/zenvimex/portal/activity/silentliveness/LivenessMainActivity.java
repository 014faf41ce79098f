/*
 * Hosts the silent-liveness face check, with a start or result page on top and a shared button bar
 * below, swapped by switchFragment. On creation it picks one random liveness action into the
 * shared BaseApplication.livenessList and asks for the camera. It then initializes the face SDK
 * with the licence from Const and applies a config that reads that list, so the list must be built
 * first. A local broadcast with action broadcast_baidu launches SilentLivenessActivity, and its
 * result decides the next top page.
 */
package cn.gov.zenvimex.portal.activity.silentliveness;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import cn.gov.zenvimex.portal.Const;
import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.silentliveness.fragment.BottomButtonFragment;
import cn.gov.zenvimex.portal.activity.silentliveness.fragment.ResultFragment;
import cn.gov.zenvimex.portal.activity.silentliveness.fragment.StartPageFragment;
import cn.gov.zenvimex.portal.base.BaseApplication;
import cn.gov.zenvimex.portal.util.ActivityStack;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.Collections;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LivenessMainActivity extends FragmentActivity {
    private static final Logger logger = LoggerFactory.getLogger(LivenessMainActivity.class);
    /**
     * Passed to switchFragment and, under the extra_state key, to the bottom bar so it can tell
     * which page is showing.
     */
    public static final int STATE_START = 0;
    public static final int STATE_RESULT = 1;
    /**
     * Carries a non-OK result code from SilentLivenessActivity to the start page when the check
     * starts over.
     */
    public static final String EXTRA_RESULT_CODE = "extra_result_code";

    private StartPageFragment startPageFragment = null;
    private BottomButtonFragment bottomButtonFragment = null;
    private ResultFragment resultFragment = null;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Starts the liveness screen with request code 0, which onActivityResult never checks, since
     * it branches only on the result code.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("broadcast_baidu")) {
                startActivityForResult(new Intent(LivenessMainActivity.this,
                      SilentLivenessActivity.class), 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_liveness_main);
        switchFragment(STATE_START, getIntent());
        ActivityStack.getInstance().addActivityList(this);
        // 从全部活体动作中随机选取一个
        BaseApplication.livenessList.clear();
        BaseApplication.livenessList.add(LivenessTypeEnum.Eye);
        BaseApplication.livenessList.add(LivenessTypeEnum.Mouth);
        BaseApplication.livenessList.add(LivenessTypeEnum.HeadUp);
        BaseApplication.livenessList.add(LivenessTypeEnum.HeadDown);
        BaseApplication.livenessList.add(LivenessTypeEnum.HeadLeft);
        BaseApplication.livenessList.add(LivenessTypeEnum.HeadRight);
        BaseApplication.livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        // Shuffling the seven actions and keeping the first leaves a single action, each equally
        // likely. For example, a shuffle that starts with HeadDown makes HeadDown the only action
        // asked for.
        Collections.shuffle(BaseApplication.livenessList);
        new Random();
        BaseApplication.livenessList = BaseApplication.livenessList.subList(0, 1);

        // Code 99 is the same one onRequestPermissionsResult uses when it asks again.
        requestPermissions(99, Manifest.permission.CAMERA);
        initLib();
        setFaceConfig();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_baidu");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initLib() {
        FaceSDKManager.getInstance().initialize(LivenessMainActivity.this, Const.licenseID,
                Const.licenseFileName);
    }

    private void setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 设置活体动作
        config.setLivenessTypeList(BaseApplication.livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(BaseApplication.isLivenessRandom );
        // 设置模糊度阈值
        config.setBlurnessValue(0.5F);
        // 设置光照阈值
        config.setBrightnessValue(40.0F);
        // 设置遮挡阈值
        config.setOcclusionValue(0.5F);
        // 设置人脸大小阈值
        config.setMinFaceSize(200);
        // 设置截取人脸大小
        config.setCropFaceValue(400);
        // 人脸置信度
        config.setNotFaceValue(0.6F);
        // 人脸pitch、roll、yaw角度阈值
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 是否进行质量检测
        config.setCheckFaceQuality(true);
        // 设置人脸解码线程数
        int faceDecodeNumberOfThreads = 2;
        config.setFaceDecodeNumberOfThreads(faceDecodeNumberOfThreads);
        // Stores the changed config back in the SDK so the values above take effect.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * Acts only on API 23 and above, where dangerous permissions are granted at run time. A null
     * or empty name, or a permission already held, does nothing. Any exception is logged without
     * its stack trace.
     */
    public void requestPermissions(int requestCode, String permission) {
        try {
            if (permission != null && permission.length() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasPer = checkSelfPermission(permission);
                    if (hasPer != PackageManager.PERMISSION_GRANTED) {
                        // This is the framework's array overload, not this method, so there is no
                        // recursion.
                        requestPermissions(new String[]{permission}, requestCode);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("requestPermissions error!");
        }
    }

    /**
     * The result is first handed on to the fragment that asked, if one did. If nothing in the result
     * was granted, the camera is requested again with code 99. This repeats while the user keeps
     * denying, until the user chooses not to be asked again. An empty result, as on a cancelled
     * request, is not asked again, as the system answers the new request the same way at once.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean flag = false;
        // grantResults runs parallel to permissions, and flag turns true if any single entry was
        // granted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            }
        }
        if (!flag && permissions.length > 0 && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(99, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK shows the result page with the returned data. Any other code, including a
        // cancel with no data, goes back to the start page.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 结果界面
                switchFragment(STATE_RESULT, data);
                break;
            default:
                if (data == null) {
                    data = new Intent();
                }
                // 重新开始界面
                data.putExtra(EXTRA_RESULT_CODE, resultCode);
                switchFragment(STATE_START, data);
                break;
        }
    }

    /**
     * Replaces the top fragment and the bottom bar in one transaction, creating each fragment once
     * and reusing it after that. An unknown state leaves the top area as it is but still refreshes
     * the bottom bar.
     */
    private void switchFragment(int state, Intent intent) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        switch (state) {
            case STATE_START:
                if (startPageFragment == null) {
                    startPageFragment = new StartPageFragment();
                }
                setFragmentArguments(startPageFragment, intent);
                fragmentTransaction.replace(R.id.layout_top, startPageFragment);
                break;
            case STATE_RESULT:
                if (resultFragment == null) {
                    resultFragment = new ResultFragment();
                }
                setFragmentArguments(resultFragment, intent);
                fragmentTransaction.replace(R.id.layout_top, resultFragment);
                break;
            default:
                break;
        }
        if (bottomButtonFragment == null) {
            bottomButtonFragment = new BottomButtonFragment();
        }
        if (intent == null) {
            intent = new Intent();
        }
        // The top fragment got its arguments before this key was added, so only the bottom bar
        // receives extra_state.
        intent.putExtra("extra_state", state);
        setFragmentArguments(bottomButtonFragment, intent);
        fragmentTransaction.replace(R.id.layout_bottom, bottomButtonFragment);
        // Allowing state loss avoids an exception when this runs from onActivityResult after state
        // was saved. The cost is that the change can be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Merges the intent's extras into the fragment's existing arguments and never sets a new
     * Bundle. A fragment whose getArguments is null therefore receives nothing, and matching keys
     * are overwritten.
     */
    private void setFragmentArguments(Fragment fragment, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (fragment != null && fragment.getArguments() != null) {
            fragment.getArguments().putAll(bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. Without it, the LocalBroadcastManager singleton
        // would keep holding this receiver and its activity.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
