package cn.gov.zenvimex.portal.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for a date field. show(view) opens on the date the field holds (yyyy-MM-dd), else
 * on today; confirming hands the picked date as "yyyy-MM-dd" to the OnClickOkListener.
 */
public class PopDateHelper {
    protected Activity activity;
    protected OnClickOkListener onClickOkListener;

    public PopDateHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        this.onClickOkListener = onClickOkListener;
    }

    public void show(View view) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        if (view instanceof TextView) {
            try {
                calendar.setTime(format.parse(((TextView) view).getText().toString()));
            } catch (ParseException e) {
                // not a date yet: open on today
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                ok(format.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        addButtons(dialog);
        dialog.show();
    }

    /**
     * Lets a subclass add choices besides a date.
     */
    protected void addButtons(DatePickerDialog dialog) {
    }

    protected void ok(String str) {
        if (onClickOkListener != null) {
            onClickOkListener.onClickOk(str);
        }
    }

    public interface OnClickOkListener {
        void onClickOk(String str);
    }
}
