/*
 * Holds a search keyword together with the URL linked to it.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

public class SearchKeyword{

    public String keyword;
    public String keywordUrl;

}
