/*
 * Requests favorite-shop recommendations with a GET that has no parameters. When returnCode is
 * "0", it hands back the reply's returnMsg, so the caller must read the payload as a String.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public class RecommendFavoriteShopsTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return SuningUrl.FAVORITE_SUNING_COM + "ajax/getFavoriteShopsForRecommend.do";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        String returnCode = jsonObject.optString("returnCode");
        // Any other code gives a false result carrying null. A network error gives a false result
        // built without a payload.
        if("0".equals(returnCode)){
            // The string is passed on as it is, with no parsing here.
            String html = jsonObject.optString("returnMsg");
            return new BasicNetResult(true, html);
        }
        return new BasicNetResult(false, null);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
}
