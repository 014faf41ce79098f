// Stand-in for the Baidu face liveness SDK's face capture screen: reports the run-supplied face as detected.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {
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
        // No camera runs, unlike the real SDK: one posted task reports the supplied image as OK,
        // or Error_DetectTimeout at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> images = CaptureDevice.capture();
                if (images != null) {
                    mIsCompletion = true;
                    onDetectCompletion(FaceStatusEnum.OK, "", images);
                } else {
                    onDetectCompletion(FaceStatusEnum.Error_DetectTimeout, "", new HashMap<String, String>());
                }
            }
        });
    }

    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
