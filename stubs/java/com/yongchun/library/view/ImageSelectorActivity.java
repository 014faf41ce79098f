// Stand-in for the com.yongchun.library image selector: the pictures on the device are the image files
// the run supplies (JVM system property zenvimex.device.image, paths joined by the path separator);
// all of them, up to the maximum, are returned as picked (request 66, extra "outputList").
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;

    public static void start(Activity activity, int maxSelectNum, int mode, boolean enablePreview,
                             boolean enableCamera, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("maxSelectNum", maxSelectNum);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra("maxSelectNum", 1);
        ArrayList<String> images = new ArrayList<>();
        String supplied = System.getProperty("zenvimex.device.image");
        if (supplied != null) {
            for (String path : supplied.split(File.pathSeparator)) {
                if (images.size() < max && new File(path).isFile()) {
                    images.add(path);
                }
            }
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("outputList", images));
        }
        finish();
    }
}
