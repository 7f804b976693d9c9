package com.mivaro.mobile.hkebuy.display.search.model;

/**
 * What a search answer says besides its goods: a content text and a word text; the result page
 * looks at them to decide whether there is search content to show.
 */
public class BaseModel2 {
    public ContentInfo contentInfo;
    public WordInfo wordInfo;

    public static class ContentInfo {
        public String text;
    }

    public static class WordInfo {
        public String text;
    }
}
