/*
 * Posts an order's two service scores to updateServiceReview.do. setParams stores the four caller
 * values, and getRequestBody sends them with two fixed fields, a source system of "android" and a
 * device type of "5", as a six-field form. Success is only a returnCode of "1" and carries no
 * payload. Any other answer, and any network error, gives the (-1, "") result.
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
 * Updates the service ratings (seller service and description match) of an order.
 */
public class UpdateServiceReviewTask extends SuningJsonTask {

    private String orderId;
    private String omsOrderId;
    /**
     * Passed through as text with no range check, and sent under the key serviceAttribute.
     */
    private String serviceScore;
    /**
     * Sent under the key delieveAttribute, not under a name taken from this field, so the key
     * string in getRequestBody decides what the server receives.
     */
    private String consistentScore;

    public void setParams(String orderId, String omsOrderId, String serviceScore, String consistentScore) {
        this.orderId = orderId;
        this.omsOrderId = omsOrderId;
        this.serviceScore = serviceScore;
        this.consistentScore = consistentScore;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/updateServiceReview.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("omsOrderId", omsOrderId));
        params.add(new BasicNameValuePair("serviceAttribute", serviceScore));
        params.add(new BasicNameValuePair("delieveAttribute", consistentScore));
        params.add(new BasicNameValuePair("sourceSystem", "android"));
        // Constant for every request and does not depend on the device the app runs on.
        params.add(new BasicNameValuePair("deviceType", "5"));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if ("1".equals(json.optString("returnCode"))) {
            return new BasicNetResult(true);
        }
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
    }
}
