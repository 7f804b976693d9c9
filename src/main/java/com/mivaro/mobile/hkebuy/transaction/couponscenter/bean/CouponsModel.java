/*
 * Holds one coupon activity entry parsed from a JSONObject, mostly as raw strings, with the
 * picture URLs flattened out of showPicUrlList into picList. Two parsing constructors read the
 * same keys; the one taking isNoSpeed also overrides startTimeStr for two flag values and does not
 * read blankNum. The fields isExclusive and vendorIdAndProductCodeList never come from JSON and
 * are set only through setters, and picList, blankNum, showPicUrlList and actType can be replaced
 * after parsing. Getters return the stored references directly, so changes made to a returned list
 * or array show up in this object.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券Model
 */

public class CouponsModel extends BaseModel{
    private String actId;//优惠券活动id
    private String actKey;
    private String actType;
    private String startTime;//活动有效期开始时间
    private String endTime;//活动有效期结束时间
    private String startTimeStr;//活动有效期开始时间
    private String endTimeStr;//活动有效期结束时间
    private double parValue;//面值
    private String actDesc;
    private String shopCode;//商家id
    private String shopName;//商家名称
    /**
     * Both this and couponRuleBeginFlag come from optBoolean, so a missing key reads as false.
     */
    private boolean beginFlag;
    /**
     * Not read from JSON; stays false until setExclusive is called.
     */
    private boolean isExclusive;
    private String progress;
    private String partnumber;
    private String couponLabel;//用券说明
    private String dayTimesLimit;
    private String endFlag;//优惠券当前状态
    private String cloudValue;//兑换云钻值
    private String voucherType;
    private String voucherId;
    private String couponType;//优惠券类别
    private String valueType;//优惠券类型
    private String installmentPeriods;//优惠券月份数
    private String couponRuleStartTime;
    private String couponRuleEndTime;
    private String couponRuleId;//优惠券规则活动ID
    private boolean couponRuleBeginFlag;
    private String pclink;

    public String getActColor() {
        return actColor;
    }

    /**
     * Overwrites the actType that was parsed from JSON.
     */
    public void setActType(String actType) {
        this.actType = actType;
    }

    private String applink;
    private String waplink;
    private String actPicUrl;
    private String actColor;
    /**
     * Kept as the raw array next to picList. setShowPicUrlList replaces only this field and does
     * not rebuild picList, so the two can drift apart.
     */
    private JSONArray showPicUrlList;
    /**
     * Initialised at declaration, so it is an empty list even when a constructor returns early on
     * null input.
     */
    private ArrayList<String> picList = new ArrayList<>();

    /**
     * Filled only by the one-argument parsing constructor, where a missing key gives 0, or by
     * setBlankNum.
     */
    private int blankNum;//空白数量

    /**
     * Leaves String fields null, numbers 0, flags false and picList empty. Only the few setters
     * below can fill it afterwards.
     */
    public CouponsModel() {
    }

    /**
     * Returns at once on null, leaving the same defaults as the no-argument constructor. Otherwise
     * missing string keys become empty strings rather than null, so callers may see either form
     * depending on how the object was built.
     */
    public CouponsModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.actId = jsonObject.optString("actId");
        this.actKey = jsonObject.optString("actKey");
        this.actType = jsonObject.optString("actType");
        this.startTime = jsonObject.optString("startTime");
        this.endTime = jsonObject.optString("endTime");
        this.startTimeStr = jsonObject.optString("startTimeStr");
        this.endTimeStr = jsonObject.optString("endTimeStr");

        // optDouble gives NaN, not 0, when parValue is missing or not numeric. A null input object
        // instead leaves it at 0.0.
        this.parValue = jsonObject.optDouble("parValue");
        this.actDesc = jsonObject.optString("actDesc");
        this.shopCode = jsonObject.optString("shopCode");
        this.shopName = jsonObject.optString("shopName");
        this.beginFlag = jsonObject.optBoolean("beginFlag");
        this.progress = jsonObject.optString("progress");
        this.partnumber = jsonObject.optString("partnumber");
        this.couponLabel = jsonObject.optString("couponLabel");
        this.dayTimesLimit = jsonObject.optString("dayTimesLimit");
        this.endFlag = jsonObject.optString("endFlag");
        this.cloudValue = jsonObject.optString("cloudValue");
        this.voucherType = jsonObject.optString("voucherType");
        this.voucherId = jsonObject.optString("voucherId");
        this.couponType = jsonObject.optString("couponType");
        this.valueType = jsonObject.optString("valueType");
        this.installmentPeriods = jsonObject.optString("installmentPeriods");
        this.couponRuleStartTime = jsonObject.optString("couponRuleStartTime");
        this.couponRuleEndTime = jsonObject.optString("couponRuleEndTime");
        this.couponRuleId = jsonObject.optString("couponRuleId");
        this.couponRuleBeginFlag = jsonObject.optBoolean("couponRuleBeginFlag");
        this.pclink = jsonObject.optString("pclink");
        this.applink = jsonObject.optString("applink");
        this.waplink = jsonObject.optString("waplink");
        this.actPicUrl = jsonObject.optString("actPicUrl");
        this.actColor = jsonObject.optString("actColor");
        this.showPicUrlList = jsonObject.optJSONArray("showPicUrlList");
        this.blankNum = jsonObject.optInt("blankNum");
        if (showPicUrlList != null && showPicUrlList.length() > 0) {
            for (int i = 0; i < showPicUrlList.length(); i++) {
                // optJSONObject returns null for entries that are not objects, and those are
                // skipped, so picList can be shorter than the array. For example,
                // [{"showPicUrl":"a"}, "b", {}] gives picList ["a", ""], because the empty object
                // yields an empty string.
                JSONObject jo = showPicUrlList.optJSONObject(i);
                if (jo != null) {
                    String showPicUrl = jo.optString("showPicUrl");
                    picList.add(showPicUrl);
                }
            }

        }
    }

    /**
     * Parses the same keys as the one-argument constructor, except that blankNum is never read and
     * stays 0 unless setBlankNum is called.
     */
    public CouponsModel(JSONObject jsonObject, int isNoSpeed) {
        if (jsonObject == null) {
            return;
        }
        this.actId = jsonObject.optString("actId");
        this.actKey = jsonObject.optString("actKey");
        this.actType = jsonObject.optString("actType");
        this.startTime = jsonObject.optString("startTime");
        this.endTime = jsonObject.optString("endTime");
        this.startTimeStr = jsonObject.optString("startTimeStr");
        // For isNoSpeed 0 or 2, the parsed startTimeStr is discarded and a fixed literal is stored
        // instead; any other value, such as 1, keeps the server string. The override must come
        // after the read above, or the parsed value would replace it.
        if (isNoSpeed == 0||isNoSpeed==2){
            this.startTimeStr = "20170703203700";
        }
        this.endTimeStr = jsonObject.optString("endTimeStr");
        this.parValue = jsonObject.optDouble("parValue");
        this.actDesc = jsonObject.optString("actDesc");
        this.shopCode = jsonObject.optString("shopCode");
        this.shopName = jsonObject.optString("shopName");
        this.beginFlag = jsonObject.optBoolean("beginFlag");
        this.progress = jsonObject.optString("progress");
        this.partnumber = jsonObject.optString("partnumber");
        this.couponLabel = jsonObject.optString("couponLabel");
        this.dayTimesLimit = jsonObject.optString("dayTimesLimit");
        this.endFlag = jsonObject.optString("endFlag");
        this.cloudValue = jsonObject.optString("cloudValue");
        this.voucherType = jsonObject.optString("voucherType");
        this.voucherId = jsonObject.optString("voucherId");
        this.couponType = jsonObject.optString("couponType");
        this.valueType = jsonObject.optString("valueType");
        this.installmentPeriods = jsonObject.optString("installmentPeriods");
        this.couponRuleStartTime = jsonObject.optString("couponRuleStartTime");
        this.couponRuleEndTime = jsonObject.optString("couponRuleEndTime");
        this.couponRuleId = jsonObject.optString("couponRuleId");
        this.couponRuleBeginFlag = jsonObject.optBoolean("couponRuleBeginFlag");
        this.pclink = jsonObject.optString("pclink");
        this.applink = jsonObject.optString("applink");
        this.waplink = jsonObject.optString("waplink");
        this.actPicUrl = jsonObject.optString("actPicUrl");
        this.actColor = jsonObject.optString("actColor");
        this.showPicUrlList = jsonObject.optJSONArray("showPicUrlList");
        if (showPicUrlList != null && showPicUrlList.length() > 0) {
            for (int i = 0; i < showPicUrlList.length(); i++) {
                JSONObject jo = showPicUrlList.optJSONObject(i);
                if (jo != null) {
                    String showPicUrl = jo.optString("showPicUrl");
                    picList.add(showPicUrl);
                }
            }
        }
    }

    public String getActId() {
        return actId;
    }

    public String getActKey() {
        return actKey;
    }

    public String getActType() {
        return actType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public double getParValue() {
        return parValue;
    }

    public String getActDesc() {
        return actDesc;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * False both when the server sent false and when the key was absent.
     */
    public boolean getBeginFlag() {
        return beginFlag;
    }

    public void setExclusive(boolean exclusive) {
        isExclusive = exclusive;
    }

    public boolean isExclusive() {
        return isExclusive;
    }

    public String getProgress() {
        return progress;
    }

    public String getPartnumber() {
        return partnumber;
    }

    public String getCouponLabel() {
        return couponLabel;
    }

    public String getDayTimesLimit() {
        return dayTimesLimit;
    }

    public String getEndFlag() {
        return endFlag;
    }

    public String getCloudValue() {
        return cloudValue;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getValueType() {
        return valueType;
    }

    public String getInstallmentPeriods() {
        return installmentPeriods;
    }

    public String getCouponRuleStartTime() {
        return couponRuleStartTime;
    }

    public String getCouponRuleEndTime() {
        return couponRuleEndTime;
    }

    public String getCouponRuleId() {
        return couponRuleId;
    }

    public boolean getCouponRuleBeginFlag() {
        return couponRuleBeginFlag;
    }

    public String getPclink() {
        return pclink;
    }

    public String getApplink() {
        return applink;
    }

    public String getWaplink() {
        return waplink;
    }

    /**
     * Returns the live list, not a copy, and it is null if setPicList(null) was called.
     */
    public ArrayList<String> getPicList() {
        return picList;
    }

    public JSONArray getShowPicUrlList() {
        return showPicUrlList;
    }

    public String getActPicUrl() {
        return actPicUrl;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes to
     * that list appear here.
     */
    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }

    public int getBlankNum() {
        return blankNum;
    }

    public void setBlankNum(int blankNum) {
        this.blankNum = blankNum;
    }

    public void setShowPicUrlList(JSONArray showPicUrlList) {
        this.showPicUrlList = showPicUrlList;
    }


    /**
     * Not read from JSON, so it is null until setVendorIdAndProductCodeList is called.
     */
    private List<String> vendorIdAndProductCodeList;

    public void setVendorIdAndProductCodeList(List<String> vendorIdAndProductCodeList) {
        this.vendorIdAndProductCodeList = vendorIdAndProductCodeList;
    }

    public List<String> getVendorIdAndProductCodeList() {
        return vendorIdAndProductCodeList;
    }
}
