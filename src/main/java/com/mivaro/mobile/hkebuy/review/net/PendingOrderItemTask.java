/*
 * Asks the review host whether one order item has been reviewed by posting its id to
 * getOrderItemReviewFlag.do. setParams must run before the request body is built, because
 * getRequestBody reads the stored id. A refused answer and a network error give the same (-1, "")
 * result, so a caller cannot tell them apart.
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
 * Asks whether an order item has been reviewed. On success the payload is its reviewFlag: "1"
 * reviewed, "0" still waiting.
 */
public class PendingOrderItemTask extends SuningJsonTask {

    /**
     * Null until setParams is called, and then sent as given in the omsOrderItemId form field.
     */
    private String omsOrderItemId;

    public void setParams(String omsOrderItemId) {
        this.omsOrderItemId = omsOrderItemId;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/getOrderItemReviewFlag.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("omsOrderItemId", omsOrderItemId));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Only a returnCode of exactly "1" counts as success; optString gives "" for a missing
        // key, so an answer without returnCode takes the failure path.
        if ("1".equals(json.optString("returnCode"))) {
            return new BasicNetResult(true, json.optString("reviewFlag"));
        }
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
    }
}
