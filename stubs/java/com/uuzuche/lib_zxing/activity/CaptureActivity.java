// Stand-in for the com.uuzuche.lib_zxing QR scanner screen (a camera device, not available here).
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Returns at once what a scan would return: extras "result_type" (1 decoded, 2 failed) and
 * "result_string". There is no camera: the picture "scanned" is the image file named by the system
 * property {@code zenvimex.scan.image} (set by the run), decoded as a QR code with zxing core.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        String text = decode(System.getProperty("zenvimex.scan.image"));
        bundle.putInt("result_type", text != null ? 1 : 2);
        bundle.putString("result_string", text != null ? text : "");
        Intent result = new Intent();
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    private static String decode(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        // A camera keeps trying frames; one picture gets a second try as a picture of the code alone,
        // as zxing's finder misses about one code in a hundred.
        for (Map<DecodeHintType, ?> hints : Arrays.asList(null, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE))) {
            try {
                return new QRCodeReader().decode(image, hints).getText();
            } catch (Exception e) {
                // not found this way
            }
        }
        return null;
    }
}
