/*
 * Fetches an advert JSON document with a GET request that carries no body parameters, and turns it
 * into an AdvertModel. onNetResponse reports success only when the reply holds a JSON object under
 * lqguanggao. Any other reply, and any network error, gives a failed BasicNetResult.
 */
package com.mivaro.mobile.hkebuy.coupon.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.AdvertModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdvertTask extends SuningJsonTask {


    @Override
    public List<NameValuePair> getRequestBody() {
        return new ArrayList<NameValuePair>();
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.LIB_SUNING_COM);
        // The query value is a fixed literal, so every call requests the same URL.
        sb.append("api/json/lqwap_ad.json?_=1487148254546");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error gives a failed result with no data attached.
        BasicNetResult netResult = new BasicNetResult(false);
        return netResult;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        if (object != null){
            // Both checks are needed: a reply such as {"lqguanggao": []} passes has(), but
            // optJSONObject returns null for a non-object, so it falls through to the failure
            // result.
            if (object.has("lqguanggao")){
                JSONObject lqguanggao = object.optJSONObject("lqguanggao");
                if (lqguanggao != null){
                    // Gson maps the whole reply, not just the lqguanggao object, so AdvertModel's
                    // fields are matched against the top-level keys.
                    AdvertModel advertModel = new Gson().fromJson(object.toString(),AdvertModel.class);
                    BasicNetResult netResult = new BasicNetResult(true, advertModel);
                    return netResult;
                }
            }
        }
        BasicNetResult netResult = new BasicNetResult(false, null);
        return netResult;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
