/*
 * Wraps a RecyclerView, inflated from a layout inside a FrameLayout, and turns its scroll events
 * into two things: page requests to a ChannelBaseRecycleAdapter, and show/hide signals for outside
 * controls through ScrollCallback. The owner must call setLayoutManager before any scrolling,
 * because the scroll listener reads the staggered grid manager without a null check. setAdapter
 * then asks for the first page at once. The flag mOnLoad is shared by the scroll listener, which
 * sets it when it asks for a page, and the adapter's load listener, which clears it on success or
 * failure, so scrolling does not ask for another page while one is pending.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.adapter.ChannelBaseRecycleAdapter;

public class ChannelLoadMoreRecycleView extends FrameLayout {
    private static final String TAG = "PullLoadRecycleView";
    private RecyclerView mRecycleView;
    private ChannelBaseRecycleAdapter mAdapter;
    public ScrollCallback mScrollListener;
    private StaggeredGridLayoutManager mLayoutManager;
    private boolean mOnLoad = false;
    private static final int HIDE_THRESHOLD = 20;
    /**
     * Sums dy only in the direction that would flip the controls. Hiding needs it above
     * mPaddingTop, and showing needs it below -HIDE_THRESHOLD.
     */
    private int mScrolledDistance = 0;
    private boolean mControlsVisible = true;
    private int mPaddingTop = HIDE_THRESHOLD;

    private int[] mLastPositionsBig;
    private int[] mLastPositionsSamll;
    private int[] mFirstPositinBig;
    private int[] mFirstPositinSmall;
    private int mLastVisibleItem = 0;
    private boolean mInvalidateSpanAssignments = true;
    private boolean mScrollToTop = false;

    public ChannelLoadMoreRecycleView(Context context) {
        super(context);
        init(context);
    }

    public ChannelLoadMoreRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChannelLoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Starts from the first entry, so the array must hold at least one element; the callers size
     * it to the span count.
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
     * Same precondition as findMax: the array is sized to the span count, so it is never empty
     * here.
     */
    private int findMin(int[] firstPositions) {
        int min = firstPositions[0];
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    private void init(Context context) {
        // Inflating with a null parent drops the root's XML layout params, so addView supplies
        // MATCH_PARENT for both sides explicitly.
        RelativeLayout pullLoadRecycleView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_search_recycle_view, null);
        addView(pullLoadRecycleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecycleView = (RecyclerView) pullLoadRecycleView.findViewById(R.id.pull_load_recycle_view);
        mRecycleView.addOnScrollListener(mOnScrolllistener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycleView.addItemDecoration(decoration);
    }

    public void clearAdapter() {
        if (mAdapter != null) {
            mAdapter.reset();
        }
    }

    public StaggeredGridLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public int getSpanCount() {
        return mLayoutManager.getSpanCount();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init registers it.
     */
    private RecyclerView.OnScrollListener mOnScrolllistener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(recyclerView, newState, mLastVisibleItem);
            }

            // Span assignments are recomputed on a scroll state change only when the grid has
            // exactly two columns and setInvalidateSpanAssignments has not turned this off.
            if (mLayoutManager != null && getSpanCount() == 2 && mInvalidateSpanAssignments) {
                mLayoutManager.invalidateSpanAssignments();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // These two counts feed only the load-more check below.
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int lastVisibleItemPosition;
            int firstVisibleItemPositions;

            int spanCount = mLayoutManager.getSpanCount();
            // One column and several columns each keep their own array. Each is allocated on first
            // use with the span count at that moment, and the several-column one again when the
            // span count changes.
            if (spanCount == 1) {
                // 单列
                if (mLastPositionsSamll == null) {
                    mLastPositionsSamll = new int[spanCount];
                }
                mLayoutManager.findLastVisibleItemPositions(mLastPositionsSamll);
                lastVisibleItemPosition = findMax(mLastPositionsSamll);

                if (mFirstPositinSmall == null) {
                    mFirstPositinSmall = new int[spanCount];
                }
                mLayoutManager.findFirstVisibleItemPositions(mFirstPositinSmall);
                firstVisibleItemPositions = findMin(mFirstPositinSmall);
            } else {
                // 多列
                if (mLastPositionsBig == null || mLastPositionsBig.length != spanCount) {
                    mLastPositionsBig = new int[spanCount];
                }
                mLayoutManager.findLastVisibleItemPositions(mLastPositionsBig);
                lastVisibleItemPosition = findMax(mLastPositionsBig);

                if (mFirstPositinBig == null || mFirstPositinBig.length != spanCount) {
                    mFirstPositinBig = new int[spanCount];
                }
                mLayoutManager.findFirstVisibleItemPositions(mFirstPositinBig);
                firstVisibleItemPositions = findMin(mFirstPositinBig);
            }

            mLastVisibleItem = lastVisibleItemPosition;

            // Fires on a downward scroll once the last visible position reaches the final item.
            // Example: with 40 items, position 39 passes 39 >= 39, and a page is asked for only if
            // none is pending and the adapter reports more data.
            if (visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 1 && dy > 0) {
                SuningLog.e(TAG, "loading more.........");
                if (mAdapter != null) {
                    if (!mOnLoad && mAdapter.hasMoreData()) {
                        mOnLoad = true;
                        mAdapter.loadMore();
                    }
                }
            }

            if (mScrollListener != null) {
                mScrollListener.onScrolled(recyclerView, dx, dy, lastVisibleItemPosition, firstVisibleItemPositions);
                // The flag set by scrollToTop is consumed here, after onScrolled, and only while a
                // callback is set; otherwise it stays set.
                if (mScrollToTop) {
                    mScrollToTop = false;
                    mScrollListener.onScrollToTop();
                }
            }

            // 滑到最顶部，直接显示工具栏
            if (firstVisibleItemPositions == 0) {
                // Position 0 forces the controls visible whatever the accumulated distance, and
                // leaves mScrolledDistance unchanged.
                if (!mControlsVisible) {
                    if (mScrollListener != null) {
                        mScrollListener.showControls();
                    }
                    mControlsVisible = true;
                }
            } else {
                // 根据滑动的距离来实现显示与隐藏.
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

            // The thresholds are checked before this sum is updated, so the toggle lands one event
            // later. Example: with controls visible and a threshold of 20, scrolls of 8, 8 and 8
            // reach 24, and the fourth event hides the controls and resets the sum to 0.
            if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
                mScrolledDistance += dy;
            }
        }
    };

    /**
     * Sets a flag so the next onScrolled also calls onScrollToTop.
     */
    public void scrollToTop() {
        mRecycleView.scrollToPosition(0);
        mScrollToTop = true;
    }

    /**
     * A null adapter is ignored and keeps the previous one. Otherwise the load listener is
     * attached before loadMore, and mOnLoad is set first, so scrolling cannot request a second
     * page before this one reports.
     */
    public void setAdapter(ChannelBaseRecycleAdapter adapter) {
        if (adapter == null) {
            return;
        }
        mAdapter = adapter;
        mAdapter.setListener(mLoadCompeleteListener);
        mRecycleView.setAdapter(mAdapter);
        mOnLoad = true;
        mAdapter.loadMore();
    }

    public void setInvalidateSpanAssignments(boolean invalidateSpanAssignments) {
        mInvalidateSpanAssignments = invalidateSpanAssignments;
    }

    public void setLayoutManager(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        // Gaps between columns are not closed automatically. The RecyclerView is also marked
        // fixed-size before the manager is attached.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setLayoutManager(mLayoutManager);
    }

    public void setOnScrollListener(ScrollCallback callback) {
        mScrollListener = callback;
    }

    /**
     * The same value becomes both the list's top padding and the distance threshold for hiding
     * controls, and the list then jumps to the top.
     */
    public void setPaddingTop(int top) {
        mPaddingTop = top;
        int left = mRecycleView.getPaddingLeft();
        int right = mRecycleView.getPaddingRight();
        int bottom = mRecycleView.getPaddingBottom();
        mRecycleView.setPadding(left, mPaddingTop, right, bottom);
        scrollToTop();
    }

    public void setSpanCount(int count) {
        mLayoutManager.setSpanCount(count);
    }

    /**
     * 加载完成监听
     */
    ChannelBaseRecycleAdapter.OnLoadListener mLoadCompeleteListener = new ChannelBaseRecycleAdapter.OnLoadListener() {

        @Override
        public void onPageLoaded(int page) {
            // Both outcomes clear mOnLoad, so after a failure the next scroll to the bottom asks
            // again.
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
     * Receives raw scroll events with the computed first and last visible positions, plus the
     * derived hide, show and scroll-to-top signals.
     */
    public interface ScrollCallback {
        void hideControls();

        void onScrollStateChanged(RecyclerView recyclerView, int newState, int lastVisibleItem);

        void onScrolled(RecyclerView recyclerView, int dx, int dy, int lastVisibleItem, int firstVisibleItem);

        void showControls();

        void onScrollToTop();
    }
}
