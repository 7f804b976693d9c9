package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.MyOrderListActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.SubPageAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.MyShopView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyShopOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The order list: one MyShopView row per shop order (the order-list request gives one MyOrder per
 * shop), loaded page by page. The owner's handler is asked for the next page (2000), told when the
 * list has become empty (2001) and when the orders chosen for merged payment change (2002).
 */
public class OrderListAdapter extends SubPageAdapter<MyOrder> implements MyOrderListActivity.OrderActionCallback {

    /** Told when the user pays an order of the list. */
    public interface OnOrderActionListener {
        void onOrderAction(MyOrder order, MyShopOrder shopOrder);
    }

    private final SuningActivity activity;
    private final Handler handler;
    private final OnOrderActionListener actionListener;
    private final SuningNetTask.OnResultListener resultListener;
    private final boolean waitPay;
    private final boolean waitRecept;
    private int totalPage;
    private boolean mergeEnabled;
    /** The merge type of the chosen orders, -1 while none is chosen. */
    private int mergePayType = -1;
    private final List<String> selectedIds = new ArrayList<String>();
    private final List<MyOrder> selectedOrders = new ArrayList<MyOrder>();

    public OrderListAdapter(SuningActivity activity, Handler handler, OnOrderActionListener actionListener,
                            SuningNetTask.OnResultListener resultListener, boolean waitPay, boolean waitRecept) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        this.actionListener = actionListener;
        this.resultListener = resultListener;
        this.waitPay = waitPay;
        this.waitRecept = waitRecept;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_my_order_shop, parent, false);
        }
        MyShopView shopView = (MyShopView) convertView.findViewById(R.id.my_shop_view);
        MyOrder order = items.get(position);
        if (order.getShopOrders() != null && !order.getShopOrders().isEmpty()) {
            shopView.setMyOrderList(items);
            shopView.setOnItemBtnClick(actionListener);
            shopView.setParam(activity, order, order.getShopOrders().get(0), waitPay, waitRecept, true, resultListener, this);
            shopView.setMergeParams(mergePayType, selectedIds, mergeEnabled);
        }
        return convertView;
    }

    /** The owner loads the page (message 2000) and hands it to onDataLoaded. */
    @Override
    public void requestPage(int page) {
        if (isCancelled()) {
            return;
        }
        handler.sendEmptyMessage(2000);
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public boolean hasMore() {
        return getCurrentPage() <= totalPage;
    }

    public void setMergeEnabled(boolean enabled) {
        this.mergeEnabled = enabled;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public List<MyOrder> getSelectedOrders() {
        return selectedOrders;
    }

    /** Removes every row of the order (a deleted or cancelled order); an emptied list is reported. */
    public void removeOrder(String orderId) {
        List<MyOrder> removed = new ArrayList<MyOrder>();
        for (MyOrder order : items) {
            if (orderId.equals(order.getOrderId())) {
                removed.add(order);
            }
        }
        items.removeAll(removed);
        selectedIds.remove(orderId);
        selectedOrders.removeAll(removed);
        notifyDataSetChanged();
        if (items.isEmpty()) {
            handler.sendEmptyMessage(2001);
        }
    }

    /** A row's merge box was ticked or cleared: only orders of one merge type can be chosen together. */
    @Override
    public void onActionResult(boolean checked, int orderMergeType, String orderId) {
        if (checked) {
            if (!selectedIds.contains(orderId)) {
                selectedIds.add(orderId);
                for (MyOrder order : items) {
                    if (orderId.equals(order.getOrderId())) {
                        selectedOrders.add(order);
                        break;
                    }
                }
            }
            mergePayType = orderMergeType;
        } else {
            selectedIds.remove(orderId);
            for (int i = selectedOrders.size() - 1; i >= 0; i--) {
                if (orderId.equals(selectedOrders.get(i).getOrderId())) {
                    selectedOrders.remove(i);
                }
            }
            if (selectedIds.isEmpty()) {
                mergePayType = -1;
            }
        }
        handler.sendEmptyMessage(2002);
    }
}
