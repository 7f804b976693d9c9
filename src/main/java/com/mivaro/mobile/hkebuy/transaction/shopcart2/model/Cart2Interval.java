/*
 * Holds one delivery time window and the punctuality fee charged for it, built from JSON, from a
 * Parcel or from two strings. getFeeDescription turns the pair into display text, and only
 * shortens the window through getArrivalPeriod when a fee is present.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import org.json.JSONObject;

public class Cart2Interval extends BaseJsonModel implements Parcelable {

    public String arrivalInterval;
    public String punctualityFee;

    public Cart2Interval(JSONObject json) {
        // optString with no default gives an empty string when the key is absent, which the
        // TextUtils.isEmpty checks below treat as "no value".
        this.arrivalInterval = json.optString("arrivalInterval");
        this.punctualityFee = json.optString("punctualityFee");
    }

    /**
     * A plain substring test, so "09:00" matches an interval of "09:00-12:00", and so does any
     * other text found inside it.
     */
    public boolean containsArrival(String arrivalTime) {
        return this.arrivalInterval.contains(arrivalTime);
    }

    private String getArrivalPeriod() {
        if (TextUtils.isEmpty(this.arrivalInterval))
            return "";
        // Example: "09:00-12:00-x" splits into three parts and yields "09:00-12:00"; "09:00-12:00"
        // has only two parts and is returned whole.
        String[] r = this.arrivalInterval.split("-");
        return r.length >= 3 ? r[0] + "-" + r[1] : this.arrivalInterval;
    }

    public String getFeeDescription() {
        if (TextUtils.isEmpty(this.punctualityFee))
            return this.arrivalInterval;
        // The trimmed period and the fee are passed, in that order, as the format arguments of the
        // fee string.
        return StringUtil.getString(R.string.act_cart2_strategy_time_fee,
                new Object[]{getArrivalPeriod(), this.punctualityFee});
    }



    // ###############################################################################################
    // ###							       Parcelable Implementations                              ###
    // ###############################################################################################

    public static final Creator<com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Interval> CREATOR = new Creator<Cart2Interval>() {
        @Override
        public Cart2Interval createFromParcel(Parcel in) {
            return new Cart2Interval(in);
        }

        @Override
        public Cart2Interval[] newArray(int size) {
            return new Cart2Interval[size];
        }
    };

    protected Cart2Interval(Parcel in) {
        // Read order must match writeToParcel exactly: interval first, then fee.
        this.arrivalInterval = in.readString();
        this.punctualityFee = in.readString();
    }

    public Cart2Interval(String arrivalInterval,String punctualityFee){
        this.arrivalInterval = arrivalInterval;
        this.punctualityFee = punctualityFee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.arrivalInterval);
        dest.writeString(this.punctualityFee);
    }
}
