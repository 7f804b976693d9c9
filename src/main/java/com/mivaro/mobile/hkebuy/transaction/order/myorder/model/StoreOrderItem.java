/*
 * Holds one item of a store order as strings: ids, part number, product name, quantity, price and
 * review flag. The JSON constructor also records the id of the order the item belongs to, which
 * the caller passes in instead of it being read from the item.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import org.json.JSONObject;

public class StoreOrderItem {
    private String itemId;
    private String omsItemId;
    private String partNumber;
    private String productName;
    private String qty;
    private String price;
    private String canReview;

    private String orderId;

    /**
     * Leaves every field null, including orderId.
     */
    public StoreOrderItem() {
    }

    public String getOmsItemId() {
        return omsItemId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getQty() {
        return qty;
    }

    @Override
    public String toString() {
        // The only member that exposes itemId and canReview; null fields print as "null".
        return "StoreOrderListItemListModel{" +
                "itemId='" + itemId + '\'' +
                ", omsItemId='" + omsItemId + '\'' +
                ", partNumber='" + partNumber + '\'' +
                ", productName='" + productName + '\'' +
                ", qty='" + qty + '\'' +
                ", price='" + price + '\'' +
                ", canReview='" + canReview + '\'' +
                '}';
    }

    //构造函数
    public StoreOrderItem(JSONObject jsonObject, String orderId) {
        this.orderId = orderId;
        // orderId is kept even when jsonObject is null, and in that case the item fields stay
        // null. With an object, missing keys read as "".
        if (jsonObject != null) {
            itemId = jsonObject.optString("itemId");
            omsItemId = jsonObject.optString("omsItemId");
            partNumber = jsonObject.optString("partNumber");
            productName = jsonObject.optString("productName");
            qty = jsonObject.optString("qty");
            price = jsonObject.optString("price");
            canReview = jsonObject.optString("canReview");
        }
    }
}
