/*
 * Holds one address level entry (type, code, name and small-town code), read from JSON or given
 * directly. It is exposed through the TypedItem getters and passed between Android components as a
 * Parcelable. The parcel constructor reads fields in the same order that writeToParcel writes
 * them.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Cart2Address implements TypedItem, Parcelable {

    private int type;
    private String code;
    private String name;
    private String smTownCode;

    public Cart2Address(int type, JSONObject object) {
        this.type = type;
        code = object.optString("code");
        name = object.optString("name");
        // optString yields an empty string for any missing key, so JSON-built addresses never hold
        // null fields.
        smTownCode = object.optString("smTownCode");
    }

    public Cart2Address(int type, String code, String name) {
        this.type = type;
        this.code = code;
        this.name = name;
        // No town code is supplied here, so isNoTown is false for addresses built this way.
        this.smTownCode = "";
    }

    @Override
    public String getId() {
        return code;
    }

    public boolean isNoTown() {
        // True only for that exact seven-character code. Empty or null codes give false.
        return "0000000".equals(smTownCode);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.smTownCode);
    }

    /**
     * Must read type, code, name and smTownCode in exactly the order writeToParcel wrote them, or
     * the fields shift.
     */
    protected Cart2Address(Parcel in) {
        this.type = in.readInt();
        this.code = in.readString();
        this.name = in.readString();
        this.smTownCode = in.readString();
    }

    public static final Parcelable.Creator<Cart2Address> CREATOR = new Parcelable.Creator<Cart2Address>() {
        @Override
        public Cart2Address createFromParcel(Parcel source) {
            return new Cart2Address(source);
        }

        @Override
        public Cart2Address[] newArray(int size) {
            return new Cart2Address[size];
        }
    };
}
