// Stand-in for the GuideView library (com.blog.www.guideview): a dimmed overlay over the activity with the components' tips placed at the target; a tap dismisses it.
package com.blog.www.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder builder;
    private boolean shouldCheckLocInWindow = true;
    private FrameLayout overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void setShouldCheckLocInWindow(boolean check) {
        this.shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        if (overlay != null) {
            return;
        }
        final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new FrameLayout(activity);
        // A plain tinted layer: no hole is cut around the target, unlike the library, which
        // highlights it.
        overlay.setBackgroundColor(Color.argb(builder.alpha, 0, 0, 0));
        overlay.setClickable(true);
        int[] target = new int[2];
        int targetH = 0;
        if (builder.targetView != null) {
            if (shouldCheckLocInWindow) {
                builder.targetView.getLocationInWindow(target);
            } else {
                builder.targetView.getLocationOnScreen(target);
            }
            targetH = builder.targetView.getHeight();
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View tip = component.getView(inflater);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = Math.max(0, target[0] + component.getXOffset());
            switch (component.getAnchor()) {
                case Component.ANCHOR_TOP:
                    tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    lp.topMargin = Math.max(0, target[1] - tip.getMeasuredHeight() + component.getYOffset());
                    break;
                case Component.ANCHOR_OVER:
                    lp.topMargin = Math.max(0, target[1] + component.getYOffset());
                    break;
                // Left, right and bottom anchors all put the tip below the target here, and the
                // fit position is never read, whereas the library places left and right anchors
                // beside it.
                default:
                    lp.topMargin = Math.max(0, target[1] + targetH + component.getYOffset());
                    break;
            }
            overlay.addView(tip, lp);
        }
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }
}
