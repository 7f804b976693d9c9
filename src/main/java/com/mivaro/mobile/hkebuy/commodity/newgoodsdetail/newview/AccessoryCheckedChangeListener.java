package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.widget.CompoundButton;

import com.mivaro.mobile.hkebuy.commodity.home.model.RecommendProduct;

/**
 * Keeps the selected-accessory list of a {@link PhonePeiJianLayout} in step with a cell's check box.
 */
class AccessoryCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final PhonePeiJianLayout layout;
    private final int position;

    AccessoryCheckedChangeListener(PhonePeiJianLayout layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A cell without a product (list shorter than the position) changes nothing.
        if (layout.mRecommendList == null || position >= layout.mRecommendList.size()) {
            return;
        }
        RecommendProduct product = layout.mRecommendList.get(position);
        if (layout.mList != null) {
            if (isChecked) {
                if (!layout.mList.contains(product)) {
                    layout.mList.add(product);
                }
            } else {
                layout.mList.remove(product);
            }
        }
        if (layout.mCallBack != null) {
            layout.mCallBack.onAccessoryChecked(product, isChecked, layout.mList);
        }
    }
}
