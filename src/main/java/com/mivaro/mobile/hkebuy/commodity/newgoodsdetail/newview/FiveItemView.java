/*
 * Supplies a fixed block for the goods-detail list. createView inflates the
 * commodity_native_item_five layout without a parent, and getViewType returns 8, which differs
 * from the other item views here.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CategoryItem;

public class FiveItemView extends BaseGoodsItemView {

    public FiveItemView(SuningActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        return LayoutInflater.from(activity).inflate(
                R.layout.commodity_native_item_five, null);
    }

    @Override
    public void bindData(CategoryItem item) {

    }

    @Override
    public int getViewType() {
        return 8;
    }

}
