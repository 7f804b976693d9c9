/*
 * Requests the route of one order item by GET, with the id set through setParams, and turns the
 * JSON answer into a BasicNetResult for the logistics map.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.order.logisticsmap.model.LogisticsLineResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The route of one order item for the logistics map. retCode "0" answers a LogisticsLineResult;
 * any other code, or a network error, a failure.
 */
public class LogisticsLineTask extends SuningJsonTask {

    private String orderItemId;

    /**
     * Call before the task runs; getRequestBody reads the field when the request is built.
     */
    public void setParams(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderItemId", orderItemId));
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v1/logistics/queryLogisticsLine.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network failure keeps its error type and an empty message, with no route.
        return new BasicNetResult(error.errorType, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Success is keyed on "retCode", not "code" as in the courier-detail task; a numeric 0
        // also reads as "0" through optString.
        if ("0".equals(json.optString("retCode"))) {
            return new BasicNetResult(true, new LogisticsLineResult(json));
        }
        // Any other code yields a result built from the server's errMsg, which is empty when that
        // key is absent.
        return new BasicNetResult(json.optString("errMsg"));
    }
}
