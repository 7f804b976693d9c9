/*
 * Sends a GET request that adds one product to the user's favorites and turns the JSON reply into
 * a success flag. The constructor stores the part number, shop id and shop type. getRequestBody
 * sends these values along with fixed channel, entrance and pdType values. onNetResponse treats a
 * returnCode of "0" as success and keeps the code for the caller, while a network error gives a
 * plain failure with no code.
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
 * 收藏商品
 */
public class AddFavoriteTask extends SuningJsonTask{
    /**
     * 商品编码
     */
    private String partNumber = "";
    private String shopId = "";
    /**
     * The only constructor always replaces this default, so "N" is never the value that gets sent.
     */
    private String shopType = "N";
    public AddFavoriteTask(String partnumber,String shopId,String shoptType){
        this.partNumber = partnumber;
        this.shopId = shopId;
        this.shopType = shoptType;
    }
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestBody = new ArrayList<NameValuePair>();
        requestBody.add(new BasicNameValuePair("partnumber", partNumber));
        requestBody.add(new BasicNameValuePair("shopId", shopId));
        requestBody.add(new BasicNameValuePair("channel", "2" ));
        requestBody.add(new BasicNameValuePair("entrance", "productDetail"));
        requestBody.add(new BasicNameValuePair("pdType", "0"));
        // Sent under the key "shoptType", not "shopType".
        requestBody.add(new BasicNameValuePair("shoptType", shopType));
        return requestBody;
    }
    @Override
    public String getUrl() {
        return SuningUrl.FAVORITE_SUNING_COM + "hk/mobile/addProductFavorite.do";
    }
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // optString gives "" when returnCode is missing, so such a reply counts as failure with an
        // empty code.
        String returnCode = jsonObject.optString("returnCode");
        return new BasicNetResult("0".equals(returnCode),returnCode);
    }
    @Override
    public int getMethod() {
        // 0: GET
        return METHOD_GET;
    }
}
