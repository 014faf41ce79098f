/*
 * Supplies a white 16 sp text view showing the given tip, plus the placement values the guide view
 * reads: top anchor, centred fit, no horizontal offset and a vertical offset of -10.
 */
package com.blog.www.component;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blog.www.guideview.Component;

/**
 * Guide tip for a bottom tab: the text is shown above the highlighted tab.
 */
public class FirstComponent implements Component {
    /**
     * Shown exactly as given; TextView shows a null tip as empty text.
     */
    private final String tip;

    public FirstComponent(String tip) {
        this.tip = tip;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText(tip);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(20, 20, 20, 20);
        return textView;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // Negative counterpart of the 10 that CenterComponent uses with its bottom anchor.
        return -10;
    }
}
