/*
 * Holds a list-end row: the tv_last_one text view and, in lastLayout, the row's root view itself,
 * so changing lastLayout affects the whole row.
 */
package com.mivaro.mobile.hkebuy.coupon.receive;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 到此为止ViewHolder
 * 
 */
public class LastOneHolder extends RecyclerView.ViewHolder {
    public TextView lastOneView;
    /** The whole row, shown while the list is loading. */
    public View lastLayout;
    public LastOneHolder(View view) {
        super(view);
        lastOneView = view.findViewById(R.id.tv_last_one);
        lastLayout = view;
    }
}
