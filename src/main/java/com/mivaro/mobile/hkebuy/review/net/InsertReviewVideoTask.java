/*
 * A POST task that links an uploaded video channel to a review. setParams stores the order item,
 * the channel, the review id and whether the review is being modified, and getRequestBody builds
 * the form from them. onNetResponse reports only success or failure, with no payload. setParams
 * must be called first, because the body reads its fields directly.
 */
package com.mivaro.mobile.hkebuy.review.net;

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
 * Attaches an uploaded video (its channel) to the review of an order item, new or modified.
 */
public class InsertReviewVideoTask extends SuningJsonTask {

    private String omsOrderItemId;
    private String channelId;
    private String reviewId;
    private boolean isModify;

    /**
     * reviewId matters only when isModify is true. For an add it is stored but never sent.
     */
    public void setParams(String omsOrderItemId, String channelId, String reviewId, boolean isModify) {
        this.omsOrderItemId = omsOrderItemId;
        this.channelId = channelId;
        this.reviewId = reviewId;
        this.isModify = isModify;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/insertReviewVideo.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("omsOrderItemId", omsOrderItemId));
        params.add(new BasicNameValuePair("channelId", channelId));
        params.add(new BasicNameValuePair("operatorType", isModify ? "modify" : "add"));
        // For example, isModify false gives operatorType=add and no reviewId pair. isModify true
        // gives operatorType=modify plus reviewId.
        if (isModify) {
            params.add(new BasicNameValuePair("reviewId", reviewId));
        }
        params.add(new BasicNameValuePair("deviceType", "5"));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if ("1".equals(json.optString("returnCode"))) {
            return new BasicNetResult(true);
        }
        // Any returnCode other than "1" yields -1 with the server's returnMsg.
        return new BasicNetResult(-1, json.optString("returnMsg"));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error returns an empty message, so any text shown for it comes from the
        // caller.
        return new BasicNetResult(-1, "");
    }
}
