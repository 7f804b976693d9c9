/*
 * Fetches recommended goods grouped by shop. setParams stores the scene, city, client, user and
 * extra parameters, and getRequestBody sends them with a fixed count of 10. onNetResponse reads
 * the first sugGoods entry, turns each object in its shops array into a ShopSkuGroup, and returns
 * a list of them as the result.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopSkuGroup;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendParamsTask extends SuningJsonTask {

    private String sceneIds;
    private String cityId;
    private String clientCode;
    private String userId;
    private String parameters;


    /**
     * Call this before the request is built, since getRequestBody reads these fields then.
     * parameters is a comma-separated string.
     */
    public void setParams(String sceneIds, String cityId, String clientCode, String userId, String parameters) {
        this.sceneIds = sceneIds;
        this.cityId = cityId;
        this.clientCode = clientCode;
        this.userId = userId;
        this.parameters = parameters;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parames = new ArrayList<>();
        parames.add(new BasicNameValuePair("sceneIds", sceneIds));
        parames.add(new BasicNameValuePair("cityId", cityId));
        parames.add(new BasicNameValuePair("count", "10"));
        parames.add(new BasicNameValuePair("c", clientCode));
        parames.add(new BasicNameValuePair("u", userId));
        // Each comma-separated value becomes its own pair under the same name: "a,b" sends
        // parameters=a and parameters=b. "a,,b" also sends an empty middle value, while a trailing
        // comma adds nothing because split drops trailing empty strings.
        if (!TextUtils.isEmpty(parameters)) {
            String[] array = parameters.split(",");
            for (int index = 0; index < array.length; index++) {
                parames.add(new BasicNameValuePair("parameters", array[index]));
            }
        }
        return parames;
    }

    @Override
    public String getUrl() {
        return SuningUrl.TUIJIAN_SUNING_COM + "recommend-portal/recommend/paramsBiz.jsonp";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("sugGoods");
        List<ShopSkuGroup> list;
        if (jsonArray != null) {
            // Only the first element of sugGoods is read; any later ones are ignored.
            JSONObject sugObj = jsonArray.optJSONObject(0);
            if (sugObj != null) {
                String returnCode = sugObj.optString("resCode", "");
                // A resCode of "02" fails at once, before shops is looked at. A missing resCode
                // defaults to "" and parsing goes on.
                if ("02".equals(returnCode)) {
                    return new BasicNetResult(false, null);
                }
                list = new ArrayList<>();
                JSONArray sugGoodsArr = sugObj.optJSONArray("shops");
                if (sugGoodsArr != null) {
                    for (int index = 0; index < sugGoodsArr.length(); index++) {
                        JSONObject shopSkuGroupObj = sugGoodsArr.optJSONObject(index);
                        if (shopSkuGroupObj != null) {
                            list.add(new ShopSkuGroup(shopSkuGroupObj));
                        }
                    }
                    // Success needs only a shops array. An empty one, or one with no object
                    // entries, still returns true with an empty list.
                    return new BasicNetResult(true, list);
                }
            }
        }
        return new BasicNetResult(false, null);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
}
