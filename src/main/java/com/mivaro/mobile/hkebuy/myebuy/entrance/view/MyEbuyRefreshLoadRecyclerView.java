/*
 * RecyclerView with pull-down refresh and pull-up loading, built on PullBaseView. It plugs in
 * MyEbuyHeaderLoadingLayout and FooterLoadingLayout, passes the gift and background settings on to
 * the header, and answers the base class's readiness checks from the positions of the first and
 * last adapter items. A scroll listener also starts loading when auto-load is on and the last
 * item's bottom is within this view. Callers report finished work through completeRefresh and
 * completeLoad, whose flag turns pull loading on or off.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.PullBaseView;

/**
 * 支持下拉刷新和上拉加载的RecyclerView
 *
 */
public class MyEbuyRefreshLoadRecyclerView extends PullBaseView<RecyclerView> {

    private RecyclerView mRecyclerView;

    /**
     * 是否开启上拉自动加载更多
     */
    private boolean mPullAutoLoadEnabled = false;
    private MyEbuyHeaderLoadingLayout mHeaderLayout;

    public MyEbuyRefreshLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mRecyclerView is assigned in createContentView and must already be set when super
        // returns, or this line throws.
        mRecyclerView.setOnScrollListener(mOnScrollListener);

        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);
        // Auto-load is switched on here, although the field defaults to false.
        setPullAutoLoadEnabled(true);
    }

    @Override
    protected RecyclerView createContentView(Context context, AttributeSet attrs) {
        mRecyclerView = new RecyclerView(context, attrs);
        return mRecyclerView;
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        mHeaderLayout = new MyEbuyHeaderLoadingLayout(context);
        return mHeaderLayout;
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    @Override
    protected int getRefreshTrigger() {
        // The header is null only before createHeaderLoadingLayout runs; until then the base
        // trigger is used.
        if (mHeaderLayout != null) {
            return mHeaderLayout.getRefreshTrigger();
        } else {
            return super.getRefreshTrigger();
        }
    }

    /**
     * 正在刷新时是否显示豪礼装
     * @param visiblity
     *
     */
    public void setHeaderLayoutBgVisiblity(boolean visiblity) {
        // There is no null check here, unlike setHasGiftFloor, so the header must already exist.
        mHeaderLayout.setHeaderLayoutBgVisiblity(visiblity);
    }

    /**
     * 设置刷新豪礼装的背景地址
     * @param bgUrl
     */
    public void setHeaderLayoutBg(String bgUrl) {
        mHeaderLayout.setHeaderLayoutBg(bgUrl);
    }

    public void setHasGiftFloor(boolean hasGift) {
        if (null != mHeaderLayout) {
            mHeaderLayout.setHasGiftFloor(hasGift);
        }
    }

    /**
     * 是否开启上拉自动加载更多
     *
     * @param pullAutoLoad true开启，反之关闭
     */
    public void setPullAutoLoadEnabled(boolean pullAutoLoad) {
        mPullAutoLoadEnabled = pullAutoLoad;
    }

    public boolean isPullAutoLoadEnabled() {
        return mPullAutoLoadEnabled;
    }

    /**
     * 刷新完成
     *
     * @param hasMoreData 是否还有更多数据，true是，false否
     */
    public final void completeRefresh(boolean hasMoreData) {
        onPullRefreshCompleted();
        // Passing false turns pull-up loading off until a later call passes true.
        setPullLoadEnabled(hasMoreData);
    }

    /**
     * 加载完成
     *
     * @param hasMoreData 是否还有更多数据，true是，false否
     */
    public final void completeLoad(boolean hasMoreData) {
        onPullLoadCompleted();
        setPullLoadEnabled(hasMoreData);
    }

    /**
     * Starts the load, then resets the footer layout, in that order.
     */
    private void autoLoad() {
        startLoading();
        resetFooterLayout();
    }

    @Override
    protected boolean isReadyForLoad() {

        if (mRecyclerView == null) {
            return false;
        }

        if (mRecyclerView.getChildCount() == 0) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }

        // findViewByPosition returns null when the last item is not laid out, and that reports not
        // ready.
        View lastChild = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
        if (lastChild == null) {
            return false;
        }

        // Example: last bottom 1800, bottom padding 40 and view height 1920 give -160, which is
        // ready; a bottom of 2000 gives 40, which is not.
        float diff = lastChild.getBottom() - mRecyclerView.getPaddingBottom() - getHeight();
        return diff <= 0;
    }

    @Override
    protected boolean isReadyForRefresh() {

        if (mRecyclerView == null) {
            // With no RecyclerView, no children or no layout manager, the list counts as at its
            // top, so an empty list can still be pulled to refresh.
            return true;
        }

        if (mRecyclerView.getChildCount() == 0) {
            return true;
        }

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return true;
        }

        View firstChild = layoutManager.findViewByPosition(0);
        // Item 0 is not laid out, so the list is scrolled away from its top.
        if (firstChild == null) {
            return false;
        }

        // Ready when item 0's top is at or below the top padding; for example, top 24 with padding
        // 24 gives 0.
        float diff = firstChild.getTop() - mRecyclerView.getPaddingTop();
        return diff >= 0;
    }

    public float getPullDistance() {
        if (null != mHeaderLayout) {
            return mHeaderLayout.getPullDistance();
        }
        return 0;
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        // Runs on every scroll callback, so loading can start again on later scrolls while the
        // last item stays in view.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!isPullAutoLoadEnabled()) {
                return;
            }

            if (isReadyForLoad()) {
                autoLoad();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };
}
