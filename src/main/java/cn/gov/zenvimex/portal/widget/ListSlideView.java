/*
 * Turns horizontal drags on list rows into a slide that uncovers each row's delete view.
 * onInterceptTouchEvent sees every ACTION_DOWN before any child does: it records the start point
 * and the touched row, and closes any other open row. onTouchEvent then decides whether the drag
 * is a slide, scrolls the row's content while the finger moves, and on release snaps the row fully
 * open or shut. The private fields carry one gesture's state between these two methods, and
 * openRow carries the open row from one gesture to the next.
 */
package cn.gov.zenvimex.portal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import cn.gov.zenvimex.portal.R;

/**
 * ListView whose rows slide left to reveal their delete button (R.id.tvDelete, laid out past the
 * row's right edge). One row is open at a time; slideBack() closes it.
 */
public class ListSlideView extends ListView {
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set only when the touched row has a positive slide width, so touchedRow is non-null whenever
     * this is true.
     */
    private boolean sliding;
    private View touchedRow;
    /** The row whose delete button is shown. */
    protected View openRow;

    public ListSlideView(Context context) {
        super(context);
        init(context);
    }

    public ListSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Closes the row that is slid open, if any.
     */
    public void slideBack() {
        if (openRow != null) {
            // Scrolling the row's content back to x = 0 hides the delete view again.
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    /** How far a row slides: the width of its delete button. */
    protected int slideWidth(View row) {
        View delete = row == null ? null : row.findViewById(R.id.tvDelete);
        if (delete == null) {
            return 0;
        }
        // The delete view hangs past the row's right edge, and that overhang is the scroll
        // distance. Example: a 720 px row with the delete view's right edge at 900 gives 180. A
        // delete view inside the row gives 0, which disables sliding.
        return Math.max(0, delete.getRight() - row.getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            sliding = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition returns an adapter position, and subtracting the first visible
            // position turns it into a child index.
            touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (openRow != null && openRow != touchedRow) {
                slideBack();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A slide starts only for a mostly horizontal move beyond the slop, on a row with
                // something to reveal. Other moves fall through to normal list scrolling.
                if (!sliding && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && slideWidth(touchedRow) > 0) {
                    sliding = true;
                }
                if (sliding) {
                    // An open row starts from its full offset, so dragging right closes it. With
                    // width 180, a closed row and dx = -100 give x = 100; an open row and dx = +50
                    // give x = 130. Results are clamped to 0..180.
                    int start = touchedRow == openRow ? slideWidth(touchedRow) : 0;
                    int x = (int) Math.min(slideWidth(touchedRow), Math.max(0, start - dx));
                    touchedRow.scrollTo(x, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    int width = slideWidth(touchedRow);
                    // Past halfway the row snaps open: with width 180, a scroll of 100 opens it
                    // and 90 closes it.
                    if (touchedRow.getScrollX() > width / 2) {
                        touchedRow.scrollTo(width, 0);
                        openRow = touchedRow;
                    } else {
                        touchedRow.scrollTo(0, 0);
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    // A copy turned into ACTION_CANCEL makes ListView drop its own handling of the
                    // gesture (pressed state, click), so the release is not taken as a tap. The
                    // copy is then recycled.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
