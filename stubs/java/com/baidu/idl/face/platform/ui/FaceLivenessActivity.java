// Stand-in for the Baidu face liveness SDK's liveness screen: reports the run-supplied face as a passed check.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    protected boolean mIsCompletion = false;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        // No camera or liveness actions run, unlike the real SDK: one posted task reports OK, or
        // Error_LivenessTimeout at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> images = CaptureDevice.capture();
                if (images != null) {
                    mIsCompletion = true;
                    onLivenessCompletion(FaceStatusEnum.OK, "", images);
                } else {
                    onLivenessCompletion(FaceStatusEnum.Error_LivenessTimeout, "", new HashMap<String, String>());
                }
            }
        });
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
