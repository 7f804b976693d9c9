package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

/**
 * One published review of an order item, as the follow-up ("add to review") page needs it.
 */
public class EvaluateInfo implements Serializable {
    public String reviewId;
    public String omsOrderItemId;
    public String content;
    public String publishTime;
    public String shopName;
    public String commodityName;
    public String commodityId;
    public String source;
    /**
     * Ids of the review's pictures (their URLs are built from them).
     */
    public String[] imageIds;
}
