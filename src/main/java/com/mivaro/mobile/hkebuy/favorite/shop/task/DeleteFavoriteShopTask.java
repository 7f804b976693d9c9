/*
 * Asks the favorite delete endpoint to drop one shop by sending shopId and v=1.0 as a GET, then
 * reduces the reply to either a true result or the -1 result. setShopId must run before the
 * request is built, because getRequestBody reads the field at that time.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteFavoriteShopTask extends SuningJsonTask {

    private String shopId;

    public void setShopId(String shopId){
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parames = new ArrayList<>();
        parames.add(new BasicNameValuePair("shopId", shopId));
        parames.add(new BasicNameValuePair("v", "1.0"));
        return parames;
    }

    @Override
    public String getUrl() {
        return SuningUrl.FAVORITE_SUNING_COM + "favorite/api/shop/delete.do";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        String returnCode = jsonObject.optString("returnCode");
        // Only an exact "0" counts as success. Any other code, including a missing one, gives the
        // same -1 result as a network error.
        if (returnCode != null && "0".equals(returnCode)) {
            return new BasicNetResult(true, "");
        }
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
    }
}
