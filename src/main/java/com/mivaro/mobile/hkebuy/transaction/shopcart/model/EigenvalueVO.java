package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

/**
 * One value of a product characteristic (a colour or a version): its code and name, the attribute
 * name and value it stands for, whether it is selected and whether it can be selected ("1").
 */
public class EigenvalueVO extends JsonModel implements Parcelable, Cloneable {

    public String code;
    public String name;
    public String attrName;
    public String attrValue;
    private String selectable;
    private boolean selected;

    protected EigenvalueVO(Parcel in) {
        code = in.readString();
        name = in.readString();
        attrName = in.readString();
        attrValue = in.readString();
        selectable = in.readString();
        selected = in.readByte() != 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return "1".equals(selectable);
    }

    public void setSelectable(String selectable) {
        this.selectable = selectable;
    }

    /** A value that can't be selected is shown as unavailable. */
    public boolean isAvailable() {
        return isSelectable();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(attrName);
        dest.writeString(attrValue);
        dest.writeString(selectable);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<EigenvalueVO> CREATOR = new Creator<EigenvalueVO>() {
        @Override
        public EigenvalueVO createFromParcel(Parcel in) {
            return new EigenvalueVO(in);
        }

        @Override
        public EigenvalueVO[] newArray(int size) {
            return new EigenvalueVO[size];
        }
    };
}
