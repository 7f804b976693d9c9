/*
 * Parses the coupon response into all coupons, the numbers of coupons to apply automatically, and
 * error entries. toCouponJson then matches the auto-use numbers against the parsed coupons and
 * serialises the matches as a JSON array string. coupons and autoUseCouponNums are always non-null
 * after construction, while errorInfos stays null when its key is absent.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class CouponList extends BaseJsonModel {

    public List<Cart2Coupon> coupons;
    public List<String> autoUseCouponNums;          // 自动使用的优惠券编号
    public List<Cart2ErrorInfo> errorInfos;         // 错误信息

    public CouponList(JSONObject jsonObject) {
        coupons = new ArrayList<>();
        JSONArray couponList = getJsonArray(jsonObject, "couponList");
        if (couponList != null) {
            for (int i = 0, size = couponList.length(); i < size; ++i) {
                JSONObject itemJson = couponList.optJSONObject(i);
                if (itemJson != null) {
                    final Cart2Coupon coupon = new Cart2Coupon(itemJson);
                    coupons.add(coupon);
                }
            }
        }

        // Each auto-use entry contributes only its couponNum; an entry without that key adds an
        // empty string.
        autoUseCouponNums = new ArrayList<>();
        JSONArray autoUseCouponList = getJsonArray(jsonObject, "autoUseCouponList");
        if (autoUseCouponList != null) {
            for (int i = 0, size = autoUseCouponList.length(); i < size; ++i) {
                JSONObject itemJson = autoUseCouponList.optJSONObject(i);
                if (itemJson != null) {
                    final String couponNum = getString(itemJson, "couponNum");
                    autoUseCouponNums.add(couponNum);
                }
            }
        }
        JSONArray errorInfos = getJsonArray(jsonObject, "errorInfos");
        if (errorInfos != null) {
            this.errorInfos = new ArrayList<>();
            for (int i = 0; i < errorInfos.length(); ++i) {
                JSONObject item = getJsonObjectAt(errorInfos, i);
                if (item != null) {
                    this.errorInfos.add(new Cart2ErrorInfo(item));
                }
            }
        }
    }

    public boolean isAutoUseEmpty() {
        // True for a null or empty list.
        return !(autoUseCouponNums != null && !autoUseCouponNums.isEmpty());
    }

    public boolean isCouponListEmpty() {
        return !(coupons != null && !coupons.isEmpty());
    }

    /**
     * Keeps the order of coupons, not of autoUseCouponNums, and a coupon listed twice in coupons
     * is returned twice.
     */
    private List<Cart2Coupon> getAutoUseCoupons() {
        final List<Cart2Coupon> listAutoUseCoupons = new ArrayList<>();
        for (Cart2Coupon coupon : coupons) {
            if (autoUseCouponNums.contains(coupon.couponNum)) {
                listAutoUseCoupons.add(coupon);

            }
        }
        return listAutoUseCoupons;
    }

    /**
     * Builds one JSON object per matched coupon, and returns "" rather than "[]" when nothing
     * matched or every entry failed to serialise.
     */
    public String toCouponJson() {
        List<Cart2Coupon> autoUseCoupons = getAutoUseCoupons();
        final JSONArray jsonArray = new JSONArray();
        for (Cart2Coupon coupon : autoUseCoupons) {
            try {
                JSONObject jsonObject = new JSONObject();
                // A 13-character coupon number always sends couponType "0"; any other length sends
                // the coupon's own type. For example, a 12-character number keeps its couponType.
                final String couponTypeFix = coupon.couponNum.length() == 13 ? "0" : coupon.couponType;
                jsonObject.put("couponType", couponTypeFix);
                jsonObject.put("oldCardType", coupon.oldCouponType);
                jsonObject.put("couponNo", coupon.couponNum);
                jsonObject.put("usedAmount", coupon.balance);
                jsonObject.put("shopCode", coupon.shopCode);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                // 跳过无法序列化的优惠券
            }
        }
        if (jsonArray.length() == 0) {
            return "";
        }
        return jsonArray.toString();
    }

    /**
     * Counts coupons that pass isUseful; for example, five coupons with three useful returns 3.
     */
    public int countSelectableCoupons() {
        int count = 0;
        for (Cart2Coupon coupon : coupons) {
            if (coupon.isUseful()) {
                count++;
            }
        }
        return count;
    }
}
