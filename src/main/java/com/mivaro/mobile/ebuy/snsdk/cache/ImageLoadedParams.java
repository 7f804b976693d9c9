package com.mivaro.mobile.ebuy.snsdk.cache;

/**
 * How an image was loaded: the load time in ms (0 from memory, -1 decoded from disk, -2 failed),
 * the HTTP status of a network load and a message.
 */
public class ImageLoadedParams {

    public final long loadTime;

    public final int statusCode;

    public final String message;

    public ImageLoadedParams(long loadTime) {
        this(loadTime, 0, "");
    }

    public ImageLoadedParams(long loadTime, int statusCode, String message) {
        this.loadTime = loadTime;
        this.statusCode = statusCode;
        this.message = message;
    }
}
