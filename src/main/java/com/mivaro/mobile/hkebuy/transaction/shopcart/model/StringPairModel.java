/*
 * Mutable key/value string pair with public fields and no logic.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

public class StringPairModel {
    public String key;
    public String value;
}
