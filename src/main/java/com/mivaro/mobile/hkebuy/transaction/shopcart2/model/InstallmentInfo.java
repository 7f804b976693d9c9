/*
 * Parses one installment option JSON object. It reads the scalar fields through the lenient
 * getters and builds CouponDetail lists for available and unavailable coupons. When
 * promotionDetailVO is present, it also builds a PromotionDetail from it.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstallmentInfo extends BaseJsonModel {
    /**
     * installment :
     * rate :
     * delayDate :
     * defaultShow :
     * availableCoupons : []
     * unvailableCoupons : []
     * promotionDetailVO : {"desc":""}
     * installmentAmount :
     * installmentFees :
     * installmentFeesRate :
     * realPayAmount :
     * totalFees :
     * rxfPayAmount :
     */

    private List<CouponDetail> availableCoupons;
    /**
     * Stays null, like availableCoupons, when its JSON array is absent.
     */
    private List<CouponDetail> unavailableCoupons;

    public InstallmentInfo(String first, String second, String third, String fourth, JSONObject jsonObject) {
        getString(jsonObject, "installment");
        getString(jsonObject, "rate");
        getString(jsonObject, "delayDate");
        getString(jsonObject, "defaultShow");

        JSONArray availableCoupons = getJsonArray(jsonObject, "availableCoupons");
        if (availableCoupons != null) {
            // The list is created only when the array exists, so an absent key leaves the field
            // null, while an empty array gives an empty list.
            this.availableCoupons = new ArrayList<>();
            for (int i = 0, size = availableCoupons.length(); i < size; ++i) {
                JSONObject item = availableCoupons.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (item != null) {
                    this.availableCoupons.add(new CouponDetail(item));
                }
            }
        }

        // The key is spelled "unvailableCoupons", as in the payload layout listed above, so
        // reading "unavailableCoupons" would find nothing.
        JSONArray unavailableCoupons = getJsonArray(jsonObject, "unvailableCoupons");
        if (unavailableCoupons != null) {
            this.unavailableCoupons = new ArrayList<>();
            for (int i = 0, size = unavailableCoupons.length(); i < size; ++i) {
                JSONObject item = unavailableCoupons.optJSONObject(i);
                if (item != null) {
                    this.unavailableCoupons.add(new CouponDetail(item));
                }
            }
        }

        JSONObject promotionDetailVO = getJsonObject(jsonObject, "promotionDetailVO");
        if (promotionDetailVO != null) {
            new PromotionDetail(promotionDetailVO);
        }

        getString(jsonObject, "installmentAmount");
        getString(jsonObject, "installmentFees");
        getString(jsonObject, "installmentFeesRate");
        getString(jsonObject, "realPayAmount");
        getString(jsonObject, "totalFees");
        getString(jsonObject, "rxfPayAmount");
    }
}
