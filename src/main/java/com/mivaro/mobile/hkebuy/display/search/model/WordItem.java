/*
 * Holds a suggested word and its target url, both read from JSON; the no-argument constructor
 * leaves both null.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import java.io.Serializable;

import org.json.JSONObject;

public class WordItem implements Serializable {

    /**
     * 搜索关键字
     */
    public String word;

    /**
     * 跳转url
     */
    public String url;

    public WordItem() {

    }

    public WordItem(JSONObject jsonObject) {
        this.word = jsonObject.optString("word");
        jsonObject.optString("type");
        this.url = jsonObject.optString("url");
        jsonObject.optInt("id");
    }
}
