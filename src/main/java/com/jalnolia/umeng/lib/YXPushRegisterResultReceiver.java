package com.jalnolia.umeng.lib;

/**
 * Told the result of registering for push: the device token, or why it failed.
 */
public interface YXPushRegisterResultReceiver {
    void onPushRegisterSuccess(String deviceToken);

    void onPushRegisterFailure(String s, String s1);
}
