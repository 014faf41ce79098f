// Stand-in for the com.yongchun.library image selector's preview: shows one picked image; Back returns the
// selection unchanged (request 68, extra "outputList").
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.yongchun.library.model.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the image at the given position, with no paging or selection controls, and nothing
 * when the position is out of range; Back always returns the starting selection as RESULT_OK.
 */
public class ImagePreviewActivity extends Activity {
    public static final int REQUEST_PREVIEW = 68;

    public static void startPreview(Activity context, List<LocalMedia> images, List<LocalMedia> selectImages,
                                    int maxSelectNum, int position) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("previewList", (Serializable) new ArrayList<>(images));
        intent.putExtra("outputList", (Serializable) new ArrayList<>(selectImages));
        intent.putExtra("position", position);
        context.startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LocalMedia> images = (List<LocalMedia>) getIntent().getSerializableExtra("previewList");
        int position = getIntent().getIntExtra("position", 0);
        ImageView view = new ImageView(this);
        if (images != null && position >= 0 && position < images.size()) {
            view.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getPath()));
        }
        setContentView(view);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("outputList", getIntent().getSerializableExtra("outputList")));
        super.onBackPressed();
    }
}
