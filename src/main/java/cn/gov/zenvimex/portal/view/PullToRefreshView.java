/*
 * Children sit in a fixed order: the header is at index 0, the inflated content is at index 1 and
 * the footer is last. onInterceptTouchEvent decides the pull direction once the finger passes the
 * touch slop at an edge the content cannot scroll past. onTouchEvent then grows the header or
 * footer to half the finger's travel. On release past refreshHeight, a refresh starts and touches
 * go unintercepted until a complete call.
 */
package cn.gov.zenvimex.portal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout around a list: pulling down at the top starts a header refresh, pulling up at
 * the bottom loads the next page. It keeps the paging state the requests read: page (from 1),
 * perpage and the server's totalCount. A footer pull moves to the next page before calling the
 * footer listener, and only while more rows exist than the pages loaded so far. The request
 * layer ends a refresh with onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * pullState values: no pull, header pull, or footer pull.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private int page = 1;
    private int perpage = 10;
    /**
     * Stays 0 until setTotalCount is called, so hasMore() is false and a footer pull only shows
     * "没有更多了".
     */
    private int totalCount;
    private boolean loadMoreEnable = true;

    private TextView headerView;
    private TextView footerView;
    private View contentView;
    /**
     * The pull distance needed to start a refresh is 50dp.
     */
    private int refreshHeight;
    private int touchSlop;
    /**
     * Screen Y at ACTION_DOWN, the origin of every drag distance.
     */
    private float lastY;
    private int pullState = PULL_NONE;
    private boolean refreshing;

    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        headerView = newStateView();
        footerView = newStateView();
        // Added before inflation, so inflated children follow it at index 1 onward.
        addView(headerView, 0);
    }

    private TextView newStateView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        // A height of 0 keeps the view hidden until a pull sets it.
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so it is the last child.
        addView(footerView);
        // More than two children means at least one was inflated. With none, contentView stays
        // null, canContentScroll is false and every pull counts as being at an edge.
        if (getChildCount() > 2) {
            contentView = getChildAt(1);
            LayoutParams params = (LayoutParams) contentView.getLayoutParams();
            // Height 0 with weight 1 makes the content fill the space left by the header and
            // footer instead of pushing the footer off screen.
            if (params.height == LayoutParams.MATCH_PARENT) {
                params.height = 0;
                params.weight = 1;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (refreshing) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                // Direction -1 asks whether the content can still scroll up; if it cannot, the
                // list is at its top.
                if (dy > touchSlop && !canContentScroll(-1)) {
                    pullState = PULL_DOWN;
                    return true;
                }
                // Only while load-more is enabled and the content cannot scroll further down.
                if (dy < -touchSlop && loadMoreEnable && !canContentScroll(1)) {
                    pullState = PULL_UP;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshing || pullState == PULL_NONE) {
            return super.onTouchEvent(e);
        }
        float dy = e.getRawY() - lastY;
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pullState == PULL_DOWN) {
                    // Half the finger's travel. At density 2, refreshHeight is 100 px, so a drag
                    // of 200 px reaches it.
                    int height = (int) Math.max(0, dy / 2);
                    setStateHeight(headerView, height);
                    headerView.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
                } else {
                    int height = (int) Math.max(0, -dy / 2);
                    setStateHeight(footerView, height);
                    footerView.setText(hasMore() ? (height >= refreshHeight ? "松开加载" : "上拉加载更多") : "没有更多了");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Copied before pullState is reset, so the release still knows which pull ended.
                int state = pullState;
                pullState = PULL_NONE;
                if (state == PULL_DOWN && headerView.getLayoutParams().height >= refreshHeight) {
                    headerRefreshing();
                } else if (state == PULL_UP && footerView.getLayoutParams().height >= refreshHeight && hasMore()) {
                    footerRefreshing();
                } else {
                    setStateHeight(headerView, 0);
                    setStateHeight(footerView, 0);
                }
                return true;
        }
        return true;
    }

    private boolean canContentScroll(int direction) {
        return contentView != null && contentView.canScrollVertically(direction);
    }

    private boolean hasMore() {
        // For example, page 2 with perpage 10 and totalCount 25 gives 20 < 25, true; page 3 gives
        // 30 < 25, false.
        return page * perpage < totalCount;
    }

    private void setStateHeight(View view, int height) {
        // Changes the existing params in place; requestLayout applies the new height.
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    private void headerRefreshing() {
        refreshing = true;
        // The page is reset before the listener runs, so the request reads page 1.
        page = 1;
        setStateHeight(headerView, refreshHeight);
        headerView.setText("正在刷新...");
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        refreshing = true;
        setStateHeight(footerView, refreshHeight);
        footerView.setText("正在加载...");
        // Incremented before the listener, so the listener reads the page to load; nothing here
        // rolls it back when a load fails.
        page++;
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Loads the first page again as if the header had been pulled (retry after an error).
     */
    public void onHeaderFrirstLoading() {
        page = 1;
        // refreshing is not checked, so calling this during a refresh calls the header listener
        // again.
        headerRefreshing();
    }

    public void onHeaderRefreshComplete() {
        // Clearing refreshing lets the next pull be intercepted. Both views collapse, whichever
        // one was refreshing.
        refreshing = false;
        setStateHeight(headerView, 0);
        setStateHeight(footerView, 0);
    }

    public void onFooterRefreshComplete() {
        onHeaderRefreshComplete();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.onFooterRefreshListener = listener;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        // Disabling only stops up-pulls from being intercepted; header refresh still works.
        this.loadMoreEnable = loadMoreEnable;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPerpage() {
        return perpage;
    }

    public void setPerpage(int perpage) {
        this.perpage = perpage;
    }

    public void setTotalCount(int totalCount) {
        // The server's row count, which hasMore() compares with page × perpage.
        this.totalCount = totalCount;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
