/*
 * Sends VAT qualification data to the cart service as a single POST field and does not read the
 * reply.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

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

public class UpdateVatQualificationRequest extends BaseNetRequest {

    /**
     * Sent unchanged as the "data" form value; this request neither builds nor checks its format.
     */
    private String data;

    public UpdateVatQualificationRequest(String data) {
        // Passes -1 as the id, as the other requests built without a caller id do.
        super(-1);
        this.data = data;
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        // Unlike the sibling requests, this path has no "hk/" prefix.
        return SuningUrl.SHOPPING_SUNING_COM + "app/cart2/private/updateVATQualificationInfo.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("data", data));
        return requestParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Every reply, whatever it contains, maps to a result carrying an empty message.
        return new BasicNetResult("");
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }


}
