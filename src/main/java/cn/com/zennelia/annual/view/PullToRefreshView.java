/*
 * A vertical layout whose first child is a header text, with the scrollable content as the second
 * child. onInterceptTouchEvent takes over a downward drag that starts with the content at its top.
 * onTouchEvent then updates the header text and, on release past THRESHOLD pixels, marks
 * refreshing and calls the listener. No new pull starts until onHeaderRefreshComplete clears
 * refreshing and hides the header.
 */
package cn.com.zennelia.annual.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical container that reloads its content when pulled down from the top: a drag of the content
 * past the header's threshold, released, calls the header listener; onHeaderRefreshComplete closes
 * the header again. (Loading more at the bottom is switched off by every screen of this app.)
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Pixels of downward travel from the touch-down point past which a release triggers a refresh.
     */
    private static final int THRESHOLD = 120;

    private final TextView header;
    private OnHeaderRefreshListener headerRefreshListener;
    private boolean loadMoreEnable = true;
    /**
     * True from the moment a refresh is triggered until onHeaderRefreshComplete is called. While
     * it is set, pulls are not intercepted.
     */
    private boolean refreshing;
    private float downY;
    /**
     * Set once a drag is intercepted, so onTouchEvent handles the rest of that gesture itself
     * rather than passing it to LinearLayout.
     */
    private boolean pulling;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        header.setVisibility(GONE);
        // The header goes in at index 0, so content declared in XML becomes child 1, which is the
        // view contentAtTop inspects.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    /** Closes the header after a reload has answered. */
    public void onHeaderRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        header.setText("下拉刷新");
    }

    /** Whether the content (the child after the header) is scrolled to its top. */
    private boolean contentAtTop() {
        // Without content there is nothing to scroll, so any pull counts as being at the top.
        if (getChildCount() < 2) {
            return true;
        }
        View content = getChildAt(1);
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // A list is at its top when it is empty, or when row 0 is visible and that row's top
            // has not moved above the list's top padding. For example, with paddingTop 8, a first
            // row whose top is at 8 counts as the top, but a top at 5 does not.
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        if (content instanceof ScrollView) {
            return content.getScrollY() == 0;
        }
        // Content of any other type is treated as always at the top, so every downward drag on it
        // starts a pull.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture only for downward movement of more than 10 pixels. Upward
                // moves and small jitters stay with the content so it can scroll and be clicked.
                if (!refreshing && ev.getY() - downY > 10 && contentAtTop()) {
                    pulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that never became a pull, for example when the content has no children to claim
        // them, fall through to the normal LinearLayout handling.
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                header.setVisibility(VISIBLE);
                // The header text shows whether letting go now would refresh; for example, 150
                // pixels down is past the 120 threshold.
                header.setText(ev.getY() - downY > THRESHOLD ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                // Without a listener, a release past the threshold just hides the header, and
                // refreshing stays false.
                if (ev.getY() - downY > THRESHOLD && headerRefreshListener != null) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    // The header stays visible with the refreshing text until the listener's work
                    // calls onHeaderRefreshComplete.
                    headerRefreshListener.onHeaderRefresh(this);
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never refreshes, whatever the distance travelled.
                pulling = false;
                header.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }
}
