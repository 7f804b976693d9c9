/*
 * Holds one fetch's status code, load time and body; the status-only constructor leaves data null
 * and loadTime 0.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

public class NetResponse {

    public int statusCode;

    public long loadTime;

    public byte[] data;

    public NetResponse(int statusCode) {
        this(statusCode, "", 0, null);
    }

    /**
     * True for 200 through 299 inclusive.
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public NetResponse(int statusCode, String contentType, long loadTime, byte[] data) {
        this.statusCode = statusCode;
        this.loadTime = loadTime;
        this.data = data;
    }
}
