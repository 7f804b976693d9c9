/*
 * Asks the order service which payment methods are offered for the given orders. It sends the
 * order ids, source, client type and app version as a GET. A retCode of "0" is reported as a
 * success and returns a PayTypeListResult built from the whole JSON. Any other code is reported
 * with its errMsg, and an error result carrying that message is returned.
 */
package com.mivaro.mobile.hkebuy.pay.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.pay.model.PayTypeListResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 查询支付方式
 */
public class QueryPayMethodsRequest extends BaseNetRequest {

    String orderIds;

    public QueryPayMethodsRequest(String orderIds) {
        super("车3查询支付方式");
        this.orderIds = orderIds;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> request = new ArrayList<>();
        // orderIds is sent as one string, exactly as the caller built it.
        request.add(new BasicNameValuePair("orderIds", orderIds));
        request.add(new BasicNameValuePair("sourceName", "app"));
        request.add(new BasicNameValuePair("clientType", "android"));
        request.add(new BasicNameValuePair("version", AppConfig.getVersionName()));
        return request;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/common/pay/queryPayMethods.do";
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
            // PayTypeListResult parses the method list from the whole reply object.
            return new BasicNetResult(true, new PayTypeListResult(result));
        } else {
            String errMsg = result.optString("errMsg");
            reportFailure(retCode, errMsg);
            // errMsg is empty when the reply lacks it.
            return new BasicNetResult(errMsg);
        }

    }
}
