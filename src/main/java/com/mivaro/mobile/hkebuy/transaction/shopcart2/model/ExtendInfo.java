package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

/**
 * A row of the order's product list: a product, or an extended service (warranty) bought with
 * it.
 */
public interface ExtendInfo extends ProductView {

    String getProductName();

    double getPrice();

    /** The price is a special (promotion) price, shown with its mark. */
    boolean hasPriceType();

    /** An accessory bought with a main product. */
    boolean isAccessoryChild();

    /** An extended service rather than a product. */
    boolean isExtendProduct();

    /** The key of the row's colour and size text; empty when the row has none. */
    String getColorKey();
}
