/*
 * Describes one favorite-shop tag. The JSON constructor keeps shopTagName as tagName, and
 * ShopTagsTask sets tagType afterwards to the tag's position in the reply list.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopTag implements Serializable {

    public String tagName;

    private int tagType;

    /**
     * A null object leaves tagName null.
     */
    public ShopTag(JSONObject tagJSON) {
        if (tagJSON != null) {
            tagJSON.optString("shopTagType");
            tagName = tagJSON.optString("shopTagName");
            tagJSON.optString("shopCnt");
            tagJSON.optString("createTime");
        }
    }

    public int getTagType() {
        return tagType;
    }

    public ShopTag setTagType(int tagType) {
        this.tagType = tagType;
        return this;
    }
}
