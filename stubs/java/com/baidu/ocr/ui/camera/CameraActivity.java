// Stand-in for the Baidu OCR camera (ocr_ui CameraActivity): the photo taken is the image file the run
// supplies (JVM system property zenvimex.device.image), written to the caller's outputFilePath.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputFilePath = getIntent().getStringExtra("outputFilePath");
        String contentType = getIntent().getStringExtra("contentType");
        // Unlike the real camera screen, no preview opens: the file is copied and the activity
        // finishes within onCreate, with no user action.
        String image = System.getProperty("zenvimex.device.image");
        if (outputFilePath == null || image == null || !new File(image).isFile()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File out = new File(outputFilePath);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            Files.copy(new File(image).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Intent result = new Intent();
            result.putExtra("contentType", contentType);
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
