/*
 * Holds the item number of one sub-order entry, read with the lenient getter so an absent key
 * gives an empty string rather than an exception.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import org.json.JSONObject;

public class OrderItem extends BaseJsonModel {

    public String itemNo;

    public OrderItem(JSONObject jsonObject) {
        this.itemNo = getString(jsonObject, "itemNo");
        getString(jsonObject, "orderItemId");
        getString(jsonObject, "totalAmount");
        getString(jsonObject, "payAmount");
        getString(jsonObject, "integralAmount");
        getString(jsonObject, "integralQuantity");
        getString(jsonObject, "cardAmount");
        getString(jsonObject, "couponAmount");
        getString(jsonObject, "voucherTotalAmount");
        getString(jsonObject, "deliveryFee");
        getString(jsonObject, "srvFee");
    }
}
