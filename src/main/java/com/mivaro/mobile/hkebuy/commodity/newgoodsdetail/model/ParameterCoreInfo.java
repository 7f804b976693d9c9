/*
 * Carries one core parameter, filled from a JSON object or from a Parcel, and written back to a
 * Parcel so Android can pass it in an Intent or Bundle. The Parcel constructor and writeToParcel
 * handle the same four strings in the same order: name, value, description, picture.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One core parameter of a product (name, value, description) with its picture.
 */
public class ParameterCoreInfo implements Parcelable {
    private String paramName;
    private String paramValue;
    private String paramDesc;
    private String imageUrl;

    /**
     * Leaves every field null; only name and value have setters, so description and picture stay
     * null on this path.
     */
    public ParameterCoreInfo() {
    }

    /**
     * Absent keys read as empty strings; a null json throws NullPointerException.
     */
    public ParameterCoreInfo(JSONObject json) {
        paramName = json.optString("paramName");
        paramValue = json.optString("paramValue");
        paramDesc = json.optString("paramDesc");
        imageUrl = json.optString("imageUrl");
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getParamDesc() {
        return paramDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a new field has to be added at the same
     * place in both, or every later field is read shifted.
     */
    protected ParameterCoreInfo(Parcel in) {
        paramName = in.readString();
        paramValue = in.readString();
        paramDesc = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(paramName);
        out.writeString(paramValue);
        out.writeString(paramDesc);
        out.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // 0 means the content holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Creator<ParameterCoreInfo> CREATOR = new Creator<ParameterCoreInfo>() {
        @Override
        public ParameterCoreInfo createFromParcel(Parcel in) {
            return new ParameterCoreInfo(in);
        }

        @Override
        public ParameterCoreInfo[] newArray(int size) {
            return new ParameterCoreInfo[size];
        }
    };
}
