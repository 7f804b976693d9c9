/*
 * Describes one coupon of the order, built either from a server JSON object or from a Parcel. The
 * used flag is not in the JSON: the caller passes it to the constructor, and isUsable lets it
 * override usefulFlag. Ten strings and the flag are parcelled in a fixed order, with the flag last
 * as a single byte.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A coupon of the order: its code and number, name, type, face value and balance, rule and
 * validity. A coupon the user has just applied (used) counts as usable; any other is usable when
 * its "usefulFlag" is "1".
 */
public class Cart2CouponUseInfo extends BaseJsonModel implements Parcelable {

    public String couponCode;
    public String couponNum;
    public String couponName;
    public String couponType;
    public String amount;
    public String balance;
    public String couponRule;
    public String validityBeginning;
    public String validityEnding;
    public String usefulFlag;
    /**
     * Supplied by the caller, never parsed from JSON; in a Parcel it is one byte, 1 for true and 0
     * for false.
     */
    public boolean used;

    public Cart2CouponUseInfo(JSONObject json, boolean used) {
        couponCode = getString(json, "couponCode");
        couponNum = getString(json, "couponNum");
        couponName = getString(json, "couponName");
        couponType = getString(json, "couponType");
        amount = getString(json, "amount");
        balance = getString(json, "balance");
        couponRule = getString(json, "couponRule");
        validityBeginning = getString(json, "validityBeginning");
        validityEnding = getString(json, "validityEnding");
        usefulFlag = getString(json, "usefulFlag");
        this.used = used;
    }

    /**
     * Reads in the same order writeToParcel writes, ending with the flag byte; changing one side
     * alone misreads every field after the change.
     */
    protected Cart2CouponUseInfo(Parcel in) {
        couponCode = in.readString();
        couponNum = in.readString();
        couponName = in.readString();
        couponType = in.readString();
        amount = in.readString();
        balance = in.readString();
        couponRule = in.readString();
        validityBeginning = in.readString();
        validityEnding = in.readString();
        usefulFlag = in.readString();
        // Any nonzero byte reads as true, though writeToParcel only writes 1 or 0.
        used = in.readByte() != 0;
    }

    public boolean isUsable() {
        // Example: a coupon built with used true and usefulFlag "0" is usable. With used false it
        // is usable only when usefulFlag is exactly "1", so a null flag gives false.
        return used || "1".equals(usefulFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponCode);
        dest.writeString(couponNum);
        dest.writeString(couponName);
        dest.writeString(couponType);
        dest.writeString(amount);
        dest.writeString(balance);
        dest.writeString(couponRule);
        dest.writeString(validityBeginning);
        dest.writeString(validityEnding);
        dest.writeString(usefulFlag);
        dest.writeByte((byte) (used ? 1 : 0));
    }

    /**
     * Android uses this to rebuild coupons from a Parcel; createFromParcel hands off to the
     * protected Parcel constructor.
     */
    public static final Creator<Cart2CouponUseInfo> CREATOR = new Creator<Cart2CouponUseInfo>() {
        @Override
        public Cart2CouponUseInfo createFromParcel(Parcel in) {
            return new Cart2CouponUseInfo(in);
        }

        @Override
        public Cart2CouponUseInfo[] newArray(int size) {
            return new Cart2CouponUseInfo[size];
        }
    };
}
