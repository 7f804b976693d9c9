/*
 * Contract between the pull-up list view and its adapter. The view starts loads with loadMore,
 * stops them with cancel and switches footer states. The adapter reports each result through the
 * registered LoadCompletedListener.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter;

import android.widget.ListAdapter;

/**
 * 和PullUploadListViewOrder配合，用以实现上拉自动加载更多数据
 */
public interface LoadableAdapter extends ListAdapter {
	/**
	 * 取消加载数据
	 */
	public void cancel();

	/**
	 * 获取初始page页数
	 */
	public int getInitialPage();

	/**
	 * 是否已经取消
	 */
	public boolean isCancelled();

	/**
	 * 隐藏footer中的加载view和retry view
	 */
	public void hideFooter();

	/**
	 * 注意别调用底层的notifyDataSetChanged
	 */
	public void notifyDataSetChanged();

	public void setOnLoadCompletedListener(
			PullUploadListViewOrder.LoadCompletedListener listener);


	/**
	 * loadMore
	 */
	public void loadMore();

	/**
	 * 显示retry view
	 */
	public void showRetry();

	public void showLoading();

	/**
	 * Checked by the view before a scroll-triggered load.
	 */
	public boolean canLoadMore();

}
