/*
 * Holds the price string of one element of the VarnishPriceTask reply array; a null object leaves
 * price null.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ProductPrice implements Serializable {

    public String price;

    public ProductPrice(){}

    public ProductPrice(JSONObject priceObject){
        if(priceObject != null){
            price = priceObject.optString("price");
        }
    }
}
