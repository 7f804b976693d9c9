/*
 * Posts a notification whenever it receives the coupon_center_add_notice action, titled with the
 * intent's "title" extra and removed when tapped. The tap sends a coupon_center_notice_jump
 * broadcast to CouponCenterJumpReceiver, which opens the coupon center, so the two receivers must
 * agree on that action string.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.receivers;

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

/**
 * 领券中心通知
 */
public class CouponCenterReceiver extends BroadcastReceiver{
    public static final int REQUEST_CODE = 1633747084;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("coupon_center_add_notice".equals(action)){
            // 优惠券标题
            String title = intent.getStringExtra("title");
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_info);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(title)
                    .setSmallIcon(R.drawable.icon_info).setLargeIcon(largeIcon).setAutoCancel(true);

            Intent jumpIntent = new Intent(context, CouponCenterJumpReceiver.class);
            jumpIntent.setAction("coupon_center_notice_jump");

            // Every notification uses the same request code and target, so they share one
            // PendingIntent that FLAG_UPDATE_CURRENT refreshes rather than duplicates.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();

            // The id is taken from the incoming intent's hash, so separate broadcasts normally
            // post separate notifications instead of replacing one another.
            notificationManager.notify(intent.hashCode(), notification);
        }
    }
}
