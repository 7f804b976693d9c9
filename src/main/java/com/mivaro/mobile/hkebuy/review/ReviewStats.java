/*
 * Holds review counts per kind (good, medium, bad, with pictures, follow-up, video, total) plus a
 * limit and a rating, all zero until their setters run.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

/**
 * 好评、中评、差评和有图评价的数目
 */
public class ReviewStats implements Serializable {

    /**
     * No relation between the counts is enforced; setting totalCount does not change the per-kind
     * counts, nor the reverse.
     */
    private int goodCount = 0;
    private int mediumCount = 0;
    private int badCount = 0;
    private int picCount = 0;
    private int followCount = 0;
    private int videoCount = 0;
    private int totalCount = 0;
    private int limit = 0;
    private double rating = 0;


    /**
     * Each getter returns exactly what the matching setter stored, or 0 if it was never called.
     */
    public int getFollowCount() {
        return followCount;
    }

    public int getPicCount() {
        return picCount;
    }

    public int getMediumCount() {
        return mediumCount;
    }

    public void setMediumCount(int count) {
        this.mediumCount = count;
    }

    public void setBadCount(int count) {
        this.badCount = count;
    }

    public void setVideoCount(int count) {
        this.videoCount = count;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int count) {
        this.goodCount = count;
    }

    public void setFollowCount(int count) {
        this.followCount = count;
    }

    public void setPicCount(int count) {
        this.picCount = count;
    }

    public int getBadCount() {
        return badCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Returns this so calls can chain, e.g. new ReviewStats().setTotalCount(12).getTotalCount()
     * returns 12.
     */
    public ReviewStats setTotalCount(int count) {
        this.totalCount = count;
        return this;
    }

    public void setGoodRate(double rate) {

    }

    public void setExtraCount(int count) {

    }


    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }
}
