package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A card the order uses: its number and the amount it pays. used tells a card the user has just
 * applied from one the order already had.
 */
public class Cart2CardUseInfo extends BaseJsonModel implements Parcelable {

    public String cardNo;
    public String useAmount;
    public boolean used;

    public Cart2CardUseInfo(JSONObject json, boolean used) {
        cardNo = getString(json, "cardNo");
        useAmount = getString(json, "useAmount");
        this.used = used;
    }

    protected Cart2CardUseInfo(Parcel in) {
        cardNo = in.readString();
        useAmount = in.readString();
        used = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNo);
        dest.writeString(useAmount);
        dest.writeByte((byte) (used ? 1 : 0));
    }

    public static final Creator<Cart2CardUseInfo> CREATOR = new Creator<Cart2CardUseInfo>() {
        @Override
        public Cart2CardUseInfo createFromParcel(Parcel in) {
            return new Cart2CardUseInfo(in);
        }

        @Override
        public Cart2CardUseInfo[] newArray(int size) {
            return new Cart2CardUseInfo[size];
        }
    };
}
