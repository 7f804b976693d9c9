/*
 * Wraps a ListView that loads pages on demand. When the list is scrolled to its last item and more
 * data is expected, it asks the adapter to load more, and the adapter reports back through
 * OnLoadCompletedListener. Setting an adapter starts the first load under a full-area loading
 * message, while later loads use the adapter's own footer. Each completion is posted to the view's
 * handler, where it clears the in-flight flag, stores whether more pages exist and chooses between
 * the empty text, the full-area retry button and the footer retry. Scroll and touch events are
 * also passed on to optional outside listeners.
 */
package com.mivaro.mobile.hkebuy.custom.pading;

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

@Deprecated
public class PullUpLoadListView extends FrameLayout {

    private final static String TAG = "PullUpLoadListView";
    private PullUpAdapter mAdapter;
    private boolean mAutoRelease = false;
    /**
     * Created in init without a Looper argument, so its posts run on the thread that built this
     * view, and load results from any thread are applied there.
     */
    private Handler mHander;
    /**
     * Taken from each accepted completion's hasMore flag; while it is false, scrolling starts no
     * load.
     */
    private boolean mHasMore = true;
    private ListView mListView;
    /**
     * True while a load is in flight; it is set before loadMore and cleared only by an accepted
     * completion, which keeps the scroll listener from starting a second load meanwhile.
     */
    private boolean mOnLoad;
    private AbsListView.OnScrollListener mOutOnScrollListener;

    private Button mBtnRetryUp;
    private View mLoadingMsgUp;
    private TextView mEmptyView;
    /**
     * Gates only the full-area loading message; showUpLoadingView hides the retry button whatever
     * this holds.
     */
    private boolean isUpLoadingEnable;


    private OnLoadCompletedListener mOnLoadCompletedListener = new OnLoadCompletedListener() {
        public void onLoadCompleted(final PullUpAdapter adapter, final boolean success, final int count, final boolean hasMore) {
            // The UI changes below run later on the handler's thread, so the checks are made
            // against the state at that moment.
            mHander.post(new Runnable() {
                public void run() {
                    if (adapter == null) {
                        SuningLog.i(TAG, "notify stop : adapter is null.");
                        return;
                    }
                    // A result from an adapter that setAdapter has since replaced is dropped, so
                    // it cannot touch the flags or views of the current one.
                    if (!adapter.equals(mAdapter)) {
                        SuningLog.i(TAG, "notify stop : adapter is change.");
                        return;
                    }
                    if (adapter.isCancelled()) {
                        SuningLog.i(TAG, "notify stop : adapter is cancel.");
                        return;
                    }
                    mOnLoad = false;
                    mHasMore = hasMore;
                    if (success) {
                        hideUpLoadRetryView();
                        hideFootLoadView();
                        if (count == mAdapter.getDataCount()) {
                            showEmptyView();
                        }
                    } else {
                        // On failure, a count equal to the adapter's data count gets the full-area
                        // retry button, and any other count gets the footer retry; both are
                        // skipped after hideLoadView.
                        if (count == mAdapter.getDataCount()) {
                            if (isloadViewShow) {
                                showUpRetryView();
                            }
                        } else {
                            if (isloadViewShow) {
                                showFooterRetryView();
                            }
                        }

                    }

                    mAdapter.notifyDataSetChanged();

                }
            });
        }
    };
    /**
     * Cleared only by hideLoadView, and nothing sets it back; loads still run, but the
     * scroll-triggered footer loading and both retry views are skipped.
     */
    private boolean isloadViewShow = true;

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int count = mListView.getChildCount();
            // Nothing is triggered with no visible children, with no further pages, or while a
            // load is already pending.
            if ((count > 0) && (mHasMore) && (!mOnLoad)) {
                View lastChild = mListView.getChildAt(count - 1);
                // Example: 20 items with 8 visible from index 12 gives 12 + 8 = 20, so the last
                // item is on screen. The last child's bottom must also equal the list's bottom
                // less its bottom padding, meaning the list is scrolled all the way down.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (lastChild.getBottom() == mListView.getBottom() - mListView.getPaddingBottom())) {
                    if (mAdapter.canLoadMore()) {
                        // The flag is set before loadMore, so onScroll calls arriving before the
                        // completion cannot request the same page again.
                        mOnLoad = true;
                        if (isloadViewShow) {
                            showFooterLoadingView();
                        }
                        mAdapter.loadMore();
                    }
                }
            }
            // The outside listener gets every scroll event, whether or not a load was started.
            if (mOutOnScrollListener != null) {
                mOutOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOutOnScrollListener != null) {
                mOutOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }
    };

    public PullUpLoadListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * INVISIBLE keeps each view's layout space, and the checks skip setting a visibility that is
     * already in place.
     */
    private void hideEmptyView() {
        if (mEmptyView.getVisibility() != View.INVISIBLE) {
            mEmptyView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideFootLoadView() {
        mAdapter.hideFooterLoading();
    }

    private void hideUpLoadRetryView() {
        if (mBtnRetryUp.getVisibility() != View.INVISIBLE) {
            mBtnRetryUp.setVisibility(View.INVISIBLE);
        }
        if (mLoadingMsgUp.getVisibility() != View.INVISIBLE) {
            mLoadingMsgUp.setVisibility(View.INVISIBLE);
        }
    }

    private void init(Context context) {
        mHander = new Handler();
        // Inflated without attaching, then added filling this layout in both directions.
        View view = LayoutInflater.from(context).inflate(R.layout.view_pullupload_listview, this, false);
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mListView = (ListView) view.findViewById(R.id.lv_pul);
        mListView.setOnScrollListener(mOnScrollListener);
        // The scroll bar is hidden by default; setScrollBarVisible turns it back on.
        setScrollBarVisible(false);

        mBtnRetryUp = (Button) view.findViewById(R.id.btn_pul_up_load);
        // The retry button asks the adapter for the page again and swaps itself for the loading
        // message.
        mBtnRetryUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.loadMore();
                showUpLoadingView();
            }
        });
        mBtnRetryUp.setVisibility(View.INVISIBLE);
        mLoadingMsgUp = view.findViewById(R.id.ll_pul_up_load);
        mLoadingMsgUp.setVisibility(View.INVISIBLE);
        isUpLoadingEnable = true;
        mEmptyView = (TextView) view.findViewById(R.id.tv_pul_up_empty);
        mEmptyView.setVisibility(View.INVISIBLE);

    }

    private void showEmptyView() {
        hideFootLoadView();
        hideUpLoadRetryView();
        if (mEmptyView.getVisibility() != View.VISIBLE) {
            mEmptyView.setVisibility(View.VISIBLE);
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
        mAdapter.showFooterRetry();
    }

    private void showUpLoadingView() {
        hideEmptyView();
        hideFootLoadView();
        if (mBtnRetryUp.getVisibility() != View.INVISIBLE) {
            mBtnRetryUp.setVisibility(View.INVISIBLE);
        }
        if (isUpLoadingEnable) {
            if (mLoadingMsgUp.getVisibility() != View.VISIBLE) {
                mLoadingMsgUp.setVisibility(View.VISIBLE);
            }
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

    private TouchUpDownListener mUpDownListener;

    /**
     * Reports true on down and false on up or cancel, with moves not reported, then passes the
     * event on unchanged so the list still scrolls.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mUpDownListener != null) {
                mUpDownListener.onTouchStateChanged(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mUpDownListener != null) {
                mUpDownListener.onTouchStateChanged(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public ListView getListView() {
        return mListView;
    }

    public void hideLoadView() {
        isloadViewShow = false;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter is released on detach only after setAutoRelease(true); otherwise it stays
        // attached to the list.
        if (mAutoRelease && mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
            mListView.setAdapter(null);
        }
    }

    public void setAdapter(PullUpAdapter adapter) {
        // The old adapter is released first. Any result it still posts then fails the equals check
        // in the completion callback.
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        if (adapter == null) {
            mListView.setAdapter(null);
            return;
        }
        // A new adapter gets the completion listener, then the full-area loading message, then its
        // first page with mOnLoad already set.
        mAdapter = adapter;
        mAdapter.setOnLoadCompletedListener(mOnLoadCompletedListener);
        mListView.setAdapter(mAdapter);
        showUpLoadingView();
        mOnLoad = true;
        mAdapter.loadMore();
    }

    public void setAutoRelease(boolean flag) {
        mAutoRelease = flag;
    }

    public void setDivider(Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setEmptyIcon(int resId) {
        // Uses a 20px-named dimension as the default gap between the icon and the text.
        setEmptyIcon(resId, R.dimen.android_public_space_20px);
    }

    public void setEmptyMessage(int resId) {
        mEmptyView.setText(resId);
    }

    public void setEmptyTextColor(int color) {
        mEmptyView.setTextColor(color);
    }

    public void setEmptyTextSize(float size) {
        mEmptyView.setTextSize(size);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOutOnScrollListener = listener;
    }

    public void setOnTouchUpDownListener(TouchUpDownListener listener) {
        mUpDownListener = listener;
    }

    public void setScrollBarVisible(boolean visible) {
        mListView.setVerticalScrollBarEnabled(visible);
    }

    public void setSelector(Drawable drawable) {
        mListView.setSelector(drawable);
    }

    public void setUpLoadingEnable(boolean isUpLoadingEnable) {
        this.isUpLoadingEnable = isUpLoadingEnable;
    }

    public PullUpLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setEmptyIcon(int iconResId, int paddingResId) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        Drawable drawable = getResources().getDrawable(iconResId);
        int height = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), height);
        mEmptyView.setCompoundDrawables(null, drawable, null, null);
        int paddingBottom = (int) getResources().getDimension(paddingResId);
        mEmptyView.setCompoundDrawablePadding(paddingBottom);
        // Example: a 60px icon with a 20px gap gives bottom padding of 80, balancing the space the
        // icon and gap take above the text.
        mEmptyView.setPadding(0, 0, 0, height + paddingBottom);
    }

    public void setEmptyMessage(CharSequence text) {
        mEmptyView.setText(text);
    }

    public void setSelector(int resId) {
        mListView.setSelector(resId);
    }

    /**
     * Receives true when a touch starts and false when it ends or is cancelled.
     */
    public static interface TouchUpDownListener {
        public abstract void onTouchStateChanged(boolean isTouching);
    }

    /**
     * Adapters call this after each loadMore; count and hasMore drive which view the list shows
     * next.
     */
    public static interface OnLoadCompletedListener {
        public abstract void onLoadCompleted(PullUpAdapter adapter, boolean success, int count, boolean hasMore);
    }
}
