package com.mivaro.mobile.hkebuy.service.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One order of the pay-result page: its id, order type and delivery type, and for a presale
 * order which stage of payment was made. A null JSON object gives an order with empty fields.
 */
public class Cart4Order implements Parcelable {

    private String orderId;
    private String orderType;
    private String deliveryType;
    private String presaleFlag;
    private String payStage;

    public Cart4Order(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        orderId = json.optString("orderId");
        orderType = json.optString("orderType");
        deliveryType = json.optString("deliveryType");
        presaleFlag = json.optString("presaleFlag");
        payStage = json.optString("payStage");
    }

    protected Cart4Order(Parcel in) {
        orderId = in.readString();
        orderType = in.readString();
        deliveryType = in.readString();
        presaleFlag = in.readString();
        payStage = in.readString();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    /** "1" marks a presale order. */
    public boolean isPreSale() {
        return "1".equals(presaleFlag);
    }

    /** Stage "2" is the final payment of a presale order, "1" its deposit. */
    public boolean isFinalPayment() {
        return "2".equals(payStage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderType);
        dest.writeString(deliveryType);
        dest.writeString(presaleFlag);
        dest.writeString(payStage);
    }

    public static final Creator<Cart4Order> CREATOR = new Creator<Cart4Order>() {
        @Override
        public Cart4Order createFromParcel(Parcel in) {
            return new Cart4Order(in);
        }

        @Override
        public Cart4Order[] newArray(int size) {
            return new Cart4Order[size];
        }
    };
}
