package cn.gov.zenvimex.portal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * List of the annual report's entries in which a row slides left to show its delete button (the last
 * view of the row's layout); slideBack() closes the open row again. A touch that closes an open row
 * is taken by the list.
 */
public class AnnualListSlideView extends ListSlideView {

    public AnnualListSlideView(Context context) {
        super(context);
    }

    public AnnualListSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnualListSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Width of the delete button of a row: the last child of the row's layout. */
    @Override
    protected int slideWidth(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View open = openRow;
        boolean intercepted = super.onInterceptTouchEvent(ev);
        return intercepted || (open != null && openRow == null);
    }

    /** Closes the row whose delete button is shown. */
    @Override
    public void slideBack() {
        super.slideBack();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).scrollTo(0, 0);
        }
    }
}
