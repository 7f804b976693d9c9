/*
 * A POST task for the follow-up endpoint. setAgainParams stores the review id, text and image ids,
 * and getRequestBody turns them into form pairs. The response handlers map the server's JSON, or a
 * network error, to a BasicNetResult. setAgainParams must be called before the body is built,
 * because getRequestBody reads those fields directly.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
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
 * Adds a follow-up (text and uploaded pictures) to a published review.
 */
public class InsertAgainReviewTask extends SuningJsonTask {

    private String content;
    private String reviewId;
    private List<String> imageIds;

    public void setAgainParams(String content, String reviewId, List<String> imageIds) {
        this.content = content;
        this.reviewId = reviewId;
        this.imageIds = imageIds;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobilePublish/addAgainReview.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("commodityReviewId", reviewId));
        params.add(new BasicNameValuePair("againContent", content));
        // deviceType and sourceSystem are fixed values, the same in every request from this task.
        params.add(new BasicNameValuePair("deviceType", "5"));
        params.add(new BasicNameValuePair("sourceSystem", "android"));
        if (imageIds != null) {
            for (String imageId : imageIds) {
                // Each image id becomes its own imgIds pair, so the key repeats once per picture
                // in list order. A null list sends none.
                params.add(new BasicNameValuePair("imgIds", imageId));
            }
        }
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Success carries no payload. Any other returnCode yields -1 with the server's returnMsg,
        // which is empty if the field is absent.
        if ("1".equals(json.optString("returnCode"))) {
            return new BasicNetResult(true);
        }
        return new BasicNetResult(-1, json.optString("returnMsg"));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network failure shows the app's own publish-error text instead of a server message.
        return new BasicNetResult(-1, ProductNameFormatter.getString(R.string.act_myebuy_publish_evaluate_error));
    }
}
