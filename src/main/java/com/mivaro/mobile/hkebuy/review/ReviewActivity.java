package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Review activity data. Setters return this so several can be chained in one expression.
 */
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
     * Leaves every string field null and count at 0.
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
     * Missing keys become empty strings through optString rather than null. count is not read from
     * JSON and stays 0 until setCount is called.
     */
    public ReviewActivity(JSONObject jsonObject){
        id = jsonObject.optString("id");
        reviewBonus = jsonObject.optString("reviewBonus");
        imgBonus = jsonObject.optString("imgBonus");
        phoneContent = jsonObject.optString("phoneContent");
        status = jsonObject.optString("status");
        activityType = jsonObject.optString("activityType");
        activityCode = jsonObject.optString("activityCode");
    }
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
    public ReviewActivity setCount(int count) {
        this.count = count;
        return this;
    }

    private String activityDesc;

    public String getActivityDesc() {
        return activityDesc;
    }
    private String activityName;

    public String getActivityName() {
        return activityName;
    }
    private String activityUrl;

    public String getActivityUrl() {
        return activityUrl;
    }
    private String endTime;

    public String getEndTime() {
        return endTime;
    }
    private String marketType;

    public String getMarketType() {
        return marketType;
    }
    private String startTime;

    public String getStartTime() {
        return startTime;
    }
}
