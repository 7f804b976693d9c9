/*
 * Fetches the contents of the temporary cart with a GET request and turns a successful reply into
 * a CartSummary2. The constructor picks the tracking module, page and event code, and
 * onNetResponse reports success or failure against them, so each parsed reply is recorded once.
 * The request parameters are fixed, apart from the publish date that AppConfig supplies when the
 * body is built.
 */
package com.mivaro.mobile.hkebuy.cart.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartSummary2;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartQueryRequest extends BaseNetRequest {
    /**
     * Tracking is set once here, so every response of this request counts under the CART1 module
     * with the event code given.
     */
    public CartQueryRequest() {
        super(R.string.cp_cart_query);
        setTrack(StatisticsTracker.Module.CART1, "com.mivaro.mobile.hkebuy.transaction.shopcart.ShopcartFragment", "ccf-gwc1-20009", "");
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // All values are constants except publishDate, which AppConfig supplies each time the body
        // is built; operationUser and operationStoreCode are sent as empty strings.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userFlag", "0"));
        params.add(new BasicNameValuePair("opType", "1"));
        params.add(new BasicNameValuePair("operationChannel", "50"));
        params.add(new BasicNameValuePair("operationTerminal", "09"));
        params.add(new BasicNameValuePair("operationEquipment", "02"));
        params.add(new BasicNameValuePair("operationUser", ""));
        params.add(new BasicNameValuePair("operationStoreCode", ""));
        params.add(new BasicNameValuePair("supportYB", "0"));
        params.add(new BasicNameValuePair("publishDate", AppConfig.getPublishDate()));
        org.json.JSONArray ja = new JSONArray();
        JSONObject jo = new JSONObject();
        JSONArray ja1 = new JSONArray();
        JSONObject jb = new JSONObject();
        try {
            jb.put("commodityAttribute", "04");

        } catch (JSONException e) {
            SuningLog.e(e, "cart1Query");
        }

        ja1.put(jb);
        try {
            jo.put("commodityAttributeRules", ja1);

        } catch (JSONException e) {
            SuningLog.e(e, "cart1Query");
        }

        try {
            jo.put("limitType", "01");
        } catch (JSONException e) {
            SuningLog.e(e, "cart1Query");
        }
        ja.put(jo);

        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM + "hk/app/cart1/gateway/showTempCartInfoHKApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Success needs all three of these: a code key, its value exactly "1" and a non-null data
        // object. Anything else falls through to the failure path, including code "1" with no
        // data.
        if (json.has("code")) {
            String code = json.optString("code");
            if ("1".equals(code)) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    CartSummary2 summary = new CartSummary2(data);
                    trackSuccess();
                    return new BasicNetResult(true, summary);
                }
            }
        }
        // The message defaults to an empty string when the reply has no msg key, so both the
        // failure result and the tracked failure carry "" rather than null.
        String errorMsg = "";
        if (json.has("msg")) {
            errorMsg = json.optString("msg");
        }
        trackFailure("", errorMsg);
        return new BasicNetResult(errorMsg);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
