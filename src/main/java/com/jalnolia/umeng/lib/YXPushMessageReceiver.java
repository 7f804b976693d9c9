package com.jalnolia.umeng.lib;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * The app's handling of push messages: a custom message arrives, a notification is to be built
 * (null for the default one), a notification's action is clicked.
 */
public interface YXPushMessageReceiver {
    void onMessageReceive(Context context, UMessage message);

    Notification onNotification(Context context, UMessage message);

    void onActionReceive(Context context, UMessage message);
}
