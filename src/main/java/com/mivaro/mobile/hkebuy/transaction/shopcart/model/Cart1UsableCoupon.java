/*
 * Groups coupons by shop under a type code and a display name. Each instance holds
 * Cart1ShopCouponModel entries, which in turn hold Cart1UseCouponModel lists, and the whole tree
 * is written to a Parcel and rebuilt through the nested CREATORs.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

import java.util.List;

public class Cart1UsableCoupon extends JsonModel implements Parcelable {

    public int type;
    private String couponName;
    public List<Cart1ShopCouponModel> shopCoupons;

    protected Cart1UsableCoupon(Parcel p) {
        type = p.readInt();
        couponName = p.readString();
        shopCoupons = p.createTypedArrayList(Cart1ShopCouponModel.CREATOR);
    }

    public String getCouponName() {
        return couponName;
    }

    public static final Creator<Cart1UsableCoupon> CREATOR = new Creator<Cart1UsableCoupon>() {
        @Override
        public Cart1UsableCoupon createFromParcel(Parcel in) {
            return new Cart1UsableCoupon(in);
        }

        @Override
        public Cart1UsableCoupon[] newArray(int size) {
            return new Cart1UsableCoupon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, type, couponName and then shopCoupons, mirrors the Parcel constructor. A
        // null shopCoupons list is written as a marker and read back as null.
        dest.writeInt(type);
        dest.writeString(couponName);
        dest.writeTypedList(shopCoupons);
    }
}
