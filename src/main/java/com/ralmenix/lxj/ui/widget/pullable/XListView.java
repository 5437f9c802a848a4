/*
 * The list is its own scroll listener and asks for onLoadMore whenever scrolling settles with the
 * last row visible. A touch-driven overscroll past the top asks for onRefresh once per gesture.
 * Both requests go to the same RefreshListener, and each can be switched off on its own.
 */
package com.ralmenix.lxj.ui.widget.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its RefreshListener for more rows when scrolled to its end (when load is
 * enabled) and for a refresh when pulled past its top (once a touch, when refresh is enabled).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private RefreshListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshAsked;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting a different scroll listener from outside would replace this one and turn off the
        // load-more check.
        setOnScrollListener(this);
    }

    public void setXListViewListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture may ask for one refresh again, however long the previous pull
            // lasted.
            refreshAsked = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A negative deltaY is an overscroll toward the top; isTouchEvent leaves out flings, so
        // only a finger pull asks for a refresh.
        if (isTouchEvent && deltaY < 0 && pullRefreshEnable && listener != null && !refreshAsked) {
            refreshAsked = true;
            listener.onRefresh();
        }
        // The base overscroll handling still runs, whether or not a refresh was asked.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer views. With 20 entries the last index is 19, and
        // every stop while index 19 is visible asks for more again.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && listener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
