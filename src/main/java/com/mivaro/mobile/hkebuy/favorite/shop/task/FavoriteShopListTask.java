/*
 * Fetches one page of the user's favorite shops. The caller sets tab, filter, page number and page
 * size through setQueryParams, and getRequestBody sends them as tab, filter, pn and ps plus v=1.0.
 * onNetResponse turns each shopInfoList element into a FavoriteShop and wraps the list, with
 * favoriteCount, in a ShopFavoritePage.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.favorite.shop.model.FavoriteShop;
import com.mivaro.mobile.hkebuy.favorite.shop.model.ShopFavoritePage;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteShopListTask extends SuningJsonTask {

    private String tab;
    private String filter;
    private int pageNumber;
    private int pageSize;


    /**
     * Must be called before the request is built. Otherwise the string pairs carry null, and pn
     * and ps are sent as "0".
     */
    public void setQueryParams(String tab, String filter, int pageNumber, int pageSize) {
        this.tab = tab;
        this.filter = filter;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parames = new ArrayList<>();
        parames.add(new BasicNameValuePair("tab", tab));
        parames.add(new BasicNameValuePair("filter", filter));
        // The integers become strings by concatenation, so page 2 is sent as pn=2.
        parames.add(new BasicNameValuePair("pn", ""+pageNumber));
        parames.add(new BasicNameValuePair("ps", ""+pageSize));
        parames.add(new BasicNameValuePair("v", "1.0"));
        return parames;
    }

    @Override
    public String getUrl() {
        return SuningUrl.FAVORITE_SUNING_COM + "favorite/api/shop/list.do";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        List<FavoriteShop> list;
        JSONArray jsonArray;
        String returnCode = jsonObject.optString("returnCode");
        if (returnCode != null && "0".equals(returnCode)) {
            jsonArray = jsonObject.optJSONArray("shopInfoList");
            list = new ArrayList<>();
            ShopFavoritePage page = new ShopFavoritePage();
            page.setCurrentPage(jsonObject.optInt("currentPage"));
            page.setFavoriteCount(jsonObject.optInt("favoriteCount"));
            page.setPageSize(jsonObject.optInt("pageSize"));
            // Success needs both a "0" returnCode and a non-empty shopInfoList. A valid reply with
            // no shops falls through to the -1 result, so callers see an empty page the same way
            // as an error.
            if(jsonArray != null && jsonArray.length()>0){
                int length = jsonArray.length();
                for(int index=0; index<length; index++){
                    // A non-object element yields a FavoriteShop whose fields and lists are all
                    // null.
                    FavoriteShop shop = new FavoriteShop(jsonArray.optJSONObject(index));
                    list.add(shop);
                }
                page.setShops(list);
                return new BasicNetResult(true, page);
            }
        }
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
    }
}
