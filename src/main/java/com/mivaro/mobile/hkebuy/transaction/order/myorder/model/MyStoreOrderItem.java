/*
 * Holds one store-order product line as a mutable bean: callers fill it through setters, then hand
 * it between Android components as a Parcelable. writeToParcel writes the nineteen strings and
 * then the flag as one byte, and the Parcel constructor, reached through CREATOR, reads them back
 * in exactly that order. A parcel carries no field names, so adding, removing or reordering a
 * field means changing both lists the same way, or every later value lands in the wrong field.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product line of a store (offline) order: filled from the store-order detail
 * ("orderDetailItemList"), or from an order detail's product when its logistics are opened.
 */
public class MyStoreOrderItem implements Parcelable {

    /**
     * Every value, amounts and quantity included, is kept as the text the caller set; nothing here
     * parses or checks it.
     */
    private String orderId;
    private String orderItemId;
    private String omsOrderItemId;
    private String supplierCode;
    private String productCode;
    private String productName;
    private String quantity;
    private String price;
    private String status;
    private String deliveryMode;
    private String sapOrderId;
    private String sapOrderType;
    private String saleAmount;
    private String payAmount;
    private String distChannel;
    private String posOrderId;
    private String verifyCode;
    private String invoiceContent;
    private String orderItemClass;
    /** The order was placed before the store system's change of 2013-04-01. */
    private boolean beforeModifyDate;

    /**
     * Leaves all strings null and the flag false until the setters run.
     */
    public MyStoreOrderItem() {
    }

    /**
     * Reads in the order writeToParcel writes; a string written as null comes back as null.
     */
    protected MyStoreOrderItem(Parcel in) {
        orderId = in.readString();
        orderItemId = in.readString();
        omsOrderItemId = in.readString();
        supplierCode = in.readString();
        productCode = in.readString();
        productName = in.readString();
        quantity = in.readString();
        price = in.readString();
        status = in.readString();
        deliveryMode = in.readString();
        sapOrderId = in.readString();
        sapOrderType = in.readString();
        saleAmount = in.readString();
        payAmount = in.readString();
        distChannel = in.readString();
        posOrderId = in.readString();
        verifyCode = in.readString();
        invoiceContent = in.readString();
        orderItemClass = in.readString();
        // The flag travels as one byte; any nonzero value reads as true.
        beforeModifyDate = in.readByte() != 0;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    /**
     * This setter, like those for sapOrderId through orderItemClass and the flag, has no getter in
     * this class; the value still goes into and comes out of the parcel.
     */
    public void setOmsOrderItemId(String omsOrderItemId) {
        this.omsOrderItemId = omsOrderItemId;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setSapOrderId(String sapOrderId) {
        this.sapOrderId = sapOrderId;
    }

    public void setSapOrderType(String sapOrderType) {
        this.sapOrderType = sapOrderType;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setDistChannel(String distChannel) {
        this.distChannel = distChannel;
    }

    public void setPosOrderId(String posOrderId) {
        this.posOrderId = posOrderId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public void setOrderItemClass(String orderItemClass) {
        this.orderItemClass = orderItemClass;
    }

    public void setBeforeModifyDate(boolean beforeModifyDate) {
        this.beforeModifyDate = beforeModifyDate;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: same fields, same order, the flag last.
        dest.writeString(orderId);
        dest.writeString(orderItemId);
        dest.writeString(omsOrderItemId);
        dest.writeString(supplierCode);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(quantity);
        dest.writeString(price);
        dest.writeString(status);
        dest.writeString(deliveryMode);
        dest.writeString(sapOrderId);
        dest.writeString(sapOrderType);
        dest.writeString(saleAmount);
        dest.writeString(payAmount);
        dest.writeString(distChannel);
        dest.writeString(posOrderId);
        dest.writeString(verifyCode);
        dest.writeString(invoiceContent);
        dest.writeString(orderItemClass);
        // Written as 1 or 0 to match the nonzero test on reading.
        dest.writeByte(beforeModifyDate ? (byte) 1 : (byte) 0);
    }

    /**
     * Android finds this field by its name to rebuild instances from a parcel; newArray serves
     * typed arrays of this class.
     */
    public static final Creator<MyStoreOrderItem> CREATOR = new Creator<MyStoreOrderItem>() {
        @Override
        public MyStoreOrderItem createFromParcel(Parcel in) {
            return new MyStoreOrderItem(in);
        }

        @Override
        public MyStoreOrderItem[] newArray(int size) {
            return new MyStoreOrderItem[size];
        }
    };
}
