/*
 * onTouchEvent tracks vertical finger movement. While the header at position 0 is visible, pulling
 * down grows the zero-height header by half the finger distance. Releasing past refreshDistance
 * (60 dp) holds the header at that height, sets refreshing and calls onRefresh, and the caller
 * ends this with stopRefresh. Load-more goes through a footer created by setPullLoadEnable. It
 * starts on a tap on the footer or when the finger lifts while the last item (the footer) is
 * visible, and it ends with stopLoadMore. One object serves both callbacks, so
 * setXListViewListener must come before setPullLoadEnable for onFooterBound to be called.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.collect.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * A ListView that refreshes when pulled down at its top (a header shows the pull and the
 * refresh; stopRefresh hides it) and, with pull-load enabled, loads more from a footer at its end.
 */
public class XListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Also the list's scroll listener, so that pages can load more from their scroll state.
     */
    public interface OnLoadMoreListener extends AbsListView.OnScrollListener {
        void onLoadMore();

        /**
         * The load-more footer was added to the list.
         */
        default void onFooterBound(View footerView) {
        }
    }

    /**
     * Finger distance counts half: a 100 px drag grows the header by 50 px, so reaching 60 dp
     * takes 120 dp of drag.
     */
    private static final float PULL_RATIO = 0.5f;

    private final TextView headerView;
    private XListViewFooter footerView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 marks no touch in progress; outside a refresh, it is reset on every event other than down
     * and move.
     */
    private float lastY = -1;
    private int pullDistance;
    private final int refreshDistance;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setHeight(0);
        // As list position 0, this header is what getFirstVisiblePosition() == 0 tests for below;
        // it is added as not selectable.
        addHeaderView(headerView, null, false);
    }

    /**
     * mode 0 leaves pull-to-refresh off; any other mode turns it on.
     */
    public <T extends OnRefreshListener & OnLoadMoreListener> void setXListViewListener(T listener, int mode) {
        // The bounded generic requires one object that implements both interfaces.
        refreshListener = listener;
        loadMoreListener = listener;
        pullRefreshEnable = mode != 0;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable && footerView == null) {
            footerView = new XListViewFooter(getContext());
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
            addFooterView(footerView);
            if (loadMoreListener != null) {
                loadMoreListener.onFooterBound(footerView);
            }
        } else if (!enable && footerView != null) {
            removeFooterView(footerView);
            footerView = null;
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
        pullDistance = 0;
        headerView.setHeight(0);
        headerView.setText("");
    }

    public void stopLoadMore() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        if (!loadingMore && loadMoreListener != null) {
            loadingMore = true;
            footerView.setState(XListViewFooter.STATE_LOADING);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh the list scrolls normally, and the header stays at refreshDistance
        // until stopRefresh.
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && getFirstVisiblePosition() == 0 && (pullDistance > 0 || deltaY > 0)) {
                    // Clamped at 0 so that pushing back up cannot make the height negative. While
                    // pullDistance is above 0, upward moves are consumed here and shrink the
                    // header instead of scrolling the list.
                    pullDistance = Math.max(0, pullDistance + (int) (deltaY * PULL_RATIO));
                    headerView.setHeight(pullDistance);
                    headerView.setText(pullDistance >= refreshDistance
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Returning true without calling super keeps the list from scrolling while the
                    // header is being pulled.
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (pullDistance >= refreshDistance && refreshListener != null) {
                    refreshing = true;
                    headerView.setHeight(refreshDistance);
                    headerView.setText(R.string.xlistview_header_hint_loading);
                    refreshListener.onRefresh();
                } else if (pullDistance > 0) {
                    stopRefresh();
                }
                if (pullLoadEnable && footerView != null && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
