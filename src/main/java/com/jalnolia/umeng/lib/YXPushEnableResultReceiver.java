package com.jalnolia.umeng.lib;

/**
 * Told whether switching push on or off succeeded.
 */
public interface YXPushEnableResultReceiver {
    void onPushEnableSuccess();

    void onPushEnableFailure(String s, String s1);
}
