/*
 * Builds a suggested-goods record from JSON, reading one of two key layouts chosen by a type
 * argument and keeping the goods code, vendor id, shop id and label fields. The one-argument
 * constructor delegates with type -1, the fuller layout. Type 1 reads a second layout, and any
 * other type reads nothing, leaving every field null. getFormattedShopId combines the shop id, or
 * the vendor id when the shop id is empty, with the goods code through PriceFormatter.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

/**
 * 猜你喜欢商品的Model
 */
@Deprecated
public class SuggestGoodsModel extends JsonModel implements Serializable {
    private String shopId, vendorId, goodsCode;
    private String labelCode;
    private String labelName;
    private String labelDesc;

    public SuggestGoodsModel(JSONObject json) {
        this(json, -1);
    }

    public String getLabelCode() {
        return labelCode;
    }

    public String getLabelDesc() {
        return labelDesc;
    }

    public String getLabelName() {
        return labelName;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so with shopId "" and vendorId "V1" the
     * vendor id is used. Type 1 records never set shopId, so they always take this path.
     */
    public String getFormattedShopId() {
        return TextUtils.isEmpty(shopId) ? PriceFormatter.format(vendorId, goodsCode) : PriceFormatter.format(shopId,
                goodsCode);
    }

    public SuggestGoodsModel(JSONObject json, int type) {
        // Type -1 is the layout the single-argument constructor uses, and it is the only branch
        // that fills the label fields and shopId.
        if (type == -1) {
            goodsCode = getString(json, "sugGoodsCode");
            getString(json, "sugGoodsId");
            getString(json, "sugGoodsName");
            getString(json, "handwork");
            vendorId = getString(json, "vendorId");
            getString(json, "sugGoodsDes");
            getString(json, "price");
            getString(json, "accPrice");
            getString(json, "promotionInfo");
            getString(json, "promotionType");
            getString(json, "promotionId");
            getString(json, "persent");
            getString(json, "refPrice");
            getString(json, "salesVolume");
            getString(json, "catGroupName");
            getString(json, "weight");

            labelCode = getString(json, "labelCode");
            labelName = getString(json, "labelName");
            labelDesc = getString(json, "labelDesc");

            shopId = getString(json, "shopId");
        } else if (type == 1) {
            getString(json, "price");
            vendorId = getString(json, "vendorId");
            getString(json, "promotionInfo");
            getString(json, "promotionType");
            getString(json, "promotionId");
            getString(json, "handwork");
            getString(json, "refPrice");
            getString(json, "persent");
            getString(json, "sugGoodsDes");

            goodsCode = getString(json, "sugGoodsCode");
            getString(json, "sugGoodsId");
            getString(json, "sugGoodsName");
            getString(json, "apsId");
            getString(json, "apsClickUrl");
            getString(json, "productType");

            getString(json, "shopCode");
            getString(json, "supplierCode");
        }
    }
}
