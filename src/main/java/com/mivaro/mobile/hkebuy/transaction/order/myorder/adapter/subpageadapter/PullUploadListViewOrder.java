/*
 * Wraps a ListView in a FrameLayout and loads pages as the user scrolls to the end. setAdapter
 * cancels any previous adapter, attaches the completion listener and starts the first load at
 * once. Later loads fire when the last row becomes visible; mOnLoad and mHasMore stop repeat
 * requests. Completions are reposted to the handler, stale ones are dropped, and the view then
 * switches between the first-page views (loading, retry, empty) and the adapter's footer row.
 * notifyDataSetChanged then merges the new data. Scroll events are passed on to an optional
 * outside listener.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter;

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
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;

/**
 * 可以上拉加载更多的listview
 *
 */
public class PullUploadListViewOrder extends FrameLayout {

    /**
     * log标志位
     */
    private static final String TAG = "PullUpLoadListView";

    /**
     * 为true时，在detach时释放adapter
     */
    private boolean mAutoRelease = false;

    /**
     * Copied from the hasMore flag of the last completion; false stops scroll-triggered loads.
     */
    private boolean mHasMore = true;
    /**
     * True while a request is outstanding. Each load path sets it before calling loadMore, and
     * only the completion callback clears it.
     */
    private boolean mOnLoad;

    /**
     * 包含的listview组件
     */
    private ListView mListView;
    /**
     * lisstview的数据适配器
     */
    private LoadableAdapter mAdapter;
    /**
     * 加载更多失败时的retryview
     */
    private Button mBtnRetryUp;

    /**
     * First-page loading indicator, paired with mBtnRetryUp; both start INVISIBLE.
     */
    private View mLoadingMsgUp;
    /**
     * 用于在主线程处理加载完成的回调
     */
    private Handler mHander;

    /**
     * 触摸按下/抬起的回调
     */
    private TouchUpDownListener mUpDownListener;

    /**
     * 重新设置listview的onscrolllister，因为要把滚动事件的处理转到这里
     */

    private AbsListView.OnScrollListener mOutOnScrollListener;

    private TextView mEmptyView;
    /**
     * Extra footer inflated once in init and added or removed as state changes; it is separate
     * from the adapter's own footer row.
     */
    private View view;

    /**
     * 是否允许上拉loading
     */
    private boolean isUpLoadingEnable;

    /**
     * Given to every adapter in setAdapter; the adapter calls it from onDataLoaded.
     */
    private LoadCompletedListener mOnLoadCompletedListener = new LoadCompletedListener() {
        @Override
        public void onLoadCompleted(final LoadableAdapter adapter,
                                    final boolean success, final int page, final boolean hasMore) {

            // Handler was created in init, so the UI work runs on the thread that built this view,
            // whichever thread reported the result.
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        SuningLog.i(TAG, "notify stop : adapter is null.");
                        return;
                    }
                    // Drops results from an adapter that has since been replaced; after
                    // setAdapter(null), mAdapter is null and equals fails, so those results are
                    // dropped too.
                    if (!adapter.equals(mAdapter)) {
                        SuningLog.i(TAG, "notify stop : adapter is change.");
                        return;
                    }
                    if (adapter.isCancelled()) {
                        SuningLog.i(TAG, "notify stop : adapter is cancel.");
                        return;
                    }

                    // Cleared before the state views change so the next scroll to the end can
                    // trigger again.
                    mOnLoad = false;
                    mHasMore = hasMore;
                    if (success) {
                        hideUpLoadRetryView();
                        hideFootLoadView();
                        // The page passed in is the adapter's page after any increment. Example:
                        // the first load from page 1 returns 10 items, the page becomes 2 and no
                        // empty view appears. If it returns none, the page stays 1 and the empty
                        // view is shown.
                        if (page == mAdapter.getInitialPage()) {
                            showEmptyView();
                        }
                    } else {
                        // A failed first page shows the centered retry button; later failures show
                        // retry in the adapter's footer row.
                        if (page == mAdapter.getInitialPage()) {
                            showUpRetryView();
                        } else {
                            showFooterRetryView();
                        }
                    }
                    // notifyDataSetChanged is what moves the adapter's pending data into its
                    // visible items.
                    addFooterView(mListView, mAdapter);
                    mAdapter.notifyDataSetChanged();
                    SuningLog.d("info", "mAdapter.hashCode():"
                            + mAdapter.hashCode());
                }
            });
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Fires when the last row is visible. Example: 10 rows in total, first visible is 6
            // and 4 are visible, so 6 + 4 = 10 and a load starts. The child-count check skips
            // layout passes that have no rows on screen.
            if (mListView.getChildCount() > 0 && mHasMore && !mOnLoad
                    && firstVisibleItem + visibleItemCount == totalItemCount) {
                // A visible footer retry or loading view blocks auto-loading, so after a failure
                // the user must tap retry.
                if (mAdapter.canLoadMore()) {// 获取更多
                    mOnLoad = true;
                    showFooterLoadingView();
                    mAdapter.loadMore();
                }
            }
            // The outside listener gets every event after the internal handling.
            if (mOutOnScrollListener != null) {
                mOutOnScrollListener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOutOnScrollListener != null) {
                mOutOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }
    };

    public PullUploadListViewOrder(Context context) {
        super(context);
        init(context);
    }

    public PullUploadListViewOrder(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    /**
     * Adds the extra footer only once, only when the adapter reports rows, and only while both
     * first-page views are INVISIBLE.
     */
    private void addFooterView(ListView listView, LoadableAdapter adapter) {
        if (listView.getFooterViewsCount() == 0 && adapter.getCount() != 0) {
            if (mBtnRetryUp.getVisibility() != View.INVISIBLE || mLoadingMsgUp.getVisibility() != View.INVISIBLE) {
                return;
            }
            listView.addFooterView(view);
        }
    }

    private void hideEmptyView() {
        if (mEmptyView.getVisibility() != View.INVISIBLE) {
            mEmptyView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideUpLoadRetryView() {
        if (mBtnRetryUp.getVisibility() != View.INVISIBLE) {
            mBtnRetryUp.setVisibility(View.INVISIBLE);
        }
        if (mLoadingMsgUp.getVisibility() != View.INVISIBLE) {
            mLoadingMsgUp.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Views and listeners are wired before any adapter exists. The retry button stays invisible
     * until showUpRetryView, which only runs after an adapter is set.
     */
    private void init(Context context) {
        mHander = new Handler();

        view = LayoutInflater.from(context).inflate(R.layout.view_cart4_recyle_footer, null);

        View root = LayoutInflater.from(context).inflate(
                R.layout.view_pullupload_listview, null, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(root, params);

        mListView = (ListView) root.findViewById(R.id.lv_pul);
        // The list keeps this internal listener. Outside listeners go through setOnScrollListener,
        // because setting one directly on getListView() would replace it and stop automatic
        // loading.
        mListView.setOnScrollListener(mOnScrollListener);
        setScrollBarVisible(false);

        mBtnRetryUp = (Button) root.findViewById(R.id.btn_pul_up_load);
        mBtnRetryUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // mOnLoad is set before loadMore so a scroll during the retried request cannot
                // start another one.
                mOnLoad = true;
                mAdapter.loadMore();
                showUpLoadingView();
            }
        });
        mBtnRetryUp.setVisibility(View.INVISIBLE);

        mLoadingMsgUp = root.findViewById(R.id.ll_pul_up_load);
        mLoadingMsgUp.setVisibility(View.INVISIBLE);
        // When disabled through setUpLoadingEnable, the first-page loading indicator stays hidden,
        // but the retry button still appears.
        isUpLoadingEnable = true;

        mEmptyView = (TextView) root.findViewById(R.id.tv_pul_up_empty);
        mEmptyView.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes the extra footer when any footer is attached or a first-page view is visible.
     */
    private void removeFooterView(ListView listView, View footView) {
        if (listView.getFooterViewsCount() > 0
                || mBtnRetryUp.getVisibility() == View.VISIBLE
                || mLoadingMsgUp.getVisibility() == View.VISIBLE) {
            listView.removeFooterView(footView);
        }
    }

    /**
     * Shown when the initial page loads without advancing the page; every other state view is
     * hidden first.
     */
    private void showEmptyView() {
        hideFootLoadView();
        hideUpLoadRetryView();
        if (mEmptyView.getVisibility() != View.VISIBLE) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        removeFooterView(mListView, view);
    }

    /**
     * Scroll-load state: the extra footer and the first-page views go away, and the adapter's
     * footer row shows loading.
     */
    private void showFooterLoadingView() {
        removeFooterView(mListView, view);
        hideEmptyView();
        hideUpLoadRetryView();
        mAdapter.showLoading();
    }

    private void showFooterRetryView() {
        hideEmptyView();
        hideUpLoadRetryView();
        mAdapter.showRetry();
    }

    /**
     * Needs mAdapter set, because hideFootLoadView calls into it. It is only called after
     * setAdapter assigns it, or from the retry button.
     */
    private void showUpLoadingView() {
        hideEmptyView();
        hideFootLoadView();
        if (mBtnRetryUp.getVisibility() != View.INVISIBLE) {
            mBtnRetryUp.setVisibility(View.INVISIBLE);
        }
        if (isUpLoadingEnable && mLoadingMsgUp.getVisibility() != View.VISIBLE) {
            mLoadingMsgUp.setVisibility(View.VISIBLE);
        }
    }

    private void showUpRetryView() {
        hideEmptyView();
        hideFootLoadView();
        if (mBtnRetryUp.getVisibility() != View.VISIBLE) {
            mBtnRetryUp.setVisibility(View.VISIBLE);
        }
        if (mLoadingMsgUp.getVisibility() != View.INVISIBLE) {
            mLoadingMsgUp.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports true on down and false on up or cancel, then dispatches normally; this view never
     * consumes the event itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mUpDownListener != null) {
                mUpDownListener.onTouchStateChanged(true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mUpDownListener != null) {
                mUpDownListener.onTouchStateChanged(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * Needs an adapter to be set; it delegates to the adapter's footer row.
     */
    public void hideFootLoadView() {
        mAdapter.hideFooter();
    }

    /**
     * Only with setAutoRelease(true). Cancelling marks the adapter cancelled and clears its data,
     * so later completions are dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAutoRelease && mAdapter != null) {
            mAdapter.cancel();
            mAdapter = null;
            mListView.setAdapter(null);
        }
    }

    /**
     * 设置listview的数据适配器
     *
     * @param adapter
     */
    public void setAdapter(LoadableAdapter adapter) {
        // Cancelling first makes the old adapter ignore its own onDataLoaded, and the callback
        // rejects it anyway because mAdapter changes.
        if (mAdapter != null) {
            mAdapter.cancel();
            mAdapter = null;
        }
        if (adapter == null) {
            mListView.setAdapter(null);
            return;
        }
        mAdapter = adapter;
        mAdapter.setOnLoadCompletedListener(mOnLoadCompletedListener);

        // Any extra footer left from the previous adapter is removed before the new one is
        // attached.
        removeFooterView(mListView, view);
        mListView.setAdapter(mAdapter);
        // The first load starts immediately, with the centered loading view. mOnLoad is set before
        // loadMore so the first scroll event cannot request the same page again.
        showUpLoadingView();
        mOnLoad = true;
        mAdapter.loadMore();
    }

    public void setAutoRelease(boolean autorelease) {
        mAutoRelease = autorelease;
    }

    /**
     * listview的divider
     *
     * @param divider
     */
    public void setDivider(Drawable divider) {
        mListView.setDivider(divider);
    }

    /**
     * divider的height
     *
     * @param height
     */
    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    /**
     * Uses the default 20px dimension resource as the gap between icon and text.
     */
    public void setEmptyIcon(int resId) {
        setEmptyIcon(resId, R.dimen.android_public_space_20px);
    }

    /**
     * 为listview设置一个empty字符串
     *
     * @param emptyMsg
     */
    public void setEmptyMessage(int emptyMsg) {
        mEmptyView.setText(emptyMsg);
    }


    public void setEmptyTextColor(int emptyTextColor) {
        mEmptyView.setTextColor(emptyTextColor);
    }


    public void setEmptyTextSize(float emptyTextSize) {
        mEmptyView.setTextSize(emptyTextSize);
    }

    /**
     * 为listview设置item点击监听
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /**
     * 设置listview的onscrolllistener，因为要把上拉的功能移动到这里做，所以这样做
     *
     * @param onScrollListener
     */
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.mOutOnScrollListener = onScrollListener;
    }

    public void setOnTouchUpDownListener(TouchUpDownListener l) {
        mUpDownListener = l;
    }

    /**
     * 滚动条是不是显示
     *
     * @param visible
     */
    public void setScrollBarVisible(boolean visible) {
        mListView.setVerticalScrollBarEnabled(visible);
    }

    /**
     * listview的selector
     *
     * @param selector
     */
    public void setSelector(Drawable selector) {
        mListView.setSelector(selector);
    }

    public void setUpLoadingEnable(boolean flag) {
        isUpLoadingEnable = flag;
    }

    /**
     * The icon goes above the text, with bounds taken from its minimum size. The bottom padding
     * matches the height the icon and gap add above the text. Example: an icon of 100px and a gap
     * of 20px give a bottom padding of 120px.
     */
    public void setEmptyIcon(int resId, int paddingResId) {
        Drawable icon = getResources().getDrawable(resId);
        int height = icon.getMinimumHeight();
        icon.setBounds(0, 0, icon.getMinimumWidth(), height);
        mEmptyView.setCompoundDrawables(null, icon, null, null);
        int paddingTop = (int) getResources().getDimension(paddingResId);
        mEmptyView.setCompoundDrawablePadding(paddingTop);
        mEmptyView.setPadding(0, 0, 0, height + paddingTop);
    }

    public void setSelector(int resId) {
        mListView.setSelector(resId);
    }

    /**
     * 上拉加载完毕之后，会收到回调
     *
     */
    public interface LoadCompletedListener {
        /**
         * page is the adapter's current page after any increment, and hasMore is evaluated after
         * that increment.
         */
        void onLoadCompleted(LoadableAdapter adapter, boolean success,
                             int page, boolean hasMore);
    }

    /**
     * 触摸按下/抬起的事件回调listener
     *
     */
    public interface TouchUpDownListener {
        /**
         * true on touch down, false on up or cancel.
         */
        public void onTouchStateChanged(boolean touchState);
    }
}
