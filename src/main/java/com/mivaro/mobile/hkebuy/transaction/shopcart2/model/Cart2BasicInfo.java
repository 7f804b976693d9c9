/*
 * Built from the header JSON object and carried between screens as a Parcel whose read and write
 * orders mirror each other. Most JSON keys match the field names, but a few are renamed
 * (cInvoiceTip, isInvoiceSpecialFlag, isSuccess). copyFrom overwrites every field from a newer
 * header, so any code holding this instance sees the update without swapping references. The
 * number getters parse the stored strings through PriceFormatter on each call rather than caching
 * them. The flag predicates compare against constant strings, so a null flag always reads as
 * false.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * The order confirmation's header ("cartHeadBasicInfo"): the cart id, the amounts (products,
 * freight, coupons, discounts, cards, cloud diamonds, total and payable), the invoice and pay
 * hints, and the flags for checkout, pick-up and the other options of the page. Flags are "1"
 * for on. Amounts are kept as the server's strings and read as numbers where they are compared.
 */
public class Cart2BasicInfo extends BaseJsonModel implements Parcelable {

    public String cartId;
    public String cart2Type;
    public String productPrice;
    public String shipPrice;
    public String totalPrice;
    public String payableAmount;
    public String settleAmount;
    public String couponAmount;
    public String couponName;
    public String discountAmount;
    public String discountLabel;
    public String cardAmount;
    public String cardName;
    public String totalWeight;
    public String transportFee;
    public String onTimeTips;
    public String combineDeliveryType;
    public String invoiceTip;
    public String invoiceSpecialFlag;
    public String invoiceNotice;
    /**
     * Holds the JSON value "isSuccess", which isCheckedOut tests for "Y", not for "1" like the
     * other flags.
     */
    public String checkoutFlag;
    /**
     * Tested for "1" by isCheckoutEnabled, independently of checkoutFlag.
     */
    public String modifyCheckoutFlag;
    public String lesSwitch;
    public String addCouponFlag;
    public String payFlag;
    public String mpayFlag;
    public String payData;
    public String payTipUrl;
    public String availableDiamond;
    public String availableDiamondAmount;
    public String usedDiamond;
    public String usedDiamondAmount;
    /**
     * Parsed by getCloudDiamondLimit; usedDiamond is parsed by getCloudDiamondUsed and
     * isCloudDiamondZero.
     */
    public String diamondLimit;
    public String removeOldFlag;
    public String wineAgreement;
    public String zsnRunType;
    public String pickSupport;
    public String pickSupportSwitch;
    public String pickServiceTerms;
    /**
     * Set to "1" locally by refreshPickState as well as by the server.
     */
    public String pickFlag;
    public String pickHintFlag;
    public String pickHint;
    public String onlyPickHint;
    // "1": no card may be used on this order
    public boolean cardRestricted;

    /**
     * Each field is read by its key through the base class's getString and kept as that string. No
     * amount is parsed here; parsing happens in the getters each time they are called.
     */
    public Cart2BasicInfo(JSONObject json) {
        cartId = getString(json, "cartId");
        cart2Type = getString(json, "cart2Type");
        productPrice = getString(json, "productPrice");
        shipPrice = getString(json, "shipPrice");
        totalPrice = getString(json, "totalPrice");
        payableAmount = getString(json, "payableAmount");
        settleAmount = getString(json, "settleAmount");
        couponAmount = getString(json, "couponAmount");
        couponName = getString(json, "couponName");
        discountAmount = getString(json, "discountAmount");
        discountLabel = getString(json, "discountLabel");
        cardAmount = getString(json, "cardAmount");
        cardName = getString(json, "cardName");
        totalWeight = getString(json, "totalWeight");
        transportFee = getString(json, "transportFee");
        onTimeTips = getString(json, "onTimeTips");
        combineDeliveryType = getString(json, "combineDeliveryType");
        // This line and the invoiceSpecialFlag and checkoutFlag lines read JSON keys named
        // differently from their fields, so searching for the field name alone won't find the
        // server key.
        invoiceTip = getString(json, "cInvoiceTip");
        invoiceSpecialFlag = getString(json, "isInvoiceSpecialFlag");
        invoiceNotice = getString(json, "invoiceNotice");
        checkoutFlag = getString(json, "isSuccess");
        modifyCheckoutFlag = getString(json, "modifyCheckoutFlag");
        lesSwitch = getString(json, "lesSwitch");
        addCouponFlag = getString(json, "addCouponFlag");
        payFlag = getString(json, "payFlag");
        mpayFlag = getString(json, "mpayFlag");
        payData = getString(json, "payData");
        payTipUrl = getString(json, "payTipUrl");
        availableDiamond = getString(json, "availableDiamond");
        availableDiamondAmount = getString(json, "availableDiamondAmount");
        usedDiamond = getString(json, "usedDiamond");
        usedDiamondAmount = getString(json, "usedDiamondAmount");
        diamondLimit = getString(json, "diamondLimit");
        removeOldFlag = getString(json, "removeOldFlag");
        wineAgreement = getString(json, "wineAgreement");
        zsnRunType = getString(json, "zsnRunType");
        pickSupport = getString(json, "pickSupport");
        pickSupportSwitch = getString(json, "pickSupportSwitch");
        pickServiceTerms = getString(json, "pickServiceTerms");
        pickFlag = getString(json, "pickFlag");
        pickHintFlag = getString(json, "pickHintFlag");
        pickHint = getString(json, "pickHint");
        onlyPickHint = getString(json, "onlyPickHint");
        // Only the exact string "1" sets the flag; "0", "true", an empty string or null all give
        // false, since equals is called on the constant.
        cardRestricted = "1".equals(getString(json, "cardRestricted"));
    }

    /**
     * Reads in exactly the order writeToParcel writes: forty-three strings, then one byte for
     * cardRestricted. Adding a field means adding it at the same position in both methods, or
     * every later field is shifted.
     */
    protected Cart2BasicInfo(Parcel in) {
        cartId = in.readString();
        cart2Type = in.readString();
        productPrice = in.readString();
        shipPrice = in.readString();
        totalPrice = in.readString();
        payableAmount = in.readString();
        settleAmount = in.readString();
        couponAmount = in.readString();
        couponName = in.readString();
        discountAmount = in.readString();
        discountLabel = in.readString();
        cardAmount = in.readString();
        cardName = in.readString();
        totalWeight = in.readString();
        transportFee = in.readString();
        onTimeTips = in.readString();
        combineDeliveryType = in.readString();
        invoiceTip = in.readString();
        invoiceSpecialFlag = in.readString();
        invoiceNotice = in.readString();
        checkoutFlag = in.readString();
        modifyCheckoutFlag = in.readString();
        lesSwitch = in.readString();
        addCouponFlag = in.readString();
        payFlag = in.readString();
        mpayFlag = in.readString();
        payData = in.readString();
        payTipUrl = in.readString();
        availableDiamond = in.readString();
        availableDiamondAmount = in.readString();
        usedDiamond = in.readString();
        usedDiamondAmount = in.readString();
        diamondLimit = in.readString();
        removeOldFlag = in.readString();
        wineAgreement = in.readString();
        zsnRunType = in.readString();
        pickSupport = in.readString();
        pickSupportSwitch = in.readString();
        pickServiceTerms = in.readString();
        pickFlag = in.readString();
        pickHintFlag = in.readString();
        pickHint = in.readString();
        onlyPickHint = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        cardRestricted = in.readByte() != 0;
    }

    /** Takes every value of a newer header, e.g. after coupons or cards changed the amounts. */
    public void copyFrom(Cart2BasicInfo other) {
        // Copies field by field, including the cart id and every flag, so anything set locally,
        // such as refreshPickState's pick flags, is replaced by the other header's values. A null
        // argument throws NullPointerException on this first read. A new field left out here keeps
        // its stale value after a refresh.
        cartId = other.cartId;
        cart2Type = other.cart2Type;
        productPrice = other.productPrice;
        shipPrice = other.shipPrice;
        totalPrice = other.totalPrice;
        payableAmount = other.payableAmount;
        settleAmount = other.settleAmount;
        couponAmount = other.couponAmount;
        couponName = other.couponName;
        discountAmount = other.discountAmount;
        discountLabel = other.discountLabel;
        cardAmount = other.cardAmount;
        cardName = other.cardName;
        totalWeight = other.totalWeight;
        transportFee = other.transportFee;
        onTimeTips = other.onTimeTips;
        combineDeliveryType = other.combineDeliveryType;
        invoiceTip = other.invoiceTip;
        invoiceSpecialFlag = other.invoiceSpecialFlag;
        invoiceNotice = other.invoiceNotice;
        checkoutFlag = other.checkoutFlag;
        modifyCheckoutFlag = other.modifyCheckoutFlag;
        lesSwitch = other.lesSwitch;
        addCouponFlag = other.addCouponFlag;
        payFlag = other.payFlag;
        mpayFlag = other.mpayFlag;
        payData = other.payData;
        payTipUrl = other.payTipUrl;
        availableDiamond = other.availableDiamond;
        availableDiamondAmount = other.availableDiamondAmount;
        usedDiamond = other.usedDiamond;
        usedDiamondAmount = other.usedDiamondAmount;
        diamondLimit = other.diamondLimit;
        removeOldFlag = other.removeOldFlag;
        wineAgreement = other.wineAgreement;
        zsnRunType = other.zsnRunType;
        pickSupport = other.pickSupport;
        pickSupportSwitch = other.pickSupportSwitch;
        pickServiceTerms = other.pickServiceTerms;
        pickFlag = other.pickFlag;
        pickHintFlag = other.pickHintFlag;
        pickHint = other.pickHint;
        onlyPickHint = other.onlyPickHint;
        // The restriction is copied as well, so a newer header can lift or impose it.
        cardRestricted = other.cardRestricted;
    }

    /**
     * Only the total comes back as a BigDecimal; the other amount getters return double, so
     * compare the total with BigDecimal methods rather than ==.
     */
    public BigDecimal getTotalAmount() {
        return PriceFormatter.toBigDecimal(totalPrice);
    }

    public double getPayableAmount() {
        // Parses on every call, so after copyFrom the next call already sees the new amount.
        return PriceFormatter.parseDouble(payableAmount);
    }

    public double getSettleAmount() {
        return PriceFormatter.parseDouble(settleAmount);
    }

    public double getCouponAmount() {
        return PriceFormatter.parseDouble(couponAmount);
    }

    /**
     * Like the other double getters, the result carries binary floating-point rounding, so sums of
     * these values may differ from the server's own totals in the last digit.
     */
    public double getDiscountAmount() {
        return PriceFormatter.parseDouble(discountAmount);
    }

    public double getCardAmount() {
        return PriceFormatter.parseDouble(cardAmount);
    }

    public String getFareAmount() {
        // Returns the shipPrice string as stored, unparsed, unlike the numeric getters around it.
        return shipPrice;
    }

    /** How many cloud diamonds the order may use; 0 means none can be used. */
    public double getCloudDiamondLimit() {
        return PriceFormatter.parseDouble(diamondLimit);
    }

    public double getCloudDiamondUsed() {
        return PriceFormatter.parseDouble(usedDiamond);
    }

    public boolean isCloudDiamondZero() {
        // Exact comparison with 0.0: any parsed used amount other than zero, even 0.01, gives
        // false.
        return getCloudDiamondUsed() == 0.0;
    }

    /** The header's "isSuccess": "Y" when the order could be settled as it stands. */
    public boolean isCheckedOut() {
        // Case-sensitive: "y" or "1" give false.
        return "Y".equals(checkoutFlag);
    }

    public boolean isCheckoutEnabled() {
        // Reads modifyCheckoutFlag, not checkoutFlag, so this can be true while isCheckedOut is
        // false.
        return "1".equals(modifyCheckoutFlag);
    }

    public boolean isLesSwitchOn() {
        // Like the other "1" flags, null or any other value means off.
        return "1".equals(lesSwitch);
    }

    public boolean canAddCoupon() {
        return "1".equals(addCouponFlag);
    }

    /** "0" means the order's products can't be paid online. */
    public boolean isPayUnsupported() {
        // Inverted test: only an exact "0" counts as unsupported, so a missing or empty payFlag
        // leaves online pay allowed.
        return "0".equals(payFlag);
    }

    public boolean hasCommSpecialInvoice() {
        return "1".equals(invoiceSpecialFlag);
    }

    /** The order offers to take the old appliance away, which the order sends as its label. */
    public boolean hasLabelMsg() {
        return "1".equals(removeOldFlag);
    }

    public boolean isShowPickFlag() {
        // Reads pickFlag only; pickSupport and pickSupportSwitch are not consulted.
        return "1".equals(pickFlag);
    }

    /** Pick-up became possible: the page offers it and shows its hint. */
    public void refreshPickState() {
        // Changes only the two local flags; the pickHint text and pickSupport stay as they were. A
        // later copyFrom or fresh JSON can set both flags back to the server's values.
        pickFlag = "1";
        pickHintFlag = "1";
    }

    @Override
    public int describeContents() {
        // Zero, since the parcel holds only strings and a byte, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads; keep the two lists aligned field
        // for field.
        dest.writeString(cartId);
        dest.writeString(cart2Type);
        dest.writeString(productPrice);
        dest.writeString(shipPrice);
        dest.writeString(totalPrice);
        dest.writeString(payableAmount);
        dest.writeString(settleAmount);
        dest.writeString(couponAmount);
        dest.writeString(couponName);
        dest.writeString(discountAmount);
        dest.writeString(discountLabel);
        dest.writeString(cardAmount);
        dest.writeString(cardName);
        dest.writeString(totalWeight);
        dest.writeString(transportFee);
        dest.writeString(onTimeTips);
        dest.writeString(combineDeliveryType);
        dest.writeString(invoiceTip);
        dest.writeString(invoiceSpecialFlag);
        dest.writeString(invoiceNotice);
        dest.writeString(checkoutFlag);
        dest.writeString(modifyCheckoutFlag);
        dest.writeString(lesSwitch);
        dest.writeString(addCouponFlag);
        dest.writeString(payFlag);
        dest.writeString(mpayFlag);
        dest.writeString(payData);
        dest.writeString(payTipUrl);
        dest.writeString(availableDiamond);
        dest.writeString(availableDiamondAmount);
        dest.writeString(usedDiamond);
        dest.writeString(usedDiamondAmount);
        dest.writeString(diamondLimit);
        dest.writeString(removeOldFlag);
        dest.writeString(wineAgreement);
        dest.writeString(zsnRunType);
        dest.writeString(pickSupport);
        dest.writeString(pickSupportSwitch);
        dest.writeString(pickServiceTerms);
        dest.writeString(pickFlag);
        dest.writeString(pickHintFlag);
        dest.writeString(pickHint);
        dest.writeString(onlyPickHint);
        // The boolean goes last as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (cardRestricted ? 1 : 0));
    }

    /**
     * Android's Parcelable contract needs this static field named CREATOR. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Creator<Cart2BasicInfo> CREATOR = new Creator<Cart2BasicInfo>() {
        @Override
        public Cart2BasicInfo createFromParcel(Parcel in) {
            return new Cart2BasicInfo(in);
        }

        @Override
        public Cart2BasicInfo[] newArray(int size) {
            return new Cart2BasicInfo[size];
        }
    };
}
