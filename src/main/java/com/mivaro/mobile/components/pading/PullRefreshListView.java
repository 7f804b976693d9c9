/*
 * Puts a ListView inside a PullBaseView and answers the base's two edge questions. One is whether
 * the list is at its top, so a pull down may refresh; the other is whether it is at its end, so a
 * pull up may load. It also listens to its own list's scroll state, so it can start a load by
 * itself when auto-load is on.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.mivaro.mobile.commonview.pading.OnPullRefreshListener;
import com.mivaro.mobile.commonview.pading.PullBaseView;

/**
 * A pull-to-refresh ListView: refreshes when pulled down at the list's top; with pull-load on it
 * loads when pulled up at its end, and with auto-load also on it loads by itself once a scroll
 * stops at the end.
 */
public class PullRefreshListView extends PullBaseView<ListView> implements AbsListView.OnScrollListener {

    protected ListView mListView;
    private boolean mPullAutoLoadEnabled;

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pull-up loading stays off until a page enables it, so turning on auto-load alone does
        // nothing.
        setPullLoadEnabled(false);
        mListView.setOnScrollListener(this);
    }

    @Override
    protected ListView createContentView(Context context, AttributeSet attrs) {
        // Stores the list in mListView as well as returning it; the constructor and the edge
        // checks read that field.
        mListView = new ListView(context, attrs);
        return mListView;
    }

    public void setOnRefreshListener(OnPullRefreshListener<ListView> refreshListener) {
        super.setOnRefreshListener(refreshListener);
    }

    public void setPullAutoLoadEnabled(boolean pullAutoLoadEnabled) {
        mPullAutoLoadEnabled = pullAutoLoadEnabled;
    }

    public boolean isPullAutoLoadEnabled() {
        return mPullAutoLoadEnabled;
    }

    @Override
    protected boolean isReadyForRefresh() {
        Adapter adapter = mListView.getAdapter();
        // An empty list or one with no adapter counts as at its top, so it can always be pulled to
        // refresh.
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        // The first item shown must be position 0, and its top must not be scrolled above the top
        // padding.
        return mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForLoad() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return false;
        }
        // Example: in a list 800 high with bottom padding 20, a last child whose bottom is at 780
        // is ready to load, but one at 790 is not.
        if (mListView.getLastVisiblePosition() < mListView.getCount() - 1) {
            return false;
        }
        View last = mListView.getChildAt(mListView.getChildCount() - 1);
        return last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only when the scroll settles, both flags are on, no load is running and
        // the end is fully shown.
        if (isPullAutoLoadEnabled() && isPullLoadEnabled() && !isPullLoading()
                && scrollState == SCROLL_STATE_IDLE && isReadyForLoad()) {
            startLoading();
        }
    }

    /**
     * The interface requires this method, but nothing needs to happen on each scroll step.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
