// Stand-in for the com.yongchun.library image selector: the file a camera photo is written to.
package com.yongchun.library.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static File createCameraFile(Context context) {
        File dir = context.getExternalFilesDir("camera");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "camera");
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
