/*
 * Wraps an inflated RecyclerView in a FrameLayout and watches its scrolling for two jobs: asking
 * the adapter for another page when the last item comes into view while scrolling down, and
 * telling a ScrollCallback when to hide or show controls. Hiding and showing is decided from a
 * running scroll distance. The mOnLoad flag guards paging: setAdapter or the load-more check sets
 * it before calling loadMore, and mLoadCompeleteListener clears it when a page succeeds or fails.
 * setLayoutManager must be called before the list scrolls, because the scroll listener and
 * getSpanCount use mLayoutManager without a null check.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;

@SuppressWarnings("rawtypes")
public class PullLoadRecycleView extends FrameLayout {

    /**
     * Supplied by setLayoutManager and null until then; onScrolled, getSpanCount and setSpanCount
     * all dereference it.
     */
    private StaggeredGridLayoutManager mLayoutManager;

    private BaseRecycleAdapter mAdapter;

    private RecyclerView mRecycleView;

    /**
     * Running sum of dy in the current direction, compared with mPaddingTop to hide and with
     * -HIDE_THRESHOLD to show; it is reset to 0 at each toggle.
     */
    private int mScrolledDistance = 0;

    private boolean mControlsVisible = true;

    /**
     * Scroll distance needed before controls are hidden; setPaddingTop also applies it as the
     * list's top padding.
     */
    private int mPaddingTop = 20;

    /**
     * Last visible adapter position from the latest onScrolled, handed to
     * ScrollCallback.onScrollStateChanged; it stays 0 until the first scroll event.
     */
    private int mLastVisibleItem = 0;

    private boolean mInvalidateSpanAssignments = true;

    public ScrollCallback mScrollListener;

    /**
     * Reusable position buffers, allocated once with the span count seen at first use: the Small
     * pair for a one-span grid, the Big pair for any other count.
     */
    private int[] mLastPositionsSamll;

    private int[] mLastPositionsBig;

    private int[] mFirstPositinSmall;

    private int[] mFirstPositinBig;
    /**
     * 向上滚动时重新显示控件的临界值
     */
    private static final int HIDE_THRESHOLD = 20;
    /**
     * 是否正在加载，防止重复加载
     */
    private boolean mOnLoad = false;

    private static final String TAG = "PullLoadRecycleView";

    public PullLoadRecycleView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PullLoadRecycleView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullLoadRecycleView(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Returns the largest entry, e.g. {5, 7} gives 7; the array must not be empty, since element 0
     * seeds the result.
     */
    private int findMax(int[] lastPositions)

    {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Returns the smallest entry, e.g. {3, 2} gives 2; element 0 seeds the result, so the array
     * must not be empty.
     */
    private int findMin(int[] firstPositions)

    {
        int min = firstPositions[0];
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        mRecycleView.scrollToPosition(0);
    }

    private void init(final Context context) {
        // Inflated with a null root, so the LayoutParams built below decide its size, filling this
        // view.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_search_recycle_view, null);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(relativeLayout, params);
        mRecycleView = (RecyclerView) relativeLayout.findViewById(R.id.pull_load_recycle_view);
        mRecycleView.addOnScrollListener(mOnScrolllistener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecycleView.addItemDecoration(decor);
    }

    private RecyclerView.OnScrollListener mOnScrolllistener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(recyclerView, newState, mLastVisibleItem);
            }
            // For a two-span staggered grid, each scroll-state change can ask the layout manager
            // to recompute which span each item sits in; setInvalidateSpanAssignments turns this
            // off.
            if (mLayoutManager != null && getSpanCount() == 2) {
                if (mInvalidateSpanAssignments) {
                    mLayoutManager.invalidateSpanAssignments();
                }

            }

        };

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();

            int lastVisibleItem = 0;
            int firstCompleteItem = 0;

            int spanCount = mLayoutManager.getSpanCount();
            if (spanCount == 1) {
                if (mLastPositionsSamll == null) {
                    mLastPositionsSamll = new int[spanCount];
                }

                mLayoutManager.findLastVisibleItemPositions(mLastPositionsSamll);
                lastVisibleItem = findMax(mLastPositionsSamll);
                if (mFirstPositinSmall == null) {
                    mFirstPositinSmall = new int[spanCount];
                }

                mLayoutManager.findFirstVisibleItemPositions(mFirstPositinSmall);
                firstCompleteItem = findMin(mFirstPositinSmall);
            } else {
                if (mLastPositionsBig == null) {
                    mLastPositionsBig = new int[spanCount];
                }
                mLayoutManager.findLastVisibleItemPositions(mLastPositionsBig);
                lastVisibleItem = findMax(mLastPositionsBig);
                if (mFirstPositinBig == null) {
                    mFirstPositinBig = new int[spanCount];
                }

                mLayoutManager.findFirstVisibleItemPositions(mFirstPositinBig);
                firstCompleteItem = findMin(mFirstPositinBig);
            }

            mLastVisibleItem = lastVisibleItem;

            // Load-more condition: children are present, the last visible position has reached the
            // final index, and the list is moving down. Example: 20 items, last visible 19, dy 12
            // passes the check. mOnLoad then blocks further loadMore calls until the page listener
            // reports back.
            if (visibleItemCount > 0 && lastVisibleItem >= totalItemCount - 1 && dy > 0) {
                SuningLog.e(TAG, "loading more.........");
                if (mAdapter != null && !mOnLoad && mAdapter.isEndReached()) {
                    mOnLoad = true;
                    mAdapter.loadMore();
                }
            }

            if (mScrollListener != null) {
                mScrollListener.onScrolled(recyclerView, dx, dy, lastVisibleItem, firstCompleteItem);
            }

            // A first visible position of 0 means the list is back at its head, so controls are
            // forced visible whatever distance has built up.
            if (firstCompleteItem == 0) {

                if (!mControlsVisible) {
                    if (mScrollListener != null) {
                        mScrollListener.showControls();
                    }

                    mControlsVisible = true;
                }
            } else {
                // The check reads the sum before this event's dy is added. With mPaddingTop 20 and
                // dy 8 per event, the sums run 8, 16, 24, and the fourth event sees 24 > 20 and
                // hides.
                if (mScrolledDistance > mPaddingTop && mControlsVisible) {
                    if (mScrollListener != null) {
                        mScrollListener.hideControls();
                    }
                    mControlsVisible = false;
                    mScrolledDistance = 0;
                } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
                    if (mScrollListener != null) {
                        mScrollListener.showControls();
                    }

                    mControlsVisible = true;
                    mScrolledDistance = 0;
                }

            }

            // Only movement that could change the state is counted: downward while controls show,
            // upward while they are hidden. For example, an upward dy of -5 while controls show is
            // ignored.
            if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
                mScrolledDistance += dy;
            }
        };
    };

    public void setInvalidateSpanAssignments(boolean invalidate) {
        mInvalidateSpanAssignments = invalidate;
    }

    public void setOnScrollListener(ScrollCallback scrollListener) {
        mScrollListener = scrollListener;

    }

    public int getSpanCount() {
        return mLayoutManager.getSpanCount();
    }

    /**
     * GAP_HANDLING_NONE stops the staggered grid from moving items on its own to close gaps; span
     * reflow is left to invalidateSpanAssignments on scroll-state changes.
     */
    public void setLayoutManager(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        mLayoutManager = staggeredGridLayoutManager;
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setLayoutManager(mLayoutManager);
    }

    public void setSpanCount(int spanCount) {
        mLayoutManager.setSpanCount(spanCount);
    }

    public StaggeredGridLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * A null adapter is ignored. The page listener is registered before the first loadMore, and
     * mOnLoad is raised so that a scroll during that first load cannot start a second one.
     */
    public void setAdapter(BaseRecycleAdapter adapter) {
        if (adapter == null) {
            return;
        }
        mAdapter = adapter;
        mAdapter.setLoadListener(mLoadCompeleteListener);
        mRecycleView.setAdapter(mAdapter);
        mOnLoad = true;
        mAdapter.loadMore();
    }

    /**
     * Both outcomes lower mOnLoad, so after a failed page the next scroll to the end asks again.
     */
    BaseRecycleAdapter.PageListener mLoadCompeleteListener = new BaseRecycleAdapter.PageListener() {

        @Override
        public void onPageLoaded(int page) {
            mOnLoad = false;
            SuningLog.e(TAG, "load success page ===" + page);
        }


        @Override
        public void onLoadFailed(int page) {
            mOnLoad = false;
            SuningLog.e(TAG, "load false page ===" + page);

        }

    };

    /**
     * Changes the hide threshold and the top padding together, keeps the other three paddings,
     * then returns the list to position 0.
     */
    public void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
        int paddingLeft = mRecycleView.getPaddingLeft();
        int paddingRight = mRecycleView.getPaddingRight();
        int paddingBottom = mRecycleView.getPaddingBottom();
        mRecycleView.setPadding(paddingLeft, mPaddingTop, paddingRight, paddingBottom);
        scrollToTop();
    }

    /**
     * Only resets the adapter; mOnLoad keeps whatever value it had.
     */
    public void clearAdapter() {
        if (mAdapter != null) {
            mAdapter.reset();
        }
    }

    /**
     * onScrolled is called on every scroll event, after the load-more check and before the
     * show/hide decision.
     */
    public static interface ScrollCallback {
        public void onScrolled(RecyclerView recycleView, int scrolledDx, int scrolledDy, int lastVisibleItem, int firstCompleteItem);

        /**
         * lastPosition is mLastVisibleItem as stored by the most recent onScrolled.
         */
        public void onScrollStateChanged(RecyclerView recyclerView, int newState, int lastPosition);

        /**
         * Called once when the state turns hidden; the distance must build up past mPaddingTop
         * again before the next call.
         */
        public void hideControls();

        /**
         * Called when the list returns to position 0 or the upward sum drops below -20, and only
         * if controls were hidden.
         */
        public void showControls();
    }

}
