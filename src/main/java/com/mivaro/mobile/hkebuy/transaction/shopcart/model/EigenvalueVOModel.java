/*
 * Holds one characteristic's code, name and value, three lists of EigenvalueVO options, a map of
 * options grouped by key, and a map of string attributes, and moves all of it through a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same sequence.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EigenvalueVOModel extends JsonModel implements Parcelable, Cloneable {
    public String code, name, value;

    public List<EigenvalueVO> primaryValues;

    public List<EigenvalueVO> secondaryValues;

    public List<EigenvalueVO> tertiaryValues;

    public Map<String, List<EigenvalueVO>> groupedValues;

    public Map<String, String> attributes;

    protected EigenvalueVOModel(Parcel in) {
        code = in.readString();
        name = in.readString();
        value = in.readString();
        primaryValues = in.createTypedArrayList(EigenvalueVO.CREATOR);
        secondaryValues = in.createTypedArrayList(EigenvalueVO.CREATOR);
        tertiaryValues = in.createTypedArrayList(EigenvalueVO.CREATOR);
        // Maps are read back in the order they were written, attributes and then groupedValues.
        // The class loader given to each readHashMap call resolves Parcelable values inside that
        // map.
        attributes = in.readHashMap(HashMap.class.getClassLoader());
        groupedValues = in.readHashMap(EigenvalueVO.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeTypedList(primaryValues);
        dest.writeTypedList(secondaryValues);
        dest.writeTypedList(tertiaryValues);
        dest.writeMap(attributes);
        dest.writeMap(groupedValues);
    }

    public static final Creator<EigenvalueVOModel> CREATOR = new Creator<EigenvalueVOModel>() {
        @Override
        public EigenvalueVOModel createFromParcel(Parcel in) {
            return new EigenvalueVOModel(in);
        }

        @Override
        public EigenvalueVOModel[] newArray(int size) {
            return new EigenvalueVOModel[size];
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
