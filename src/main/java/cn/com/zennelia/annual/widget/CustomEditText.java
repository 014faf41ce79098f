package cn.com.zennelia.annual.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Number input of the report forms (head counts); the layouts set its input type and length.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
