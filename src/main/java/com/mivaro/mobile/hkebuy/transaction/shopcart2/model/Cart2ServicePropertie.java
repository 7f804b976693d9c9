/*
 * Holds one service property parsed from JSON, exposing its text and type plus checks that each
 * compare the service flag with one literal value; it can be passed through a Parcel.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Cart2ServicePropertie extends BaseJsonModel implements Parcelable {
    private String serviceFlag;
    private String serviceType;

    public Cart2ServicePropertie(JSONObject object) {
        // optString yields an empty string for a missing key, so JSON-built instances never hold
        // null here; a null object throws.
        serviceFlag = object.optString("serviceFlag");
        serviceText = object.optString("serviceText");
        serviceType = object.optString("serviceType");
    }

    public boolean isFlagThree() {
        // Each isFlag check is an exact string comparison: "03" does not match "3", and a null
        // flag matches nothing.
        return "3".equals(serviceFlag);
    }

    private String serviceText;

    public String getServiceText() {
        return serviceText;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isFlag15() {
        return "15".equals(serviceFlag);
    }

    public boolean isFlag1() {
        return "1".equals(serviceFlag);
    }

    public boolean isFlag2() {
        return "2".equals(serviceFlag);
    }

    public boolean isFlag7() {
        return "7".equals(serviceFlag);
    }

    public boolean isFlag14() {
        return "14".equals(serviceFlag);
    }

    public boolean isFlag9() {
        return "9".equals(serviceFlag);
    }

    public boolean isFlag16() {
        return "16".equals(serviceFlag);
    }

    public boolean isFlag17() {
        return "17".equals(serviceFlag);
    }

    public boolean isFlag10() {
        return "10".equals(serviceFlag);
    }

    public boolean isFlag8() {
        return "8".equals(serviceFlag);
    }

    public boolean isFlag13() {
        return "13".equals(serviceFlag);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads flag, type and text in this same order; changing one side
        // alone swaps serviceType and serviceText.
        dest.writeString(this.serviceFlag);
        dest.writeString(this.serviceType);
        dest.writeString(this.serviceText);
    }

    protected Cart2ServicePropertie(Parcel in) {
        this.serviceFlag = in.readString();
        this.serviceType = in.readString();
        this.serviceText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates instances through the protected Parcel constructor.
     */
    public static final Creator<Cart2ServicePropertie> CREATOR = new Creator<Cart2ServicePropertie>() {
        @Override
        public Cart2ServicePropertie createFromParcel(Parcel source) {
            return new Cart2ServicePropertie(source);
        }

        @Override
        public Cart2ServicePropertie[] newArray(int size) {
            return new Cart2ServicePropertie[size];
        }
    };
}
