/*
 * Holds the text view shown in the middle of a divider row.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 分隔线holder
 */
class DividerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cast from view_always_buy_devider_center, which must be a TextView.
     */
    public TextView centerDivider;

    public DividerViewHolder(View itemView) {
        super(itemView);
        this.centerDivider = (TextView) itemView.findViewById(R.id.view_always_buy_devider_center);
    }
}
