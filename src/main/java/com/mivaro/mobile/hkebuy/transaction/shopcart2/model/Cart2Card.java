/*
 * Holds one card offered to the order, filled from a server JSON object or rebuilt from a Parcel
 * when passed between screens. The JSON constructor reads nine fields and leaves password null, so
 * a typed password only travels through the Parcel path after it is assigned. writeToParcel and
 * the Parcel constructor handle the same ten strings in the same order, because Parcel values are
 * read back by position.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A shopping or gift card that the order may use: number, type, name, balance, validity, rule,
 * the reason it can't be used, and the password the user typed for it. "usableFlag" "1" marks a
 * card that can pay this order.
 */
public class Cart2Card extends BaseJsonModel implements Parcelable {

    public String cardNo;
    public String cardType;
    public String cardName;
    public String amount;
    public String startDate;
    public String endDate;
    public String rule;
    public String reason;
    public String usableFlag;
    /**
     * Not read from JSON; it stays null until assigned, and is then carried along by writeToParcel
     * and the Parcel constructor.
     */
    public String password;

    public Cart2Card(JSONObject json) {
        cardNo = getString(json, "cardNo");
        cardType = getString(json, "cardType");
        cardName = getString(json, "cardName");
        amount = getString(json, "amount");
        startDate = getString(json, "startDate");
        endDate = getString(json, "endDate");
        rule = getString(json, "rule");
        reason = getString(json, "reason");
        usableFlag = getString(json, "usableFlag");
    }

    /**
     * Returns startDate exactly as the server sent it, without parsing.
     */
    public String getStartTime() {
        return startDate;
    }

    public String getEndTime() {
        return endDate;
    }

    public boolean isUsable() {
        // The literal is the receiver, so a null flag gives false; only the exact text "1" counts,
        // and "01" or " 1" read as unusable.
        return "1".equals(usableFlag);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both, or every later field shifts.
     */
    protected Cart2Card(Parcel in) {
        cardNo = in.readString();
        cardType = in.readString();
        cardName = in.readString();
        amount = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        rule = in.readString();
        reason = in.readString();
        usableFlag = in.readString();
        password = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNo);
        dest.writeString(cardType);
        dest.writeString(cardName);
        dest.writeString(amount);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(rule);
        dest.writeString(reason);
        dest.writeString(usableFlag);
        dest.writeString(password);
    }

    /**
     * Android uses this when a card comes out of a Parcel or an intent extra; createFromParcel
     * hands off to the protected Parcel constructor.
     */
    public static final Creator<Cart2Card> CREATOR = new Creator<Cart2Card>() {
        @Override
        public Cart2Card createFromParcel(Parcel in) {
            return new Cart2Card(in);
        }

        @Override
        public Cart2Card[] newArray(int size) {
            return new Cart2Card[size];
        }
    };
}
