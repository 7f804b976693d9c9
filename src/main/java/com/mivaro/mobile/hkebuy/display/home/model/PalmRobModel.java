package com.mivaro.mobile.hkebuy.display.home.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 掌贝抢购商品: one item of a PalmRobFloorModel, carried through a Parcel with its floor; the
 * floor reads none of its fields.
 */
public class PalmRobModel implements Parcelable {
    public static final Creator<PalmRobModel> CREATOR = new Creator<PalmRobModel>() {
        @Override
        public PalmRobModel createFromParcel(Parcel source) {
            return new PalmRobModel(source);
        }

        @Override
        public PalmRobModel[] newArray(int size) {
            return new PalmRobModel[size];
        }
    };

    public PalmRobModel() {
    }

    private PalmRobModel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
