package com.mivaro.mobile.hkebuy.transaction.shopcart2.util;

/**
 * Cart helpers on product images and amounts.
 */
public class Utils {

    private Utils() {
    }

    public static String buildProductImageUrl(String shopCode, String productCode) {
        return PriceFormatter.buildImageUrl(shopCode, productCode);
    }

    /** The amount as a plain decimal string; a missing or bad amount gives "0". */
    public static String getValidPrice(String price) {
        return PriceFormatter.toBigDecimal(price).toPlainString();
    }
}
