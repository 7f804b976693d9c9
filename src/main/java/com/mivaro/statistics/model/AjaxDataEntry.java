package com.mivaro.statistics.model;

/**
 * One ajax request of a web page: its URL, timing and HTTP status.
 */
public class AjaxDataEntry {
    public String sessionId;
    public String pageUrl;
    public String uuid;
    public String bridgeName;
    public String requestUrl;
    public String timing1, timing2, timing3, timing4;
    public String httpStatusCode;
    public String timing6;
}
