/*
 * The constructor adds a fixed-height header TextView as the first child, and the last child is
 * treated as the content. A downward drag past the touch slop is intercepted when the content
 * allows it. Every non-header child then moves down by half the finger travel. On release, the
 * layout either holds the content at the header height and calls onRefresh, or puts it back at
 * zero. refreshFinish clears the refreshing flag so that pulls work again.
 */
package com.ralmenix.lxj.ui.widget.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmenix.lxj.ui.utils.DensityUtils;

/**
 * Holds one Pullable content view. Pulling it down past the threshold and letting go starts a
 * refresh (onRefresh); the content stays lowered under the header until refreshFinish.
 */
public class PullToRefreshLayout extends FrameLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private final TextView header;
    /**
     * Pull distance in pixels needed to trigger a refresh; it is also the header's height and the
     * offset held while refreshing.
     */
    private final int refreshDistance = DensityUtils.dp2px(60.0F);
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshEnabled = true;
    /**
     * True from the release that calls onRefresh until refreshFinish; canPull returns false in
     * between, so no new pull can start.
     */
    private boolean refreshing;
    private float downY;
    /**
     * Half the finger's downward travel since the down event, never negative; reset to 0 after
     * every release.
     */
    private float pullDistance;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDistance, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void disableRefresh() {
        refreshEnabled = false;
    }

    public void enableRefresh() {
        refreshEnabled = true;
    }

    /**
     * Ends a refresh: the content goes back up. result 0 reads as success, anything else as
     * failure.
     */
    public void refreshFinish(int result) {
        refreshing = false;
        header.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
        moveContent(0);
    }

    private View content() {
        // The content is the last child; with no child added from XML, that is the header itself,
        // and canPull then refuses.
        return getChildAt(getChildCount() - 1);
    }

    private boolean canPull() {
        View content = content();
        // A content view that does not implement Pullable can always be pulled.
        return refreshEnabled && !refreshing && content != header
                && (!(content instanceof Pullable) || ((Pullable) content).canPullDown());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // downY is recorded here as well, because after an intercept onTouchEvent sees the
                // moves but never the down.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop is taken from the child, so taps and upward
                // scrolls still reach the content.
                return ev.getY() - downY > touchSlop && canPull();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claims the gesture when no child consumed the down event, so the following moves
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (canPull()) {
                    // Halving adds resistance: with a refreshDistance of 180 px, a 400 px drag
                    // gives 200, which passes the threshold and shows the release text.
                    pullDistance = Math.max(0, (ev.getY() - downY) / 2);
                    header.setText(pullDistance >= refreshDistance ? "释放立即刷新" : "下拉刷新");
                    moveContent(pullDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // canPull is checked again because the content may have scrolled, or refresh may
                // have been disabled, during the drag; while refreshing, the content stays at the
                // held offset.
                if (pullDistance >= refreshDistance && canPull()) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    moveContent(refreshDistance);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (!refreshing) {
                    moveContent(0);
                }
                pullDistance = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveContent(float distance) {
        // Every child except the header is shifted, so the header stays put and is uncovered as
        // the content slides down.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                getChildAt(i).setTranslationY(distance);
            }
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
