/*
 * Builds a full-width popup holding two stacked buttons that share the caller's click listener.
 * The action button carries id R.id.btn_2 and the cancel button has no id set, so the listener
 * tells them apart by view id. Showing and dismissing the window are left to the caller.
 */
package cn.gov.zenvimex.portal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.gov.zenvimex.portal.R;

/**
 * Bottom action sheet. Mode "LOGOUT": button R.id.btn_2 "退出登录" and a cancel button; both go to
 * the caller's listener, which tells them apart by id.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, String mode) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        Button action = new Button(context);
        action.setId(R.id.btn_2);
        // Any mode other than "LOGOUT" is shown as the button's text unchanged.
        action.setText("LOGOUT".equals(mode) ? "退出登录" : mode);
        action.setTextColor(Color.RED);
        action.setOnClickListener(itemsOnClick);
        layout.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(itemsOnClick);
        layout.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background lets outside taps and the
        // Back key dismiss the window. The drawable is transparent, so only the layout's white
        // shows.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
