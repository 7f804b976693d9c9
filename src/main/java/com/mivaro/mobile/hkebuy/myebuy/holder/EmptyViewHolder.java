/*
 * Bare holder with no binding, built by the adapter for unrecognised view types.
 */
package com.mivaro.mobile.hkebuy.myebuy.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
