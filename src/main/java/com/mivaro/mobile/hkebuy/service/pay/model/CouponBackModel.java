/*
 * Holds one coupon's name, amount and rule as text, filled either from JSON or from a Parcel.
 * writeToParcel writes the three strings in the same order that the Parcel constructor reads them,
 * so a new field must go at the same position in both. CREATOR lets Android rebuild the object
 * from a Parcel.
 */
package com.mivaro.mobile.hkebuy.service.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One red packet (coupon given back) of a paid order: its name, amount and use rule. A null JSON
 * object gives empty fields.
 */
public class CouponBackModel implements Parcelable {

    private String couponName;
    private String couponAmount;
    private String couponRule;

    public CouponBackModel(JSONObject json) {
        // A null object is replaced by an empty one, so optString returns "" for every field
        // instead of throwing.
        if (json == null) {
            json = new JSONObject();
        }
        couponName = json.optString("couponName");
        couponAmount = json.optString("couponAmount");
        couponRule = json.optString("couponRule");
    }

    /**
     * Reads name, amount and rule in this order; if the order differed from writeToParcel, values
     * would be swapped with no error.
     */
    protected CouponBackModel(Parcel in) {
        couponName = in.readString();
        couponAmount = in.readString();
        couponRule = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponName);
        dest.writeString(couponAmount);
        dest.writeString(couponRule);
    }

    public static final Creator<CouponBackModel> CREATOR = new Creator<CouponBackModel>() {
        @Override
        public CouponBackModel createFromParcel(Parcel in) {
            return new CouponBackModel(in);
        }

        @Override
        public CouponBackModel[] newArray(int size) {
            return new CouponBackModel[size];
        }
    };
}
