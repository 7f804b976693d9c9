/*
 * Wraps the divider row; bind accepts an activity, index and pay-member flag but has an empty
 * body, so the row shows its layout unchanged.
 */
package com.mivaro.mobile.hkebuy.myebuy.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.mobile.hkebuy.SuningActivity;

public class HeaderDividerViewHolder extends RecyclerView.ViewHolder {
    public HeaderDividerViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(SuningActivity activity, int index, boolean isPayMember) {
    }
}
