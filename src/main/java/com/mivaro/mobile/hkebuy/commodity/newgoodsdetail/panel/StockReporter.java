/*
 * Sends one "stock" statistics event for a product as soon as the product is set. setProduct
 * stores the product and calls resolveStockCode, which maps the promotion flag to a status code.
 * reportStock then builds ten values joined by "$@$" and sends them with a key list joined the
 * same way. The context must be the host activity type, since reportStock casts it to reach the
 * location service.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.location.LocationService;

public class StockReporter {
    /**
     * Product last given to setProduct; both private methods read it.
     */
    private CommodityInfo product;
    private final Context context;
    public StockReporter(Context context) {
        this.context = context;
    }
    /**
     * product must be non-null. Each call reports at once, so setting the same product twice sends
     * two events.
     */
    public void setProduct(CommodityInfo product) {
        this.product = product;
        resolveStockCode();
    }

    private void resolveStockCode() {
        // 固定的几个状态码
        if ("X".equals(product.getPromotionFlag())) {
            reportStock("-3");
        } else if ("Y".equals(product.getPromotionFlag())) {
            reportStock("1");
        } else if ("N".equals(product.getPromotionFlag())) {
            reportStock("-1");
        } else if ("Z".equals(product.getPromotionFlag())) {
            reportStock("-2");
        } else {
            reportStock("-99");
        }
    }

    private void reportStock(String promotionFlag) {
        StringBuilder outcome = new StringBuilder();
        // Only code "1" is refined from the price text: empty gives "-99", the today string "0",
        // the next-day string "1", and any other text the product's delivery days. Other codes are
        // sent unchanged.
        if ("1".equalsIgnoreCase(promotionFlag)) {// 正常的需要看 今日送达 明日送达
            if (TextUtils.isEmpty(product.priceText)) {
                outcome.append("-99");
            } else if (context.getResources().getString(R.string.act_goods_detail_today).equals(product.priceText)) {
                outcome.append("0");
            } else if (context.getResources().getString(R.string.act_goods_detail_next_day).equals(product.priceText)) {
                outcome.append("1");
            } else {
                outcome.append(String.valueOf(product.deliveryDays));
            }
        } else {
            // 固定的几个状态码
            outcome.append(promotionFlag);
        }
        outcome.append("$@$");
        // 各字段顺序与 customEvent 的键列表一致

        LocationService locationService = ((SuningActivity) context).getLocationService();
        // A missing city code is sent as the literal text "null", and so is a missing product code
        // below.
        if (TextUtils.isEmpty(locationService.getCityB2CCode())) {
            outcome.append("null");
        } else {
            outcome.append(locationService.getCityB2CCode());
        }
        outcome.append("$@$");
        // The store id is the shop code for shop products and ten zeros otherwise.
        if (product.isShopProduct) {
            outcome.append(product.shopCode);
        } else {
            outcome.append("0000000000");
        }
        outcome.append("$@$");
        if (TextUtils.isEmpty(product.productCode)) {
            outcome.append("null");
        } else {
            outcome.append(product.productCode);
        }
        outcome.append("$@$");
        // Keys are matched by position: delivery, city, storeid, productid, recproduct,
        // operatetype and so on. This literal "null" therefore fills the recproduct slot, and the
        // next value, "99" or recProductCode, fills operatetype.
        outcome.append("null");
        outcome.append("$@$");
        if (product.isRecProduct) {
            outcome.append("99");
        } else {
            outcome.append(product.recProductCode);
        }
        outcome.append("$@$");
        // 商品配送方式
        if (product.isShopProduct && !product.isMerchantProduct && !product.isCrossBorderMerchant) {
            outcome.append("3");
        } else if (!product.isShopProduct && "1".equals(product.pickupFlag)) {
            outcome.append("2");
        } else {
            outcome.append("1");
        }
        outcome.append("$@$");
        // 商品类型
        if (product.isCrossBorderMerchant) {
            outcome.append("5");
        } else if (product.isMerchantProduct) {
            outcome.append("3");
        } else if (product.isShopProduct) {
            outcome.append("2");
        } else {
            outcome.append("1");
        }
        outcome.append("$@$");
        outcome.append(product.supplierNewId);
        outcome.append("$@$");
        // An empty status description leaves the last field empty, so the string ends with the
        // separator.
        if (!TextUtils.isEmpty(product.productStatusDesc)){
            outcome.append(product.productStatusDesc);
        }else{
            outcome.append("");
        }

        // There are ten keys and ten values, both separated by "$@$" and paired by position, so
        // adding a field means changing both in the same order.
        StatisticsTools.customEvent("stock", "delivery$@$city$@$storeid$@$productid$@$recproduct$@$operatetype"
                + "$@$deliverytype$@$vendorType$@$suppliernewID$@$productStatusDesc", outcome.toString());
    }
}
