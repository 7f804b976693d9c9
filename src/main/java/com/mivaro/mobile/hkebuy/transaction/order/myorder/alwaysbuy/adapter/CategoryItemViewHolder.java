/*
 * Holds one tab entry's text, underline view and container, looked up once per RecyclerView row.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 一直买一直爽 tab栏item
 */
class CategoryItemViewHolder extends RecyclerView.ViewHolder {

    // tab标签内容
    public TextView categoryItemText;

    // tab标签下的下划线
    public View categoryItemLine;

    // tab标签整体
    public LinearLayout categoryLayout;

    /**
     * The casts require the layout's ids to be a TextView and a LinearLayout. A missing id leaves
     * that field null.
     */
    public CategoryItemViewHolder(View itemView) {
        super(itemView);
        this.categoryItemText = (TextView) itemView.findViewById(R.id.view_always_buy_category_item);
        this.categoryItemLine = itemView.findViewById(R.id.view_always_buy_category_item_line);
        this.categoryLayout = (LinearLayout) itemView.findViewById(R.id.layout_always_bug_category_item);
    }
}
