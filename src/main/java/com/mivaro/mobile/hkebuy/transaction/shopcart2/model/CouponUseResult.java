/*
 * Parses the response to applying coupons: a success flag, amount info, coupons in use, energy
 * subsidy entries, discount entries and errors. couponUseInfos, energySubInfos and discountInfos
 * are always non-null after construction. basicInfo stays null without cartAmountInfo, and
 * errorInfos stays null without its key. Helpers expose the first error and the success flag.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券使用结果
 */
public class CouponUseResult extends BaseJsonModel {

    public String success;
    public Cart2BasicInfo basicInfo;
    public List<Cart2CouponUseInfo> couponUseInfos;
    public List<Cart2EnergySubInfo> energySubInfos;
    public List<Cart2ErrorInfo> errorInfos;         // errorInfos
    public List<Cart2DiscountInfo> discountInfos;

    public CouponUseResult(JSONObject jsonObject) {
        JSONObject cartHeadInfo = getJsonObject(jsonObject, "cartHeadInfo");
        if (cartHeadInfo != null) {
            // success stays null without cartHeadInfo, which isSuccessful treats as failure.
            this.success = getString(cartHeadInfo, "isSuccess");
        }

        JSONObject cartAmountInfo = getJsonObject(jsonObject, "cartAmountInfo");
        if (cartAmountInfo != null) {
            // Left null when cartAmountInfo is absent, so callers must check basicInfo before use.
            this.basicInfo = new Cart2BasicInfo(cartAmountInfo);
        }

        final JSONArray usedCouponInfos = getJsonArray(jsonObject, "usedCouponInfos");
        couponUseInfos = new ArrayList<>();
        // Only object entries are parsed; anything else in the array is skipped.
        if (usedCouponInfos != null) {
            for (int i = 0; i < usedCouponInfos.length(); ++i) {
                JSONObject itemJson = usedCouponInfos.optJSONObject(i);
                if (itemJson != null) {
                    final Cart2CouponUseInfo couponUseInfo = new Cart2CouponUseInfo(itemJson, true);
                    couponUseInfos.add(couponUseInfo);
                }
            }
        }
        energySubInfos = new ArrayList<>();
        JSONArray energySubsidiesProInfos = getJsonArray(jsonObject, "energySubsidiesProInfos");
        if (energySubsidiesProInfos != null) {
            for (int i = 0; i < energySubsidiesProInfos.length(); i++) {
                JSONObject itemJson = energySubsidiesProInfos.optJSONObject(i);
                if (itemJson != null) {
                    final Cart2EnergySubInfo energySubInfo = new Cart2EnergySubInfo(itemJson);
                    energySubInfos.add(energySubInfo);
                }
            }
        }
        JSONArray errorInfos = getJsonArray(jsonObject, "errorInfos");
        // errorInfos is created only when the key exists, unlike the other lists here.
        if (errorInfos != null) {
            this.errorInfos = new ArrayList<>();
            for (int i = 0; i < errorInfos.length(); ++i) {
                JSONObject item = getJsonObjectAt(errorInfos, i);
                if (item != null) {
                    this.errorInfos.add(new Cart2ErrorInfo(item));
                }
            }
        }
        discountInfos = new ArrayList<>();
        JSONArray array = getJsonArray(jsonObject, "discountInfos");
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = getJsonObjectAt(array, i);
                if (null != item) {
                    discountInfos.add(new Cart2DiscountInfo(item, true));
                }
            }
        }
    }

    public String getFirstErrorMessage() {
        // Returns "" when errorInfos is null or empty.
        if (errorInfos != null && errorInfos.size() > 0) {
            return errorInfos.get(0).errorMessage;
        }
        return "";
    }

    public Cart2ErrorInfo getFirstError() {
        // Returns null when errorInfos is null or empty.
        if (errorInfos != null && errorInfos.size() > 0) {
            return errorInfos.get(0);
        }
        return null;
    }

    public boolean isSuccessful() {
        // Only an exact "Y" counts as success.
        return "Y".equals(success);
    }
}
