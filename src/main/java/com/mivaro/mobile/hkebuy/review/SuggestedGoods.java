/*
 * Reads a suggested product from JSON through JsonModel.getString, in one of two layouts chosen by
 * the from argument. Layout -1, also used by the one-argument constructor, keeps code, name,
 * handwork, vendor, price, shop id, product type, shop code and supplier code. Layout 1 keeps only
 * price, vendor, handwork, code and name. Many other keys are read and their results dropped.
 * getDisplayKey passes the shop id, or the vendor id when the shop id is empty, to
 * PriceFormatter.format along with the product code.
 */
package com.mivaro.mobile.hkebuy.review;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import java.io.Serializable;

import org.json.JSONObject;

public class SuggestedGoods extends JsonModel implements Serializable {

    /**
     * sugGoodsCode is filled in both layouts and is always the second argument to
     * PriceFormatter.format.
     */
    private String sugGoodsCode;

    /** 商品名称*/
    private String sugGoodsName;

    private String handwork;

    private String vendorId;

    private String price;
    /**商家id*/
    private String shopId;

    private String productType;

    private String shopCode;

    /**供应商编码*/
    private String supplierCode;

    public String getHandwork() {
        return handwork;
    }
    public String getSugGoodsName() {
        return sugGoodsName;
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
     * TextUtils.isEmpty treats null and "" alike, so a missing shopId, which is always the case
     * for layout 1, falls back to vendorId.
     */
    public String getDisplayKey() {
        if (TextUtils.isEmpty(shopId)) {
            return PriceFormatter.format(vendorId, sugGoodsCode);
        } else {
            return PriceFormatter.format(shopId, sugGoodsCode);
        }
    }

    public String getVendorId() {
        return vendorId;
    }

    public SuggestedGoods(JSONObject item) {
        // Delegates with -1, the layout that keeps the most fields.
        this(item, -1);
    }
    /**
     * Any from value other than -1 or 1 reads nothing and leaves every field null.
     */
    public SuggestedGoods(JSONObject item, int from) {
        if (from == -1) {
            JSONObject goods = item;

            sugGoodsCode = getString(goods, "sugGoodsCode");
            // Results of getString calls that are not assigned are discarded, here and in the rest
            // of both layouts.
            getString(goods, "sugGoodsId");
            sugGoodsName = getString(goods, "sugGoodsName");
            handwork = getString(goods, "handwork");
            vendorId = getString(goods, "vendorId");
            getString(goods, "sugGoodsDes");
            price = getString(goods,"price");
            getString(goods, "accPrice");
            getString(goods, "promotionInfo");
            getString(goods, "promotionType");
            getString(goods, "promotionId");
            getString(goods, "persent");
            getString(goods, "refPrice");
            getString(goods, "salesVolume");
            getString(goods, "catGroupName");
            getString(goods, "weight");
            getString(goods, "labelCode");
            getString(goods, "labelName");
            getString(goods, "labelDesc");
            // shopId, productType, shopCode and supplierCode are filled only in this layout.
            shopId = getString(goods, "shopId");
            productType = getString(goods, "productType");
            shopCode = getString(goods, "shopCode");
            supplierCode = getString(goods, "supplierCode");

        } else if (from == 1) {
            // This layout reads no shop, product type or supplier keys, so those getters return
            // null afterwards.
            price = getString(item, "price");
            vendorId = getString(item, "vendorId");
            getString(item, "promotionInfo");
            getString(item, "promotionType");
            getString(item, "promotionId");
            handwork = getString(item, "handwork");
            getString(item, "refPrice");
            getString(item, "persent");
            getString(item, "sugGoodsDes");
            sugGoodsCode = getString(item, "sugGoodsCode");
            getString(item, "sugGoodsId");
            sugGoodsName = getString(item, "sugGoodsName");
            getString(item,"apsId");
            getString(item,"apsClickUrl");
        }
    }

}
