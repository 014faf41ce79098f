/*
 * Builds a date picker popup and shows it at the bottom of the target's root view from inside the
 * constructor, so creating one is also what opens it. It starts on the date already in the target
 * when that text has the yyyy年MM月dd日 form, and otherwise on today. The confirm button writes the
 * picked day back in that same form and closes the popup.
 */
package cn.com.zennelia.annual.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that opens at the bottom of the screen as soon as it is made and writes the chosen
 * day into the target text view as "yyyy年MM月dd日" (the form the date checks read back).
 */
public class PopupWindows extends PopupWindow {

    public PopupWindows(Context context, final TextView target, int viewId) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        final DatePicker datePicker = new DatePicker(context);
        Calendar calendar = Calendar.getInstance();
        String text = target.getText().toString();
        // Fixed positions of the pattern: year at characters 0–3, 年 at 4, month at 5–6, 月 at 7,
        // day at 8–9. Any other text leaves the calendar on today.
        if (text.matches("\\d{4}年\\d{2}月\\d{2}日")) {
            // Calendar months count from 0, so the month taken from the text is lowered by one.
            // Lenient Calendar rolls an impossible day such as 02月31日 into the next month.
            calendar.set(Integer.parseInt(text.substring(0, 4)), Integer.parseInt(text.substring(5, 7)) - 1,
                    Integer.parseInt(text.substring(8, 10)));
        }
        // No date-change listener is passed; the picked date is read only when the confirm button
        // is clicked.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setText(String.format(Locale.CHINA, "%04d年%02d月%02d日", datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key and touch input, including the back key. Together with
        // outside touch and a background drawable, a tap outside dismisses it without writing a
        // date.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Showing needs the target to be attached to a window already, so the popup can only be
        // built after the screen's views are laid out.
        showAtLocation(target.getRootView(), Gravity.BOTTOM, 0, 0);
    }
}
