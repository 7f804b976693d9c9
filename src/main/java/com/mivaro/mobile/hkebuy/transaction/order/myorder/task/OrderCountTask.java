/*
 * Asks the server how many orders are waiting for payment and how many are waiting for receipt,
 * and returns both counts in one map. The GET request carries no body parameters, and every parsed
 * reply counts as success.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 待付款、待收货订单数量查询
 *
 */
public class OrderCountTask extends BaseNetRequest {

    public OrderCountTask() {
        super(-1);
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Returning null sends the request without any body parameters.
        return null;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/order/queryOrderCount.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error keeps its error type in the result, with empty data.
        return new BasicNetResult(error.errorType, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // A missing or non-numeric count becomes 0, so the map always holds both keys; for a reply
        // of {"waitPayCount":3} the map is waitPayCount=3, waitReceiveCount=0, under result code
        // 1.
        int waitPayCount = json.optInt("waitPayCount", 0);
        int waitReceiveCount = json.optInt("waitReceiveCount", 0);
        Map<String, Integer> countMap = new HashMap<String, Integer>();
        countMap.put("waitPayCount", waitPayCount);
        countMap.put("waitReceiveCount", waitReceiveCount);
        return new BasicNetResult(true, 1, countMap);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
