/*
 * Fetches courier information for an order as a GET request carrying the order id and courier id
 * set through setCourierParams. A reply whose code field is the string "0" is parsed into a
 * CourierResult and wrapped in a successful result. Any other code, or a missing one, gives a
 * plain failure.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.CourierResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CourierInfoTask extends SuningJsonTask {
    private String orderId;
    private String courierId;

    public void setCourierParams(String orderId, String courierId) {
        this.orderId = orderId;
        this.courierId = courierId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("courierId", courierId));
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.API_M_SUNING_COM + "wapdata/private/courier/getcourierinfo.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Carries the error type through with an empty message, so callers can tell a network
        // failure apart from a non-zero code in the reply.
        return new BasicNetResult(error.errorType, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // optString returns an empty string when code is absent, and that fails the comparison
        // below.
        String result = json.optString("code");
        if ("0".equals(result)) {
            CourierResult courierResult = new CourierResult(json);
            return new BasicNetResult(true, 1, courierResult);
        }
        return new BasicNetResult(false);
    }
}
