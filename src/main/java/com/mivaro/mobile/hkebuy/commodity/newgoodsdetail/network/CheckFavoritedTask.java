/*
 * Network task that asks the favourites service whether a product is favourited for a given shop,
 * sending partnumber and shopId as parameters of a GET request. The response's returnCode decides
 * success and is passed on as the result data. A network error yields a failed result that carries
 * the error.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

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

/**
 * 商品是否已收藏
 *
 */
public class CheckFavoritedTask extends SuningJsonTask {

    private String partNumber;
    private String shopId;

    public CheckFavoritedTask(String partNumber, String shopId) {
        this.partNumber = partNumber;
        this.shopId = shopId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> body = new ArrayList<NameValuePair>();
        body.add(new BasicNameValuePair("partnumber", partNumber));
        body.add(new BasicNameValuePair("shopId", shopId));
        return body;
    }

    @Override
    public String getUrl() {
        return SuningUrl.FAVORITE_SUNING_COM + "hk/mobile/checkProductFavorited.do";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String returnCode = json.optString("returnCode");
        // Codes "0" and "1" both count as success, so callers must read the returned code to tell
        // them apart; any other or missing code is a failure.
        return new BasicNetResult("0".equals(returnCode) || "1".equals(returnCode), returnCode);
    }
}
