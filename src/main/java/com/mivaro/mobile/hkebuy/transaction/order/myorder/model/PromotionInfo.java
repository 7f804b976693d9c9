/*
 * Holds an order's discount amounts as strings read from the promotion object: total, coupon,
 * diamond and other discounts. Any missing key reads as an empty string.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import org.json.JSONObject;

/**
 * 订单优惠信息数据类
 */
public class PromotionInfo {
    private String totalAmt;
    private String couponAmt;
    private String diamondAmt;

    public PromotionInfo(JSONObject jsonObject) {
        totalAmt = jsonObject.optString("totalAmt");
        couponAmt = jsonObject.optString("couponAmt");
        jsonObject.optString("cardAmt");
        diamondAmt = jsonObject.optString("diamondAmt");
        otherSale = jsonObject.optString("otherSale");
    }

    public String getCouponAmt() {
        return couponAmt;
    }

    public String getDiamondAmt() {
        return diamondAmt;
    }

    public String getOtherSale() {
        return otherSale;
    }

    /**
     * Declared after its getter, which Java allows; it is set in the constructor with the other
     * amounts.
     */
    private String otherSale;

    public String getTotalAmt() {
        return totalAmt;
    }
}
