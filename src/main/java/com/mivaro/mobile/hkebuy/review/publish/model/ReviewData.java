package com.mivaro.mobile.hkebuy.review.publish.model;

import java.util.List;

/**
 * A goods review to publish or modify (CmmdtyReviewTask, ModifyReviewTask), and the service
 * ratings of its order (ServiceReviewTask). Fields are named as the review service's parameters.
 */
public class ReviewData {
    public String reviewId;
    public String orderId;
    public String orderItemId;
    public String omsOrderId;
    public String omsOrderItemId;
    public String orderOnlineFlag;
    public String orderType;
    public String productCode;
    public String shopCode;
    public String reviewContent;
    public String qualityStar;
    public String serviceAttribute;
    public String deliverAttribute;
    public String anonFlag;
    public String shareFlag;
    public String voiceId;
    public String videoId;
    public String bestFlag;
    public String applyForGift;
    public List<String> reviewLabels;
    public List<String> individuations;
    public List<String> imageIds;
}
