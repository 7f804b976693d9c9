/*
 * Maps each shop category to a fixed string code, "1" through "4", returned by getCode.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

public enum ShopType {
    SUNING("1"), C_SHOP("2"), SN_OVERSEA("3"), SN_FAMOUS_SALE("4");

    private final String code;

    private ShopType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
