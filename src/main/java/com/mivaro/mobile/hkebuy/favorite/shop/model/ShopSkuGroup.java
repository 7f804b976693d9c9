/*
 * Groups recommended goods by shop. The constructor reads shopId and shopName and turns every
 * object in the skus array into a SugGoodsInfo, skipping entries that are not objects.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopSkuGroup implements Serializable {

    public String shopId;
    public String shopName;
    public List<SugGoodsInfo> skus = new ArrayList<>();

    /**
     * obj must not be null, since its methods are called directly. skus stays an empty list when
     * the array is missing.
     */
    public ShopSkuGroup(JSONObject obj) {
        shopId = obj.optString("shopId");
        shopName = obj.optString("shopName");
        obj.optString("shopLogo");
        obj.optString("shopScore");
        JSONArray skusJSON = obj.optJSONArray("skus");
        if(skusJSON != null){
            for(int i=0; i<skusJSON.length();i++){
                JSONObject skuObject = skusJSON.optJSONObject(i);
                if(skuObject != null) {
                    skus.add(new SugGoodsInfo(skuObject));
                }
            }
        }
    }
}
