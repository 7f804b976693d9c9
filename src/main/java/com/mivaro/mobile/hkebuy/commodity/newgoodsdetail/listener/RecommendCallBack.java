package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener;

import com.mivaro.mobile.hkebuy.commodity.home.model.RecommendProduct;

import java.util.List;

/**
 * Told by the accessory row of the goods detail page when an accessory is ticked or opened.
 */
public interface RecommendCallBack {

    /**
     * An accessory was ticked or unticked; selected holds every ticked accessory.
     */
    void onAccessoryChecked(RecommendProduct product, boolean checked, List<RecommendProduct> selected);

    /**
     * An accessory cell was tapped (its product page should open).
     */
    void onAccessoryClick(RecommendProduct product, int position);
}
