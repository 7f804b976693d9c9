package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import org.json.JSONObject;

public class OrderItem extends BaseJsonModel {

    public String itemNo;

    /**
     * itemNo becomes an empty string, never null, when the key is missing. The argument itself
     * must be non-null.
     */
    public OrderItem(JSONObject jsonObject) {
        this.itemNo = getString4(jsonObject, "itemNo");
        getString4(jsonObject, "orderItemId");
        getString4(jsonObject, "totalAmount");
        getString4(jsonObject, "payAmount");
        getString4(jsonObject, "integralAmount");
        getString4(jsonObject, "integralQuantity");
        getString4(jsonObject, "cardAmount");
        getString4(jsonObject, "couponAmount");
        getString4(jsonObject, "voucherTotalAmount");
        getString4(jsonObject, "deliveryFee");
        getString4(jsonObject, "srvFee");
    }
}
