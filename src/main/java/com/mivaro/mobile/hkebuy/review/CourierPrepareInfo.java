package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

/**
 * What the courier review page needs: the order, the courier's evaluation code and the product
 * whose picture is shown.
 */
public class CourierPrepareInfo implements Serializable {
    public String orderNo;
    public String orderItemId;
    /**
     * The courier's evaluation code (sent as courierId).
     */
    public String userAgent;
    public String goodsCode;
    public String vendorCode;
    public String imageTag;
    public boolean anonymous;

    public CourierPrepareInfo(String orderNo, String orderItemId, String userAgent, String goodsCode,
                              String vendorCode, String imageTag) {
        this.orderNo = orderNo;
        this.orderItemId = orderItemId;
        this.userAgent = userAgent;
        this.goodsCode = goodsCode;
        this.vendorCode = vendorCode;
        this.imageTag = imageTag;
    }
}
