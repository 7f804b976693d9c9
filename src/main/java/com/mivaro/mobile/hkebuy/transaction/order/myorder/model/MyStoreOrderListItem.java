/*
 * Reads one product line of a store order out of its JSON object at construction and afterwards
 * only hands the values out; there are no setters, so an instance keeps what the JSON held.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import org.json.JSONObject;

/**
 * One product line of a store order in the store-order list (an entry of "itemList").
 */
public class MyStoreOrderListItem extends JsonReaderBase {

    private String omsOrderId;
    private String omsOrderItemId;
    private String omsStatus;
    private String sourceId;
    private String productId;
    private String versionId;
    private String productName;
    private String price;
    private String quantity;

    /**
     * Each field comes from the key of the same name, read through the shared readString helper;
     * numbers such as price and quantity stay text.
     */
    public MyStoreOrderListItem(JSONObject json) {
        omsOrderId = readString(json, "omsOrderId");
        omsOrderItemId = readString(json, "omsOrderItemId");
        omsStatus = readString(json, "omsStatus");
        sourceId = readString(json, "sourceId");
        productId = readString(json, "productId");
        versionId = readString(json, "versionId");
        productName = readString(json, "productName");
        price = readString(json, "price");
        quantity = readString(json, "quantity");
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }

    public String getOmsOrderItemId() {
        return omsOrderItemId;
    }

    public String getOmsStatus() {
        return omsStatus;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getProductId() {
        return productId;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }
}
