/*
 * Each cell gets its own listener holding the shared layout and the cell's position; on a tap it
 * looks the product up in the layout's list as it is then, so a list swapped in later is seen.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.view.View;

import com.mivaro.mobile.hkebuy.commodity.home.model.RecommendProduct;

/**
 * Opens an accessory of a {@link PhonePeiJianLayout} cell and logs the recommendation click.
 */
class AccessoryItemClickListener implements View.OnClickListener {
    private final PhonePeiJianLayout layout;
    private final int position;

    AccessoryItemClickListener(PhonePeiJianLayout layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no list, or a position past the current list's end, the tap is ignored.
        if (layout.mRecommendList == null || position >= layout.mRecommendList.size()) {
            return;
        }
        RecommendProduct product = layout.mRecommendList.get(position);
        // The click is logged before the callback hears of it.
        layout.shopOnclickRecommendation(product, position);
        if (layout.mCallBack != null) {
            layout.mCallBack.onAccessoryClick(product, position);
        }
    }
}
