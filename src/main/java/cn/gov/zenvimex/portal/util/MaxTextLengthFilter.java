package cn.gov.zenvimex.portal.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * @Description 输入框监听，判断最大允许输入的长度
 */
public class MaxTextLengthFilter implements InputFilter {

    private final int maxLenth;
    private final EditText et;
    private String strText;

    public MaxTextLengthFilter(int maxLenth, EditText editText) {
        et = editText;
        this.maxLenth = maxLenth;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        strText = et.getText().toString();
        // The whole insertion is rejected (returning "" drops it) when the current text, without the
        // replaced range, plus the insertion would exceed maxLenth. It is never cut down to fit.
        if (length(strText) - length(dest.subSequence(dstart, dend).toString()) + length(source.toString()) > maxLenth)
            return "";

        return source;
    }

    // 非ASCII字符按两个长度计算
    public static int length(String s) {
        if (s == null)
            return 0;
        char[] c = s.toCharArray();
        int len = 0;
        for (int i = 0; i < c.length; i++) {
            len++;
            if (!isLetter(c[i])) {
                len++;
            }
        }
        return len;
    }

    public static boolean isLetter(char c) {
        int k = 0x80;
        // Every char below 0x80 gives quotient 0, so digits, spaces and punctuation also count as
        // one.
        return c / k == 0 ? true : false;
    }
}
