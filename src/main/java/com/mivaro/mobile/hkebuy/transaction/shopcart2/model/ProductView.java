/*
 * Read-only view of a cart product: its code, brand, flags, quantity and unit, display texts,
 * weight, image and stock text.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

public interface ProductView {
    String getCode();

    String getBrand();

    boolean isGift();

    boolean isOnSale();

    boolean isAvailable();

    boolean isSelected();

    int getQuantity();

    String getUnit();

    String getSubtitle();

    String getSkuName();

    double getWeight();

    String getImageUrl();

    String getStockText();
}
