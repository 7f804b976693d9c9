/*
 * Holds one coupon row as strings and moves it between Android components as a Parcel.
 * writeToParcel writes the six fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Two getters turn a null balance or use rule
 * into an empty string.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

/**
 * One usable coupon of a shop in the cart's coupon dialog: kind, name, balance, use rule, shop
 * and end date, parcelled in field order.
 */
public class Cart1UseCouponModel extends JsonModel implements Parcelable {

    public String couponName;
    public String couponKind;
    public String balance;
    public String useAmount;
    public String shopName;
    public String endDate;

    /**
     * Reads must follow writeToParcel's order exactly; swapping two lines would put, say, the
     * balance into the use-rule field without any error.
     */
    protected Cart1UseCouponModel(Parcel in) {
        couponName = in.readString();
        couponKind = in.readString();
        balance = in.readString();
        useAmount = in.readString();
        shopName = in.readString();
        endDate = in.readString();
    }

    public String getBalance() {
        // Only this getter and getUseAmount guard against null; the other fields are read directly
        // and may be null.
        return balance == null ? "" : balance;
    }

    public String getUseAmount() {
        return useAmount == null ? "" : useAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponName);
        dest.writeString(couponKind);
        dest.writeString(balance);
        dest.writeString(useAmount);
        dest.writeString(shopName);
        dest.writeString(endDate);
    }

    public static final Creator<Cart1UseCouponModel> CREATOR = new Creator<Cart1UseCouponModel>() {
        @Override
        public Cart1UseCouponModel createFromParcel(Parcel in) {
            return new Cart1UseCouponModel(in);
        }

        @Override
        public Cart1UseCouponModel[] newArray(int size) {
            return new Cart1UseCouponModel[size];
        }
    };
}
