/*
 * Holds one booked service, read from its JSON object or rebuilt from a Parcel, and carried
 * between Android components as a Parcelable; the five strings go through the parcel in one fixed
 * order.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * A service booked with an order (car care, installation ...): what it is, how it is given and
 * the shop that gives it.
 */
public class OrderServiceInfo implements Parcelable {

    private String serviceName;
    private String serviceWay;
    private String shopName;
    private String shopAddress;
    private String shopTel;

    /**
     * optString answers the empty string for a missing key, so fields built here are never null;
     * json itself must not be null, or the first call throws a NullPointerException.
     */
    public OrderServiceInfo(JSONObject json) {
        serviceName = json.optString("serviceName");
        serviceWay = json.optString("serviceWay");
        shopName = json.optString("shopName");
        shopAddress = json.optString("shopAddress");
        shopTel = json.optString("shopTel");
    }

    /**
     * Reads in writeToParcel's order; a value written as null comes back null.
     */
    protected OrderServiceInfo(Parcel in) {
        serviceName = in.readString();
        serviceWay = in.readString();
        shopName = in.readString();
        shopAddress = in.readString();
        shopTel = in.readString();
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceWay() {
        return serviceWay;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopTel() {
        return shopTel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; the two must change together.
        dest.writeString(serviceName);
        dest.writeString(serviceWay);
        dest.writeString(shopName);
        dest.writeString(shopAddress);
        dest.writeString(shopTel);
    }

    public static final Creator<OrderServiceInfo> CREATOR = new Creator<OrderServiceInfo>() {
        @Override
        public OrderServiceInfo createFromParcel(Parcel in) {
            return new OrderServiceInfo(in);
        }

        @Override
        public OrderServiceInfo[] newArray(int size) {
            return new OrderServiceInfo[size];
        }
    };
}
