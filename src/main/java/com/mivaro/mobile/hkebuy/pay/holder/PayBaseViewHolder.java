/*
 * RecyclerView holder base that only hands the item view to its superclass.
 */
package com.mivaro.mobile.hkebuy.pay.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PayBaseViewHolder extends RecyclerView.ViewHolder {
    public PayBaseViewHolder(View itemView) {
        super(itemView);
    }
}
