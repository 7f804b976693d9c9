/*
 * Queries the payment status of orders with a GET to the order service, sending pay number, order
 * ids, pay type, client type and app version. A retCode of "0" gives a plain success flag with no
 * data. Any other code gives an error result carrying errMsg. Unlike the other payment requests
 * here, it calls neither reportSuccess nor reportFailure.
 */
package com.mivaro.mobile.hkebuy.pay.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 支付状态查询
 */
public class PayStatusRequest extends BaseNetRequest {

    String payNumber;
    String orderIds;
    String payType;

    public PayStatusRequest(String payNumber, String orderIds, String payType) {
        super("");
        this.payNumber = payNumber;
        this.orderIds = orderIds;
        this.payType = payType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> request = new ArrayList<>();
        // All three values are sent exactly as passed to the constructor.
        request.add(new BasicNameValuePair("payNumber", payNumber));
        request.add(new BasicNameValuePair("orderIds", orderIds));
        request.add(new BasicNameValuePair("payType", payType));
        request.add(new BasicNameValuePair("clientType", "android"));
        request.add(new BasicNameValuePair("version", AppConfig.getVersionName()));
        return request;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/pay/queryPayStatus.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        String retCode = result.optString("retCode");
        if ("0".equals(retCode)) {
            // Only the flag is returned; callers get no status details from the reply.
            return new BasicNetResult(true);
        } else {
            String errMsg = result.optString("errMsg");
            // errMsg is empty when the reply lacks it.
            return new BasicNetResult(errMsg);
        }
    }
}
