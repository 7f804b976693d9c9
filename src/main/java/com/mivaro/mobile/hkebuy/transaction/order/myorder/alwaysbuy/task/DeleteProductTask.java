/*
 * Builds a GET request to the deleteDiskieProduct endpoint on the ORDER_SUNING_COM host. The
 * request sends a cookieId and an opaque parameter string. The reply is reduced to success or
 * failure.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteProductTask extends BaseNetRequest {

    private String cookieId;
    private String parameter;

    public DeleteProductTask(String cookieId, String parameter) {
        super(-1);
        this.cookieId = cookieId;
        this.parameter = parameter;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parameter = new ArrayList<>();
        parameter.add(new BasicNameValuePair("cookieId", cookieId));
        // Reads the field through this because the local list shadows its name.
        parameter.add(new BasicNameValuePair("parameter", this.parameter));
        return parameter;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v2/recommend/deleteDiskieProduct.do";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String resultCode = json.optString("resultCode");
        String errMsg = json.optString("errMsg");
        // Only resultCode "01" counts as success, with no payload. Any other value, including a
        // missing key (optString gives ""), yields a failure carrying errMsg, which is "" when
        // absent.
        if ("01".equals(resultCode)) {
            return new BasicNetResult(true);
        } else {
            return new BasicNetResult(errMsg);
        }
    }


    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
