/*
 * Holds one advert read from JSON: the image URL from "advtsImg" and the link from "gotoApp", each
 * an empty string when the key is missing.
 */
package com.mivaro.mobile.hkebuy.category.model;

import org.json.JSONObject;

public class AdvertInfo {

    /**
     * 跳转链接
     */
    public String targetApp;

    /**
     * 图片地址
     */
    public String imageUrl;

    public AdvertInfo(JSONObject obj) {
        imageUrl = obj.optString("advtsImg");
        targetApp = obj.optString("gotoApp");
    }

}
