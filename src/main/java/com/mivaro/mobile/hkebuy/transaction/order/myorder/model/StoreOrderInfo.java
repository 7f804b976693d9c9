/*
 * A plain store order holder that callers fill through setters instead of from JSON: store
 * identity and type, several status strings and the list of items. Every field is null until its
 * setter runs.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.List;

public class StoreOrderInfo {
    private String storeCode;
    private String storeName;
    private String storeType;
    private String storeStatus;
    /**
     * setItems stores the list by reference, so later changes the caller makes to that list show
     * through getItems.
     */
    private List<MyStoreOrderItem> items;
    private String cancelStatus;
    private String returnStatus;
    private String orderStatus;

    public String getShipStatus() {
        return shipStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    /**
     * Like the other status fields, these are set only through setShipStatus and setPayStatus.
     */
    private String shipStatus;
    private String payStatus;


    public String getStoreCode() {
        return storeCode;
    }

    /**
     * No validation takes place: any string, including null, is stored as given, and the same
     * holds for every setter that stores a field.
     */
    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setRemark(String remark) {
    }

    public String getStoreType() {
        return storeType;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setReserved(String reserved) {
    }

    public void setCancelStatus(String cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setShipStatus(String shipStatus) {
        this.shipStatus = shipStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayTime(String payTime) {
    }

    public void setCommentFlag(String commentFlag) {
    }

    public String getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(String storeStatus) {
        this.storeStatus = storeStatus;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public List<MyStoreOrderItem> getItems() {
        return items;
    }

    /**
     * Passing null clears the list, and getItems then returns null.
     */
    public void setItems(List<MyStoreOrderItem> items) {
        this.items = items;
    }
}
