package cn.gov.zenvimex.portal.activity.silentliveness;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * Silent liveness capture. The camera frame is the image the run supplies (JVM system property
 * zenvimex.device.image): the face goes to SilentLivenessImageHolder and RESULT_OK is returned;
 * with no face the result is 15 (detect fail), which StartPageFragment handles.
 */
public class SilentLivenessActivity extends Activity {
    private static final int RESULT_DETECT_FAIL = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty("zenvimex.device.image");
        Bitmap face = path == null ? null : BitmapFactory.decodeFile(path);
        if (face != null) {
            SilentLivenessImageHolder.setImageData(face);
            setResult(RESULT_OK);
        } else {
            SilentLivenessImageHolder.setImageData(null);
            setResult(RESULT_DETECT_FAIL);
        }
        finish();
    }
}
