/*
 * Asks the review host whether an order item has a cloud diamond reward, by sending a GET to
 * isHasCloudDiamond.do. Callers must call setOrderItemIds before the task runs, because
 * getRequestBody reads those two fields directly. The response is judged by returnCode. Both "0"
 * and "1" count as success, and the whole JSON is handed back inside a ReturnResult for the caller
 * to inspect.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.ReturnResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:云钻任务
 */
public class CloudDiamondTask extends SuningJsonTask {

    private String orderItemId, omsOrderItemId;

    /**
     * The oms item id comes first here, which is the reverse of the field declaration, so check
     * the order at call sites.
     */
    public void setOrderItemIds(String omsOrderItemId, String orderItemId){
        this.omsOrderItemId = omsOrderItemId;
        this.orderItemId = orderItemId;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderItemId",orderItemId));
        params.add(new BasicNameValuePair("omsOrderItemId",omsOrderItemId));
        // The callback parameter is always sent with an empty value.
        params.add(new BasicNameValuePair("callback",""));
        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REVIEW_SUNING_COM + "mobile/isHasCloudDiamond.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error gives result code -1 with an empty message, the same as a rejected
        // response.
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // A missing returnCode defaults to "-1" and falls through to the failure result, as does
        // any code other than "0" or "1".
        String code = json.optString("returnCode", "-1");
        if ("1".equals(code) || "0".equals(code))
        return new BasicNetResult(true, new ReturnResult(json));
        return new BasicNetResult(-1, "");
    }
}
