package cn.com.zennelia.annual.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages, one toast at a time: a new message replaces the one showing.
 */
public class ToastUtil {
    private static Toast toast;

    public static void show(Context context, int resId, int duration) {
        show(context, context.getResources().getText(resId), duration);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
