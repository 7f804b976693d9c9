/*
 * Holds the partNumber of one newProducts entry of a favorite shop; a null JSON object leaves
 * partNumber null.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ProductPart implements Serializable {

    public String partNumber;
    public ProductPart(){}
    public ProductPart(JSONObject newProducts){
        if(newProducts != null){
            partNumber = newProducts.optString("partNumber");
            newProducts.optString("partName");
        }
    }
}
