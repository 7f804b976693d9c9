/*
 * Carries one shop's id and its list of coupons between Android components as a Parcelable. The
 * class declares only the Parcel constructor, so instances come from CREATOR, and fields are
 * filled or changed through the public members.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

import java.util.List;

public class Cart1ShopCouponModel extends JsonModel implements Parcelable {

    public String shopId;
    public List<Cart1UseCouponModel> coupons;

    protected Cart1ShopCouponModel(Parcel in) {
        shopId = in.readString();
        coupons = in.createTypedArrayList(Cart1UseCouponModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, shopId then coupons, or reading shifts
        // every later field.
        dest.writeString(shopId);
        dest.writeTypedList(coupons);
    }

    public static final Creator<Cart1ShopCouponModel> CREATOR = new Creator<Cart1ShopCouponModel>() {
        @Override
        public Cart1ShopCouponModel createFromParcel(Parcel in) {
            return new Cart1ShopCouponModel(in);
        }

        @Override
        public Cart1ShopCouponModel[] newArray(int size) {
            return new Cart1ShopCouponModel[size];
        }
    };
}
