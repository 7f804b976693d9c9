/*
 * Wraps an inflated RecyclerView and loads further pages from a BaseCaptureRecyclerAdapter when
 * the user scrolls down to the last item. setLayoutManager must be called before any scrolling or
 * span-count call, since these read mLayoutManager. The mOnLoad flag is set before each page
 * request and cleared only by the adapter's load-complete callback, so at most one request runs at
 * a time, and a request that never reaches addData leaves further loading blocked. Scroll events
 * are also forwarded to an optional LoadMoreScrollListener.
 */
package com.mivaro.mobile.hkebuy.barcode.capturebuy.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;

public class LoadMoreRecycleView extends FrameLayout{

    private RecyclerView mRecycleView;
    private GridLayoutManager mLayoutManager;
    private BaseCaptureRecyclerAdapter mAdapter;
    public LoadMoreScrollListener mScrollListener;

    public interface LoadMoreScrollListener{
        void onScrollStateChanged(RecyclerView rv, int newState,int mLastVisibleItem);
        void onScrolled(RecyclerView rv, int dx, int dy, int mLastVisibleItem,int firstPosition);
    }

    public LoadMoreRecycleView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_capture_load_more_view, null);
        // The layout is inflated without a parent, so its size comes from the match-parent params
        // given here.
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecycleView = (RecyclerView) view.findViewById(R.id.view_capture_pull_load_more_recycle_view);
        // The scroll listener is attached once here, before any adapter or layout manager exists.
        mRecycleView.addOnScrollListener(mOnScrolllistener);
    }

    /** 添加分割线 */
    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecycleView.addItemDecoration(decor);
    }

    /** 重置 Adapter */
    public void clearAdapter() {
        if(mAdapter != null) {
            // Marked loading first because reset immediately requests page 0, which keeps
            // scrolling from starting a second request.
            mOnLoad = true;
            mAdapter.reset();
            scrollToTop();
        }
    }

    public GridLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public int getSpanCount() {
        return mLayoutManager.getSpanCount();
    }

    /** 滑到头部 */
    public void scrollToTop() {
        mRecycleView.scrollToPosition(0);
    }

    /** 组装 RecycleAdapter */
    public void setAdapter(BaseCaptureRecyclerAdapter adapter) {
        if(adapter == null) return;
        mAdapter = adapter;
        // The listener is set before the first request so its completion can clear mOnLoad.
        mAdapter.setLoadCompleteListener(mLoadCompeleteListener);
        mRecycleView.setAdapter(mAdapter);
        mOnLoad = true;
        mAdapter.loadNextPage();
    }

    /** 设置 LayoutManager */
    public void setLayoutManager(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        // Declares that adapter content changes do not alter the RecyclerView's own size.
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setLayoutManager(mLayoutManager);
    }

    public void setOnScrollListener(LoadMoreScrollListener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }

    public void setSpanCount(int count) {
        mLayoutManager.setSpanCount(count);
    }

    private static final String TAG="LoadMoreRecycleView";

    private boolean mOnLoad = false; // 标志当前是否正处于加载状态
    private int mLastVisibleItem = 0;  // 得到最后可见的条目的索引值

	private RecyclerView.OnScrollListener mOnScrolllistener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if(mScrollListener!=null){
                mScrollListener.onScrollStateChanged(rv,newState,mLastVisibleItem);
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            // Here totalItemCount holds the number of attached child views and lastVisibleItem the
            // adapter's total item count.
            int totalItemCount = mLayoutManager.getChildCount();// 当前可见的子 View 数量
            int lastVisibleItem = mLayoutManager.getItemCount();// 列表总共条目数量

            int mLastVisibleItemtemp = mLayoutManager.findLastVisibleItemPosition();
            int mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            // Kept so onScrollStateChanged receives the position from the latest onScrolled.
            mLastVisibleItem = mLastVisibleItemtemp;  // 当前最后可见的position

            // dy > 0 表示向下滑动 totalItemCount > 0 表示列表中有可见条目
            if (totalItemCount > 0 && mLastVisibleItemtemp >= lastVisibleItem - 1 && dy > 0) {
                // 如果当前不在加载中且 adapter 还有下一页数据 则加载下一页
                SuningLog.e(TAG, "loading more.........");
                // Loading triggers when the last visible position reaches the final item while
                // moving toward later items, e.g. 20 items and last visible position 19 gives 19
                // >= 19; zero or negative dy never loads. This guard then skips if a load is
                // running or hasMorePages is false.
                if (mAdapter != null && !mOnLoad && mAdapter.hasMorePages()) {
                    mOnLoad = true;
                    mAdapter.loadNextPage();
                }
            }
            if(mScrollListener!=null){
                // Forwarded on every scroll, whether or not a page was requested.
                mScrollListener.onScrolled(rv,dx,dy,mLastVisibleItemtemp,mFirstVisibleItem);
            }
        }
    };

    /**
     * Registered on the adapter by setAdapter; addData calls it after appending a page, which
     * reopens loading.
     */
    BaseCaptureRecyclerAdapter.OnLoadCompleteListener mLoadCompeleteListener =
            new BaseCaptureRecyclerAdapter.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(int pageId) {
                    // 数据加载完成, 重置 mOnLoad 为 false
                    mOnLoad = false;
                    SuningLog.e(TAG, "load success page ===" + pageId);
                }
    };
}
