/*
 * Wraps a ListView in a frame with a first-page loading indicator, a first-page retry button and
 * an empty-data message, and drives a PullUpAdapter through its pages. setAdapter cancels any
 * previous adapter, shows the first-page loading view and starts loading. Later pages start from
 * onScroll when the footer is on screen, more pages remain, no load is running and the adapter's
 * footer is idle. Results arrive through mOnLoadCompletedListener, which posts to the view's
 * Handler, drops stale or cancelled adapters, shows the views for the outcome and then has the
 * adapter merge its pending rows.
 */
package com.mivaro.mobile.hkebuy.display.search.custom.subpage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;

public class PullUpLoadListView extends FrameLayout {
    private static final String TAG = "PullUpLoadListView";
    private ListView mListView;
    private TextView mEmptyView;
    private Button mBtnRetryUp;
    private View mLoadingMsgUp;
    private PullUpAdapter mAdapter;
    /**
     * Created in init on the constructing thread; load results are posted through it so view
     * changes run on that thread's looper.
     */
    private Handler mHander;
    /**
     * True from the start of a load until its result is handled, which blocks scroll-triggered
     * loads meanwhile.
     */
    private boolean mOnLoad;
    private boolean isUpLoadingEnable;
    /**
     * Updated from each load result; while false, scrolling never starts another load.
     */
    private boolean mHasMore = true;
    /**
     * When true, detaching from the window cancels and drops the adapter.
     */
    private boolean mAutoRelease = false;

    private AbsListView.OnScrollListener mOutOnScrollListener;
    private OnScrollUpDownListener mOnScrollUpDownListener;

    /**
     * Cleared by hideLoadView; when false, an empty first page shows no empty message.
     */
    private boolean isloadViewShow = true;

    public PullUpLoadListView(Context context) {
        super(context);
        init(context);
    }

    public interface OnScrollUpDownListener {
        void onScrollUp();

        void onScrollDown();
    }

    public interface OnLoadCompletedListener {
        /**
         * Invoked when data loading completes. UI changes are posted to the
         * main thread through a Handler.
         *
         * @param adapter data loading adapter
         * @param success data loading result
         * @param page    page to load when button clicked
         * @param hasMore true mean that next page is available to load
         */
        void onLoadCompleted(PullUpAdapter adapter, boolean success, int page, boolean hasMore);
    }

    /**
     * when data loading completed, {@link OnLoadCompletedListener#onLoadCompleted} will be invoked
     */
    private OnLoadCompletedListener mOnLoadCompletedListener = new OnLoadCompletedListener() {
        @Override
        public void onLoadCompleted(final PullUpAdapter adapter, final boolean success, final int page, final boolean hasMore) {
            // Posting moves all view changes and the row merge onto the Handler's thread, whatever
            // thread the adapter reported from.
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        SuningLog.i(TAG, "notify stop : adapter is null.");
                        return;
                    }
                    // A result from an adapter that has since been replaced is dropped, so it
                    // cannot change the views of the new one.
                    if (!adapter.equals(mAdapter)) {
                        SuningLog.i(TAG, "notify stop : adapter is change.");
                        return;
                    }
                    if (adapter.isCancelled()) {
                        SuningLog.i(TAG, "notify stop : adapter is cancel.");
                        return;
                    }
                    // Load state is released before the views change so the next scroll can
                    // trigger loading.
                    mOnLoad = false;
                    mHasMore = hasMore;
                    if (success) {
                        hideUpLoadRetryView();
                        hideFootLoadView();
                        //当页面成功加载，并且是第一页，判断是否显示暂无数据
                        if (page == mAdapter.getStartPage() && isloadViewShow) {
                            showEmptyView();
                        }
                    } else {
                        //当请求第一页失败，显示第一页可加载的布局
                        if (page == mAdapter.getStartPage()) {
                            showUpRetryView();
                        } else {
                            //当上啦加载失败，显示列表底部加载失败布局
                            showFooterRetryView();
                        }
                    }
                    //通知页面刷新
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    };
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // getChildCount counts only the rows currently laid out, so count-1 is the last
            // visible row.
            int count = mListView.getChildCount();
            if (count > 0 && mHasMore && !mOnLoad) {// mOnload为true，正在加载；mHasMore为false没有更多数据
                View lastView = mListView.getChildAt(count - 1);
                // Loading starts only when the last adapter position (the footer) is visible and
                // the last child's bottom equals the list's getBottom() minus its bottom padding.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (lastView.getBottom() == mListView.getBottom() - mListView.getPaddingBottom())) {
                    // Skipped while the footer shows its retry button or loading state, so a
                    // failed page waits for a tap instead of reloading on every scroll.
                    if (mAdapter.canLoadMore()) {//当前是非点击重试和正在加载的状态
                        mOnLoad = true;
                        showFooterLoadingView();
                        mAdapter.startLoading();
                    }
                }
            }
            // The external listener still gets every callback, because this listener takes the
            // ListView's single scroll-listener slot.
            if (mOutOnScrollListener != null) {
                mOutOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOutOnScrollListener != null) {
                mOutOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }
    };

    public PullUpLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void hideEmptyView() {
        if (mEmptyView.getVisibility() != INVISIBLE) {
            mEmptyView.setVisibility(INVISIBLE);
        }
    }

    private void hideFootLoadView() {
        mAdapter.hideFooter();
    }

    private void hideUpLoadRetryView() {
        if (mBtnRetryUp.getVisibility() != INVISIBLE) {
            mBtnRetryUp.setVisibility(INVISIBLE);
        }
        if (mLoadingMsgUp.getVisibility() != INVISIBLE) {
            mLoadingMsgUp.setVisibility(INVISIBLE);
        }
    }

    private void init(Context context) {
        mHander = new Handler();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Touch slop that dispatchTouchEvent uses to ignore small moves.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View contentView = inflater.inflate(R.layout.view_pullupload_listview,
                null, false);
        addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView = (ListView) contentView.findViewById(R.id.lv_pul);
        mListView.setOnScrollListener(mOnScrollListener);
        setScrollBarVisible(false);

        mBtnRetryUp = (Button) contentView.findViewById(R.id.btn_pul_up_load);
        mBtnRetryUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads the adapter's current page, which a failed first page left at
                // the start page.
                mAdapter.startLoading();
                showUpLoadingView();
            }
        });
        mBtnRetryUp.setVisibility(INVISIBLE);
        mLoadingMsgUp = contentView.findViewById(R.id.ll_pul_up_load);
        mLoadingMsgUp.setVisibility(INVISIBLE);
        // The first-page loading indicator is on by default; setUpLoadingEnable can turn it off.
        isUpLoadingEnable = true;
        mEmptyView = (TextView) contentView.findViewById(R.id.tv_pul_up_empty);
        mEmptyView.setVisibility(INVISIBLE);
    }

    private void showEmptyView() {
        // Every loading and retry view is hidden first so only the empty message shows.
        hideFootLoadView();
        hideUpLoadRetryView();
        if (mEmptyView.getVisibility() != VISIBLE) {
            mEmptyView.setVisibility(VISIBLE);
        }
    }

    private void showFooterLoadingView() {
        hideEmptyView();
        hideUpLoadRetryView();
        mAdapter.showFooterLoading();
    }

    private void showFooterRetryView() {
        hideEmptyView();
        hideUpLoadRetryView();
        mAdapter.showFooterRetryButton();
    }

    private void showUpLoadingView() {
        hideEmptyView();
        hideFootLoadView();
        if (mBtnRetryUp.getVisibility() != INVISIBLE) {
            mBtnRetryUp.setVisibility(INVISIBLE);
        }
        // With isUpLoadingEnable false the retry button is still hidden, but no loading indicator
        // appears.
        if (isUpLoadingEnable && mLoadingMsgUp.getVisibility() != VISIBLE) {
            mLoadingMsgUp.setVisibility(VISIBLE);
        }
    }

    private void showUpRetryView() {
        hideEmptyView();
        hideFootLoadView();
        if (mBtnRetryUp.getVisibility() != VISIBLE) {
            mBtnRetryUp.setVisibility(VISIBLE);
        }
        if (mLoadingMsgUp.getVisibility() != INVISIBLE) {
            mLoadingMsgUp.setVisibility(INVISIBLE);
        }
    }

    private float yDown = 0;
    private float yMove = 0;
    private int mTouchSlop;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y is used so the measurement is not affected by the list's own scrolling.
            yDown = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            yMove = ev.getRawY();
            // Distance is measured from the ACTION_DOWN point, e.g. with a slop of 16 px a move
            // from y=500 to y=480 gives 20 and an upward drag, so onScrollUp fires on every such
            // move event.
            int distance = (int) Math.abs(yDown - yMove);
            boolean isDragingUp = yMove > yDown;
            if ((distance > mTouchSlop) && !isDragingUp) {
                if (mOnScrollUpDownListener != null) {
                    mOnScrollUpDownListener.onScrollUp();
                }
            } else if ((distance > mTouchSlop) && isDragingUp) {
                if (mOnScrollUpDownListener != null) {
                    mOnScrollUpDownListener.onScrollDown();
                }
            }

        }
        // The event is always passed on, so this tracking never consumes touches.
        return super.dispatchTouchEvent(ev);
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * 隐藏没有数据的占位图
     */
    public void hideLoadView() {
        isloadViewShow = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without auto release the adapter stays attached and keeps its data across detach and
        // reattach.
        if (mAutoRelease) {
            if (mAdapter != null) {
                mAdapter.cancel();
                mAdapter = null;
                mListView.setAdapter(null);
            }
        }
    }

    /**
     * if user has set a adapter, the last one will be released and canceled
     */
    public void setAdapter(PullUpAdapter adapter) {
        // The old adapter is cancelled before replacement, so its late result is ignored both by
        // the adapter and by the completion callback.
        if (mAdapter != null) {
            mAdapter.cancel();
            mAdapter = null;
        }
        if (adapter == null) {
            mListView.setAdapter(null);
        } else {
            mAdapter = adapter;
            // The listener must be set before startLoading, or the first result would have no
            // listener to report to.
            mAdapter.setOnLoadCompletedListener(mOnLoadCompletedListener);
            mListView.setAdapter(mAdapter);
            showUpLoadingView();
            // Marked as loading so the scroll listener does not start a second load of the first
            // page while this one runs.
            mOnLoad = true;
            mAdapter.startLoading();
        }
    }

    /**
     * release adpater when this view detached from window
     *
     * @param isAuto
     */
    public void setAutoRelease(boolean isAuto) {
        this.mAutoRelease = isAuto;
    }

    public void setDivider(Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setEmptyIcon(int idRes) {
        setEmptyIcon(idRes, R.dimen.android_public_space_20px);
    }

    public void setEmptyIcon(int idRes, int spaceRes) {
        Drawable drawable = getResources().getDrawable(idRes);
        int imgHeight = drawable.getMinimumHeight();
        // Bounds are set to the minimum size because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws the drawable at the bounds it already has.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), imgHeight);
        mEmptyView.setCompoundDrawables(null, drawable, null, null);
        int space = (int) getResources().getDimension(spaceRes);
        mEmptyView.setCompoundDrawablePadding(space);
        // Bottom padding equals icon height plus spacing, e.g. a 100 px icon with 20 px spacing
        // pads 120 px under the text.
        mEmptyView.setPadding(0, 0, 0, imgHeight + space);
    }

    public void setEmptyMessage(int message) {
        mEmptyView.setText(message);
    }

    public void setEmptyTextColor(int color) {
        mEmptyView.setTextColor(color);
    }

    public void setEmptyTextSize(float txtSize) {
        mEmptyView.setTextSize(txtSize);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stored instead of set on the ListView, because the internal scroll listener forwards
        // every call to it.
        mOutOnScrollListener = listener;
    }

    public void setOnScrollUpDownListener(OnScrollUpDownListener listener) {
        mOnScrollUpDownListener = listener;
    }

    public void setScrollBarVisible(boolean visiblity) {
        mListView.setVerticalScrollBarEnabled(visiblity);
    }

    public void setSelector(Drawable selector) {
        mListView.setSelector(selector);
    }

    /*** 首页加载中视图的显示控制开关*/
    public void setUpLoadingEnable(boolean enable) {
        isUpLoadingEnable = enable;
    }

    public void setSelector(int resID) {
        mListView.setSelector(resID);
    }
}
