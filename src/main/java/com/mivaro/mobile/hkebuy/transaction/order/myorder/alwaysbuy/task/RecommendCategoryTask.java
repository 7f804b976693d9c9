/*
 * Fetches recommendation categories with a GET request. The endpoint depends on the scene id:
 * "5-18" goes to queryRecommendProducts.do on the ORDER host, and any other value goes to
 * paramsBiz.jsonp on the TUIJIAN host. Each entry of the reply's sugGoods array becomes one
 * AlwaysBuyCategory. Network errors and replies without that array both come back as a failure
 * with no message.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyCategory;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendCategoryTask extends SuningJsonTask {

    private String cookieId;
    private String sceneIds;
    private String cityId;
    private String count;

    public RecommendCategoryTask(String flag, String cookieId, String cityId, String sceneIds, String count) {
        this.cookieId = cookieId;
        this.cityId = cityId;
        this.sceneIds = sceneIds;
        this.count = count;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parameter = new ArrayList<>();
        parameter.add(new BasicNameValuePair("cookieId", cookieId));
        parameter.add(new BasicNameValuePair("sceneIds", sceneIds));
        parameter.add(new BasicNameValuePair("cityId", cityId));
        parameter.add(new BasicNameValuePair("count", count));
        return parameter;
    }

    @Override
    public String getUrl() {
        // The comparison is exact, so any other string, including null, selects the second host.
        if("5-18".equals(sceneIds)){
            return SuningUrl.ORDER_SUNING_COM + "mobile/v2/recommend/queryRecommendProducts.do";
        }else{
            return SuningUrl.TUIJIAN_SUNING_COM + "recommend-portal/recommend/paramsBiz.jsonp";
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Reports failure without an error message or data, so callers cannot tell a network error
        // from a reply missing sugGoods.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Success depends only on sugGoods being a JSON array. An empty array gives success with
        // an empty list.
        JSONArray sugGoods = json.optJSONArray("sugGoods");
        if (sugGoods != null) {
            List<AlwaysBuyCategory> recommendProductList = new ArrayList<>();
            int sugGoodsSize = sugGoods.length();

            for (int i = 0; i < sugGoodsSize; i++) {
                // optJSONObject returns null for a non-object entry, and that null is still passed
                // to the AlwaysBuyCategory constructor and added to the list.
                JSONObject productJson = sugGoods.optJSONObject(i);
                AlwaysBuyCategory recommendProduct = new AlwaysBuyCategory(productJson);
                recommendProductList.add(recommendProduct);
            }
            return new BasicNetResult(true, recommendProductList);
        } else {
            return new BasicNetResult(false);
        }
    }


    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
