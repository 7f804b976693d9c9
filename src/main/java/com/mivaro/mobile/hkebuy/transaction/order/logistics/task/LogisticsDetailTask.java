/*
 * Fetches the courier and delivery state of one order by GET, sending the order and courier ids
 * set through setParams, and turns the JSON answer into a BasicNetResult.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.model.CourierInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The courier of an order and the delivery's state. Code "0" answers a CourierInfo; any other
 * code, or a network error, a failure.
 */
public class LogisticsDetailTask extends SuningJsonTask {

    private String orderId;
    private String courierId;

    /**
     * Call before the task runs; getRequestBody reads these fields when the request is built.
     */
    public void setParams(String orderId, String courierId) {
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
        return SuningUrl.API_M_SUNING_COM + "wapdata/private/courier/getlogisticsdetail.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network failure keeps its error type with an empty message and no data.
        return new BasicNetResult(error.errorType, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // optString turns a numeric 0 into "0" as well, so code 0 and "0" both succeed; a missing
        // code reads as an empty string and fails.
        if ("0".equals(json.optString("code"))) {
            return new BasicNetResult(true, new CourierInfo(json));
        }
        // The failure carries no message or data, whatever else the server sent.
        return new BasicNetResult(false);
    }
}
