/*
 * Holds one category, its id and name, read from a search-response JSON object; optString gives an
 * empty string for absent keys.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 搜索结果中的品类
 */
public class CategoryItem implements Serializable {

    /**
     * 品类ID
     */
    public String id;

    /**
     * 品类名称
     */
    public String name;

    public CategoryItem(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.name = jsonObject.optString("name");
        jsonObject.optBoolean("checked");
    }

}
