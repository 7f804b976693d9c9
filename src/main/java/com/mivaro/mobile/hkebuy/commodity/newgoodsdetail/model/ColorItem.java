/*
 * Public fields for one colour option: image, url, name, price and a checked flag.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

public class ColorItem {
    public String image;
    public String url;
    public String name;
    public String price;
    public boolean checked;
}
