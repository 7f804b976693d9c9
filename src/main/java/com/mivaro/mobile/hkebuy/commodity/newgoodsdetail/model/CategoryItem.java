/*
 * Holder for one page of generic items with page index, size, next-page token, error message and
 * sort key. Only the loading flag has a setter here; every other field has a getter alone.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import java.util.List;

public class CategoryItem<T> {

	private int pageIndex = 0;
	private int pageSize = 0;

	private List<T> items;
	
	private String nextPageToken;
	private String errorMessage;
	/**
	 * The only field this class changes itself; it starts false.
	 */
	private boolean loading = false;
	private String sortKey;

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}


	public List<T> getItems() {
		return items;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}
	public String getSortKey() {
		return sortKey;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
