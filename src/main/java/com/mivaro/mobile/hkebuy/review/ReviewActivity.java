/*
 * Holds one review campaign entry: ids, type and market type, bonus and phone texts, status, name,
 * description, page URL, start and end times, a count and an icon resource id. It is built either
 * from JSON or by chaining setters on an empty instance, because every setter returns this. Times
 * and bonuses stay strings as given; nothing here parses or checks them.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

import org.json.JSONObject;

public class ReviewActivity implements Serializable {
    private String activityCode;
    private String activityType;
    private String id;
    private String imgBonus;
    private String reviewBonus;
    private String status;
    private String phoneContent;
    private int count;

    /**
     * Empty instance, for callers that fill it through chained setters.
     */
    public ReviewActivity() {}

    public String getActivityCode() {
        return activityCode;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getId() {
        return id;
    }

    public String getImgBonus() {
        return imgBonus;
    }

    public int getCount() {
        return count;
    }

    public String getReviewBonus() {
        return reviewBonus;
    }

    public String getStatus() {
        return status;
    }

    public String getPhoneContent() {
        return phoneContent;
    }

    /**
     * Reads all thirteen string fields with optString, so an absent key gives an empty string,
     * never null. count and iconRes are not in the JSON; they stay 0 until their setters are
     * called.
     */
    public ReviewActivity(JSONObject jsonObject){
        id = jsonObject.optString("id");
        reviewBonus = jsonObject.optString("reviewBonus");
        imgBonus = jsonObject.optString("imgBonus");
        phoneContent = jsonObject.optString("phoneContent");
        status = jsonObject.optString("status");
        activityType = jsonObject.optString("activityType");
        activityCode = jsonObject.optString("activityCode");
        marketType = jsonObject.optString("marketType");
        activityName = jsonObject.optString("activityName");
        activityDesc = jsonObject.optString("activityDesc");
        activityUrl = jsonObject.optString("activityUrl");
        startTime = jsonObject.optString("startTime");
        endTime = jsonObject.optString("endTime");
    }
    /**
     * Setters return this so calls chain, e.g. new ReviewActivity().setStatus(s).setCount(2) fills
     * two fields in one expression.
     */
    public ReviewActivity setActivityCode(String activityCode) {
        this.activityCode = activityCode;
        return this;
    }

    public ReviewActivity setActivityType(String activityType) {
        this.activityType = activityType;
        return this;
    }

    public ReviewActivity setId(String id) {
        this.id = id;
        return this;
    }

    public ReviewActivity setImgBonus(String imgBonus) {
        this.imgBonus = imgBonus;
        return this;
    }

    public ReviewActivity setReviewBonus(String reviewBonus) {
        this.reviewBonus = reviewBonus;
        return this;
    }

    public ReviewActivity setStatus(String status) {
        this.status = status;
        return this;
    }

    public ReviewActivity setPhoneContent(String phoneContent) {
        this.phoneContent = phoneContent;
        return this;
    }
    /**
     * count has no JSON source; it is 0 unless set through this setter.
     */
    public ReviewActivity setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * The activity as the review entry lists it: kind ("1" cloud diamonds, "2" gift), name,
     * description, page, dates and icon.
     */
    private String marketType;
    private String activityName;
    private String activityDesc;
    private String activityUrl;
    private String startTime;
    private String endTime;
    /**
     * iconRes is an int resource id that only a caller can supply through setIconRes.
     */
    private int iconRes;

    public String getMarketType() {
        return marketType;
    }

    public ReviewActivity setMarketType(String marketType) {
        this.marketType = marketType;
        return this;
    }

    public String getActivityName() {
        return activityName;
    }

    public ReviewActivity setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public ReviewActivity setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
        return this;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public ReviewActivity setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    public ReviewActivity setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public ReviewActivity setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * Returns 0 when no icon was set.
     */
    public int getIconRes() {
        return iconRes;
    }

    public ReviewActivity setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }
}
