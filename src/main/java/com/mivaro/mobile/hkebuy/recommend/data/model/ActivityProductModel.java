package com.mivaro.mobile.hkebuy.recommend.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import org.json.JSONObject;

/**
 * A product the recommendation service suggests (one of its "skus"): code, name, prices, sales,
 * shop, weight, promotion and the recommendation's algorithm, as the cart's make-order and
 * recommendation screens show and track it.
 */
public class ActivityProductModel {

    public String productCode;
    public String productName;
    public String name;
    public String price;
    public String salesPrice;
    public String refPrice;
    public String salesVolume;
    public String sales;
    public String saleTag;
    public String promotionLabel;
    public String salesInfo;
    public String shopId;
    public String shopCode;
    public String grossWeight;
    public String activityId;
    public String recValue;
    public String algorithmId;
    public String recExtra;

    public ActivityProductModel(JSONObject json) {
        productCode = json.optString("sugGoodsCode");
        productName = json.optString("sugGoodsName");
        name = productName;
        price = json.optString("price");
        salesPrice = price;
        refPrice = json.optString("refPrice");
        salesVolume = json.optString("salesVolume");
        sales = salesVolume;
        saleTag = json.optString("promotionInfo");
        promotionLabel = saleTag;
        salesInfo = salesVolume;
        shopId = json.optString("vendorId");
        shopCode = json.optString("shopCode");
        grossWeight = json.optString("weight");
        activityId = json.optString("promotionId");
        recValue = json.optString("handwork");
        algorithmId = recValue;
        recExtra = json.optString("apsId");
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPartNumber() {
        return productCode;
    }

    public String getVendorCode() {
        return shopId;
    }

    /** The shop the product is sold by: its shop code, else its vendor. */
    public String getShopCode() {
        return TextUtils.isEmpty(shopCode) ? shopId : shopCode;
    }

    public String getImageUrl() {
        return ImageUrlBuilder.buildImgMoreURI(productCode, getShopCode(), 1, 200);
    }

    /** A product of a promotion activity. */
    public boolean isActivity() {
        return !TextUtils.isEmpty(activityId);
    }

    /** A product the shop sells itself (the self-run vendor "0000000000" or none). */
    public boolean isSnProduct() {
        return TextUtils.isEmpty(shopId) || "0000000000".equals(shopId);
    }

    public void openDetail(Context context) {
        new ActivityNavigator(context).openGoodsDetail(getShopCode(), productCode);
    }

    public void goToDetail(Context context) {
        openDetail(context);
    }

    public void openProductDetail(Context context) {
        openDetail(context);
    }
}
