/*
 * Loads the payment-success details of orders with a GET carrying only the order ids. setOrderIds
 * must be called before sending. A network error gives a plain unsuccessful result. Any parsed
 * reply counts as a success carrying a Cart4DetailModel, whatever its retCode, and the retCode
 * only decides whether success or failure is reported.
 */
package com.mivaro.mobile.hkebuy.pay.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.service.pay.model.Cart4DetailModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaySuccessRequest extends BaseNetRequest {

    private String orderIds;

    public PaySuccessRequest() {
        super("购物车4查询");
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> request = new ArrayList<>();
        // Sends null if setOrderIds was not called.
        request.add(new BasicNameValuePair("orderIds", orderIds));
        return request;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/pay/paySuccess.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Drops the error details and returns only a failed flag.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        String retCode = result.optString("retCode");
        String errMsg = result.optString("errMsg");
        if ("0".equals(retCode)) {
            reportSuccess();
        } else {
            reportFailure(retCode, errMsg);
        }
        // The order ids are passed along so the model keeps them next to the reply data.
        return new BasicNetResult(true, new Cart4DetailModel(result, orderIds));
    }
}
