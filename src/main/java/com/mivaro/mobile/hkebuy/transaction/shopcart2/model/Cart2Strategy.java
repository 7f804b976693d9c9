/*
 * Holds a strategy code and an interval flag parsed from JSON, answers two fixed checks on them,
 * and can travel through a Parcel.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 购物车2.0 策略标识
 * </pre>
 */
public class Cart2Strategy extends BaseJsonModel implements Parcelable {
    public static final Creator<Cart2Strategy> CREATOR = new Creator<Cart2Strategy>() {
        @Override
        public Cart2Strategy createFromParcel(Parcel source) {
            return new Cart2Strategy(source);
        }

        @Override
        public Cart2Strategy[] newArray(int size) {
            return new Cart2Strategy[size];
        }
    };
    private String strategy;
    private String intervalFlag;

    public Cart2Strategy(JSONObject object) {
        // optString turns missing keys into empty strings, which match none of the checks.
        strategy = object.optString("strategy");
        intervalFlag = object.optString("intervalFlag");
    }

    public String getIntervalFlag() {
        return intervalFlag;
    }

    public boolean isSpecialInterval() {
        // Both values must match: strategy "40" alone is not enough.
        return "40".equals(strategy) && "42".equals(intervalFlag);
    }

    public boolean isPromoStrategy() {
        // True for any one of four strategy codes; intervalFlag plays no part.
        return "10".equals(strategy) || "60".equals(strategy) || "61".equals(strategy) || "62".equals(strategy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads strategy then intervalFlag, mirroring this order.
        dest.writeString(this.strategy);
        dest.writeString(this.intervalFlag);
    }

    protected Cart2Strategy(Parcel in) {
        this.strategy = in.readString();
        this.intervalFlag = in.readString();
    }
}
