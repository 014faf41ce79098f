/*
 * On finger lift over an EditText, shows the safe keyboard for it by passing the stored keyboard
 * type and scroll target to KeyboardUtil.showKeyBoardLayout.
 */
package com.talrelor.safekeyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 密码框的触摸监听：抬起时为该输入框显示安全键盘
 */
public class KeyboardTouchListener implements View.OnTouchListener {
    private final KeyboardUtil keyboardUtil;
    private final int keyboardType;
    private final int scrollTo;

    public KeyboardTouchListener(KeyboardUtil util, int keyboardType, int scrollTo) {
        this.keyboardUtil = util;
        this.keyboardType = keyboardType;
        this.scrollTo = scrollTo;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acting only on ACTION_UP gives one call per tap; touches on views that are not EditText
        // are ignored.
        if (event.getAction() == MotionEvent.ACTION_UP && v instanceof EditText) {
            keyboardUtil.showKeyBoardLayout((EditText) v, keyboardType, scrollTo);
        }
        // Returning false leaves the event unconsumed, so the EditText still handles the touch
        // itself, placing its cursor and taking focus.
        return false;
    }
}
