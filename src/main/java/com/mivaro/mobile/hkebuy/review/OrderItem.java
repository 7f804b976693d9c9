package com.mivaro.mobile.hkebuy.review;

import java.util.List;

/**
 * One item of an order waiting for its review (PendingReviewListTask).
 */
public class OrderItem {
    /**
     * Code of the item's shop.
     */
    public String goodsCode;
    /**
     * Cloud diamonds a review of the item earns, and those earned already.
     */
    public Double cloudDiamond;
    public Double actualCloudDiamond;
    /**
     * The order (oms) and the order item (oms, and its own id).
     */
    public String goodsId;
    public String orderItemId;
    public String skuId;
    /**
     * The product's code (its picture) and name.
     */
    public String imgUrl;
    public String goodsName;
    public String supplierName;
    /**
     * "0": the item can be reviewed.
     */
    public String evaluateType;
    public String color;
    public String version;
    public String businessMode;
    /**
     * "1": the item takes part in a review activity, content its texts.
     */
    public String activityFlag;
    public List<String> content;
    /**
     * Days left to review the item.
     */
    public String evaluateTime;
    /**
     * "10": the review activity gives a gift.
     */
    public String evaluateStatus;
    public String ruleDesc;
    public String shopType;
    public int reviewGrade;
    public int pictureCount;
    public int charactersCount;
    public Double rewardCount;
    public String rewardType;

    public OrderItem(String shopId, double score, double orderShowScore, String omsOrderId,
                     String omsOrderItemId, String partNumber, String catentryName, String orderItemId,
                     String supplierName, String reviewFlag, String color, String version,
                     String orderOnlineFlag, String isActivity, List<String> content, String leftReviewDay,
                     String isGiftOfReviewActivity, String ruleDesc, String shopType, int reviewGrade,
                     int pictureCount, int charactersCount, double rewardCount, String rewardType) {
        this.goodsCode = shopId;
        this.cloudDiamond = score;
        this.actualCloudDiamond = orderShowScore;
        this.goodsId = omsOrderId;
        this.orderItemId = omsOrderItemId;
        this.imgUrl = partNumber;
        this.goodsName = catentryName;
        this.skuId = orderItemId;
        this.supplierName = supplierName;
        this.evaluateType = reviewFlag;
        this.color = color;
        this.version = version;
        this.businessMode = orderOnlineFlag;
        this.activityFlag = isActivity;
        this.content = content;
        this.evaluateTime = leftReviewDay;
        this.evaluateStatus = isGiftOfReviewActivity;
        this.ruleDesc = ruleDesc;
        this.shopType = shopType;
        this.reviewGrade = reviewGrade;
        this.pictureCount = pictureCount;
        this.charactersCount = charactersCount;
        this.rewardCount = rewardCount;
        this.rewardType = rewardType;
    }
}
