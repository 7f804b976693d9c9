/*
 * Sends an order notification request by GET with only the order id and maps the server's retCode
 * to a success flag. It extends SuningJsonTask directly and has no constructor setup, so
 * setOrderId must be called before the body is built.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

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

/***
 * 发送订单通知
 *
 */
public class NotifySendTask extends SuningJsonTask {

    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
        return nameValuePairs;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v2/onlineOrder/notifySend.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error gives a false result with no message attached.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String retCode = json.optString("retCode");
        // Only retCode "0" is success; both branches carry the server's errMsg, which is empty
        // when absent, so callers can show it either way.
        if ("0".equals(retCode)) {
            return new BasicNetResult(true, json.optString("errMsg"));
        } else {
            return new BasicNetResult(false, json.optString("errMsg"));
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
