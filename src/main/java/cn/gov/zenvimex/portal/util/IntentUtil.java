package cn.gov.zenvimex.portal.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class IntentUtil {

    /**
     * An intent that opens the downloaded file (a .pdf or .html document) in a viewer for its type.
     */
    public static Intent openFile(String filePath) {
        File file = new File(filePath);
        String name = file.getName().toLowerCase();
        String type = "*/*";
        if (name.endsWith(".pdf")) {
            type = "application/pdf";
        } else if (name.endsWith(".html") || name.endsWith(".htm")) {
            type = "text/html";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }
}
