package com.mivaro.sastatistics.http;

/**
 * Told whether a report that is sent at once reached the collection server.
 */
public interface SendResultCallback {

    /**
     * @param failInfo the url the report went to when it succeeded, else why it failed
     */
    void sendResultCallback(boolean isSuccess, String failInfo);
}
