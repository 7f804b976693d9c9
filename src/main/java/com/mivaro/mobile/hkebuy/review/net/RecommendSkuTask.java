/*
 * Fetches recommended goods for a scene and city and turns the reply into a list of
 * SuggestedGoods. setParams must be called before the request is built, and the result count is
 * fixed at 16. Only the first entry of the sugGoods array is read, and its skus array becomes the
 * list. Every failure, from a missing array to a transport error, gives an unsuccessful result
 * with no data.
 */
package com.mivaro.mobile.hkebuy.review.net;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.review.SuggestedGoods;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendSkuTask extends SuningJsonTask {
    private String cityId;
    private String clientFlag;
    private String sceneIds;
    private String userFlag;

    public void setParams(String sceneIds, String cityId, String clientFlag, String userFlag) {
        this.sceneIds = sceneIds;
        this.cityId = cityId;
        this.clientFlag = clientFlag;
        this.userFlag = userFlag;
    }

    @Override
    public String getUrl() {
        return SuningUrl.TUIJIAN_SUNING_COM + "recommend-portal/recommendv2/biz.jsonp";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        JSONArray resultArray = object.optJSONArray("sugGoods");
        if (resultArray != null) {
            // If sugGoods has no first object, or that object's resCode is "02", the result is a
            // failure.
            JSONObject recommendedSkus = resultArray.optJSONObject(0);
            if (recommendedSkus == null || "02".equals(recommendedSkus.optString("resCode", ""))) {
                return new BasicNetResult(false, null);
            }
            List<SuggestedGoods> suggestedGoodses = new ArrayList<SuggestedGoods>();
            JSONArray skus = recommendedSkus.optJSONArray("skus");
            if (skus != null) {
                JSONObject suggestedJsonObject = null;
                SuggestedGoods suggestedGoods = null;
                // Elements of skus that are not objects are skipped, so the list can be shorter
                // than skus, or even empty, and still count as success. For example, [{...}, 5,
                // {...}] gives two goods.
                for (int i = 0; i < skus.length(); i++) {
                    suggestedJsonObject = skus.optJSONObject(i);
                    if (suggestedJsonObject != null) {
                        suggestedGoods = new SuggestedGoods(suggestedJsonObject);
                        suggestedGoodses.add(suggestedGoods);
                    }
                }
                return new BasicNetResult(true, suggestedGoodses);
            }
        }
        // Reached when sugGoods or skus is absent.
        return new BasicNetResult(false, null);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Transport errors carry neither data nor a message.
        return new BasicNetResult(false);
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("sceneIds", sceneIds));
        list.add(new BasicNameValuePair("cityId", cityId));
        // count is fixed at 16, and clientFlag and userFlag go under the short keys c and u.
        list.add(new BasicNameValuePair("count", "16"));
        list.add(new BasicNameValuePair("c", clientFlag));
        list.add(new BasicNameValuePair("u", userFlag));
        return list;
    }
}
