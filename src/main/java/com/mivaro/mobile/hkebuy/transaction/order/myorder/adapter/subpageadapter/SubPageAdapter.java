/*
 * Base adapter for paged lists: loaded items plus one trailing footer row that holds loading and
 * retry views. loadMore asks the subclass's requestPage for the current page. The subclass reports
 * back through onDataLoaded, which stores the page as pending, advances the page counter on a
 * non-empty success and notifies the listener. notifyDataSetChanged later appends the pending
 * items and notifies observers. The last position is the footer (view type 0); data rows take
 * their type from getItemTypeAt.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter;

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
 * 上拉加载更多adapter的基类
 * T表示列表中的item对象包含的类对象
 *
 */
public abstract class SubPageAdapter<T> implements LoadableAdapter, SpinnerAdapter {

	/**
	 * Observers are kept here because the class implements ListAdapter directly instead of
	 * extending BaseAdapter.
	 */
	private final DataSetObservable dataSetObservable = new DataSetObservable();

	private View footerView;

	private View loadingLayout;

	private View retryButton;

	/**
	 * 处于卸载状态
	 */
	private boolean cancelled;

	/**
	 * Next page to request; it changes only in onDataLoaded.
	 */
	private int currentPage;

	private final int initialPage;

	private PullUploadListViewOrder.LoadCompletedListener loadCompletedListener;

	protected final List<T> items;

	/**
	 * 这个数组是用来存储请求过来的新数据。当调用notifyDataSetChange通知时，这个数组的变更才会反应到items中
	 */
	private List<T> pendingData;

	public SubPageAdapter(Context context) {
		// The default initial page is 1.
		this(context, 1);
	}

	public SubPageAdapter(Context context, int initialPage) {
		this.initialPage = initialPage;
		currentPage = initialPage;
		items = new ArrayList<T>();

		LayoutInflater inflater = LayoutInflater.from(context);
		footerView = inflater.inflate(R.layout.view_pullupload_footer, null, false);
		retryButton = footerView.findViewById(R.id.btn_pul_load);
		// Retry requests the same page again and switches the footer to loading.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
				showLoading();
			}
		});
		loadingLayout = footerView.findViewById(R.id.ll_pul_load);
	}

	@Override
	public final void loadMore() {
		// Clears the cancelled flag, so a cancelled adapter can load again.
		cancelled = false;
		requestPage(currentPage);
	}

	@Override
	public final void showRetry() {
		if (loadingLayout.getVisibility() != View.GONE) {
			loadingLayout.setVisibility(View.GONE);
		}
		if(retryButton.getVisibility() != View.VISIBLE){
			retryButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void showLoading() {
		if (loadingLayout.getVisibility() != View.VISIBLE) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if(retryButton.getVisibility() != View.GONE) {
			retryButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final boolean canLoadMore() {
		// True only when both footer views are GONE. After showLoading or showRetry it stays false
		// until hideFooter.
		return retryButton.getVisibility() == View.GONE&& loadingLayout.getVisibility() == View.GONE;
	}

	@Override
	public final void hideFooter() {
		if (loadingLayout.getVisibility() != View.GONE) {
			loadingLayout.setVisibility(View.GONE);
		}
		if(retryButton.getVisibility() != View.GONE) {
			retryButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void cancel() {
		cancelled = true;
		// Clears data without notifying observers.
		items.clear();
		if(pendingData != null) {
			pendingData.clear();
			pendingData = null;
		}
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public final int getCount() {
		// One extra row for the footer; with no items the count is 1 and only the footer shows.
		return getDataCount() + 1;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	@Override
	public final Object getItem(int position) {
		if (getItemViewType(position) != 0) {
			return getItemAt(position);
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		if (getItemViewType(position) != 0) {
			return getItemIdAt(position);
		}
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		// Example with 3 items: the count is 4, positions 0 to 2 are data and position 3 is the
		// footer (type 0). An override of getItemTypeAt must not return 0, or that data row would
		// be treated as the footer.
		if (getCount() > 1 && position < (getCount() -1) ) {
			return getItemTypeAt(position);
		}
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The footer view is never handed to getItemView for recycling, since it is not a data row
		// layout.
		if (getItemViewType(position) != 0) {
			if(convertView == footerView) {
				//footerView不作为item复用
				convertView = null;
			}
			return getItemView(position, convertView, parent);
		}
		return footerView;
	}

	@Override
	public final int getViewTypeCount() {
		// The extra type is the footer's type 0.
		return getCustomViewTypeCount() + 1;
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	@Override
	public final int getInitialPage() {
		return initialPage;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	/**
	 * DataSetObservable throws when an observer was never registered; that exception is swallowed
	 * here.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		try{
			dataSetObservable.unregisterObserver(observer);
		}catch(IllegalStateException e) {
		}

	}

	public Object getItemAt(int position) {
		return items.get(position);
	}

	public long getItemIdAt(int position) {
		return position;
	}

	public int getItemTypeAt(int position) {
		return 1;// 含有数据
	}

	public int getDataCount(){
		return items.size();
	}

	public int getCustomViewTypeCount() {
		return 1;
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	@Override
	public void notifyDataSetChanged() {
		// Only a non-empty pending page is merged; observers are notified either way.
		if(pendingData != null && !pendingData.isEmpty()) {
			items.addAll(pendingData);
			pendingData.clear();
			pendingData = null;
		}
		dataSetObservable.notifyChanged();
	}

	/**
	 * 请求page页的数据。
	 * @param page
	 */
	public abstract void requestPage(int page);

	/**
	 * 是否还可以加载更多
	 * @return
	 */
	public abstract boolean hasMore();

	/**
	 * 数据加载完成后调用
	 * @param loadMoreCompleted 是否加载成功
	 * @param page 新加载的数据
	 */
	public void onDataLoaded(boolean loadMoreCompleted, List<T> page) {
		if(isCancelled()) {
			return ;
		}
		// Stored even on failure; the data becomes visible only when notifyDataSetChanged runs.
		pendingData = page;
		if (loadMoreCompleted && page != null && !page.isEmpty()) {
			// Example: page 1 succeeds with 10 items and the current page becomes 2; an empty or
			// failed result leaves it at 1.
			currentPage += 1;
		}
		if (loadCompletedListener != null) {
			// Reports the page after the increment, and calls hasMore after the increment as well.
			loadCompletedListener.onLoadCompleted(this, loadMoreCompleted,
					currentPage, hasMore());
		}
	}


	@Override
	public void setOnLoadCompletedListener(PullUploadListViewOrder.LoadCompletedListener listener) {
		loadCompletedListener = listener;
	}
}
