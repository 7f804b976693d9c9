/*
 * Holds the current and earlier price strings of one commodity and reports whether they differ.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import org.json.JSONObject;

public class CommodityPrice extends BaseJsonModel {

    public String commodityPrice;
    public String earlyPrice;

    public CommodityPrice(JSONObject jsonObject) {
        getString(jsonObject, "itemNo");
        this.commodityPrice = getString(jsonObject, "cmmdtyPrice");
        this.earlyPrice = getString(jsonObject, "earlyPrice");
    }

    /**
     * 是否有价格变化
     */
    public boolean hasPriceChange() {
        // Compares text, not numbers, so "99.00" against "99.0" counts as a change; both keys
        // absent give "" and "", which counts as no change.
        return !commodityPrice.equals(earlyPrice);
    }
}
