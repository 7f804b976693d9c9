// Stand-in for the Umeng push SDK (com.umeng.message). Maven Central serves com.umeng.umsdk:push,
// but its registration runs over the ACCS channel (native libraries, the maker's servers) and it lacks
// setDebugMode, which the app calls; so this stand-in:
// the handler of delivered messages: a "custom" message goes to dealWithCustomMessage, any other is
// shown as the notification that getNotification builds.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler implements UHandler {
    static final String CHANNEL_ID = "umeng_push";

    @Override
    public void handleMessage(Context context, UMessage message) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(message.display_type)) {
            dealWithCustomMessage(context, message);
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify(message.msg_id, 0, getNotification(context, message));
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
    }

    public Notification getNotification(Context context, UMessage message) {
        return new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setTicker(message.ticker)
                .setAutoCancel(true)
                .build();
    }
}
