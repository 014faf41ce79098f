// Stand-in for Android-PickerView (com.bigkoo.pickerview): listener of the date picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * The picked date and the view the picker was shown for (show(View)), or null.
     */
    void onTimeSelect(Date date, View v);
}
