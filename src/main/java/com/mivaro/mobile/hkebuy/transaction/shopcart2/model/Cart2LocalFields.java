package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Flags accumulated over every product and discount recorded for one order. Flags that start true
 * (needIdNumber, hasMedical, hideDelivery) stay true only while every recorded product qualifies. Flags that
 * start false turn true once any product qualifies. The record methods never reverse a flag, and
 * only the discount flags can be reset.
 */
public class Cart2LocalFields implements Parcelable {

    public boolean flagZ;
    public boolean flagJ;
    public boolean flagY;
    // F标记
    public boolean hasHwg;
    public boolean flagB;
    // G标记
    public boolean needIdNumber = true;
    public boolean hasSupplier;
    // Set from the contact list, not from the products: the user already has a default address.
    public boolean hasDefaultAddress;
    // W标记
    public boolean flagW;
    // I标记 - 全部为医药商品 (service flag 14)
    public boolean hasMedical = true;
    // I标记 - 任意医药商品
    public boolean hasMedicine;
    // V标记
    public boolean flagV;
    // Set by Cart2Info.updateCheckoutFlag, not from the products.
    public boolean modifyCheckout;
    public boolean flagVisible;
    // P、Y标记
    public boolean flagPOrSpecial;
    // 非P、Y标记
    public boolean isCShop;
    // Q、R、S标记
    public boolean showRemarks;
    public boolean hasSuning;
    public boolean hasCShop;
    // Z0标记
    public boolean showPptvHint;
    public boolean hideDelivery = true;
    public boolean showReasonReturn;
    public boolean mainPairFlag;
    public boolean subPairFlag;

    public void clearDiscountFlags() {
        mainPairFlag = false;
        subPairFlag = false;
    }

    /**
     * Call once per product. The result depends on the whole set recorded, not on call order.
     */
    public void recordProduct(Cart2ProductInfo commodity) {
        if (commodity.isHwgProduct()) {
            hasHwg = true;
        }
        // G标记
        if (!commodity.isHwg1Size()) {
            needIdNumber = false;
        }

        // U
        if (commodity.isSupplierDeliveryOne())
            hasSupplier = true;

        // Each product goes into exactly one of these two branches, so with mixed products both
        // flagPOrSpecial and isCShop can end up true.
        if (commodity.isVirtualShop() || commodity.isSwlFlagSet()) {
            flagPOrSpecial = true;
            if (!commodity.isSupplierDeliveryOne())
                hasSuning = true;
        } else {
            isCShop = true;
            // showRemarks is set only when a product has none of the warranty, restricted or
            // own-shop conditions.
            if (commodity.hasWarrantyFlag() || commodity.hasSpecialFlag || commodity.isOwnShop())
                ;
            else
                showRemarks = true;
            if (!commodity.isSupplierDeliveryOne())
                hasCShop = true;
        }

        // hasMedicine means at least one product has the flag. hasMedical stays true only if all of
        // them do.
        if (commodity.isMedical()) {
            hasMedicine = true;
        } else {
            // only medical products are checked
            hasMedical = false;
        }

        // V
        if (commodity.hasExtendProducts())
            flagV = true;

        if (!TextUtils.isEmpty(commodity.getServiceTypeName())) {
            showReasonReturn = true;
        }

        if (commodity.isSpecialServiceSet())
            flagVisible = true;

        // Z0
        if (commodity.isPptvCard)
            showPptvHint = true;
        else
            hideDelivery = false;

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
     * A coupon discount takes precedence; a discount matching both sets only mainPairFlag.
     */
    public void recordDiscount(Cart2DiscountInfo discount) {
        if (discount.isPromotionType5())
            mainPairFlag = true;
        else if (discount.isPromotionType2())
            subPairFlag = true;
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
        this.mainPairFlag = in.readByte() != 0;
        this.subPairFlag = in.readByte() != 0;
        this.flagW = in.readByte() != 0;
        this.hasHwg = in.readByte() != 0;
        this.needIdNumber = in.readByte() != 0;
        this.flagPOrSpecial = in.readByte() != 0;
        this.isCShop = in.readByte() != 0;
        this.hasMedical = in.readByte() != 0;
        this.hasMedicine = in.readByte() != 0;
        this.flagV = in.readByte() != 0;
        this.showReasonReturn = in.readByte() != 0;
        this.modifyCheckout = in.readByte() != 0;
        this.flagVisible = in.readByte() != 0;
        this.hasSupplier = in.readByte() != 0;
        this.hasSuning = in.readByte() != 0;
        this.hasCShop = in.readByte() != 0;
        this.showRemarks = in.readByte() != 0;
        this.showPptvHint = in.readByte() != 0;
        this.hideDelivery = in.readByte() != 0;
        this.hasDefaultAddress = in.readByte() != 0;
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
        dest.writeByte((byte) (mainPairFlag ? 1 : 0));
        dest.writeByte((byte) (subPairFlag ? 1 : 0));
        dest.writeByte((byte) (flagW ? 1 : 0));
        dest.writeByte((byte) (hasHwg ? 1 : 0));
        dest.writeByte((byte) (needIdNumber ? 1 : 0));
        dest.writeByte((byte) (flagPOrSpecial ? 1 : 0));
        dest.writeByte((byte) (isCShop ? 1 : 0));
        dest.writeByte((byte) (hasMedical ? 1 : 0));
        dest.writeByte((byte) (hasMedicine ? 1 : 0));
        dest.writeByte((byte) (flagV ? 1 : 0));
        dest.writeByte((byte) (showReasonReturn ? 1 : 0));
        dest.writeByte((byte) (modifyCheckout ? 1 : 0));
        dest.writeByte((byte) (flagVisible ? 1 : 0));
        dest.writeByte((byte) (hasSupplier ? 1 : 0));
        dest.writeByte((byte) (hasSuning ? 1 : 0));
        dest.writeByte((byte) (hasCShop ? 1 : 0));
        dest.writeByte((byte) (showRemarks ? 1 : 0));
        dest.writeByte((byte) (showPptvHint ? 1 : 0));
        dest.writeByte((byte) (hideDelivery ? 1 : 0));
        dest.writeByte((byte) (hasDefaultAddress ? 1 : 0));
    }
}
