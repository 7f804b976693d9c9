/*
 * Holds three flag strings read from one order-item JSON object. The constructor copies them once
 * and nothing changes them afterwards; a key that is absent becomes an empty string.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import org.json.JSONObject;

public class OrderItemFlags {
    private String giftFlag;
    private String canAddCartFlag;
    private String goodFlag;

    public OrderItemFlags(JSONObject jsonObject) {
        this.giftFlag = jsonObject.optString("giftFlag");
        this.canAddCartFlag = jsonObject.optString("canAddCartFlag");
        this.goodFlag = jsonObject.optString("goodFlag");
    }

    public String getCanAddCartFlag() {
        return canAddCartFlag;
    }

    public String getGiftFlag() {
        return giftFlag;
    }

    public String getGoodFlag() {
        return goodFlag;
    }
}
