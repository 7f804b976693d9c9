package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A label of a product that says whether its old appliance can be taken away: its id and name.
 * A null JSON object gives an empty label.
 */
public class RemoveOldLabel extends BaseJsonModel implements Parcelable {

    public String labelId;
    public String labelName;

    public RemoveOldLabel(JSONObject json) {
        if (json != null) {
            labelId = getString(json, "labelId");
            labelName = getString(json, "labelName");
        }
    }

    protected RemoveOldLabel(Parcel in) {
        labelId = in.readString();
        labelName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(labelId);
        dest.writeString(labelName);
    }

    public static final Creator<RemoveOldLabel> CREATOR = new Creator<RemoveOldLabel>() {
        @Override
        public RemoveOldLabel createFromParcel(Parcel in) {
            return new RemoveOldLabel(in);
        }

        @Override
        public RemoveOldLabel[] newArray(int size) {
            return new RemoveOldLabel[size];
        }
    };
}
