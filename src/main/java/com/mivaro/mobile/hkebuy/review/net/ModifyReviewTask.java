/*
 * A POST task that sends an edited goods review. setParams hands it a ReviewData, getRequestBody
 * flattens that into form pairs, and onNetResponse returns the server's review count and gift
 * texts in a TextPair. setParams must come before the body is built, since every field is read
 * through reviewData and a null reviewData would throw there. Id, text, star and flags are always
 * sent; voice, video, labels and pictures only when present.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
import com.mivaro.mobile.hkebuy.review.TextPair;
import com.mivaro.mobile.hkebuy.review.publish.model.ReviewData;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Modifies a published goods review: its text, star, labels, pictures, voice and video. On
 * success the payload is a TextPair: key the review count text, value the gift text.
 */
public class ModifyReviewTask extends SuningJsonTask {

    private ReviewData reviewData;

    public void setParams(ReviewData reviewData) {
        this.reviewData = reviewData;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobilePublish/updateCmmdtyReview.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("commodityReviewId", reviewData.reviewId));
        params.add(new BasicNameValuePair("reviewContent", reviewData.reviewContent));
        params.add(new BasicNameValuePair("qualityStar", reviewData.qualityStar));
        params.add(new BasicNameValuePair("anonFlag", reviewData.anonFlag));
        params.add(new BasicNameValuePair("shareFlag", reviewData.shareFlag));
        // deviceType and sourceSystem are fixed values for every modify request.
        params.add(new BasicNameValuePair("deviceType", "5"));
        params.add(new BasicNameValuePair("sourceSystem", "android"));
        // Voice and video ids are left out entirely when null or empty, not sent blank. For
        // example, a voiceId of "" adds no voiceId pair.
        if (reviewData.voiceId != null && !"".equals(reviewData.voiceId)) {
            params.add(new BasicNameValuePair("voiceId", reviewData.voiceId));
        }
        if (reviewData.videoId != null && !"".equals(reviewData.videoId)) {
            params.add(new BasicNameValuePair("videoId", reviewData.videoId));
        }
        // Labels and image ids each repeat their key once per entry, in list order. A null list
        // adds nothing.
        if (reviewData.reviewLabels != null) {
            for (String label : reviewData.reviewLabels) {
                params.add(new BasicNameValuePair("reviewLabels", label));
            }
        }
        if (reviewData.imageIds != null) {
            for (String imageId : reviewData.imageIds) {
                params.add(new BasicNameValuePair("imgIds", imageId));
            }
        }
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if ("1".equals(json.optString("returnCode"))) {
            TextPair texts = new TextPair();
            // optString turns a missing field into an empty string, so both texts are never null.
            texts.key = json.optString("reviewCount");
            texts.value = json.optString("giftText");
            return new BasicNetResult(true, texts);
        }
        // Any other returnCode yields -1 with the server's returnMsg.
        return new BasicNetResult(-1, json.optString("returnMsg"));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error falls back to the app's publish-error string.
        return new BasicNetResult(-1, ProductNameFormatter.getString(R.string.act_myebuy_publish_evaluate_error));
    }
}
