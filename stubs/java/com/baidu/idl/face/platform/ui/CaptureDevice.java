// Stand-in for the Baidu face liveness SDK's camera: the face frame is the image file the run supplies
// (JVM system property zenvimex.device.image); none supplied means no face is found.
package com.baidu.idl.face.platform.ui;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

final class CaptureDevice {
    private CaptureDevice() {
    }

    /** The captured frame as the SDK hands it over (key "bestImage0", Base64), or null when there is none. */
    static HashMap<String, String> capture() {
        String path = System.getProperty("zenvimex.device.image");
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            HashMap<String, String> images = new HashMap<>();
            images.put("bestImage0", Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP));
            return images;
        } catch (IOException e) {
            return null;
        }
    }
}
