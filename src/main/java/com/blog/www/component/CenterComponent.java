/*
 * Supplies a white 16 sp text view showing the given tip, plus the placement values the guide view
 * reads: bottom anchor, centred fit, no horizontal offset and a vertical offset of 10.
 */
package com.blog.www.component;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blog.www.guideview.Component;

/**
 * Guide tip for a home grid cell: the text is shown below the highlighted cell.
 */
public class CenterComponent implements Component {
    private final String tip;

    public CenterComponent(String tip) {
        this.tip = tip;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText(tip);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // setPadding takes raw pixels, so this padding does not scale with screen density, unlike
        // the sp text size.
        textView.setPadding(20, 20, 20, 20);
        return textView;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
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
        // Pairs with the -10 that FirstComponent uses with its top anchor.
        return 10;
    }
}
