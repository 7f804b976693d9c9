/*
 * Requests mPay payment parameters for the given orders and pay type with a GET to the order
 * service. It sends the order ids, pay type, client type and app version, without the source
 * field. A reply with retCode "0" is reported as a success and parsed into PayHashParams from the
 * whole JSON. Any other code is reported with its errMsg, and an error result carrying that
 * message is returned.
 */
package com.mivaro.mobile.hkebuy.pay.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.pay.model.PayHashParams;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 获取 mPay 订单支付参数
 */
public class MPayRequest extends BaseNetRequest {

    String orderIds;
    String payType;

    public MPayRequest(String orderIds, String payType) {
        super("");
        this.orderIds = orderIds;
        this.payType = payType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> request = new ArrayList<>();
        // orderIds is sent as one string, exactly as the caller built it.
        request.add(new BasicNameValuePair("orderIds", orderIds));
        request.add(new BasicNameValuePair("payType", payType));
        request.add(new BasicNameValuePair("clientType", "android"));
        request.add(new BasicNameValuePair("version", AppConfig.getVersionName()));
        return request;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/pay/mPay.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        String retCode = result.optString("retCode");
        if ("0".equals(retCode)) {
            reportSuccess();
            // PayHashParams reads its values from the whole reply object.
            return new BasicNetResult(true, new PayHashParams(result));
        } else {
            String errMsg = result.optString("errMsg");
            reportFailure(retCode, errMsg);
            // errMsg is empty when the reply lacks it.
            return new BasicNetResult(errMsg);
        }

    }
}
