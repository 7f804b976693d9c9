/*
 * Hosts a ListView along with a top loading message, a top retry button paired with an error view,
 * and an empty view, and loads pages through a PullLoadAdapter. setAdapter releases any previous
 * adapter and starts the first page. After that, scrolling the footer flush to the bottom starts
 * each further page. The adapter reports back through mOnLoadCompletedListener, which posts to
 * mHander, picks the indicator to show and lets the adapter merge its rows. mOnLoad and mHasMore
 * are shared by that callback and the scroll listener. They stop the scroll listener from loading
 * while a request is pending or once no more data is reported.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;

/**
 * 类说明:上拉加载的分页列表
 */

public class TicketPullUploadListView extends FrameLayout
{
    private static final String TAG = "TicketPullUploadListView";
    private ListView mListView;
    private View mLoadingMsgUp;
    private Button mBtnRetryUp;
    private LinearLayout mEmptyView;
    private LinearLayout errorView;
    /**
     * Starts true so the first scroll check can load. Each completed load then sets it from its
     * hasMore.
     */
    private boolean mHasMore = true;
    /**
     * True from a load request until its completion runs; the scroll listener starts nothing while
     * it is set.
     */
    private boolean mOnLoad;
    private PullLoadAdapter mAdapter;
    private boolean mAutoRelease = false;
    private Handler mHander;
    private AbsListView.OnScrollListener mOutOnScrollListener;
    private OnTouchUpDownListener mUpDownListener;
    /**
     * Cleared by hideLoadView. When false, neither the footer loading or retry states nor the top
     * retry view are shown, though the empty view still is.
     */
    private boolean isloadViewShow = true;
    private boolean isUpLoadingEnable;

    private OnLoadCompletedListener mOnLoadCompletedListener = new OnLoadCompletedListener() {
        @Override
        public void onLoadCompleted(final PullLoadAdapter adapter, final boolean success, final int page, final boolean hasMore) {
            // Posting runs the indicator updates on the looper of the thread that created mHander
            // in init, whatever thread reported the completion.
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    // Results are dropped for a null adapter, for one replaced by setAdapter, and
                    // for one released and cancelled since the request.
                    if(adapter == null) {
                        SuningLog.i(TAG, "notify stop : adapter is null.");
                        return;
                    } else if(!adapter.equals(mAdapter)) {
                        SuningLog.i(TAG, "notify stop : adapter is change.");
                        return;
                    } else if(adapter.isCancelled()) {
                        SuningLog.i(TAG, "notify stop : adapter is cancel.");
                        return;
                    }

                    mOnLoad = false;
                    mHasMore = hasMore;

                    if(success) {
                        hideUpLoadRetryView();
                        hideFootLoadView();
                        hideEmptyView();
                        // After a success, the page still equals the initial page when a load at
                        // that page returned no rows. For example, initialPage 1 with an empty
                        // result reports 1, so the empty view appears.
                        if(page == mAdapter.getInitialPage())
                            showEmptyView("");
                    } else if(page == mAdapter.getInitialPage() && isloadViewShow) {
                        showUpRetryView();
                    } else if (isloadViewShow) {
                        showFooterRetryView();
                    }

                    // This is where the adapter adds the rows it received, so it runs on success
                    // and failure alike.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    };
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            // Counts the list's attached child views, not adapter rows; with no children nothing
            // is checked.
            int totalCount = mListView.getChildCount();

            if(totalCount > 0) {
                if(mHasMore && !mOnLoad) {
                    // A load starts only when the last adapter row, the footer, is visible and its
                    // bottom sits exactly on the list's inner bottom edge. For example, 10 rows
                    // plus the footer give totalItemCount 11, which firstVisibleItem 6 and
                    // visibleItemCount 5 match. Rows that do not fill the list usually end above
                    // that edge, so no automatic load starts then.
                    View lastChild = mListView.getChildAt(totalCount - 1);
                    // 如果最后一项全部被显示出来
                    if((firstVisibleItem + visibleItemCount) == totalItemCount &&
                            (lastChild.getBottom() == (mListView.getBottom() - mListView.getPaddingBottom()))) {
                        // 底部加载及重试视图都未显示时才加载下一页
                        if(mAdapter.isFooterHidden()) {
                            // Set before the request, so scroll events during the load do not
                            // start another one.
                            mOnLoad = true;
                            if (isloadViewShow) {
                                showFooterLoadingView();
                            }
                            mAdapter.loadNextPage();
                        }
                    }
                }
            }

            // The caller's scroll listener is always called after the load check.
            if(mOutOnScrollListener != null)
                mOutOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            if(mOutOnScrollListener != null)
                mOutOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    };

    public TicketPullUploadListView(Context context) {
        super(context);
        init(context);
    }

    public TicketPullUploadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHander = new Handler();

        View view = LayoutInflater.from(context).inflate(R.layout.ticket_pullup_load_listview, null, false);
        // Inflated without a parent, so the root's size comes from these match-parent params.
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mListView = (ListView) view.findViewById(R.id.lv_pul);
        mListView.setOnScrollListener(mOnScrollListener);
        setScrollBarVisible(false);

        mBtnRetryUp = (Button) view.findViewById(R.id.btn_pul_up_load);
        mBtnRetryUp.setVisibility(View.INVISIBLE);
        mLoadingMsgUp = view.findViewById(R.id.ll_pul_up_load);
        mLoadingMsgUp.setVisibility(View.INVISIBLE);

        isUpLoadingEnable = true;

        mEmptyView = (LinearLayout) view.findViewById(R.id.layout_pul_up_empty);
        errorView = (LinearLayout) view.findViewById(R.id.layout_pul_up_error);
        mEmptyView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports a finger down as true and an up or cancel as false, then dispatches the event as
        // usual.
        if(ev.getAction() == MotionEvent.ACTION_DOWN && mUpDownListener != null) {
            mUpDownListener.onTouchUpDown(true);
        } else if((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && mUpDownListener != null) {
            mUpDownListener.onTouchUpDown(false);
        }

        return super.dispatchTouchEvent(ev);
    }

    public ListView getListView() {
        return mListView;
    }

    public void hideLoadView(){
        isloadViewShow = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only with setAutoRelease(true) does detaching release the adapter, which cancels its
        // pending load and clears its rows.
        if(mAutoRelease && mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
            mListView.setAdapter(null);
        }
    }

    public void setAdapter(final PullLoadAdapter adapter) {
        // The old adapter is released first, and its cancelled flag makes the completion callback
        // drop any late result.
        if(mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }

        if(adapter == null) {
            mListView.setAdapter(null);
        } else {
            mAdapter = adapter;
            mAdapter.setOnLoadCompletedListener(mOnLoadCompletedListener);
            mListView.setAdapter(mAdapter);

            // The first page shows the top loading message rather than the footer spinner.
            showUpLoadingView();

            // Marked as loading so the scroll listener cannot request the first page again before
            // it completes.
            mOnLoad = true;

            if (mAdapter != null)
                mAdapter.loadNextPage();
        }
    }

    public void setAutoRelease(final boolean autoRelease) {
        mAutoRelease = autoRelease;
    }

    public void setDivider(final Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setDividerHeight(final int height) {
        mListView.setDividerHeight(height);
    }

    public void setEmptyMessage(final int res) {
        ((TextView) mEmptyView.findViewById(R.id.tv_pul_up_empty)).setText(res);
    }

    public void setEmptyTextColor(final int color) {
        ((TextView) mEmptyView.findViewById(R.id.tv_pul_up_empty)).setTextColor(color);
    }

    public void setEmptyTextSize(final float size) {
        ((TextView) mEmptyView.findViewById(R.id.tv_pul_up_empty)).setTextSize(size);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(final AbsListView.OnScrollListener listener) {
        mOutOnScrollListener = listener;
    }

    public void setOnTouchUpDownListener(final OnTouchUpDownListener listener) {
        mUpDownListener = listener;
    }

    public void setRetryClickListener(final OnClickListener l) {
        if(mBtnRetryUp != null)
            mBtnRetryUp.setOnClickListener(l);
    }

    public void setScrollBarVisible(final boolean visible) {
        mListView.setVerticalScrollBarEnabled(visible);
    }

    public void setSelector(final int res) {
        mListView.setSelector(res);
    }

    public void setSelector(final Drawable selector) {
        mListView.setSelector(selector);
    }

    public void setUpLoadingEnable(boolean isUpLoadingEnable) {
        this.isUpLoadingEnable = isUpLoadingEnable;
    }

    private void hideEmptyView() {
        if(mEmptyView.getVisibility() != View.INVISIBLE)
            mEmptyView.setVisibility(View.INVISIBLE);
    }

    private void hideFootLoadView() {
        if (mAdapter != null) {
            mAdapter.hideFooter();
        }
    }

    private void hideUpLoadRetryView() {
        // The retry button and the error view are shown and hidden together, keyed on the button's
        // visibility.
        if(mBtnRetryUp.getVisibility() != View.INVISIBLE){
            mBtnRetryUp.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);
        }
        if(mLoadingMsgUp.getVisibility() != View.INVISIBLE)
            mLoadingMsgUp.setVisibility(View.INVISIBLE);
    }

    private void showEmptyView(final String message) {
        hideFootLoadView();
        hideUpLoadRetryView();

        if(mEmptyView.getVisibility() != View.VISIBLE)
            mEmptyView.setVisibility(View.VISIBLE);
    }

    private void showFooterLoadingView() {
        hideEmptyView();
        hideUpLoadRetryView();

        if (mAdapter != null) {
            mAdapter.showFooterLoading();
        }
    }

    private void showFooterRetryView() {
        hideEmptyView();
        hideUpLoadRetryView();

        if (mAdapter != null) {
            mAdapter.showRetryFooter();
        }
    }

    private void showUpLoadingView() {
        hideEmptyView();
        hideFootLoadView();

        if (mBtnRetryUp.getVisibility() != View.INVISIBLE){
            mBtnRetryUp.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);
        }
        // The top loading message appears only when up-loading is enabled; the retry button and
        // error view are hidden either way.
        if (isUpLoadingEnable && mLoadingMsgUp.getVisibility() != View.VISIBLE)
            mLoadingMsgUp.setVisibility(View.VISIBLE);
    }

    public void showUpRetryView() {
        hideEmptyView();
        hideFootLoadView();
        if (mBtnRetryUp.getVisibility() != View.VISIBLE){
            mBtnRetryUp.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.VISIBLE);
        }

        if (mLoadingMsgUp.getVisibility() != View.INVISIBLE)
            mLoadingMsgUp.setVisibility(View.INVISIBLE);
    }

    public interface OnLoadCompletedListener {
        void onLoadCompleted(PullLoadAdapter adapter, boolean success, int currentPage, boolean hasMore);
    }

    public interface OnTouchUpDownListener {
        void onTouchUpDown(boolean isDown);
    }
}
