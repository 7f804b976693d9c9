/*
 * Holds one coupon from a coupon-selection JSON payload, filled field by field through the
 * JsonReaderBase read helpers in the JSON constructor. After construction only checkedFlag and
 * enable can change, through their setters; every other value is fixed at parse time. When the
 * payload carries fused coupons, their numbers and this coupon's own number are gathered into one
 * list.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceCouponInfo extends JsonReaderBase {
    private String couponTypeName;
    // 优惠券类型
    private String couponType;
    private String couponNo;
    private String couponAmt;
    private String couponRule;
    private String startTime;
    private String endTime;

    // 是否选中优惠券标识
    private String checkedFlag;
    // 是否生效
    private boolean enable = true;
    //聚合券
    private List<String> fusionCouponList;

    /**
     * 是否勾选
     */
    public String getCheckedFlag() {
        return checkedFlag;
    }

    public String getCouponAmt() {
        return couponAmt;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<String> getFusionCouponList() {
        return fusionCouponList;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public String toString() {
        return "BalanceCouponInfo{" + "couponTypeName='" + couponTypeName + '\'' + ", couponType='" + couponType + '\'' + ", couponNo='"
                + couponNo + '\'' + ", couponAmt='" + couponAmt + '\'' + ", couponRule='" + couponRule + '\''
                + ", startTime='" + startTime + '\'' + ", endTime='" + endTime + '\'' + ", checkedFlag='" + checkedFlag + '\''
                + ", isEnable='" + enable + '\'' + ", fusionCouponList=" + fusionCouponList + '}';
    }

    public void setCheckedFlag(String checkedFlag) {
        this.checkedFlag = checkedFlag;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public BalanceCouponInfo() {
        super();
        this.enable = true;
    }

    /**
     * A null object leaves every string field and the fused list null, while enable keeps the true
     * it gets from its field initializer.
     */
    public BalanceCouponInfo(JSONObject jsonObject) {
        if (jsonObject != null) {

            // enable begins true on every construction path and changes only through setEnable.
            enable = true;
            couponTypeName = readString(jsonObject, "couponTypeName");
            couponType = readString(jsonObject, "couponType");
            couponNo = readString(jsonObject, "couponNo");
            couponAmt = readString(jsonObject, "couponAmt");
            couponRule = readString(jsonObject, "couponRule");
            startTime = readString(jsonObject, "startTime");
            endTime = readString(jsonObject, "endTime");
            // Only a non-empty endTime is passed to PriceFormatter.formatDate with the "yyyy.MM.dd
            // HH:mm" pattern; startTime is stored exactly as read.
            if (!TextUtils.isEmpty(endTime)) {
                endTime = PriceFormatter.formatDate(endTime, null, "yyyy.MM.dd HH:mm");
            }
            checkedFlag = readString(jsonObject, "checkedFlag");

            JSONArray array = readArray(jsonObject, "fusionCouponList");
            if (array != null) {
                // fusionCouponList stays null when readArray returns null for the key; once
                // created, it always ends with this coupon's own couponNo.
                fusionCouponList = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = readObjectAt(array, i);
                    // Slots for which readObjectAt returns null are skipped, so the list can hold
                    // fewer entries than the array length plus one.
                    if (obj != null) {
                        fusionCouponList.add(readString(obj, "couponNo"));
                    }
                }
                // Appended after the loop, so fused items X and Y on a coupon numbered Z give [X,
                // Y, Z]; an empty array still gives [Z].
                fusionCouponList.add(couponNo);
            }
        }
    }
}
