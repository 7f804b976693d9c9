package com.jalnolia.umeng.lib;

import android.content.Context;

/**
 * The app's handling of Huawei push: a pass-through message arrives, a notification is clicked.
 */
public interface YXPushHWMessageReceiver {
    void onMessageReceive(Context context, String content);

    void onActionReceive(Context context, String content);
}
