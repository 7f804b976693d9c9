package com.mivaro.mobile.hkebuy.display.search.model;

/**
 * Holds a suggestion's text and subText; both stay null until assigned.
 */
public class SearchSuggestion {

    public String text;
    public String subText;
}
