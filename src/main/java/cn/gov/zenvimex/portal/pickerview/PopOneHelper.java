/*
 * Shows a bottom popup list of strings over an activity window and reports the tapped row's text
 * to a listener. The items are read when show runs, while the listener is read only at tap time.
 * Each show call builds a fresh ListView and PopupWindow and dims the window passed to the
 * constructor until that popup closes.
 */
package cn.gov.zenvimex.portal.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * One-column choice: a popup list at the bottom of the screen; tapping a row closes it and hands
 * the row's text to the OnClickOkListener. The screen behind is dimmed while it is open.
 */
public class PopOneHelper {
    private Context context;
    private Window window;
    private List<String> listItem = new ArrayList<String>();
    private OnClickOkListener onClickOkListener;

    public PopOneHelper(Context context, Window window) {
        this.context = context;
        this.window = window;
    }

    public void setListItem(List<String> listItem) {
        this.listItem = listItem;
    }

    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        this.onClickOkListener = onClickOkListener;
    }

    /**
     * The items are copied at show time, so changing the caller's list afterwards does not change
     * an open popup. An empty list shows an empty popup.
     */
    public void show(View view) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>(listItem)));
        final PopupWindow popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // Dismissing first closes the popup before the listener runs, so a listener that
                // opens another screen or popup starts from a closed one.
                popupWindow.dismiss();
                if (onClickOkListener != null) {
                    onClickOkListener.onClickOk(item);
                }
            }
        });
        // Dimming is undone only in the dismiss listener, which covers every way the popup closes:
        // a row tap, a touch outside or the back key.
        setAlpha(0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public interface OnClickOkListener {
        void onClickOk(String str);
    }
}
