/*
 * Builds an in-app keyboard once in the constructor, appends it hidden to rootView, and types into
 * whichever EditText was last passed to showKeyBoardLayout. Key clicks edit that field's text
 * directly at the cursor, and the case key rebuilds all rows with new labels. The shared editText
 * and isShow fields carry the flow: showing sets them and notifies the state listener,
 * hideKeyboardLayout notifies and then clears them, and the finish button hides the keyboard and
 * then reports the field to the input-over listener.
 */
package com.talrelor.safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 安全键盘：在页面底部显示应用内键盘（不经系统输入法），高度按 SIZE 给出的屏幕比例。
 */
public class KeyboardUtil {
    /**
     * State codes passed to KeyBoardStateChangeListener when the keyboard is shown or hidden.
     */
    public static final int KEYBOARD_SHOW = 1;
    public static final int KEYBOARD_HIDE = 2;
    public static final int INPUTTYPE_ABC = 6;
    /**
     * Click type passed to InputFinishListener when the finish button is pressed.
     */
    public static final int TYPE_FINISH = 1;

    /**
     * Public flag read by callers; only showKeyBoardLayout sets it and only hideKeyboardLayout
     * clears it.
     */
    public boolean isShow = false;

    private final Activity activity;
    private final LinearLayout rootView;
    private final ScrollView scrollView;
    private LinearLayout keyboardLayout;
    private LinearLayout keysLayout;
    /**
     * Field that key presses write into; null while the keyboard is hidden, and key presses then
     * do nothing.
     */
    private EditText editText;
    /**
     * Current case of the letter keys; hiding does not reset it, so it carries over to the next
     * showing.
     */
    private boolean upperCase = false;
    private int scrollTo = -1;
    private KeyBoardStateChangeListener stateListener;
    private InputFinishListener inputOverListener;

    public interface InputFinishListener {
        void inputHasOver(int onclickType, EditText editText);
    }

    public interface KeyBoardStateChangeListener {
        void KeyBoardStateChange(int state, EditText editText);
    }

    public KeyboardUtil(Activity activity, LinearLayout rootView, ScrollView scrollView) {
        this.activity = activity;
        this.rootView = rootView;
        this.scrollView = scrollView;
        // The layout is added to rootView here, so each KeyboardUtil built on the same root adds
        // another keyboard to it.
        initKeyboardLayout();
    }

    private void initKeyboardLayout() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Heights are fractions of the screen height taken from SIZE; for example a 2000-pixel
        // screen and a factor of 0.3 give 600 pixels of keys, and the title row adds its own
        // share.
        int height = (int) (dm.heightPixels * SIZE.KEYBOARY_H);
        int titleHeight = (int) (dm.heightPixels * SIZE.KEYBOARY_T_H);
        keyboardLayout = new LinearLayout(activity);
        keyboardLayout.setOrientation(LinearLayout.VERTICAL);
        keyboardLayout.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        // Total height is keys plus title, so the two children added below fill it exactly.
        keyboardLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + titleHeight));

        LinearLayout title = new LinearLayout(activity);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        TextView tip = new TextView(activity);
        tip.setText("安全键盘");
        tip.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tip.setGravity(Gravity.CENTER);
        title.addView(tip);
        Button finish = new Button(activity);
        finish.setText("完成");
        finish.setPadding(0, 0, 0, 0);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved first because hideKeyboardLayout sets editText to null, and the listener
                // must still receive the field that was being edited.
                EditText current = editText;
                hideKeyboardLayout();
                if (inputOverListener != null) {
                    inputOverListener.inputHasOver(TYPE_FINISH, current);
                }
            }
        });
        title.addView(finish, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        keyboardLayout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));

        keysLayout = new LinearLayout(activity);
        keysLayout.setOrientation(LinearLayout.VERTICAL);
        keyboardLayout.addView(keysLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        buildKeys();
        // Starts hidden and sits after the children rootView already had when the constructor ran.
        keyboardLayout.setVisibility(View.GONE);
        rootView.addView(keyboardLayout);
    }

    // 四行按键：数字、三行字母；末行带大小写切换与删除
    private void buildKeys() {
        // Called again on every case toggle, so the old rows are removed first; otherwise the
        // rebuilt rows would stack under them.
        keysLayout.removeAllViews();
        String[] rows = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER);
            if (r == rows.length - 1) {
                // The label names the case the key switches to: "ABC" while letters are lowercase,
                // "abc" while they are uppercase.
                row.addView(key(upperCase ? "abc" : "ABC", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upperCase = !upperCase;
                        buildKeys();
                    }
                }));
            }
            for (char c : rows[r].toCharArray()) {
                // toUpperCase leaves digits as they are, so only letter keys change between cases;
                // each listener captures its own final label.
                final String text = upperCase ? String.valueOf(c).toUpperCase() : String.valueOf(c);
                row.addView(key(text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        input(text);
                    }
                }));
            }
            if (r == rows.length - 1) {
                row.addView(key("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete();
                    }
                }));
            }
            // Zero height with weight 1 splits the key area equally among the four rows.
            keysLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private Button key(String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        // Stops button styles that default to all caps from showing lowercase labels in capitals.
        button.setAllCaps(false);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(listener);
        // Zero width with weight 1 gives each key an equal share of its row: ten per share on the
        // digit row, nine in the last row with the case and delete keys.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    private void input(String text) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        // getSelectionStart returns -1 when the field has no cursor, so the text is then inserted
        // at the start; a selected range is not replaced, the text goes in at its start.
        int start = Math.max(editText.getSelectionStart(), 0);
        editable.insert(start, text);
    }

    private void delete() {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int start = editText.getSelectionStart();
        // At position 0, or with no cursor (-1), nothing is removed; otherwise the single
        // character just before the cursor is deleted.
        if (editable != null && start > 0) {
            editable.delete(start - 1, start);
        }
    }

    /**
     * 为 editText 显示安全键盘；scrollTo 不为 -1 时把页面滚到该位置
     */
    void showKeyBoardLayout(EditText editText, int keyBoardType, int scrollTo) {
        this.editText = editText;
        this.scrollTo = scrollTo;
        // The system keyboard is hidden before focus moves so it does not stay open over the safe
        // keyboard.
        hideSystemKeyBoard();
        editText.setShowSoftInputOnFocus(false); // 不弹系统键盘；输入框保留自身的（密码）类型，显示圆点
        editText.requestFocus();
        keyboardLayout.setVisibility(View.VISIBLE);
        isShow = true;
        // A scroll target of -1, or a null scrollView, skips scrolling.
        if (scrollView != null && scrollTo != -1) {
            scrollView.scrollTo(0, scrollTo);
        }
        if (stateListener != null) {
            stateListener.KeyBoardStateChange(KEYBOARD_SHOW, editText);
        }
    }

    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Nothing is hidden when no view has focus, since the window token comes from the focused
        // view.
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void hideAllKeyBoard() {
        // Only changes visibility: it neither resets isShow nor notifies the listener, so isShow
        // stays true if this is called on its own.
        keyboardLayout.setVisibility(View.GONE);
    }

    public void hideKeyboardLayout() {
        // Guarded by isShow so repeated hides notify the listener only once; the field is passed
        // on before editText is cleared.
        if (isShow) {
            hideAllKeyBoard();
            isShow = false;
            if (stateListener != null) {
                stateListener.KeyBoardStateChange(KEYBOARD_HIDE, editText);
            }
            editText = null;
        }
    }

    /**
     * 其他（非密码）输入框获得焦点时收起安全键盘，使用系统输入法
     */
    public void setOtherEdittext(EditText other) {
        // Sets the field's single focus listener, replacing any listener it already had.
        other.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboardLayout();
                }
            }
        });
    }

    public void setKeyBoardStateChangeListener(KeyBoardStateChangeListener listener) {
        this.stateListener = listener;
    }

    public void setInputOverListener(InputFinishListener listener) {
        this.inputOverListener = listener;
    }
}
