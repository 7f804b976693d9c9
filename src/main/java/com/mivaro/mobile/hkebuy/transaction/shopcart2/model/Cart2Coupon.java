/*
 * Holds one coupon for the cart, built either from a server JSON object or from a
 * Cart2CouponUseInfo. It is carried between Android components as a Parcelable. Display helpers
 * map couponKind to a label resource and read the "1" flags for usability and verification-code
 * entry. The two list fields are built from nested JSON arrays and travel as string lists in the
 * parcel. writeToParcel and the parcel constructor must keep the same field order.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart2Coupon extends BaseJsonModel implements Parcelable {

    public String couponNum;
    public String couponName;
    public String couponType;
    public String balance;
    public String amount;
    public String couponDesc;
    public String couponRule;
    public String validityBeginning;
    public String validityEnding;
    public String exclusionFlag;
    public String status;
    public String usefulFlag;
    public String longDesc;
    public String coupontmpId;
    public String isPlatform;
    public String shopCode;
    public String shopName;
    public String oldCouponType;
    public String couponKind;
    public String reasonDesc;
    public String unusableReasonDesc;
    /**
     * Null when the JSON had no fusionCouponList. Otherwise it holds one entry per object element,
     * and an empty array gives an empty list.
     */
    public List<String> fusionCouponNumbers;
    public String needVerCode;
    /**
     * Null both when useCouponCommodityList is absent and when it is an empty array, unlike
     * fusionCouponNumbers.
     */
    public List<String> useCouponCommodities;

    public Cart2Coupon(JSONObject json) {
        couponNum = getString(json, "couponNum");
        couponName = getString(json, "couponName");
        couponType = getString(json, "couponType");
        balance = getString(json, "balance");
        amount = getString(json, "amount");
        couponDesc = getString(json, "couponDesc");
        couponRule = getString(json, "couponRule");
        validityBeginning = getString(json, "validityBeginning");
        validityEnding = getString(json, "validityEnding");
        exclusionFlag = getString(json, "exclusionFlag");
        status = getString(json, "status");
        usefulFlag = getString(json, "usefulFlag");
        longDesc = getString(json, "longDesc");
        coupontmpId = getString(json, "coupontmpId");
        isPlatform = getString(json, "isPlatform");
        shopCode = getString(json, "shopCode");
        shopName = getString(json, "shopName");
        oldCouponType = getString(json, "oldCouponType");
        couponKind = getString(json, "couponKind");
        reasonDesc = getString(json, "reasonDesc");
        unusableReasonDesc = getString(json, "unusableReasonDesc");

        String key = "fusionCouponList";
        JSONArray jsonArray = getJsonArray(json, key);
        // The list is created whenever the array exists, even if it is empty. Elements that are
        // not JSON objects are skipped. An object without couponNumber adds an empty string,
        // because optString returns "" for a missing key.
        if (jsonArray != null) {
            JSONObject jsonObject;
            int len = jsonArray.length();
            fusionCouponNumbers = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    fusionCouponNumbers.add(jsonObject.optString("couponNumber"));
                }
            }
        }

        needVerCode = getString(json, "needVerCode");
        key = "useCouponCommodityList";
        jsonArray = getJsonArray(json, key);
        // The length check means an empty array leaves useCouponCommodities null rather than an
        // empty list.
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject;
            int len = jsonArray.length();
            useCouponCommodities = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    useCouponCommodities.add(jsonObject.optString("useCouponCommodity"));
                }
            }
        }
    }

    /**
     * Copies only the shared fields. couponDesc, fusionCouponNumbers and useCouponCommodities stay
     * null, and the remaining strings are set to "".
     */
    public Cart2Coupon(Cart2CouponUseInfo couponUseInfo) {
        couponNum = couponUseInfo.couponNum;
        couponName = couponUseInfo.couponName;
        couponType = couponUseInfo.couponType;
        balance = couponUseInfo.balance;
        amount = couponUseInfo.amount;
        couponRule = couponUseInfo.couponRule;
        validityBeginning = couponUseInfo.validityBeginning;
        validityEnding = couponUseInfo.validityEnding;
        exclusionFlag = "";
        status = "";
        // Forced to "1", so isUseful is always true for coupons built from a use record.
        usefulFlag = "1";
        longDesc = "";
        coupontmpId = "";
        isPlatform = "";
        shopCode = "";
        shopName = "";
        oldCouponType = "";
        couponKind = "";
        reasonDesc = "";
        unusableReasonDesc = "";
        needVerCode = "";
    }

    /**
     * 优惠券类别名称<br>
     * 按couponKind：0、1、5、6 各有对应名称，其他返回通用优惠券名称
     */
    public String getCouponKindText() {
        // Plain string comparison on couponKind. For example, "5" picks the ship label, while
        // null, "" or "2" all fall through to the generic coupon label.
        if ("0".equals(couponKind)) {
            return StringUtil.getStringRes(R.string.ebuy_ticket_coupon_yun);
        } else if ("1".equals(couponKind)) {
            return StringUtil.getStringRes(R.string.ebuy_ticket_coupon_yi);
        } else if ("5".equals(couponKind)) {
            return StringUtil.getStringRes(R.string.ebuy_ticket_coupon_ship);
        } else if ("6".equals(couponKind)) {
            return StringUtil.getStringRes(R.string.ebuy_ticket_coupon_wudi);
        } else {
            return StringUtil.getStringRes(R.string.act_cart2_coupon);
        }
    }

    /**
     * 是否需要输入验证码
     */
    public boolean isNeedVerCode() {
        // True only when needVerCode is exactly "1". Null or any other value gives false.
        return "1".equals(needVerCode);
    }

    /**
     * 是否可用
     */
    public boolean isUseful() {
        // Same rule as isNeedVerCode, applied to usefulFlag.
        return "1".equals(usefulFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponNum);
        dest.writeString(this.couponName);
        dest.writeString(this.couponType);
        dest.writeString(this.balance);
        dest.writeString(this.amount);
        dest.writeString(this.couponDesc);
        dest.writeString(this.couponRule);
        dest.writeString(this.validityBeginning);
        dest.writeString(this.validityEnding);
        dest.writeString(this.exclusionFlag);
        dest.writeString(this.status);
        dest.writeString(this.usefulFlag);
        dest.writeString(this.longDesc);
        dest.writeString(this.coupontmpId);
        dest.writeString(this.isPlatform);
        dest.writeString(this.shopCode);
        dest.writeString(this.shopName);
        dest.writeString(this.oldCouponType);
        dest.writeString(this.couponKind);
        dest.writeString(this.reasonDesc);
        dest.writeString(this.unusableReasonDesc);
        // writeStringList records a null list as null, and createStringArrayList restores it as
        // null, so the null/empty difference survives parcelling.
        dest.writeStringList(this.fusionCouponNumbers);
        dest.writeString(this.needVerCode);
        dest.writeStringList(this.useCouponCommodities);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means inserting
     * it at the same spot in both methods.
     */
    protected Cart2Coupon(Parcel in) {
        this.couponNum = in.readString();
        this.couponName = in.readString();
        this.couponType = in.readString();
        this.balance = in.readString();
        this.amount = in.readString();
        this.couponDesc = in.readString();
        this.couponRule = in.readString();
        this.validityBeginning = in.readString();
        this.validityEnding = in.readString();
        this.exclusionFlag = in.readString();
        this.status = in.readString();
        this.usefulFlag = in.readString();
        this.longDesc = in.readString();
        this.coupontmpId = in.readString();
        this.isPlatform = in.readString();
        this.shopCode = in.readString();
        this.shopName = in.readString();
        this.oldCouponType = in.readString();
        this.couponKind = in.readString();
        this.reasonDesc = in.readString();
        this.unusableReasonDesc = in.readString();
        this.fusionCouponNumbers = in.createStringArrayList();
        this.needVerCode = in.readString();
        this.useCouponCommodities = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Cart2Coupon> CREATOR = new Parcelable.Creator<Cart2Coupon>() {
        @Override
        public Cart2Coupon createFromParcel(Parcel source) {
            return new Cart2Coupon(source);
        }

        @Override
        public Cart2Coupon[] newArray(int size) {
            return new Cart2Coupon[size];
        }
    };
}
