/*
 * Turns two broadcast actions into tappable system notifications. Both branches read the title,
 * content and targetUrl extras and build the same notification with the info icon as small and
 * large icon; they differ only in the action and extra key of the broadcast that a tap sends to
 * NotifiJumpReceiver, which opens either a web page or a weex page. Any other action is ignored.
 */
package com.mivaro.mobile.hkebuy.base.webview.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.mivaro.mobile.hkebuy.R;

public class JSForWapReceiver extends BroadcastReceiver {
    private static final int REQUEST_CODE = -1254491279;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("baseApi_add_notice".equals(action)) {
            // Missing extras come back as null, and targetUrl is forwarded unchecked;
            // NotifiJumpReceiver drops a null or blank URL when the notification is tapped.
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            String targetUrl = intent.getStringExtra("targetUrl");
            Bitmap LargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_info);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setSmallIcon(R.drawable.icon_info);
            builder.setLargeIcon(LargeBitmap);
            builder.setAutoCancel(true);

            Intent baseIntent = new Intent(context, NotifiJumpReceiver.class);
            baseIntent.setAction("baseApi_notice_jump");
            baseIntent.putExtra("background", targetUrl);
            // The hash of the received Intent serves as both the PendingIntent request code and
            // the notification id. PendingIntents that differ only in extras count as the same
            // one, so a shared request code would let FLAG_UPDATE_CURRENT overwrite the URL of an
            // earlier notification; a distinct code keeps each notification's own target.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, intent.hashCode(), baseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);

            Notification notification = builder.build();
            manager.notify(intent.hashCode(), notification);
        } else if ("weex_add_notice".equals(action)) {
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            String targetUrl = intent.getStringExtra("targetUrl");
            Bitmap LargeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_info);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setSmallIcon(R.drawable.icon_info);
            builder.setLargeIcon(LargeBitmap);
            builder.setAutoCancel(true);

            // Same as the branch above, except that the URL travels under bundleUrl with the
            // weex_notice_jump action.
            Intent weexIntent = new Intent(context, NotifiJumpReceiver.class);
            weexIntent.setAction("weex_notice_jump");
            weexIntent.putExtra("bundleUrl", targetUrl);
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, intent.hashCode(), weexIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);

            Notification notification = builder.build();
            manager.notify(intent.hashCode(), notification);
        }
    }
}
