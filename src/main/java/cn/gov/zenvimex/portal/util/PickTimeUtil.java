package cn.gov.zenvimex.portal.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date pickers of the annual report's forms: the picked day is written into the TextView as
 * "yyyy年MM月dd日" (TimeUtil.DatePattern), the form the screens parse back. The picker opens on the
 * date the TextView already shows, else on the given calendar, else today.
 */
public class PickTimeUtil {

    public static TimePickerView initTimePicker(TimePickerView pvTime, Activity activity, TextView textView) {
        return initTimePicker(pvTime, activity, textView, null);
    }

    public static TimePickerView initTimePicker(TimePickerView pvTime, Activity activity, final TextView textView, Calendar calendar) {
        Calendar date = null;
        if (textView.getText().length() > 0) {
            date = TimeUtil.parseToCal(textView.getText().toString().trim(), TimeUtil.DatePattern);
        }
        if (date == null) {
            date = calendar;
        }
        TimePickerBuilder builder = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date picked, View v) {
                textView.setText(new SimpleDateFormat(TimeUtil.DatePattern, Locale.CHINA).format(picked));
            }
        }).setType(new boolean[]{true, true, true, false, false, false});
        if (date != null) {
            builder.setDate(date);
        }
        pvTime = builder.build();
        pvTime.show(textView);
        return pvTime;
    }

    /** 认缴出资日期 (shareholder contributions). */
    public static TimePickerView initTimePicker1(TimePickerView pvTime, Activity activity, TextView textView) {
        return initTimePicker(pvTime, activity, textView, null);
    }

    /** 审计期限 (customs audit institutions). */
    public static TimePickerView initTimePicker2(TimePickerView pvTime, Activity activity, TextView textView) {
        return initTimePicker(pvTime, activity, textView, null);
    }
}
