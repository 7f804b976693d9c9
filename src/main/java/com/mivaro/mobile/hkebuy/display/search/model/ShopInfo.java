/*
 * Maps one shop entry from a search response into a serializable model, copying shop fields as
 * strings and turning each element of gDetails into a nested goods detail. Missing keys become
 * empty strings through optString. goodsDetails stays null when gDetails is absent or empty.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopInfo implements Serializable {

    public String shopId;
    public String shopType;
    public String satisfyStar;
    public String collectionNum;
    public String couponType;
    public String shopName;
    public String logoUrl;
    public String shopAppDomain;
    public List<ShopGoodsDetail> goodsDetails;

    public ShopInfo(JSONObject jsonObject) {
        shopName = jsonObject.optString("shopName");
        String supplierCode = jsonObject.optString("supplyId");//supplyId
        collectionNum = jsonObject.optString("collectionNum");
        satisfyStar = jsonObject.optString("supplySatisfyStar");//供应商满意度
        if (!TextUtils.isEmpty(satisfyStar)) {
            // Keeps only the text before the first underscore, for example "4_5" becomes "4"; a
            // value without an underscore is kept whole.
            satisfyStar = satisfyStar.split("_")[0];
        }
        couponType = jsonObject.optString("couponType");//优惠标记
        shopId = jsonObject.optString("shopId");
        shopType = jsonObject.optString("shopType");
        logoUrl = jsonObject.optString("logoUrl");
        shopAppDomain = jsonObject.optString("shopAppDomain");
        JSONArray gDetails = jsonObject.optJSONArray("gDetails");
        if (gDetails != null) {
            int len = gDetails.length();
            if (len > 0) {
                // Created only when gDetails has at least one element, so callers must handle a
                // null goodsDetails.
                goodsDetails = new ArrayList<ShopGoodsDetail>();
                for (int i = 0; i < len; i++) {
                    ShopGoodsDetail goodsDetail = new ShopGoodsDetail(gDetails.optJSONObject(i));
                    goodsDetails.add(goodsDetail);
                }
            }
        }

    }

    /**
     * As a non-static inner class, each detail is bound to the ShopInfo whose constructor creates
     * it and is serialized along with that ShopInfo.
     */
    public class ShopGoodsDetail implements Serializable {

        public String partNumber;
        public String picVersion;
        public String price;

        public ShopGoodsDetail(JSONObject jsonObject) {
            partNumber = jsonObject.optString("partnumber");
            price = jsonObject.optString("price");
            picVersion = jsonObject.optString("picVersion");
            // A missing value and the literal text "null" both become "", so callers only need to
            // test for empty.
            if (TextUtils.isEmpty(picVersion) || "null".equals(picVersion)) {
                picVersion = "";
            }
        }

    }
}
