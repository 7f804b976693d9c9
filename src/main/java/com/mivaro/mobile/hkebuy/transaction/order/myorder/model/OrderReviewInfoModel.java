/*
 * Moves an order and its reviewable products between Android components as one Parcelable: three
 * strings, then the product list, each product written by its own writeToParcel.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * An order whose products may be evaluated or reviewed again: the order, when it was placed, its
 * supplier and the products (OrderReviewDetailModel).
 */
public class OrderReviewInfoModel implements Parcelable {

    private String orderId;
    private String orderTime;
    private String supplierCode;
    private List<OrderReviewDetailModel> detailList;

    protected OrderReviewInfoModel(Parcel in) {
        orderId = in.readString();
        orderTime = in.readString();
        supplierCode = in.readString();
        // Reads the list with the products' CREATOR, after the three strings, where writeTypedList
        // placed it; a list written as null comes back null, so getDetailList can answer null.
        detailList = in.createTypedArrayList(OrderReviewDetailModel.CREATOR);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public List<OrderReviewDetailModel> getDetailList() {
        return detailList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderTime);
        dest.writeString(supplierCode);
        // Must come after the three strings to match the constructor.
        dest.writeTypedList(detailList);
    }

    public static final Creator<OrderReviewInfoModel> CREATOR = new Creator<OrderReviewInfoModel>() {
        @Override
        public OrderReviewInfoModel createFromParcel(Parcel in) {
            return new OrderReviewInfoModel(in);
        }

        @Override
        public OrderReviewInfoModel[] newArray(int size) {
            return new OrderReviewInfoModel[size];
        }
    };
}
