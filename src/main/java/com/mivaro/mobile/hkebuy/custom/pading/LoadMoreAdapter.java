/*
 * Implements a paged list adapter that shows the loaded items followed by one shared footer view,
 * which holds a progress layout and a retry button. A load starts with loadMore(), which calls the
 * subclass's loadPage() with the current page number. The subclass then reports back through
 * onDataLoaded(), which parks the results in pendingItems, moves the page counter forward and
 * tells the listener. The parked items only join the list, and observers are only told, on
 * notifyDataSetChanged(), so that call has to come after onDataLoaded(). release() puts the
 * adapter back to its starting page and drops any results that arrive afterwards.
 */
package com.mivaro.mobile.hkebuy.custom.pading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import com.mivaro.mobile.hkebuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading more adapter。
 * this is a abstract class, implement getDataView(int, View, ViewGroup), loadPage(int) and hasMoreData()
 * override getDataSize()、getDataItem(int)、getDataItemId(int)、getDataItemViewType(int) if needed
 */
@Deprecated
public abstract class LoadMoreAdapter<T> implements PullUpAdapter, SpinnerAdapter {

    /**
     * Uses 1 as the first page number.
     */
    public LoadMoreAdapter(Context context) {
        this(context, 1);
    }

    /**
     * While the adapter is released, results are dropped. Otherwise they replace any batch still
     * waiting to be merged, so calling this twice before notifyDataSetChanged() keeps only the
     * second list.
     */
    public void onDataLoaded(boolean success, List<T> data) {
        if (isCancelled()) {
            return;
        }
        
        /* when load data, only save it temporary,
         * when finish, notify dataset changed, add data
         * )
         */
        pendingItems = data;

        // The page moves forward only for a successful, non-empty batch. Starting at page 1, a
        // batch of 20 items gives page 2. A failed or empty batch leaves page 1, so the next
        // loadMore() asks for page 1 again.
        if (success && data != null && !data.isEmpty()) {
            page++;
        }

        // The listener gets the page number after any increment, and the subclass's answer to
        // whether more data exists.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadCompleted(this, success, page, hasMoreData());
        }
    }

    /**
     * Clears the released flag first so the results of this request are accepted by
     * onDataLoaded().
     */
    @Override
    public final void loadMore() {
        loading = false;
        loadPage(getPage());
    }

    /**
     * Retry state: the progress layout is hidden and only the button is shown.
     */
    @Override
    public final void showFooterRetry() {
        if (loadMoreLayout.getVisibility() != View.GONE) {
            loadMoreLayout.setVisibility(View.GONE);
        }
        if (loadMoreButton.getVisibility() != View.VISIBLE) {
            loadMoreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the footer shows neither progress nor retry, which is the state
     * hideFooterLoading() leaves.
     */
    @Override
    public final boolean canLoadMore() {
        return loadMoreButton.getVisibility() == View.GONE && loadMoreLayout.getVisibility() == View.GONE;
    }

    @Override
    public final int getDataCount() {
        return initialPage;
    }

    @Override
    public final void hideFooterLoading() {
        if (loadMoreLayout.getVisibility() != View.GONE) {
            loadMoreLayout.setVisibility(View.GONE);
        }
        if (loadMoreButton.getVisibility() != View.GONE) {
            loadMoreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCancelled() {
        return loading;
    }

    /**
     * 数据数量 + 1
     */
    @Override
    public final int getCount() {
        return getDataSize() + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    /**
     * The footer position has no data item, so it yields null.
     */
    @Override
    public final Object getItem(int position) {
        // view type 0 is the footer
        if (getItemViewType(position) == 0) {
            return null;
        } else {
            return getDataItem(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        // The footer's id is its position, which is the data size.
        if (getItemViewType(position) == 0) {
            return position;
        } else {
            return getDataItemId(position);
        }
    }

    /**
     * 不使用 + 1，“加载更多”为最后的 ”Item“。
     */
    @Override
    public final int getItemViewType(int position) {
        // With 3 data items getCount() is 4, so positions 0 to 2 go to the subclass and position 3
        // is the footer. With no data, position 0 is the footer.
        if ((getCount() > 1) && (position < getCount() - 1)) {
            return getDataItemViewType(position);
        } else {
            return 0;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return footerView;
        } else {
            // The one footer instance is never passed on for reuse, so a subclass cannot rebind it
            // as a data row.
            return getDataView(position, (convertView == footerView) ? null : convertView, parent);
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Type 0 is reserved for the footer, so overrides of getDataItemViewType must return
        // values from 1 to getDataViewTypeCount().
        return getDataViewTypeCount() + 1;
    }

    /**
     * Loading state: only the progress layout is shown and the retry button is hidden.
     */
    @Override
    public final void showFooterLoading() {
        if (loadMoreLayout.getVisibility() != View.VISIBLE) {
            loadMoreLayout.setVisibility(View.VISIBLE);
        }
        if (loadMoreButton.getVisibility() != View.GONE) {
            loadMoreButton.setVisibility(View.GONE);
        }
    }

    /** Load page call back, triggered by loadMore()
     * after load finish, must call onDataLoaded(boolean, List<T>) */
    public abstract void loadPage(int pageIndex);

    public final int getPage() {
        return page;
    }

    /**
     * Holds the observers the list view registers; notifyDataSetChanged() notifies them.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /** 
     * pending data, it will not be added till notifyDataSetChanged() 
     */
    private List<T> pendingItems;

    @Override
    public boolean isEmpty() {
        return (getCount() == 0);
    }

    /**
     * @return data count
     */
    public int getDataSize() {
        return items.size();
    }

    /**
     * Only the page counter is reset; loaded items stay until release().
     */
    public final void resetPage() {
        page = initialPage;
    }

    @Override
    public void notifyDataSetChanged() {
        // The parked batch is appended and then emptied. That is the same list object that was
        // passed to onDataLoaded().
        if ((pendingItems != null) && !pendingItems.isEmpty()) {
            items.addAll(pendingItems);
            pendingItems.clear();
            pendingItems = null;
        }
        this.dataSetObservable.notifyChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        this.dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.dataSetObservable.unregisterObserver(observer);
    }

    /**
     * last one is footer
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * last one is footer
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * just implement getDataView(int, View, ViewGroup)
     */
    public abstract View getDataView(int position, View convertView, ViewGroup parent);

    /**
     * @param initialPage page starts
     */
    @SuppressLint("InflateParams")
    public LoadMoreAdapter(Context context, int initialPage) {
        super();
        this.initialPage = initialPage;
        this.page = initialPage;
        this.items = new ArrayList<T>();
        // The footer is inflated once here and returned for every footer position.
        this.footerView = LayoutInflater.from(context).inflate(R.layout.view_pullupload_footer, null, false);
        this.loadMoreButton = this.footerView.findViewById(R.id.btn_pul_load);
        this.loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry tap requests the current page again and switches the footer to its
                // progress state.
                loadMore();
                showFooterLoading();
            }
        });
        this.loadMoreLayout = this.footerView.findViewById(R.id.ll_pul_load);
    }

    private PullUpLoadListView.OnLoadCompletedListener loadMoreListener;
    @Override
    public void setOnLoadCompletedListener(PullUpLoadListView.OnLoadCompletedListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /** page starts with */
    private final int initialPage;
    /** current loaded page */
    private int page;
    /**
     * Set by release() and cleared by loadMore(); while it is set, isCancelled() is true and
     * onDataLoaded() ignores results.
     */
    private boolean loading;
    private View loadMoreLayout;
    private View loadMoreButton;

    @Override
    public void release() {
        // Marks the adapter released, so a request still in flight cannot refill the list.
        this.loading = true;
        items.clear();
        page = initialPage;
        if (pendingItems != null) {
            pendingItems.clear();
            pendingItems = null;
        }
    }

    /**
     * data list
     */
    protected final List<T> items;

    /**
     * @return whether more data can be loaded
     */
    public abstract boolean hasMoreData();

    /**
     * Reads only merged items; anything still in pendingItems is not reachable by position.
     */
    public Object getDataItem(int position) {
        return items.get(position);
    }

    public long getDataItemId(int position) {
        return position;
    }

    public int getDataItemViewType(int position) {
        return 1;
    }

    public int getDataViewTypeCount() {
        return 1;
    }

    /**
     * foot view
     */
    private View footerView;

}
