/*
 * Plain data holder for one finance coupon, with private fields, matching getters and setters, and
 * no logic of its own. Amounts, discount, dates and links are all held as Strings exactly as set,
 * so any parsing, formatting or arithmetic happens in the code that reads them. Until a setter
 * runs, the String fields are null and the three boolean fields, soonBegin, soonExpire and isFoot,
 * are false.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.bean;

/**
 * Only the implicit no-argument constructor exists, so instances start empty and are filled
 * through the setters.
 */
public class FinanceCouponEntity {

    //融资券券类型编码
    private String couponType;

    //融资券券类型名称
    private String couponTypeName;

    //领券标识
    private String activityType;

    //券初始金额
    private String couponAmount;

    //券余额
    private String couponBalance;

    //融资券ID
    private String couponNo;

    //券状态
    private String couponStatus;

    //券模板编号
    private String couponTemplateCode;

    //券名称
    private String couponTemplateName;

    //券描述
    private String couponDesc;

    //券折扣
    private String couponDiscount;

    //使用开始日期
    private String useBeginDate;

    //使用结束日期
    private String useEndDate;

    //券使用规则
    private String useRuleDesc;

    //券来源
    private String couponInitiator;

    //来源活动id
    private String sourceActivityId;

    //活动链接
    private String pcLink;

    //活动链接（客户端页面）
    private String appLink;

    //券标签
    private String couponLabelMsg;

    //使用条件
    private String discountDesc;

    //券面标签文字（左）
    private String couponLabelLeft;

    //券面标签文字（右）
    private String couponLabelRight;

    //券是否即将开始
    private boolean soonBegin;
    //券是否临近过期
    private boolean soonExpire;

    //发放时间
    private String deliverTime;

    //内部属性
    private boolean isFoot;



    /**
     * Returns the discount as the raw String that was stored, or null if it was never set.
     */
    public String getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    /**
     * Under JavaBeans naming, this getter and setFoot form a property called foot, not isFoot.
     */
    public boolean isFoot() {
        return isFoot;
    }

    /**
     * The parameter is named foot while the field is isFoot, so no this prefix is needed to tell
     * them apart.
     */
    public void setFoot(boolean foot) {
        isFoot = foot;
    }

    /**
     * The class does not override equals or hashCode, so two instances with the same coupon number
     * are still distinct objects in collections.
     */
    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getCouponTemplateCode() {
        return couponTemplateCode;
    }

    public void setCouponTemplateCode(String couponTemplateCode) {
        this.couponTemplateCode = couponTemplateCode;
    }

    public String getCouponTemplateName() {
        return couponTemplateName;
    }

    public void setCouponTemplateName(String couponTemplateName) {
        this.couponTemplateName = couponTemplateName;
    }

    /**
     * The begin and end dates are independent Strings, and nothing here checks their order or
     * format.
     */
    public String getUseBeginDate() {
        return useBeginDate;
    }

    public void setUseBeginDate(String useBeginDate) {
        this.useBeginDate = useBeginDate;
    }

    public String getUseEndDate() {
        return useEndDate;
    }

    public void setUseEndDate(String useEndDate) {
        this.useEndDate = useEndDate;
    }

    /**
     * The initial amount is returned as stored, with no numeric check, so it may be null or any
     * text.
     */
    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * The balance is kept apart from the initial amount, and this class never derives one from the
     * other.
     */
    public String getCouponBalance() {
        return couponBalance;
    }

    public void setCouponBalance(String couponBalance) {
        this.couponBalance = couponBalance;
    }

    public String getCouponInitiator() {
        return couponInitiator;
    }

    public void setCouponInitiator(String couponInitiator) {
        this.couponInitiator = couponInitiator;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getSourceActivityId() {
        return sourceActivityId;
    }

    public void setSourceActivityId(String sourceActivityId) {
        this.sourceActivityId = sourceActivityId;
    }

    /**
     * The PC link and the in-app link are separate fields, and setting one leaves the other
     * unchanged.
     */
    public String getPcLink() {
        return pcLink;
    }

    public void setPcLink(String pcLink) {
        this.pcLink = pcLink;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    /**
     * The type code and type name are set independently, so they can disagree if only one is set.
     */
    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
    }

    public String getUseRuleDesc() {
        return useRuleDesc;
    }

    public void setUseRuleDesc(String useRuleDesc) {
        this.useRuleDesc = useRuleDesc;
    }

    public String getCouponLabelMsg() {
        return couponLabelMsg;
    }

    public void setCouponLabelMsg(String couponLabelMsg) {
        this.couponLabelMsg = couponLabelMsg;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    /**
     * The delivery time is kept as a String, like the other dates.
     */
    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    /**
     * Both timing flags are stored as given; they are not computed from useBeginDate or useEndDate
     * here.
     */
    public boolean isSoonBegin() {
        return soonBegin;
    }

    public void setSoonBegin(boolean soonBegin) {
        this.soonBegin = soonBegin;
    }

    public boolean isSoonExpire() {
        return soonExpire;
    }

    public void setSoonExpire(boolean soonExpire) {
        this.soonExpire = soonExpire;
    }

    public String getCouponLabelLeft() {
        return couponLabelLeft;
    }

    public void setCouponLabelLeft(String couponLabelLeft) {
        this.couponLabelLeft = couponLabelLeft;
    }

    public String getCouponLabelRight() {
        return couponLabelRight;
    }

    public void setCouponLabelRight(String couponLabelRight) {
        this.couponLabelRight = couponLabelRight;
    }
}
