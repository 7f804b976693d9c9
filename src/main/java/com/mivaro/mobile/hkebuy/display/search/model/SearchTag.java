/*
 * Holds the text of one search tag, with no parsing and no default.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

/**
 * 搜索标签
 */
public class SearchTag {

    public String text;

}
