/*
 * Holds one coupon record: string fields for identifiers, labels, rules, value, status, times and
 * store, plus two boolean flags. Accessors only read or assign a field; nothing is parsed,
 * validated or derived. String fields therefore start as null and the two flags start as false.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.bean;

public class MyCouponEntity {

    private String activityType;
    private String couponDonationStatus;
    private String couponId;
    private String couponInitiator;
    /**
     * The left and right labels are independent strings, and neither is derived from the other or
     * from the coupon type.
     */
    private String couponLabelLeft;
    private String couponLabelRight;
    private String couponRuleId;
    private String couponRuleName;
    private String couponRulesShowMsg;
    private String couponStatus;
    private String couponType;
    private String couponTypeName;
    private String couponUseRule;
    /**
     * couponValue and remainValue are separate strings; nothing here compares them or subtracts
     * one from the other.
     */
    private String couponValue;
    /**
     * endTime, grantTime and startTime are plain strings, with no format check and no rule that
     * startTime precedes endTime.
     */
    private String endTime;
    private String grantTime;
    /**
     * This boolean's accessors are isBegin() and setBegin(), so under JavaBean naming the property
     * is called begin, not isBegin.
     */
    private boolean isBegin;
    /**
     * Unlike the two boolean flags, isDonation is a String, so its getter is getIsDonation and it
     * holds whatever text was set.
     */
    private String isDonation;
    /**
     * Named like isBegin: the accessors are isFoot() and setFoot(), which gives a JavaBean
     * property named foot.
     */
    private boolean isFoot;
    private String promotionLabel;
    private String remainValue;
    private String sourceActivityId;
    private String sourceActivityName;
    private String sourceChannel;
    private String startTime;
    private String storeId;
    private String storeName;
    /**
     * Stored as text and not checked as a link here; CouponDiamondDialog guards its own applink
     * against null and blank values, but this class does not.
     */
    private String useLink;

    public String getActivityType() {
        return activityType;
    }

    public String getCouponDonationStatus() {
        return couponDonationStatus;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponInitiator() {
        return couponInitiator;
    }

    public String getCouponLabelLeft() {
        return couponLabelLeft;
    }

    public String getCouponLabelRight() {
        return couponLabelRight;
    }

    public String getCouponRuleId() {
        return couponRuleId;
    }

    public String getCouponRuleName() {
        return couponRuleName;
    }

    public String getCouponRulesShowMsg() {
        return couponRulesShowMsg;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public String getCouponUseRule() {
        return couponUseRule;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGrantTime() {
        return grantTime;
    }

    public String getIsDonation() {
        return isDonation;
    }

    public String getPromotionLabel() {
        return promotionLabel;
    }

    public String getRemainValue() {
        return remainValue;
    }

    public String getSourceActivityId() {
        return sourceActivityId;
    }

    public String getSourceActivityName() {
        return sourceActivityName;
    }

    public String getSourceChannel() {
        return sourceChannel;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getUseLink() {
        return useLink;
    }

    /**
     * Reads the field directly, so it returns false until setBegin(true) is called.
     */
    public boolean isBegin() {
        return isBegin;
    }

    public boolean isFoot() {
        return isFoot;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    /**
     * The parameter and setter name drop the is prefix, following the JavaBean pattern for a
     * boolean property.
     */
    public void setBegin(boolean begin) {
        isBegin = begin;
    }

    public void setCouponDonationStatus(String couponDonationStatus) {
        this.couponDonationStatus = couponDonationStatus;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponInitiator(String couponInitiator) {
        this.couponInitiator = couponInitiator;
    }

    public void setCouponLabelLeft(String couponLabelLeft) {
        this.couponLabelLeft = couponLabelLeft;
    }

    public void setCouponLabelRight(String couponLabelRight) {
        this.couponLabelRight = couponLabelRight;
    }

    public void setCouponRuleId(String couponRuleId) {
        this.couponRuleId = couponRuleId;
    }

    public void setCouponRuleName(String couponRuleName) {
        this.couponRuleName = couponRuleName;
    }

    public void setCouponRulesShowMsg(String couponRulesShowMsg) {
        this.couponRulesShowMsg = couponRulesShowMsg;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
    }

    public void setCouponUseRule(String couponUseRule) {
        this.couponUseRule = couponUseRule;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Sets the flag read by isFoot(); nothing else in this class reads or changes it.
     */
    public void setFoot(boolean foot) {
        isFoot = foot;
    }

    public void setGrantTime(String grantTime) {
        this.grantTime = grantTime;
    }

    /**
     * Stores the text as given, with no conversion to a boolean.
     */
    public void setIsDonation(String isDonation) {
        this.isDonation = isDonation;
    }

    public void setPromotionLabel(String promotionLabel) {
        this.promotionLabel = promotionLabel;
    }

    public void setRemainValue(String remainValue) {
        this.remainValue = remainValue;
    }

    public void setSourceActivityId(String sourceActivityId) {
        this.sourceActivityId = sourceActivityId;
    }

    public void setSourceActivityName(String sourceActivityName) {
        this.sourceActivityName = sourceActivityName;
    }

    public void setSourceChannel(String sourceChannel) {
        this.sourceChannel = sourceChannel;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Like every setter here, it assigns without trimming, so surrounding spaces reach whatever
     * reads getUseLink.
     */
    public void setUseLink(String useLink) {
        this.useLink = useLink;
    }
}
