/*
 * Posts a caller-built data string to the cashier query endpoint and turns the reply into payment
 * details. getRequestBody sends that string as the single "data" field, and getUrl and getMethod
 * fix the POST target. onNetResponse accepts a reply only when its data object holds a non-empty
 * payDetailVOs array.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.base.net.task.BusinessJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.PaymentInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashierPayRequest extends BusinessJsonTask {

    private String requestData;

    /**
     * The constructor is protected, so instances come from this package or from subclasses. 0 is
     * passed to the base task, and requestData is sent unchanged.
     */
    protected  CashierPayRequest(String requestData) {
        super(0);
        this.requestData = requestData;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> body = new ArrayList<>();
        body.add(new BasicNameValuePair("data", requestData));
        return body;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM +
                "queryCpayCashierApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        // Success is reported before the body is examined, so it is recorded even when the reply
        // then yields only a message.
        reportSuccess();

        JSONObject data = response.optJSONObject("data");
        // Example: {"data":{"payDetailVOs":[]}} fails the length check and falls through to the
        // msg result. One or more entries builds PaymentInfo from the whole data object, not from
        // the array alone.
        if (data != null && data.has("payDetailVOs")) {
            JSONArray array = data.optJSONArray("payDetailVOs");
            if (array != null && array.length() > 0) {
                PaymentInfo paymentInfo = new PaymentInfo(data);
                return new BasicNetResult(true, paymentInfo);
            }
        }

        return new BasicNetResult(response.optString("msg"));
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
