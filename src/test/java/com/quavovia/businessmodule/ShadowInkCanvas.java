package com.quavovia.businessmodule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;

/**
 * Test renderer: Robolectric's legacy canvas (the one that runs on Arm and x86) keeps no pixels, so a stroke on the
 * hand-signature pad would leave its bitmap blank. This one also inks each point of a drawn path into the canvas's
 * bitmap, so a drawn signature differs from an empty pad.
 */
@Implements(Canvas.class)
public class ShadowInkCanvas extends ShadowLegacyCanvas {
    private Bitmap target;

    @Override
    @Implementation
    protected void __constructor__(Bitmap bitmap) {
        super.__constructor__(bitmap);
        target = bitmap;
    }

    @Override
    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        target = bitmap;
    }

    @Override
    @Implementation
    protected void drawPath(Path path, Paint paint) {
        super.drawPath(path, paint);
        if (target == null || !target.isMutable()) {
            return;
        }
        for (ShadowPath.Point point : ((ShadowPath) Shadow.extract(path)).getPoints()) {
            int x = Math.min(Math.max((int) point.getX(), 0), target.getWidth() - 1);
            int y = Math.min(Math.max((int) point.getY(), 0), target.getHeight() - 1);
            target.setPixel(x, y, paint.getColor());
        }
    }
}
