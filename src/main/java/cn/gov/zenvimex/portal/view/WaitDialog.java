package cn.gov.zenvimex.portal.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Wait dialog shown while requests run. The list of running requests is static and shared by
 * every caller: the dialog is closed once the last one has been removed. A caller closes only its
 * own dialog, and only when its removal empties the list; a dialog that another screen's request
 * kept up (e.g. the report list reloading beneath a hub) is hidden by {@link #release}.
 */
public class WaitDialog extends Dialog {

    private static List<Request> requestList = new ArrayList<Request>();

    /** Dialogs still showing after one of their requests ended, until the list is empty. */
    private static List<WaitDialog> leftList = new ArrayList<WaitDialog>();

    public WaitDialog(Activity context, int theme) {
        super(context, theme);
        init(context);
    }

    public WaitDialog(Activity context) {
        super(context);
        init(context);
    }

    private void init(Activity context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        layout.addView(textView);
        setContentView(layout);
    }

    public static List<Request> getRequestList() {
        return requestList;
    }

    public static void addRequest(Request request) {
        requestList.add(request);
    }

    public static void removeRequest(Request request) {
        requestList.remove(request);
    }

    /** Shown and not hidden by {@link #release} (its screen's next request shows it again). */
    @Override
    public boolean isShowing() {
        return super.isShowing() && getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    /** After a request's answer, once its caller has hidden its dialog (null: none was shown). */
    public static void release(WaitDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            leftList.add(dialog);
        }
        if (requestList.isEmpty()) {
            for (WaitDialog left : leftList) {
                left.hide();
            }
            leftList.clear();
        }
    }
}
