package com.mivaro.statistics.model;

/**
 * The timing of one web page load, as its collection script reports it (22 timing fields).
 */
public class PageData {
    public String sessionId;
    public String pageUrl;
    public String uuid;
    public String bridgeName;
    public String timing0, timing1, timing2, timing3, timing4, timing5, timing6, timing7, timing8, timing9;
    public String timing10, timing11, timing12, timing13, timing14, timing15, timing16, timing17, timing18, timing19;
    public String timing20, timing21;
}
