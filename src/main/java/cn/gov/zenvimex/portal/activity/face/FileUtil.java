package cn.gov.zenvimex.portal.activity.face;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * File the identity-card camera writes its photo to; each shot replaces the previous one.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
