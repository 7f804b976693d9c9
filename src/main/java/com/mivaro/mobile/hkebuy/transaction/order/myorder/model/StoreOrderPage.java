/*
 * Holds one page of store orders plus paging state, filled by a single setPageData call. Before
 * that call it reports loadable as true, no more pages, a null list and a count of zero.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.text.TextUtils;

import java.util.List;

public class StoreOrderPage {
    private boolean hasMore;
    private List<MyStoreOrder> orderList;
    private boolean loadable = true;
    private String totalCount = "0";

    public void setPageData(boolean loadable, String totalCount, boolean hasMore, List<MyStoreOrder> orderList) {
        this.loadable = loadable;
        this.totalCount = totalCount;
        this.hasMore = hasMore;
        this.orderList = orderList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<MyStoreOrder> getOrderList() {
        return orderList;
    }

    public int getTotalCount() {
        // An empty or null count maps to 0, and "12" gives 12. A non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        return !TextUtils.isEmpty(totalCount) ? Integer.valueOf(totalCount) : 0;
    }

    public boolean isLoadable() {
        return loadable;
    }

}
