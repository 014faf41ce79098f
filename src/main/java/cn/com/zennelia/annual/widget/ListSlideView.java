/*
 * A ListView that slides a touched row sideways by scrolling that row's own content. A left drag
 * mostly horizontal and longer than SLOP pixels scrolls the row left, up to the width of its
 * tvDelete child. On release the row snaps fully open or shut at the halfway mark. At most one row
 * is open, tracked in openRow, and a touch down on any other row first closes it.
 */
package cn.com.zennelia.annual.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List whose rows slide left to bare their delete button (the row view's child with id tvDelete,
 * laid out to the right of the row's content); sliding right, or touching another row, closes it.
 */
public class ListSlideView extends ListView {
    /**
     * Pixels of horizontal travel needed before a drag counts as a slide rather than a tap or
     * vertical scroll.
     */
    private static final int SLOP = 20;

    private float downX;
    private float downY;
    /**
     * The row under the last touch down, or null when the touch was below the rows; it is reset on
     * every down.
     */
    private View touchedRow;
    private View openRow;
    private boolean sliding;

    public ListSlideView(Context context) {
        super(context);
    }

    public ListSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The id is looked up by name at run time. A row without that child has width 0, so it cannot
     * slide open at all.
     */
    private int deleteWidth(View row) {
        View delete = row.findViewById(getResources().getIdentifier("tvDelete", "id", getContext().getPackageName()));
        return delete == null ? 0 : delete.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            sliding = false;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // pointToPosition gives an adapter position, while getChildAt wants an index among
            // visible children, hence the subtraction of the first visible position.
            touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // Intercepting the down closes the open row and keeps that tap from reaching the
            // touched row's children, so the first touch elsewhere only closes.
            if (openRow != null && openRow != touchedRow) {
                openRow.scrollTo(0, 0);
                openRow = null;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Once sliding starts it continues even if the finger later moves more vertically
                // than horizontally. Before that, the move must be both longer than SLOP and more
                // horizontal than vertical.
                if (touchedRow != null && (sliding || (Math.abs(dx) > SLOP && Math.abs(dx) > Math.abs(ev.getY() - downY)))) {
                    sliding = true;
                    int max = deleteWidth(touchedRow);
                    int base = touchedRow == openRow ? max : 0;
                    // The offset is clamped between 0 and the delete width. With width 200, an
                    // open row dragged right by 50 scrolls to 150, and a closed row dragged left
                    // by 80 scrolls to 80.
                    touchedRow.scrollTo((int) Math.max(0, Math.min(max, base - dx)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding && touchedRow != null) {
                    sliding = false;
                    int max = deleteWidth(touchedRow);
                    // With width 200, a row let go at 120 opens fully and becomes openRow, while
                    // one at 100 or less closes.
                    if (touchedRow.getScrollX() > max / 2) {
                        touchedRow.scrollTo(max, 0);
                        openRow = touchedRow;
                    } else {
                        touchedRow.scrollTo(0, 0);
                        openRow = null;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
