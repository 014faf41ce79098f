/*
 * Shows a toast at once, from either text or a string resource id, passing the caller's duration
 * straight to Toast.
 */
package cn.gov.zenvimex.portal.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
