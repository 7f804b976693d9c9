/*
 * Requests mPay payment parameters from the wap endpoint of the order service with a GET, sending
 * only the order ids and pay type. For the PAYME type it also adds two in-app links as extra
 * fields. A reply with retCode "0" is reported as a success and wrapped as an OrderPayInfo. Any
 * other code is reported with its errMsg, and an error result carrying that message is returned.
 */
package com.mivaro.mobile.hkebuy.pay.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.pay.model.OrderPayInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 获取 wap 版 mPay 订单支付参数
 */
public class WapMPayRequest extends BaseNetRequest {

    String orderIds;
    String payType;

    public WapMPayRequest(String orderIds, String payType) {
        super("");
        this.orderIds = orderIds;
        this.payType = payType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> request = new ArrayList<>();
        request.add(new BasicNameValuePair("orderIds", orderIds));
        request.add(new BasicNameValuePair("payType", payType));
        // Only PAYME gets the extra fields; any other type sends just order ids and pay type.
        if (TextUtils.equals("PAYME", payType)) {
            // The order ids string is appended to the first link unencoded, so it must already be
            // valid in a query.
            request.add(new BasicNameValuePair("extrafield1", "snhk://m.mivaro.com/mpay_cart4?orderId=" + orderIds));
            request.add(new BasicNameValuePair("extrafield2", "snhk://m.mivaro.com/mpay_orderList"));
        }
        return request;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/wap/pay/mPay.do";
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
            // OrderPayInfo reads its fields from the whole reply object.
            return new BasicNetResult(true, new OrderPayInfo(result));
        } else {
            String errMsg = result.optString("errMsg");
            reportFailure(retCode, errMsg);
            // errMsg is empty when the reply lacks it.
            return new BasicNetResult(errMsg);
        }

    }
}
