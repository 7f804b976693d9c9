package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

/**
 * What the installer review page needs about the installed order item.
 */
public class EvaluatePrepareInfo implements Serializable {
    public String orderId;
    public String orderItemId;
    public String itemCode;
    public String serviceId;
    public String goodsCode;
    public String shopCode;
    public String imageParam;
    /**
     * An anonymous review shows no product picture.
     */
    public boolean anonymous;
}
