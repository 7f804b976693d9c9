/*
 * Sends a GET request that removes one product from the user's favorites and reports whether the
 * server accepted it. The part number and shop id are fixed at construction and joined into a
 * single parameter. A returnCode of "0" marks success, and a network error is passed back inside
 * the failed result.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import android.text.TextUtils;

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
 * 取消收藏
 */
public class RemoveFavoriteTask extends SuningJsonTask{
    /**
     * 商品编码
     */
    private String partNumber = "";
    private String shopId = "";
    public RemoveFavoriteTask(String partnumber,String shopId){
        // Null or empty arguments become "", so the joined parameter never contains the text
        // "null".
        this.partNumber = TextUtils.isEmpty(partnumber) ? "" : partnumber;
        this.shopId = TextUtils.isEmpty(shopId) ? "" : shopId;
    }
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestBody = new ArrayList<NameValuePair>();
        // The value is joined as partNumber_shopId, so "10001" and "70" give "10001_70". With both
        // empty it is just "_".
        requestBody.add(new BasicNameValuePair("globalDelProductFavorite", partNumber+"_"+shopId));
        return requestBody;
    }
    @Override
    public String getUrl() {
        return SuningUrl.FAVORITE_SUNING_COM + "hk/mobile/removeProductFavorite.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The error object is kept in the result, whereas the add task returns a bare failure.
        return new BasicNetResult(false, error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // A missing returnCode reads as "", which counts as failure.
        return new BasicNetResult("0".equals(jsonObject.optString("returnCode")),jsonObject.optString("returnCode"));
    }
    @Override
    public int getMethod() {
        // 0: GET
        return METHOD_GET;
    }
}
