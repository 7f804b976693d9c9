/*
 * An immutable name/value pair that can be cloned, compared by content and carried across an
 * Android Parcel. The public constructor rejects a null name but accepts a null value. The Parcel
 * path writes name then value and rebuilds through CREATOR and the private constructor, which read
 * them back in that order. toString, equals and hashCode all work from the same two fields.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.LangUtils;

/**
 * A name/value pair.
 */
public class ParcelableNameValuePair implements NameValuePair, Cloneable, Parcelable {

    private final String name;
    private final String value;

    /**
     * Android uses CREATOR to rebuild instances; createFromParcel hands the Parcel to the private
     * constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<ParcelableNameValuePair> CREATOR = new Creator<ParcelableNameValuePair>() {

        public ParcelableNameValuePair createFromParcel(Parcel source) {
            return new ParcelableNameValuePair(source);
        }

        public ParcelableNameValuePair[] newArray(int size) {
            return new ParcelableNameValuePair[size];
        }
    };

    /**
     * Default Constructor taking a name and a value. The value may be null.
     * 
     * @param name The name.
     * @param value The value.
     */
    public ParcelableNameValuePair(final String name, final String value) {
        super();
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    /**
     * Reads name first, then value, mirroring writeToParcel; if the two orders differed, name and
     * value would swap after unparceling.
     */
    private ParcelableNameValuePair(Parcel source) {
        name = source.readString();
        value = source.readString();
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    // ------------------------------------------------------------- Basic Methods

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Get a string representation of this pair.
     * 
     * @return A string representation.
     */
    @Override
    public String toString() {
        // don't call complex default formatting for a simple toString

        if (this.value == null) {
            // A null value prints the bare name with no "=", so ("a", null) gives "a".
            return this.name;
        }
        // The buffer is sized exactly: for name "a" and value "bc", len = 1 + 1 + 2 = 4, which
        // matches "a=bc".
        final int len = this.name.length() + 1 + this.value.length();
        final CharArrayBuffer buf = new CharArrayBuffer(len);
        buf.append(this.name);
        buf.append("=");
        buf.append(this.value);
        return buf.toString();
    }

    @Override
    public boolean equals(final Object object) {
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Any NameValuePair can compare equal, not only this class; names use equals, and values
        // use LangUtils.equals, so two null values match.
        if (object instanceof NameValuePair) {
            NameValuePair that = (NameValuePair) object;
            return this.name.equals(that.getName())
                    && LangUtils.equals(this.value, that.getValue());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The hash folds name, then value, into LangUtils.HASH_SEED; it uses the same fields as
        // equals, so equal pairs hash alike.
        int hash = LangUtils.HASH_SEED;
        hash = LangUtils.hashCode(hash, this.name);
        hash = LangUtils.hashCode(hash, this.value);
        return hash;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Name is written before value; the Parcel constructor depends on this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
