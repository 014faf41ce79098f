package cn.gov.zenvimex.portal.activity.silentliveness;

import android.graphics.Bitmap;

/**
 * Keeps the face taken by the silent liveness check for the screens that follow (null after a failure).
 */
public class SilentLivenessImageHolder {
    private static Bitmap imageData;

    public static Bitmap getImageData() {
        return imageData;
    }

    public static void setImageData(Bitmap bitmap) {
        imageData = bitmap;
    }
}
