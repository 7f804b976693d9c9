/*
 * Snapshot of a selection flag, a total count and a product list that can be compared by value,
 * cloned and passed through an Android Parcel. equals treats a null product list as empty and
 * compares products pairwise in order. The Parcel constructor must read fields in the same order
 * writeToParcel writes them.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoveOldState implements Parcelable, Cloneable {

    public boolean selected;
    public int totalCount;
    public List<Cart2ProductInfo> products;

    public RemoveOldState() {}

    /**
     * Compares element by element in order, so [A, B] and [B, A] differ, and two null or empty
     * lists are equal.
     */
    private boolean isSameProductList(List<Cart2ProductInfo> l1, List<Cart2ProductInfo> l2) {
        if (l1 == null) l1 = new ArrayList<>();
        if (l2 == null) l2 = new ArrayList<>();

        // size相同并且所有对应能比较成功equals才为true
        if (l1.size() != l2.size()) {
            return false;
        }
        boolean same = true;
        for (int i = 0; i < l1.size(); i++) {
            // Stops at the first mismatch, so later elements are not compared.
            same = l1.get(i).equals(l2.get(i));
            if (!same) {
                break;
            }
        }
        return same;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Matches the exact class, so a subclass instance never equals a RemoveOldState.
        if (RemoveOldState.class != obj.getClass()) {
            return false;
        }

        RemoveOldState other = (RemoveOldState) obj;
        return totalCount == other.totalCount
                && selected == other.selected
                && isSameProductList(products, other.products);
    }

    @Override
    public int hashCode() {
        Object[] a = {totalCount, selected, products};
        return Arrays.hashCode(a);
    }

    @Override
    public Object clone() {
        RemoveOldState clone;
        try {
            clone = (RemoveOldState) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new RemoveOldState();
        }

        clone.totalCount = totalCount;
        clone.selected = selected;
        if (products != null) {
            clone.products = new ArrayList<>(products.size());
            clone.products.addAll(products);
        } else {
            // A null product list becomes an empty list in the clone.
            clone.products = new ArrayList<>();
        }

        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is totalCount, then selected as a byte of 1 or 0, then the products; the
        // Parcel constructor must read in exactly this order.
        dest.writeInt(this.totalCount);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.products);
    }

    protected RemoveOldState(Parcel in) {
        this.totalCount = in.readInt();
        this.selected = in.readByte() != 0;
        // Products are rebuilt through Cart2ProductInfo.CREATOR, so that type must itself be
        // Parcelable.
        this.products = in.createTypedArrayList(Cart2ProductInfo.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<RemoveOldState> CREATOR = new Creator<RemoveOldState>() {
        @Override
        public RemoveOldState createFromParcel(Parcel source) {
            return new RemoveOldState(source);
        }

        @Override
        public RemoveOldState[] newArray(int size) {
            return new RemoveOldState[size];
        }
    };
}
