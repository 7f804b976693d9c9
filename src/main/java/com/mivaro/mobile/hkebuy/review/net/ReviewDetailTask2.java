/*
 * Fetches one published review by the id placed in its GET path and wraps the answer's review
 * object in a CommodityReview. setCommodityReviewId must run first; with no id set, Java string
 * concatenation puts the text "null" in the path.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.hkebuy.review.CommodityReview;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads one of the user's published reviews in full (order, product, pictures, video, voice). On
 * success the payload is a CommodityReview.
 */
public class ReviewDetailTask2 extends SuningJsonTask {

    private String reviewId;

    public void setCommodityReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    @Override
    public String getUrl() {
        // For review id 42 the path ends in "mobile/getMyReviewDetail/42-.do".
        return SuningUrl.REVIEW_SUNING_COM + "mobile/getMyReviewDetail/" + reviewId + "-.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONObject review = json.optJSONObject("commodityReviews");
        // Success needs both returnCode "1" and a commodityReviews value that is a single object,
        // not the array the list task reads; if that object is missing, the result is false even
        // when returnCode is "1".
        if ("1".equals(json.optString("returnCode")) && review != null) {
            return new BasicNetResult(true, new CommodityReview(review));
        }
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
}
