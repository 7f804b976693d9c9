/*
 * Holds one reported JavaScript error as nine strings that are fixed at construction; the line and
 * column numbers are kept as text too, exactly as given.
 */
package com.mivaro.statistics.model;

/**
 * A JavaScript error of a web page.
 */
public class JsErrorData {
    public final String sessionId;
    public final String pageUrl;
    public final String msg;
    public final String bridgeName;
    public final String url;
    public final String column;
    public final String errorObj;
    public final String lineNo;
    public final String category;

    /**
     * Each argument is stored in the order given, with no checks, so swapping two of the string
     * arguments still compiles and goes unnoticed.
     */
    public JsErrorData(String sessionId, String pageUrl, String msg, String bridgeName, String url, String column,
                       String errorObj, String lineNo, String category) {
        this.sessionId = sessionId;
        this.pageUrl = pageUrl;
        this.msg = msg;
        this.bridgeName = bridgeName;
        this.url = url;
        this.column = column;
        this.errorObj = errorObj;
        this.lineNo = lineNo;
        this.category = category;
    }
}
