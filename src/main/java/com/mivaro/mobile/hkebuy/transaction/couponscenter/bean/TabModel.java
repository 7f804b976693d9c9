/*
 * Holds one coupon-center category tab read from a JSON object; a null object leaves both fields
 * null, while a missing key yields an empty string through optString.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import org.json.JSONObject;

/**
 * Tab标签页
 */
public class TabModel extends BaseModel{
    // 分类代码
    private String saleCatgCode;

    // 分类名称
    private String saleCatgName;

    public TabModel(JSONObject jsonObject){
        if(jsonObject != null){
            saleCatgCode = jsonObject.optString("saleCatgCode");
            saleCatgName = jsonObject.optString("saleCatgName");
        }
    }

    public String getSaleCatgCode() {
        return saleCatgCode;
    }

    public String getSaleCatgName() {
        return saleCatgName;
    }
}
