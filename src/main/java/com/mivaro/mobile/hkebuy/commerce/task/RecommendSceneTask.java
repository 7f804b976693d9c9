/*
 * Asks the recommendation service for suggested goods for a scene, a city and a count, then picks
 * the endpoint from the exact sceneIds value. It parses only the first "sugGoods" entry: when its
 * resCode is accepted and it has skus, each sku becomes a SuggestGoods in a success result.
 * Network errors and every rejected reply share one failure result, code 2037 with an empty
 * message. setParams must run before the request is built.
 */
package com.mivaro.mobile.hkebuy.commerce.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestGoods;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendSceneTask extends SuningJsonTask {

    private String parameter;
    private String cityId;
    private String sceneIds;
    private String count;

    public void setParams(String parameter, String cityId, String sceneIds, String count) {
        this.parameter = parameter;
        this.cityId = cityId;
        this.sceneIds = sceneIds;
        this.count = count;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // All four values go out exactly as given; any that setParams never received are null.
        List<NameValuePair> formparams = new ArrayList<>();
        formparams.add(new BasicNameValuePair("parameter", parameter));
        formparams.add(new BasicNameValuePair("sceneIds", sceneIds));
        formparams.add(new BasicNameValuePair("cityId", cityId));
        formparams.add(new BasicNameValuePair("count", count));
        return formparams;
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // Only the exact strings "10-11" and "1-92" use the v2 "biz" endpoint. Any other value,
        // for example "10-12" or null, uses the v3 "scenesBiz" endpoint.
        if ("10-11".equals(sceneIds) || "1-92".equals(sceneIds)) {
            return SuningUrl.TUIJIAN_SUNING_COM + "recommend-portal/recommendv2/biz.jsonp";
        } else {
            return SuningUrl.TUIJIAN_SUNING_COM + "recommend-portal/recommendv3/scenesBiz.jsonp";
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(2037, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONArray sugGoodArray = json.optJSONArray("sugGoods");
        if (sugGoodArray != null && sugGoodArray.length() > 0) {
            // Only index 0 of sugGoods is read; any further entries are ignored.
            JSONObject jsONObject = sugGoodArray.optJSONObject(0);
            String resCode = jsONObject.optString("resCode");
            // resCode "01" and "03" are accepted. Anything else, for example "02", falls through
            // to the 2037 result.
            if ("01".equals(resCode) || "03".equals(resCode)) {
                JSONArray arrays = jsONObject.optJSONArray("skus");
                if (arrays != null && arrays.length() > 0) {
                    List<SuggestGoods> suggList = new ArrayList<>();
                    int length = arrays.length();
                    // The list keeps the server's sku order, one SuggestGoods per array slot.
                    for (int i = 0; i < length; i++) {
                        JSONObject object = arrays.optJSONObject(i);
                        SuggestGoods suggestGoods = new SuggestGoods(object);
                        suggList.add(suggestGoods);
                    }
                    return new BasicNetResult(true, suggList);
                }
                // An accepted resCode with a missing or empty skus array still fails, with the
                // same 2037 result.
                return new BasicNetResult(2037, "");
            }
        }
        return new BasicNetResult(2037, "");
    }

}
