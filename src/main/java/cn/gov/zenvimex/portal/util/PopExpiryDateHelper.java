package cn.gov.zenvimex.portal.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

/**
 * Expiry date of an identity card: a date as in PopDateHelper, or "长期" for a card without end
 * date.
 */
public class PopExpiryDateHelper extends PopDateHelper {

    public PopExpiryDateHelper(Activity activity) {
        super(activity);
    }

    @Override
    protected void addButtons(DatePickerDialog dialog) {
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "长期", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ok("长期");
            }
        });
    }
}
