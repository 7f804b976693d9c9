/*
 * A pull-to-refresh and pull-to-load container whose content is a RecyclerView, built on
 * PullBaseView. It overrides the PullBaseView hooks that supply the content view, the header and
 * footer layouts, and the readiness checks for refreshing at the top and loading at the bottom.
 * Callers end each cycle with completeRefresh or completeLoad, and their hasMore argument turns
 * pull-to-load on or off. A one-shot show-last-item flag, consumed by isReadyForLoad, swaps the
 * footer text.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.PullBaseView;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;

public class CustomRefreshLoadRecyclerView extends PullBaseView<RecyclerView> {

    private RecyclerView mRecyclerView;
    private HeaderLoadingLayout mHeaderLayout;
    private FooterLoadingLayout mFooterLayout;
    /**
     * The initializer sets this to false, but the constructor body runs afterwards and sets it to
     * true through setPullAutoLoadEnabled.
     */
    private boolean mPullAutoLoadEnabled = false;
    private boolean mHasMore;
    /**
     * One-shot flag, cleared by the next isReadyForLoad call that finds the last item laid out.
     */
    private boolean isShowLastItem;

    private RecyclerView.OnScrollListener mOnScrollListener = new ScrollListener(this);

    public CustomRefreshLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All three pull modes start enabled. The complete methods later switch pull-to-load
        // according to hasMore.
        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);
        setPullAutoLoadEnabled(true);
        mHasMore = true;
    }

    public boolean isShowLastItem() {
        return isShowLastItem;
    }

    public void setShowLastItem(boolean isShowLastItem) {
        this.isShowLastItem = isShowLastItem;
    }

    @Override
    protected RecyclerView createContentView(Context context, AttributeSet attrs) {
        // The container's XML attributes are also passed to the inner RecyclerView.
        mRecyclerView = new RecyclerView(context, attrs);
        mRecyclerView.setOnScrollListener(mOnScrollListener);
        return mRecyclerView;
    }

    /**
     * Ends the refresh in the base class, then enables pull-to-load only when hasMore is true, so
     * a final page hides bottom loading.
     */
    public final void completeRefresh(boolean hasMore) {
        onPullRefreshCompleted();
        mHasMore = hasMore;
        setPullLoadEnabled(hasMore);
    }

    /**
     * Same as completeRefresh but for a load; passing false stops bottom pulls until a later call
     * passes true.
     */
    public final void completeLoad(boolean hasMore) {
        onPullLoadCompleted();
        mHasMore = hasMore;
        setPullLoadEnabled(hasMore);
    }

    final void autoLoad() {
        // Starts loading before resetting the footer. Because it is package-private and final,
        // code in this package can call it but cannot override it.
        startLoading();
        resetFooterLayout();
    }

    /**
     * 设置是否能自动加载
     *
     * @param enabled true if setEnable
     */
    public void setPullAutoLoadEnabled(boolean enabled) {
        mPullAutoLoadEnabled = enabled;
    }

    /**
     * 是否能自动加载
     *
     * @return true if isEnable
     */
    public boolean isPullAutoLoadEnabled() {
        return mPullAutoLoadEnabled;
    }

    @Override
    protected boolean isReadyForRefresh() {
        // An empty or not-yet-created list counts as being at the top, so refresh is allowed.
        if (null == mRecyclerView || mRecyclerView.getChildCount() == 0) {
            return true;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (null == layoutManager) {
            return true;
        }
        // If position 0 has no laid-out view, it has scrolled away, so the list is not at the top.
        View itemView = layoutManager.findViewByPosition(0);
        if (null == itemView) {
            return false;
        }
        // With paddingTop 10 and an item top of 4, the result is 4 - 10 = -6, which blocks
        // refresh; an item top of 10 gives 0, which allows it.
        if (itemView.getTop() - mRecyclerView.getPaddingTop() < 0) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean isReadyForLoad() {
        // Unlike the refresh check, an empty list or a missing layout manager blocks loading.
        if (null == mRecyclerView || mRecyclerView.getChildCount() == 0) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (null == layoutManager) {
            return false;
        }
        View itemView = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
        if(null == itemView) {
            return false;
        }

        // This runs before the bottom test, so the footer text changes even when this call then
        // returns false.
        if (isShowLastItem) {
            isShowLastItem = false;
            setLoadMoreText(SuningApplication.getInstance().getResources().getString(R.string.release_to_next));
        }

        // Height 800, paddingBottom 20 and a last-item bottom of 780 give 0, which allows loading;
        // a bottom of 790 gives -10, which blocks it.
        if (mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom() - itemView.getBottom() >= 0) {
            return true;
        }


        return false;
    }

    @Override
    protected int getRefreshTrigger() {
        // Uses the header's own trigger distance once the header exists; otherwise it uses the
        // base value.
        return null != mHeaderLayout ? mHeaderLayout.getRefreshTrigger() : super.getRefreshTrigger();
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        mHeaderLayout = new HeaderLoadingLayout(context);
        return mHeaderLayout;
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        mFooterLayout = new FooterLoadingLayout(context);
        return mFooterLayout;
    }

    public void setLoadMoreText(String text) {
        // Calls made before the footer is created are ignored.
        if (mFooterLayout != null) {
            mFooterLayout.setLoadMoreText(text);
        }
    }
}
