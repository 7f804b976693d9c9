package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Flags accumulated over every product and discount recorded for one order. Flags that start true
 * (flagG, flagI, flagZ0Cleared) stay true only while every recorded product qualifies. Flags that
 * start false turn true once any product qualifies. The record methods never reverse a flag, and
 * only the discount flags can be reset.
 */
public class Cart2LocalFields implements Parcelable {

    public boolean flagZ;
    public boolean flagJ;
    public boolean flagY;
    // F标记
    public boolean flagF;
    public boolean flagB;
    // G标记
    public boolean flagG = true;
    public boolean flagU;
    public boolean flagUnused;
    // W标记
    public boolean flagW;
    // I标记 - 仅扩展服务
    public boolean flagI = true;
    // I标记 - 任意
    public boolean flagIActive;
    // V标记
    public boolean flagV;
    public boolean flagP;
    public boolean flagVisible;
    // P、Y标记
    public boolean flagPOrSpecial;
    // 非P、Y标记
    public boolean flagNotPOrY;
    // Q、R、S标记
    public boolean flagNotQRS;
    public boolean flagNotUType;
    public boolean flagNotU;
    // Z0标记
    public boolean flagZ0;
    public boolean flagZ0Cleared = true;
    public boolean hasDescription;
    public boolean discountO;
    public boolean discountP;

    public void clearDiscountFlags() {
        discountO = false;
        discountP = false;
    }

    /**
     * Call once per product. The result depends on the whole set recorded, not on call order.
     */
    public void recordProduct(Cart2ProductInfo commodity) {
        if (commodity.isHwgProduct()) {
            flagF = true;
        }
        // G标记
        if (!commodity.isHwg1Size()) {
            flagG = false;
        }

        // U
        if (commodity.isSupplierDeliveryOne())
            flagU = true;

        // Each product goes into exactly one of these two branches, so with mixed products both
        // flagPOrSpecial and flagNotPOrY can end up true.
        if (commodity.isVirtualShop() || commodity.isSwlFlagSet()) {
            flagPOrSpecial = true;
            if (!commodity.isSupplierDeliveryOne())
                flagNotUType = true;
        } else {
            flagNotPOrY = true;
            // flagNotQRS is set only when a product has none of the warranty, restricted or
            // own-shop conditions.
            if (commodity.hasWarrantyFlag() || commodity.isRestricted() || commodity.isOwnShop())
                ;
            else
                flagNotQRS = true;
            if (!commodity.isSupplierDeliveryOne())
                flagNotU = true;
        }

        // flagIActive means at least one product has the flag. flagI stays true only if all of
        // them do.
        if (commodity.isHasExtendedService()) {
            flagIActive = true;
        } else {
            // only extend service is checked
            flagI = false;
        }

        // V
        if (commodity.hasExtendProducts())
            flagV = true;

        if (!TextUtils.isEmpty(commodity.getServiceTypeName())) {
            hasDescription = true;
        }

        if (commodity.isSpecialServiceSet())
            flagVisible = true;

        // Z0
        if (commodity.isPptvCard)
            flagZ0 = true;
        else
            flagZ0Cleared = false;

        // 赠品
        if (commodity.hasGifts()) {
            flagW = true;
        }

        if (commodity.isVillageDelivery()) {
        }
    }

    /**
     * The first matching check wins, so one call sets at most one flag.
     */
    public void recordProductType(Cart2ProductInfo product) {
        if (product.isActivity04()) {
            flagY = true;
        } else if (product.isTimedDelivery()) {
            flagJ = true;
        } else if (product.isActivity06()) {
            flagZ = true;
        } else if (product.isActivity16()) {
            flagB = true;
        }
    }

    /**
     * A coupon discount takes precedence; a discount matching both sets only discountO.
     */
    public void recordDiscount(Cart2DiscountInfo discount) {
        if (discount.isPromotionType5())
            discountO = true;
        else if (discount.isPromotionType2())
            discountP = true;
    }

    public Cart2LocalFields() {}



    // ###############################################################################################
    // ###							       Parcelable Implementations                              ###
    // ###############################################################################################

    private Cart2LocalFields(Parcel in) {
        // Twenty-four bytes in a fixed order that differs from declaration order. It must stay
        // identical to writeToParcel, or every later flag shifts.
        this.flagZ = in.readByte() != 0;
        this.flagJ = in.readByte() != 0;
        this.flagY = in.readByte() != 0;
        this.flagB = in.readByte() != 0;
        this.discountO = in.readByte() != 0;
        this.discountP = in.readByte() != 0;
        this.flagW = in.readByte() != 0;
        this.flagF = in.readByte() != 0;
        this.flagG = in.readByte() != 0;
        this.flagPOrSpecial = in.readByte() != 0;
        this.flagNotPOrY = in.readByte() != 0;
        this.flagI = in.readByte() != 0;
        this.flagIActive = in.readByte() != 0;
        this.flagV = in.readByte() != 0;
        this.hasDescription = in.readByte() != 0;
        this.flagP = in.readByte() != 0;
        this.flagVisible = in.readByte() != 0;
        this.flagU = in.readByte() != 0;
        this.flagNotUType = in.readByte() != 0;
        this.flagNotU = in.readByte() != 0;
        this.flagNotQRS = in.readByte() != 0;
        this.flagZ0 = in.readByte() != 0;
        this.flagZ0Cleared = in.readByte() != 0;
        this.flagUnused = in.readByte() != 0;
    }

    public static final Creator<Cart2LocalFields> CREATOR = new Creator<Cart2LocalFields>() {
        @Override
        public Cart2LocalFields createFromParcel(Parcel in) {
            return new com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2LocalFields(in);
        }

        @Override
        public Cart2LocalFields[] newArray(int size) {
            return new com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2LocalFields[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte per flag, 1 for true and 0 for false.
        dest.writeByte((byte) (flagZ ? 1 : 0));
        dest.writeByte((byte) (flagJ ? 1 : 0));
        dest.writeByte((byte) (flagY ? 1 : 0));
        dest.writeByte((byte) (flagB ? 1 : 0));
        dest.writeByte((byte) (discountO ? 1 : 0));
        dest.writeByte((byte) (discountP ? 1 : 0));
        dest.writeByte((byte) (flagW ? 1 : 0));
        dest.writeByte((byte) (flagF ? 1 : 0));
        dest.writeByte((byte) (flagG ? 1 : 0));
        dest.writeByte((byte) (flagPOrSpecial ? 1 : 0));
        dest.writeByte((byte) (flagNotPOrY ? 1 : 0));
        dest.writeByte((byte) (flagI ? 1 : 0));
        dest.writeByte((byte) (flagIActive ? 1 : 0));
        dest.writeByte((byte) (flagV ? 1 : 0));
        dest.writeByte((byte) (hasDescription ? 1 : 0));
        dest.writeByte((byte) (flagP ? 1 : 0));
        dest.writeByte((byte) (flagVisible ? 1 : 0));
        dest.writeByte((byte) (flagU ? 1 : 0));
        dest.writeByte((byte) (flagNotUType ? 1 : 0));
        dest.writeByte((byte) (flagNotU ? 1 : 0));
        dest.writeByte((byte) (flagNotQRS ? 1 : 0));
        dest.writeByte((byte) (flagZ0 ? 1 : 0));
        dest.writeByte((byte) (flagZ0Cleared ? 1 : 0));
        dest.writeByte((byte) (flagUnused ? 1 : 0));
    }
}
