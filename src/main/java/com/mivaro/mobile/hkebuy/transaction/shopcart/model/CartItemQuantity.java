/*
 * Decides which stock limit applies to a cart line. A typed quantity counts only when it lies
 * strictly between zero and the app's maximum, and then both the label and the usable quantity
 * come from it; otherwise the maximum applies and the label is empty.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.util.StringUtil;

public class CartItemQuantity {
    /**
     * 数字
     */
    public int quantity = AppConfig.getMaxQuantity();
    /**
     * 类型
     */
    public QuantityType quantityType = QuantityType.NONE_TYPE;

    // 获取可用数量的文本
    public String getQuantityLabel() {
        // Suppose the maximum is 99: REMANENT_TYPE with quantity 5 gives the remaining-stock text,
        // while quantity 0 or 99, or NONE_TYPE, gives an empty string.
        if (quantityType != QuantityType.NONE_TYPE && quantity > 0 && quantity < AppConfig.getMaxQuantity()) {
            if (quantityType == QuantityType.REMANENT_TYPE)
                return StringUtil.getFormattedString(R.string.cart1_product_remanent_qty, quantity);
            else if (quantityType == QuantityType.AVAILABLE_TYPE)
                return StringUtil.getFormattedString(R.string.cart1_product_available_qty, quantity);
        }
        return "";
    }

    /**
     * 取可用数量
     */
    public int getAvailableQuantity() {
        // 取固定的剩余数量
        if (quantityType != QuantityType.NONE_TYPE && quantity > 0 && quantity < AppConfig.getMaxQuantity()) {
            return quantity;
        }
        return AppConfig.getMaxQuantity();
    }

    public enum QuantityType {
        NONE_TYPE, // 无类型
        REMANENT_TYPE, // 剩余
        AVAILABLE_TYPE; // 可用
    }
}
