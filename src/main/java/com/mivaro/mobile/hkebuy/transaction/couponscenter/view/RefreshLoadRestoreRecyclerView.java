/*
 * Pull-to-refresh list built on PullBaseView, with a RestoreRecycleView as content and custom
 * header and footer layouts created through the factory overrides. Scrolling starts an automatic
 * load once the last item's bottom fits inside the list. Callers report the end of a refresh or
 * load through completeRefresh and completeLoad, which switch pull loading on or off depending on
 * whether more data exists. A one-shot flag set through setShowLastItem changes the footer text
 * the next time the last item is laid out.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.PullBaseView;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;

public class RefreshLoadRestoreRecyclerView extends PullBaseView<RestoreRecycleView> {
    private FooterLoadingLayout mFooterLayout;
    private HeaderLoadingLayout mHeaderLayout;
    private boolean mPullAutoLoadEnabled = false;
    private RestoreRecycleView mRecyclerView;
    /**
     * Checks on every scroll step. With auto-load disabled it does nothing; otherwise it starts a
     * load each time isReadyForLoad passes.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!isPullAutoLoadEnabled()) return;
            if (isReadyForLoad()) {
                autoLoad();
            }
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };
    private boolean mHasMore;
    /**
     * 是否显示最后一项
     */
    private boolean isShowLastItem;

    public RefreshLoadRestoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);
        setPullAutoLoadEnabled(true);
        mHasMore = true;
    }

    protected RestoreRecycleView createContentView(Context context, AttributeSet attrs) {
        mRecyclerView = new RestoreRecycleView(context, attrs);
        mRecyclerView.setOnScrollListener(mOnScrollListener);
        return mRecyclerView;
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        mFooterLayout = new FooterLoadingLayout(context);
        return mFooterLayout;
    }

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        mHeaderLayout = new HeaderLoadingLayout(context);
        return mHeaderLayout;
    }

    /**
     * Uses the header's trigger distance once the header exists, and the base value before that.
     */
    protected int getRefreshTrigger() {
        if (null != mHeaderLayout) {
            return mHeaderLayout.getRefreshTrigger();
        }
        return super.getRefreshTrigger();
    }

    public boolean isPullAutoLoadEnabled() {
        return mPullAutoLoadEnabled;
    }

    /**
     * Ready only when the last adapter position has a laid-out view whose bottom is inside the
     * list's padded height. For example, with 20 items position 19 is checked. No children or no
     * layout manager means not ready.
     */
    protected boolean isReadyForLoad() {
        if (mRecyclerView == null) return false;
        if (mRecyclerView.getChildCount() == 0) return false;
        boolean result = false;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) return false;
        int visibleItemCount = layoutManager.getItemCount() - 1;
        View view = layoutManager.findViewByPosition(visibleItemCount);
        if (view == null) {
            return false;
        }
        // One-shot: the flag is cleared on first use, so the footer text changes once per
        // setShowLastItem(true).
        if (isShowLastItem) {
            isShowLastItem = false;
            setLoadMoreText(SuningApplication.getInstance().getResources().getString(R.string.release_to_next));
        }
        // With height 1000 and bottom padding 20, a last view ending at 980 gives 0 and is ready.
        // One ending at 990 gives -10 and is not.
        result = mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom() - view.getBottom() >= 0;
        return result;
    }

    /**
     * Returns true when there is nothing to measure: no list, no children or no layout manager.
     * Returns false when position 0 is not laid out. Otherwise it reports whether the first item's
     * top sits at or below the top padding, so a top of 10 with padding 10 is ready.
     */
    protected boolean isReadyForRefresh() {
        if (mRecyclerView == null) return true;
        if (mRecyclerView.getChildCount() == 0) return true;
        boolean result = false;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) return true;
        int firstVisibleItemIndex = 0;
        View view = layoutManager.findViewByPosition(firstVisibleItemIndex);
        if (view == null) {
            return false;
        }
        result = view.getTop() - mRecyclerView.getPaddingTop() >= 0;
        return result;
    }

    public boolean isShowLastItem() {
        return isShowLastItem;
    }

    /**
     * Any exception from the base restore is logged and dropped, so a mismatched saved state does
     * not crash the screen.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            SuningLog.e("RefreshLoadRestoreRecyclerView", e.getMessage());
        }
    }

    /**
     * Ends the refresh and enables pull loading only when hasMore is true; completeLoad does the
     * same after a load.
     */
    public final void completeRefresh(boolean hasMore) {
        onPullRefreshCompleted();
        mHasMore = hasMore;
        setPullLoadEnabled(hasMore);
    }

    public final void completeLoad(boolean hasMore) {
        onPullLoadCompleted();
        mHasMore = hasMore;
        setPullLoadEnabled(hasMore);
    }

    private void autoLoad() {
        startLoading();
        resetFooterLayout();
    }

    public void setLoadMoreText(String str) {
        if (mFooterLayout != null) {
            mFooterLayout.setLoadMoreText(str);
        }
    }

    public void setPullAutoLoadEnabled(boolean pullLoadEnabled) {
        this.mPullAutoLoadEnabled = pullLoadEnabled;
    }

    public void setShowLastItem(boolean showLastItem) {
        isShowLastItem = showLastItem;
    }
}
