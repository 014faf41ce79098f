// Stand-in for Android-PickerView (com.bigkoo.pickerview): listener of the options picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * Indexes picked in the three columns (only the first is used here; the others are 0) and the
     * view the picker was shown for, or null.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
