/*
 * Holds the two button text views of a RecyclerView row, one leading home and one to the order
 * list. The holder itself only looks them up; click handling is set elsewhere.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 一直买一直爽 按钮
 */
class OrderButtonViewHolder extends RecyclerView.ViewHolder {

    // 去逛逛按钮
    public TextView toHomeButton;

    // 去订单列表按钮
    public TextView toOrderButton;

    public OrderButtonViewHolder(View itemView) {
        super(itemView);
        this.toHomeButton = (TextView) itemView.findViewById(R.id.view_always_buy_to_home);
        this.toOrderButton = (TextView) itemView.findViewById(R.id.view_always_buy_to_order);
    }
}
