// Stand-in for Android-PickerView (com.bigkoo.pickerview): the date picker.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * A date picker dialog; confirming reports the picked day (at 00:00) to the builder's listener
 * together with the view given to show(View).
 */
public class TimePickerView {
    private final TimePickerBuilder builder;
    private Calendar date;
    private DatePickerDialog dialog;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        this.date = builder.date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        show(null);
    }

    /**
     * Uses the platform DatePickerDialog, so only year, month and day can be picked and
     * builder.type is never read, unlike the library's wheel picker, which shows the columns it
     * enables.
     */
    public void show(final View v) {
        Calendar calendar = date != null ? date : Calendar.getInstance();
        dialog = new DatePickerDialog(builder.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                date = picked;
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(picked.getTime(), v);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (builder.titleText != null) {
            dialog.setTitle(builder.titleText);
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
