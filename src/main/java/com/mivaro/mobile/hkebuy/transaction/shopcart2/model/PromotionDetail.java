package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import org.json.JSONObject;

public class PromotionDetail extends BaseJsonModel {

    /**
     * promotionDetailVO must be non-null, and InstallmentInfo checks this before calling. Missing
     * keys inside it yield empty strings rather than exceptions.
     */
    public PromotionDetail(JSONObject promotionDetailVO) {
        getString4(promotionDetailVO, "salesId");
        getString4(promotionDetailVO, "salesChannelCode");
        getString4(promotionDetailVO, "salesTypeCode");
        getString4(promotionDetailVO, "salesProviderCode");
        getString4(promotionDetailVO, "rcsCode");
        getString4(promotionDetailVO, "activityName");
        getString4(promotionDetailVO, "activityCode");
        getString4(promotionDetailVO, "activityMsg");
        getString4(promotionDetailVO, "activityAmt");

        getString4(promotionDetailVO, "desc");
        getString4(promotionDetailVO, "isPayment");
        getString4(promotionDetailVO, "salesId");
    }
}
