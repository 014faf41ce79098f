// Stand-in for the com.yongchun.library image selector's crop screen: keeps the whole image and returns its
// path (request 69, extra "outputPath").
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ImageCropActivity extends Activity {
    public static final int REQUEST_CROP = 69;

    public static void startCrop(Activity activity, String path, String ratio) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("outputPath", getIntent().getStringExtra("path")));
        finish();
    }
}
