package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * Callers must handle both a null return and a response with a non-2xx status.
 */
public interface NetConnector {

    /**
     * fetch data via url, and return the fetched data.
     *
     * @return The content may be null when load error.
     */
    NetResponse fetch(String url);
}
