/*
 * Requests recommended products from queryRecommendProductsForNew.do as a GET. The request carries
 * cookieId, city, fixed scene and count values, the client type and the app version. A "0" reply
 * is parsed into an AlwaysBuyModel.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryRecommendTask extends BaseNetRequest {

    private String cookieId;
    private String sceneIds;
    private String cityId;
    private String count;

    public QueryRecommendTask(String cookieId, String cityId, String sceneId, String count) {
        super(-1);
        this.cookieId = cookieId;
        this.cityId = cityId;
        // These two fields get fixed strings, so every request carries sceneIds "5-18" and count
        // "50".
        this.sceneIds = "5-18";
        this.count = "50";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parameter = new ArrayList<>();
        parameter.add(new BasicNameValuePair("cookieId", cookieId));
        parameter.add(new BasicNameValuePair("sceneIds", sceneIds));
        parameter.add(new BasicNameValuePair("cityId", cityId));
        parameter.add(new BasicNameValuePair("count", count));
        // Identifies the caller as android and adds the running app version from AppConfig.
        parameter.add(new BasicNameValuePair("clientType", "android"));
        parameter.add(new BasicNameValuePair("version", AppConfig.getAppVersion()));
        return parameter;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v2/recommend/queryRecommendProductsForNew.do";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String retCode = json.optString("retCode");
        String errMsg = json.optString("errMsg");
        // "0" is success with the parsed model. "-2" is also success, but with a null payload, so
        // callers must treat null data as a valid empty result. Anything else fails with errMsg.
        if ("0".equals(retCode)) {
            AlwaysBuyModel model = new AlwaysBuyModel(json);
            return new BasicNetResult(true, model);
        } else if ("-2".equals(retCode)) {
            return new BasicNetResult(true, null);
        } else {
            return new BasicNetResult(errMsg);
        }
    }


    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
