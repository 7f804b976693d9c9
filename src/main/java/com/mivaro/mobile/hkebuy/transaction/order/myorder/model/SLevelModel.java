/*
 * Holds one display element parsed from JSON, with a name, description, picture, link and flag,
 * and passes it between components as a Parcelable. Four fields are public and read directly; only
 * picUrl is private and reached through getPicUrl.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SLevelModel extends JsonReaderBase implements Parcelable {
    private String picUrl;
    public String elementName;
    public String elementDesc;
    public String linkUrl;
    public String productSpecialFlag;

    public SLevelModel(JSONObject jsonObject) {
        elementName = readString(jsonObject, "elementName");
        elementDesc = readString(jsonObject, "elementDesc");
        picUrl = readString(jsonObject, "picUrl");
        linkUrl = readString(jsonObject, "linkUrl");
        productSpecialFlag = readString(jsonObject, "productSpecialFlag");

    }

    public String getPicUrl() {
        if (picUrl != null && !picUrl.trim().equals("")) {
            picUrl = "http:" + picUrl;
        }
        return picUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor; it differs from the JSON read order,
     * which has no effect on parceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(elementName);
        dest.writeString(elementDesc);
        dest.writeString(picUrl);
        dest.writeString(linkUrl);
        dest.writeString(productSpecialFlag);
    }

    /**
     * Reads the five strings back in the order writeToParcel wrote them.
     */
    protected SLevelModel(Parcel in) {
        elementName = in.readString();
        elementDesc = in.readString();
        picUrl = in.readString();
        linkUrl = in.readString();
        productSpecialFlag = in.readString();
    }

    public static final Creator<SLevelModel> CREATOR = new Creator<SLevelModel>() {
        @Override
        public SLevelModel createFromParcel(Parcel in) {
            return new SLevelModel(in);
        }

        @Override
        public SLevelModel[] newArray(int size) {
            return new SLevelModel[size];
        }
    };
}
