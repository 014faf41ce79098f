package cn.gov.zenvimex.portal.util;

import android.view.View;

public class KeyBoardUtils {

    /**
     * Guards against a double tap: the view is disabled for one second.
     */
    public static void confiltClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }
}
