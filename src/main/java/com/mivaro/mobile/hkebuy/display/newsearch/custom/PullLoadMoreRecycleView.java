/*
 * Wraps a RecyclerView inflated from a layout and drives it with a staggered grid layout manager,
 * adding paged loading and show/hide signals for surrounding controls. Each scroll computes the
 * first and last visible positions. Reaching the last item while scrolling down asks the adapter
 * for its next page. The mOnLoad flag blocks further requests until the adapter's state listener
 * reports that page loaded or failed. The same scroll events feed an accumulated distance that
 * decides when onControlsHidden and onControlsShown fire. setLayoutManager must run before
 * getSpanCount or setSpanCount, which use the manager without a null check.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.adapter2.BaseRecycleAdapter;

public class PullLoadMoreRecycleView extends FrameLayout {
    private static final String TAG = "PullLoadRecycleView";
    /**
     * Upward scroll distance, in pixels, past which hidden controls are shown again; also the
     * starting value of mPaddingTop.
     */
    private static final int HIDE_THRESHOLD = 20;
    private RecyclerView mRecycleView;
    private StaggeredGridLayoutManager mLayoutManager;
    private BaseRecycleAdapter mAdapter;
    /**
     * True while a page request is outstanding. It is set before each adapter refresh and cleared
     * by mLoadCompeleteListener.
     */
    private boolean mOnLoad = false;
    /**
     * Distance scrolled since the controls last changed. It counts only the direction that would
     * change them next: downward while visible, upward while hidden.
     */
    private int mScrolledDistance = 0;
    private boolean mControlsVisible = true;
    /**
     * Top padding of the list, reused as the downward distance that hides the controls.
     */
    private int mPaddingTop = HIDE_THRESHOLD;
    private int mLastVisibleItem = 0;
    /**
     * Position buffers for the first and last visible queries, one pair for a single column and
     * one for more columns. Each is allocated on first use with the span count of that moment and
     * then reused.
     */
    private int[] mLastPositionsSamll;
    private int[] mLastPositionsBig;
    private int[] mFirstPositinSmall;
    private int[] mFirstPositinBig;
    private boolean mInvalidateSpanAssignments = true;
    public PullLoadScrollListener mScrollListener;
    private RecyclerView.OnScrollListener mOnScrolllistener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (mScrollListener != null) {
                // Reports the last visible position computed by the most recent onScrolled.
                mScrollListener.onScrollStateChanged(recyclerView, newState, mLastVisibleItem);
            }

            // In a two-column grid, while enabled, each scroll state change makes the layout
            // manager recompute which column every item sits in.
            if (mLayoutManager != null && getSpanCount() == 2 && mInvalidateSpanAssignments) {
                mLayoutManager.invalidateSpanAssignments();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = 0;
            int firstVisibleItem = 0;
            int visibleItemCount = mLayoutManager.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            int spanCount = mLayoutManager.getSpanCount();
            if (spanCount == 1) {
                if (mLastPositionsSamll == null) {
                    mLastPositionsSamll = new int[spanCount];
                }
                mLayoutManager.findLastVisibleItemPositions(mLastPositionsSamll);
                mLastVisibleItem = findMax(mLastPositionsSamll);

                if (mFirstPositinSmall == null) {
                    mFirstPositinSmall = new int[spanCount];
                }
                mLayoutManager.findFirstVisibleItemPositions(mFirstPositinSmall);
                firstVisibleItem = findMin(mFirstPositinSmall);
            } else {
                if (mLastPositionsBig == null) {
                    mLastPositionsBig = new int[spanCount];
                }
                mLayoutManager.findLastVisibleItemPositions(mLastPositionsBig);
                mLastVisibleItem = findMax(mLastPositionsBig);

                if (mFirstPositinBig == null) {
                    mFirstPositinBig = new int[spanCount];
                }
                mLayoutManager.findFirstVisibleItemPositions(mFirstPositinBig);
                firstVisibleItem = findMin(mFirstPositinBig);
            }

            // Load more only when something is visible, the scroll is downward and the last
            // visible position is the final item. With 40 items, that means position 39.
            if (visibleItemCount > 0 && mLastVisibleItem >= totalItemCount - 1 && dy > 0) {
                // 是否在加载中
                SuningLog.e(TAG, "loading more.........");
                // The log above fires on every such scroll. Only this check stops a second request
                // while one is running, or once the adapter reports no more pages.
                if (mAdapter != null && !mOnLoad && mAdapter.hasMore()) {
                    mOnLoad = true;
                    mAdapter.refresh();
                }
            }

            if (mScrollListener != null) {
                mScrollListener.onScrolled(recyclerView, dx, dy, mLastVisibleItem, firstVisibleItem);
            }

            // Whenever the first item is visible the controls are shown, and the distance is not
            // cleared. Further down, the distance is compared against mPaddingTop to hide and
            // against -HIDE_THRESHOLD to show.
            if (firstVisibleItem == 0) {
                if (!mControlsVisible) {
                    if (mScrollListener != null) {
                        mScrollListener.onControlsShown();
                    }
                    mControlsVisible = true;
                }
            } else if (mScrolledDistance > mPaddingTop && mControlsVisible) {
                if (mScrollListener != null) {
                    mScrollListener.onControlsHidden();
                }
                mControlsVisible = false;
                mScrolledDistance = 0;
            } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
                if (mScrollListener != null) {
                    mScrollListener.onControlsShown();
                }
                mControlsVisible = true;
                mScrolledDistance = 0;
            }
            // Distance grows only toward the next change, and only after the checks above, so
            // hiding fires one event late. With threshold 20 and dy of 15, 10 and 5, the sum
            // reaches 25 after the second event, and the third event hides the controls and resets
            // it to 0.
            if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
                mScrolledDistance += dy;
            }
        }
    };

    /**
     * Clears mOnLoad whether the page loaded or failed, so a failed page can be requested again on
     * the next qualifying scroll.
     */
    BaseRecycleAdapter.OnStateChangeListener mLoadCompeleteListener = new BaseRecycleAdapter.OnStateChangeListener() {

        @Override
        public void onPageLoaded(int page) {
            mOnLoad = false;
            SuningLog.e(TAG, "load success page ===" + page);
        }

        @Override
        public void onPageFailed(int page) {
            mOnLoad = false;
            SuningLog.e(TAG, "load false page ===" + page);
        }

    };

    /**
     * Expects a non-empty buffer; for [5, 7] it returns 7.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Smallest entry, used for the first visible position; for [4, 3] it returns 3.
     */
    private int findMin(int[] lastPositions) {
        int min = lastPositions[0];
        for (int value : lastPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    public PullLoadMoreRecycleView(Context context) {
        super(context);
        init(context);
    }

    public PullLoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullLoadMoreRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so the root gets explicit MATCH_PARENT params when it is
        // added to this frame.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_search_recycle_view, null);
        addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mRecycleView = (RecyclerView) rootView.findViewById(R.id.pull_load_recycle_view);
        mRecycleView.addOnScrollListener(mOnScrolllistener);
    }

    public void setLayoutManager(StaggeredGridLayoutManager layout) {
        this.mLayoutManager = layout;
        // Turns off the manager's gap handling and marks the list fixed-size before attaching the
        // manager.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setLayoutManager(mLayoutManager);
    }

    public StaggeredGridLayoutManager getLayoutManager() {
        return this.mLayoutManager;
    }

    public int getSpanCount() {
        return mLayoutManager.getSpanCount();
    }

    /**
     * A null adapter is ignored, and the previous one stays in place.
     */
    public void setAdapter(BaseRecycleAdapter adapter) {
        if (adapter == null) {
            return;
        }
        mAdapter = adapter;
        // The state listener is registered before the first refresh so that page's completion
        // clears mOnLoad. mOnLoad is set first so the scroll handler cannot ask again in the
        // meantime.
        mAdapter.setStateListener(mLoadCompeleteListener);
        mRecycleView.setAdapter(mAdapter);
        mOnLoad = true;
        mAdapter.refresh();
    }


    /**
     * Resets only the adapter's own state; mOnLoad and the scroll counters are left unchanged.
     */
    public void clearAdapter() {
        if (mAdapter != null)
            mAdapter.reset();
    }

    public void setOnScrollListener(PullLoadScrollListener listener) {
        mScrollListener = listener;
    }

    public void scrollToTop() {
        mRecycleView.scrollToPosition(0);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecycleView.addItemDecoration(itemDecoration);
    }

    /**
     * Switches the column recomputation on scroll state changes on or off; it starts on.
     */
    public void setInvalidateSpanAssignments(boolean invalidateSpanAssignments) {
        this.mInvalidateSpanAssignments = invalidateSpanAssignments;
    }

    /**
     * Callbacks for the host. onControlsHidden and onControlsShown alternate, because each fires
     * only when mControlsVisible flips.
     */
    public interface PullLoadScrollListener {

        void onControlsHidden();

        void onControlsShown();

        /**滑动状态回调
         * @param state         滑动状态
         * @param position      最后显示的位置
         */
        void onScrollStateChanged(RecyclerView recyclerView, int state, int position);
        /**
         * 滑动回调
         * @param dx            水平滑动距离
         * @param dy            垂直滑动距离
         * @param position      最后显示的位置
         * @param firstPosition 第一个显示的位置
         */
        void onScrolled(RecyclerView recyclerView, int dx, int dy, int position, int firstPosition);
    }

    /**
     * Applies the new top padding and keeps the other three sides. The padding also becomes the
     * downward hide threshold, and the list jumps back to the first item.
     */
    public void setPaddingTop(int padding) {
        mPaddingTop = padding;
        RecyclerView recyclerView = mRecycleView;
        int paddingLeft = recyclerView.getPaddingLeft();
        int paddingRight = recyclerView.getPaddingRight();
        int paddingBottom = recyclerView.getPaddingBottom();
        recyclerView.setPadding(paddingLeft, mPaddingTop, paddingRight, paddingBottom);
        scrollToTop();
    }

    /**
     * Switching between one column and more changes which pair of position buffers onScrolled
     * uses.
     */
    public void setSpanCount(int spanCount) {
        mLayoutManager.setSpanCount(spanCount);
    }
}
