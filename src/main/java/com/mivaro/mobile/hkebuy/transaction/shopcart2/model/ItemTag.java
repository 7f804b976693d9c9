/*
 * Plain holder of a tag's code and label with a selection flag that starts false.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

public class ItemTag {
    public String code;
    public String label;

    /**
     * 是否被选中
     */
    public boolean selected = false;
}
