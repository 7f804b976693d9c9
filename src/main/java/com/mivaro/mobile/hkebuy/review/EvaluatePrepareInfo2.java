package com.mivaro.mobile.hkebuy.review;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What the goods review page needs about the order item to review. With a review id set
 * (setCommodityReviewId) the page modifies that review instead of publishing a new one.
 */
public class EvaluatePrepareInfo2 implements Serializable {
    public String orderId;
    public String orderItemId;
    public String omsOrderId;
    public String omsOrderItemId;
    public String productCode;
    public String orderType;
    public int cloudDiamond;
    public String shopId;
    /**
     * The product's name, shown under its picture.
     */
    public String goodsDesc;
    /**
     * Shop type code of the picture's link ("0", "1" or "2").
     */
    public String imageParam;
    public String reviewId;
    public boolean isModify;

    public EvaluatePrepareInfo2(String orderId, String orderItemId, String omsOrderId, String omsOrderItemId,
                                String productCode, String orderType, int cloudDiamond, String shopId,
                                String productName, String shopType) {
        this.orderId = orderId;
        this.orderItemId = orderItemId;
        this.omsOrderId = omsOrderId;
        this.omsOrderItemId = omsOrderItemId;
        this.productCode = productCode;
        this.orderType = orderType;
        this.cloudDiamond = cloudDiamond;
        this.shopId = shopId;
        this.goodsDesc = productName;
        this.imageParam = shopType;
    }

    public void setCommodityReviewId(String reviewId) {
        this.reviewId = reviewId;
        this.isModify = !TextUtils.isEmpty(reviewId);
    }
}
