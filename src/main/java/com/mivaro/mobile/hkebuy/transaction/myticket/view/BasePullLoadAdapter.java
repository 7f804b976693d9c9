/*
 * Wraps a paged list of rows in a ListAdapter that always adds one footer row, view type 0,
 * holding a load button and a loading indicator. A subclass fetches a page in loadData and reports
 * back through onDataLoaded. That method parks the rows as pending, moves to the next page on a
 * non-empty success and tells the completion listener. The rows reach the list only when
 * notifyDataSetChanged runs. release sets a cancelled flag so that late results are dropped, and
 * loadNextPage clears it again.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.view;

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
 * 类说明:自定义 BasePullLoadAdapter
 */

public abstract class BasePullLoadAdapter<T> implements PullLoadAdapter, SpinnerAdapter {
    private final DataSetObservable dataObservable = new DataSetObservable();
    private final int initialPage;
    public final List<T> items;
    /**
     * Page to request next. It starts at initialPage, grows by one per non-empty successful load
     * and goes back to initialPage on release or resetPage.
     */
    private int currentPage;
    private View loadButton;
    private View loadingView;
    private View footerView;
    /**
     * Set by release and cleared by loadNextPage; while it is set, onDataLoaded discards whatever
     * arrives.
     */
    private boolean cancelled;
    private TicketPullUploadListView.OnLoadCompletedListener loadCompletedListener;
    private List<T> pendingItems;

    public BasePullLoadAdapter(final Context context) {
        this(context, 1);
    }

    public BasePullLoadAdapter(final Context context, final int pageIndex) {
        initialPage = pageIndex;
        currentPage = pageIndex;
        items = new ArrayList<T>();

        footerView = LayoutInflater.from(context).inflate(R.layout.view_pullupload_footer, null, false);
        loadButton = footerView.findViewById(R.id.btn_pul_load);
        // The footer button asks for the next page itself and then swaps itself for the loading
        // indicator.
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
                showFooterLoading();
            }
        });
        loadingView = footerView.findViewById(R.id.ll_pul_load);
    }

    public abstract View getRealView(int position, View convertView, ViewGroup parent);

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    @Override
    public final int getCount() {
        // One extra row for the footer, so 3 items give a count of 4 and position 3 is the footer.
        return getDataCount() + 1;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        if(getItemViewType(position) == 0)
            return null;
        else
            return getRealItem(position);
    }

    public Object getRealItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        if(getItemViewType(position) == 0)
            return position;
        else
            return getRealItemId(position);
    }

    public long getRealItemId(final int position) {
        return position;
    }

    // 最后一项为底部加载视图，类型为0
    @Override
    public final int getItemViewType(final int position) {
        // An empty list gives a count of 1, so position 0 is the footer. A subclass type of 0
        // would also be taken for the footer, making getItem return null and getView return the
        // footer. Real types therefore belong in 1..getRealViewTypeCount().
        if(getCount() > 1 && position < getCount() - 1)
            return getRealItemViewType(position);
        else
            return 0;
    }

    public abstract int getRealItemViewType(int position);

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        if(getItemViewType(position) == 0)
            return footerView;
        else
            return getRealView(position, convertView == footerView ? null : convertView, parent);
    }

    @Override
    public final int getViewTypeCount() {
        return getRealViewTypeCount() + 1;
    }

    public abstract int getRealViewTypeCount();

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // The footer row is always counted, so this stays false while getDataCount is not
        // negative.
        return getCount() == 0;
    }

    @Override
    public boolean isEnabled(final int position) {
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public abstract void loadData(int pageIndex);

    @Override
    public final void loadNextPage() {
        // Clears any earlier cancel so the coming onDataLoaded is accepted. The request uses
        // currentPage, which onDataLoaded then advances.
        cancelled = false;
        loadData(currentPage);
    }

    public abstract boolean hasMoreData();

    public void onDataLoaded(final boolean success, final List<T> data) {
        if(isCancelled())
            return;

        // The caller's list is kept by reference, and notifyDataSetChanged empties that same list
        // after copying its rows.
        pendingItems = data;

        // A failure or an empty page leaves the page unchanged. With initialPage 1, a first load
        // of 10 rows reports page 2, while a first load of none reports 1, which the list view
        // reads as empty.
        if(success && data != null && !data.isEmpty())
            currentPage++;

        if(loadCompletedListener != null)
            loadCompletedListener.onLoadCompleted(this, success, currentPage, hasMoreData());
    }

    @Override
    public void notifyDataSetChanged() {
        // Pending rows are added only here, so rows from onDataLoaded stay out of getCount until
        // this runs.
        if(pendingItems != null && !pendingItems.isEmpty()) {
            items.addAll(pendingItems);
            pendingItems.clear();
            pendingItems = null;
        }

        dataObservable.notifyChanged();
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        dataObservable.registerObserver(observer);
    }

    @Override
    public void release() {
        // Marked cancelled first, so a load still running cannot later add rows to the cleared
        // list.
        cancelled = true;
        items.clear();
        currentPage = initialPage;
        if(pendingItems != null) {
            pendingItems.clear();
            pendingItems = null;
        }
    }

    @Override
    public void setOnLoadCompletedListener(final TicketPullUploadListView.OnLoadCompletedListener listener) {
        loadCompletedListener = listener;
    }

    @Override
    public final void showFooterLoading() {
        if(loadingView.getVisibility() != View.VISIBLE)
            loadingView.setVisibility(View.VISIBLE);

        if(loadButton.getVisibility() != View.GONE)
            loadButton.setVisibility(View.GONE);
    }

    @Override
    public final void showRetryFooter() {
        if(loadingView.getVisibility() != View.GONE)
            loadingView.setVisibility(View.GONE);

        if(loadButton.getVisibility() != View.VISIBLE)
            loadButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideFooter() {
        if(loadingView.getVisibility() != View.GONE)
            loadingView.setVisibility(View.GONE);

        if(loadButton.getVisibility() != View.GONE)
            loadButton.setVisibility(View.GONE);
    }

    @Override
    public final boolean isFooterHidden() {
        // True only when both footer parts are gone. The list view starts an automatic load only
        // in this state, so a visible retry button or spinner blocks it.
        return (loadButton.getVisibility() == View.GONE && loadingView.getVisibility() == View.GONE);
    }

    @Override
    public final int getInitialPage() {
        return initialPage;
    }

    public final void resetPage() {
        currentPage = initialPage;
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
        dataObservable.unregisterObserver(observer);
    }
}
