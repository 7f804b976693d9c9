/*
 * Parcelable pair of a picked photo's uri and the path of its local copy, so picker results can
 * travel in intents. writeToParcel and the private Parcel constructor must keep the same order,
 * uri first and path second, or the fields are read back wrongly.
 */
package com.mivaro.mobile.ebuy.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked photo: its content uri ({@code a}) and a local file with its data ({@code path}).
 */
public class Photo implements Parcelable {

    /** The photo's uri. */
    public final Uri a;

    public final String path;

    public Photo(Uri uri, String path) {
        this.a = uri;
        this.path = path;
    }

    private Photo(Parcel in) {
        // Uri's class loader is passed so the Uri can be read back.
        a = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(a, flags);
        dest.writeString(path);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
