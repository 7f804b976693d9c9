/*
 * Parses a coupon-selection response for one vendor: totals, the count of chosen coupons, status
 * fields, the full coupon list as BalanceCouponInfo objects, and three collections that refer to
 * coupons only by coupon number. bestCouponList and checkedCouponList hold plain strings, and the
 * failure map is keyed by the same number. Relating any of them to allCouponList therefore means
 * matching against each entry's getCouponNo. Each list and the map stay null when readArray
 * returns null for its key, and the three setters replace the parsed totals and count.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceCouponInfoModel extends JsonReaderBase {
    /** 商家名称 */
    private String vendorName;
    /** 合计总额 */
    private String totalBalance;
    /** 合计优惠 */
    private String totalAdjust;
    /** 已选优惠券个数 */
    private String checkedQty;
    // 是否付款
    private String hasPaidFlag;
    private String retCode;
    /**
     * A map despite its name: it maps a coupon number to its failure reason, built from the
     * failCouponList array.
     */
    private Map<String, String> failCouponList;

    /** 所有优惠券列表 */
    private List<BalanceCouponInfo> allCouponList;
    /** 推荐用券 */
    private List<String> bestCouponList;
    /** 已选用券 */
    private List<String> checkedCouponList;
    /** 异常描述 */
    private String errMsg;

    public void setCheckedQty(String checkedQty) {
        this.checkedQty = checkedQty;
    }

    public void setTotalAdjust(String totalAdjust) {
        this.totalAdjust = totalAdjust;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    /** 已选优惠券个数 */
    public String getCheckedQty() {
        return checkedQty;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * 优惠券码和失败原因
     */
    public Map<String, String> getFailCouponMap() {
        return failCouponList;
    }

    public String getHasPaidFlag() {
        return hasPaidFlag;
    }

    public String getRetCode() {
        return retCode;
    }

    /** 合计优惠总额 */
    public String getTotalAdjust() {
        return totalAdjust;
    }

    /** 合计金额 */
    public String getTotalBalance() {
        return totalBalance;
    }

    public List<BalanceCouponInfo> getAllCouponList() {
        return allCouponList;
    }

    public List<String> getBestCouponList() {
        return bestCouponList;
    }

    public List<String> getCheckedCouponList() {
        return checkedCouponList;
    }

    @Override
    public String toString() {
        return "BalanceCouponInfoModel{" + "vendorName='" + vendorName + '\'' + ", totalBalance='" + totalBalance + '\'' + ", totalAdjust='" + totalAdjust
                + '\'' + ", checkedQty='" + checkedQty + '\'' + ", allCouponList=" + allCouponList + ", bestCouponList=" + bestCouponList
                + ", checkedCouponList=" + checkedCouponList + ", failCouponList=" + failCouponList + ", errMsg='" + errMsg + '\'' + ", retCode='"
                + retCode + '\'' + ", hasPaidFlag='" + hasPaidFlag + '\'' + '}';
    }

    public BalanceCouponInfoModel() {
        super();
    }

    public BalanceCouponInfoModel(JSONObject jsonObject) {
        // vendorName is read here and shown by toString, but no getter exposes it.
        vendorName = readString(jsonObject, "vendorName");
        totalBalance = readString(jsonObject, "totalBalance");
        totalAdjust = readString(jsonObject, "totalAdjust");
        checkedQty = readString(jsonObject, "checkedQty");
        hasPaidFlag = readString(jsonObject, "hasPaidFlag");
        errMsg = readString(jsonObject, "errMsg");
        retCode = readString(jsonObject, "retCode");

        // "allCouponList" : [],
        JSONArray jArray = readArray(jsonObject, "allCouponList");
        if (jArray != null) {
            allCouponList = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                // Every array slot becomes an entry even when readObjectAt returns null, because
                // BalanceCouponInfo accepts null and yields an entry with null fields and enable
                // true. The list length therefore equals the array length.
                allCouponList.add(new BalanceCouponInfo(readObjectAt(jArray, i)));
            }
        }

        // "bestCouponList" : [],
        jArray = readArray(jsonObject, "bestCouponList");
        if (jArray != null) {
            // Only the coupon number of each recommended coupon is kept; the rest of its object is
            // discarded, and null slots are skipped.
            bestCouponList = new ArrayList<String>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = readObjectAt(jArray, i);
                if (obj != null) {
                    bestCouponList.add(readString(obj, "couponNo"));
                }
            }
        }
        // "checkedCouponList" : [],
        jArray = readArray(jsonObject, "checkedCouponList");
        if (jArray != null) {
            // Same extraction as bestCouponList: null slots are skipped, so this list may be
            // shorter than the array.
            checkedCouponList = new ArrayList<String>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = readObjectAt(jArray, i);
                if (obj != null) {
                    checkedCouponList.add(readString(obj, "couponNo"));
                }
            }
        }

        // "failCouponList" : [],
        jArray = readArray(jsonObject, "failCouponList");
        if (jArray != null) {
            failCouponList = new HashMap<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = readObjectAt(jArray, i);
                if (obj != null) {
                    String couponNo = readString(obj, "couponNo");
                    String failReason = readString(obj, "failReason");
                    // Entries without a coupon number are dropped. A repeated number overwrites
                    // the earlier reason, so [{A,"r1"},{A,"r2"}] leaves A mapped to "r2", and a
                    // null failReason is still stored as the value.
                    if (couponNo != null) {
                        failCouponList.put(couponNo, failReason);
                    }
                }
            }
        }
    }

}
