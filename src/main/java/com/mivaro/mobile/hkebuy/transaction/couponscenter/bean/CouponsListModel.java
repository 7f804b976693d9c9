/*
 * Carries one page of the coupon list: the paging counts as text, and two coupon lists, along with
 * the success and error fields it inherits from BaseModel. Each value is reached only through its
 * getter and setter. No setter checks or copies its argument, so a getter returns the same list
 * instance that was set.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import java.util.ArrayList;

/**
 * One page of the coupon center's list: paging values as sent, the free coupons and the
 * recommended (exclusive) ones.
 */
public class CouponsListModel extends BaseModel {

    /**
     * Paging values stay strings, so callers must parse them before comparing. Each one starts
     * null until its setter runs.
     */
    private String pageNum;
    private String pageSize;
    private String totalCount;
    private String pageCount;
    /**
     * Both lists start null rather than empty, so callers must check for null before iterating.
     */
    private ArrayList<CouponsModel> freeCouponList;
    private ArrayList<CouponsModel> recommendCouponList;

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public ArrayList<CouponsModel> getFreeCouponList() {
        return freeCouponList;
    }

    public void setFreeCouponList(ArrayList<CouponsModel> freeCouponList) {
        this.freeCouponList = freeCouponList;
    }

    public ArrayList<CouponsModel> getRecommendCouponList() {
        return recommendCouponList;
    }

    public void setRecommendCouponList(ArrayList<CouponsModel> recommendCouponList) {
        this.recommendCouponList = recommendCouponList;
    }
}
