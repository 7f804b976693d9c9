/*
 * Holds the nested RecyclerView that shows the tab labels inside one row of an outer RecyclerView.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;

/**
 * 一直买一直爽 tab栏
 */
class CategoryTabViewHolder extends RecyclerView.ViewHolder {

    // 标签列表
    public RecyclerView categoryTabList;

    public CategoryTabViewHolder(View itemView) {
        super(itemView);
        this.categoryTabList = (RecyclerView) itemView.findViewById(R.id.view_always_buy_category_tab);
        // Forces the list visible whenever a holder is created, whatever the layout's default
        // visibility.
        this.categoryTabList.setVisibility(View.VISIBLE);
    }
}
