/*
 * Sends an order id and an order item id by GET to an endpoint that sends a message, and reduces
 * the reply to its errMsg text. Both ids come from setQueryParams and are sent as stored.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductActionRequest extends BaseNetRequest {

    private String omsOrderId;
    private String omsOrderItemId;

    public ProductActionRequest(){
        super(-1);
    }

    public void setQueryParams(String omsOrderId,String omsOrderItemId){
        this.omsOrderId = omsOrderId;
        this.omsOrderItemId = omsOrderItemId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> productActionParams = new ArrayList<>();
        // No other parameters are added, and a null id goes into its pair unchanged.
        productActionParams.add(new BasicNameValuePair("omsOrderId", omsOrderId));
        productActionParams.add(new BasicNameValuePair("omsOrderItemId", omsOrderItemId));
        return productActionParams;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v2/onlineOrder/sendPptvCardMessage.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError snError) {
        return super.onNetErrorResponse(snError);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // optString gives an empty string when errMsg is absent. The result is therefore always
        // successful and carries either the server's message or an empty string.
        String errMsg = json.optString("errMsg");
        return new BasicNetResult(true,errMsg);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
