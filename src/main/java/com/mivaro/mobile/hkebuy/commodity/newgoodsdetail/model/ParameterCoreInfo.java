package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One core parameter of a product (name, value, description) with its picture.
 */
public class ParameterCoreInfo implements Serializable {
    private String paramName;
    private String paramValue;
    private String paramDesc;
    private String imageUrl;

    public ParameterCoreInfo() {
    }

    public ParameterCoreInfo(JSONObject json) {
        paramName = json.optString("paramName");
        paramValue = json.optString("paramValue");
        paramDesc = json.optString("paramDesc");
        imageUrl = json.optString("imageUrl");
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getParamDesc() {
        return paramDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
