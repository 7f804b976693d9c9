/*
 * Shared RecyclerView.ViewHolder base: each search holder here passes its type and item view
 * through it.
 */
package com.mivaro.mobile.hkebuy.channel.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseSearchViewHolder extends RecyclerView.ViewHolder {
    public BaseSearchViewHolder(int type, View view) {
        super(view);
    }
}
