/*
 * Feeds a paged order list in which each row is one order shown through a custom shop view.
 * getItemView binds the order's first vendor detail into that view and passes it the merge-payment
 * settings and the shared button listener. Paging relies on the base class: requestPage here only
 * reports a loading state, and hasMore compares the current page with a maximum set by the host.
 * removeShop deletes orders by id and reports an empty state through the listener when none
 * remain.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.OrderListNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.SubPageAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.OrderShopView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderVendorDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.VendorOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物List适配器
 */
public class ShopListAdapter extends SubPageAdapter<VendorOrder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at 0 until setMaxCount is called; hasMore is true while getCurrentPage() is at most
     * this value.
     */
    private int maxCount;

    //合并支付ID列表
    private List<String> mergeIds = new ArrayList<String>();
    private boolean mergeEnabled;
    /**
     * Passed as-is to each row together with mergeIds and mergeEnabled.
     */
    private int mergeIndex = -1;
    private OnEmptyListener emptyListener;
    private OrderListNewActivity.OnCommBtnClickListener itemBtnListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ShopListAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        maxCount = 0;
    }

    /**
     * 重写创建单个子项方法
     *
     * @return 返回单个子项的布局控件
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ShopViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order_shop, null);
            holder = new ShopViewHolder();
            holder.shopView = (OrderShopView) convertView.findViewById(R.id.shop_view);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }
        // 订单数据
        VendorOrder order = items.get(position);
        if (order != null) {
            // 商家订单
            List<StoreOrderVendorDetail> shopList = order.getVendors();
            // Only the first vendor detail is shown per order; an order with a null or empty
            // vendor list leaves the recycled row as it was.
            if (shopList != null && shopList.size() > 0) {
                // 商家订单
                StoreOrderVendorDetail shop = shopList.get(0);
                holder.shopView.initData(this.context, order, shop);
                holder.shopView.setMergeParams(mergeIndex, mergeIds, mergeEnabled);
                holder.shopView.setOnItemBtnClick(itemBtnListener);
                holder.shopView.setOrderMergePayListener(new OrderMergePayListener() {
                });
            }
        }
        return convertView;
    }

    @Override
    public void requestPage(int page) {
        // Once the base class reports the load as cancelled, no state is sent.
        if (isCancelled()) {
            return;
        }
        if (emptyListener != null) {
            // 加载中
            emptyListener.onStateChanged(1);
        }
    }


    public void setMaxCount(int max) {
        maxCount = max;
    }

    @Override
    public boolean hasMore() {
        // For example, with a maximum of 3, more pages are reported for current pages 1 through 3
        // and none at page 4.
        return getCurrentPage() <= maxCount;
    }

    public List<String> getMergeIds() {
        return mergeIds;
    }

    public List<VendorOrder> getOrders() {
        return items;
    }

    public void setMergeEnabled(boolean enabled) {
        this.mergeEnabled = enabled;
    }

    public void removeShop(String orderId) {
        // Matches are collected first and removed afterwards because removing from items inside
        // the for-each loop would throw ConcurrentModificationException. Every order with that id
        // is removed, not only the first.
        List<VendorOrder> removeItems = new ArrayList<VendorOrder>();
        for (VendorOrder item : items) {
            if (orderId.equals(item.getOrderId())) {
                removeItems.add(item);
            }
        }
        items.removeAll(removeItems);
        notifyDataSetChanged();
        // The empty state is reported only when a removal leaves no orders; an initially empty
        // list does not trigger it here.
        if (items.size() <= 0 && emptyListener != null) {
            // 加载无数据
            emptyListener.onStateChanged(3);
        }
    }

    public void setEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public void setItemBtnListener(OrderListNewActivity.OnCommBtnClickListener itemBtnListener) {
        this.itemBtnListener = itemBtnListener;
    }


    /**
     * 订单列表空数据状态监听器
     */
    public interface OnEmptyListener {

        public void onStateChanged(int state);
    }

    /**
     * 回调监听接口
     */
    public interface OrderMergePayListener {
    }


    /**
     * 子项元素
     */
    class ShopViewHolder {

        public OrderShopView shopView;
    }
}
