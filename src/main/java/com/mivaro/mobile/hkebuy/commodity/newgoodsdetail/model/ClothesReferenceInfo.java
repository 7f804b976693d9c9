/*
 * Parcelable holder of a title, a string list and a selected flag. writeToParcel and the private
 * Parcel constructor must keep the same order (title, flag byte, list), or reading back mixes up
 * the fields.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClothesReferenceInfo implements Parcelable {
    private String title;
    private ArrayList<String> items;
    private boolean selected = false;

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public static final Parcelable.Creator<ClothesReferenceInfo> CREATOR = new Parcelable.Creator<ClothesReferenceInfo>() {
        public ClothesReferenceInfo createFromParcel(Parcel in) {
            return new ClothesReferenceInfo(in);
        }

        public ClothesReferenceInfo[] newArray(int size) {
            return new ClothesReferenceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        // The boolean is written as one byte, 1 or 0, and read back as true for any nonzero byte.
        out.writeByte((byte) (selected ? 0x01 : 0x00));
        out.writeStringList(items);
    }

    private ClothesReferenceInfo(Parcel in) {
        title = in.readString();
        selected = in.readByte() != 0x00;
        // Gives null when a null list was written.
        items = in.createStringArrayList();
    }
}
