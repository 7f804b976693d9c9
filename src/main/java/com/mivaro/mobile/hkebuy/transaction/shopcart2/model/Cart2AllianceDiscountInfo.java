/*
 * Wraps a single discount code that can come from a server JSON object, from a code given
 * directly, or from a Parcel, and can be replaced later through setDiscountCode. writeToParcel and
 * the Parcel constructor carry only that one string.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The allied merchants' promotion of the order: the discount code the user entered or the
 * server confirmed.
 */
public class Cart2AllianceDiscountInfo extends BaseJsonModel implements Parcelable {

    public String discountCode;

    public Cart2AllianceDiscountInfo(JSONObject json) {
        // Read from the JSON key of the same name through the base class's getString.
        discountCode = getString(json, "discountCode");
    }

    public Cart2AllianceDiscountInfo(String discountCode) {
        this.discountCode = discountCode;
    }

    protected Cart2AllianceDiscountInfo(Parcel in) {
        discountCode = in.readString();
    }

    /**
     * Changes this object in place, so every holder of the reference sees the new code.
     */
    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discountCode);
    }

    public static final Creator<Cart2AllianceDiscountInfo> CREATOR = new Creator<Cart2AllianceDiscountInfo>() {
        @Override
        public Cart2AllianceDiscountInfo createFromParcel(Parcel in) {
            return new Cart2AllianceDiscountInfo(in);
        }

        @Override
        public Cart2AllianceDiscountInfo[] newArray(int size) {
            return new Cart2AllianceDiscountInfo[size];
        }
    };
}
