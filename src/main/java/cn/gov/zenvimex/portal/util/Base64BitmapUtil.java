/*
 * Converts between bitmaps and Base64 text. bitmapToBase64 compresses the image as JPEG at quality
 * 100 into an in-memory stream and encodes the bytes. base64ToBitmap decodes the text and rebuilds
 * the image with BitmapFactory. A round trip is lossy because of the JPEG step, which also drops
 * transparency.
 */
package cn.gov.zenvimex.portal.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64BitmapUtil {
    public static String bitmapToBase64(Bitmap bitmap) {
        // Stays null for a null bitmap or when an I/O error occurs.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                // Reading the bytes after close works, because closing a ByteArrayOutputStream has
                // no effect.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // DEFAULT-encoded text contains line breaks, which this decode accepts. If the bytes are
        // not an image, decodeByteArray returns null.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
