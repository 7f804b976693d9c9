/*
 * Parses one recommended goods item through JsonModel.getString and exposes the codes needed to
 * show or price it. The constructor stores the goods code, vendor, price, handwork, shop, product
 * type, shop code and supplier code. getDisplayKey passes either the shop id or the vendor id,
 * together with the goods code, to EvaluateHelper.buildImageUrl.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class SugGoodsInfo extends JsonModel implements Serializable {

    //商品编号
    private String sugGoodsCode;
    //供应商Id
    private String vendorId;
    //商品价格字符串
    private String price;
    private String handwork;
    /**
     * Checked first by getDisplayKey; vendorId is used only when this is empty.
     */
    private String shopId;
    private String productType;
    private String shopCode;
    private String supplierCode;

    /**
     * ShopSkuGroup calls this for each non-null entry of a shop's skus array.
     */
    public SugGoodsInfo(JSONObject skuInfo) {
        sugGoodsCode = getString(skuInfo, "sugGoodsCode");
        getString(skuInfo, "sugGoodsId");
        getString(skuInfo, "sugGoodsName");
        handwork = getString(skuInfo, "handwork");
        vendorId = getString(skuInfo, "vendorId");
        getString(skuInfo, "sugGoodsDes");
        price = getString(skuInfo, "price");
        getString(skuInfo, "accPrice");
        getString(skuInfo, "promotionInfo");
        getString(skuInfo, "promotionType");
        getString(skuInfo, "promotionId");
        getString(skuInfo, "persent");
        getString(skuInfo, "refPrice");
        getString(skuInfo, "salesVolume");
        getString(skuInfo, "catGroupName");
        getString(skuInfo, "labelCode");
        getString(skuInfo, "labelName");
        getString(skuInfo, "labelDesc");

        shopId = getString(skuInfo, "shopId");
        productType = getString(skuInfo, "productType");
        shopCode = getString(skuInfo, "shopCode");
        supplierCode = getString(skuInfo, "supplierCode");
    }

    public String getHandwork() {
        return handwork;
    }

    public String getPrice() {
        return price;
    }

    public String getSugGoodsCode() {
        return sugGoodsCode;
    }

    public String getProductType() {
        return productType;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    /**
     * Prefers shopId and falls back to vendorId when shopId is null or empty. For example, with
     * shopId "" and vendorId "V1", the call is buildImageUrl("V1", sugGoodsCode).
     */
    public String getDisplayKey() {
        if (TextUtils.isEmpty(shopId))
            return EvaluateHelper.buildImageUrl(vendorId, sugGoodsCode);
        return EvaluateHelper.buildImageUrl(shopId, sugGoodsCode);
    }

    public String getVendorId() {
        return vendorId;
    }
}
