/*
 * Extends HomeModelContent with a floor id, title, list of PalmRobModel items, a status and a
 * time, using its own Parcel format. writeToParcel writes only these five floor fields, and the
 * Parcel constructor runs the inherited no-argument constructor, so inherited content fields come
 * back at their initial values after a round trip.
 */
package com.mivaro.mobile.hkebuy.display.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 掌贝抢购楼层model
 *
 */
public class PalmRobFloorModel extends HomeModelContent {

    /**
     * floorId is a boxed Long written with writeLong, so it must be non-null when parcelled or
     * unboxing throws NullPointerException.
     */
    public Long floorId = 0l;
    public String floorTitle;
    public List<PalmRobModel> items;
    private String floorStatus = "0";
    private long floorTime = 0l;

    /**
     * Declared here so unparcelling a PalmRobFloorModel uses this class's constructor rather than
     * HomeModelContent's.
     */
    public static final Creator<PalmRobFloorModel> CREATOR = new Creator<PalmRobFloorModel>() {
        @Override
        public PalmRobFloorModel createFromParcel(Parcel source) {
            return new PalmRobFloorModel(source);
        }

        @Override
        public PalmRobFloorModel[] newArray(int size) {
            return new PalmRobFloorModel[size];
        }
    };

    public PalmRobFloorModel() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.floorId);
        dest.writeString(this.floorTitle);
        dest.writeTypedList(this.items);
        dest.writeString(this.floorStatus);
        dest.writeLong(this.floorTime);
    }

    private PalmRobFloorModel(Parcel in) {
        this.floorId = in.readLong();
        this.floorTitle = in.readString();
        // A new list is made before readTypedList so items is non-null after unparcelling.
        this.items = new ArrayList<>();
        in.readTypedList(this.items, PalmRobModel.CREATOR);
        this.floorStatus = in.readString();
        this.floorTime = in.readLong();
    }

}
