/*
 * Sends a GET request to cancel one order, passing the id given to setOrderId together with a
 * device fingerprint token. The server reply is reduced to a string result, so callers read "1" or
 * "-1" rather than the raw JSON. Transport errors go through onNetErrorResponse and return an
 * empty string.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 取消订单任务
 */
public class CancelOrderTask extends BaseNetRequest {

    private String orderId;

    public CancelOrderTask() {
        super("取消订单");
    }

    /**
     * Must be called before the request runs; otherwise the orderId pair carries null.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("orderId", orderId));
        list.add(new BasicNameValuePair("dfpToken", DeviceFpManager.getToken()));
        return list;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/order/operation/cancelOrder.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.errorType, "");
    }

    /**
     * Both branches return a result flagged successful, and the outcome is carried in its data.
     * The data is "1" when isSuccess is "0", and "-1" for any other value or a missing key. In the
     * "-1" case errorCode and errorDesc are reported.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String result = "";
        if ("0".equals(json.optString("isSuccess"))) {
            /**订单取消成功*/
            reportSuccess();
            result = "1";
        } else {
            reportError(json.optString("errorCode"), json.optString("errorDesc"));
            result = "-1";
        }
        return new BasicNetResult(true, result);
    }
}
