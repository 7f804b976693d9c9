/*
 * Parses a promotion detail object by reading its sales, activity, description and payment keys
 * through the lenient getters, so absent keys give empty strings instead of exceptions.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import org.json.JSONObject;

public class PromotionDetail extends BaseJsonModel {

    public PromotionDetail(JSONObject promotionDetailVO) {
        getString(promotionDetailVO, "salesId");
        getString(promotionDetailVO, "salesChannelCode");
        getString(promotionDetailVO, "salesTypeCode");
        getString(promotionDetailVO, "salesProviderCode");
        getString(promotionDetailVO, "rcsCode");
        getString(promotionDetailVO, "activityName");
        getString(promotionDetailVO, "activityCode");
        getString(promotionDetailVO, "activityMsg");
        getString(promotionDetailVO, "activityAmt");

        getString(promotionDetailVO, "desc");
        getString(promotionDetailVO, "isPayment");
        getString(promotionDetailVO, "salesId");
    }
}
