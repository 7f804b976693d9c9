/*
 * Built by OrderInfo and VendorOrder from an order's orderFlag object, and only when that object
 * is present. The constructor reads six string flags through optString and needs a non-null
 * object.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import org.json.JSONObject;

/**
 * 订单标志信息数据类
 */
public class OrderFlags {

    public OrderFlags(JSONObject jsonObject) {
        jsonObject.optString("yudingFlag");
        jsonObject.optString("shiyongFlag");
        jsonObject.optString("paimaiFlag");
        jsonObject.optString("footballFlag");
        jsonObject.optString("jnbtFlag");
        jsonObject.optString("wxpayFlag");
    }
}
