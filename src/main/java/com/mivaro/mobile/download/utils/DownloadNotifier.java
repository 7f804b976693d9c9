package com.mivaro.mobile.download.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadLauncher;
import com.mivaro.mobile.download.core.DownloadInfo;

/**
 * Tells the app about a download: a local broadcast with the download's notice action, carrying
 * the DownloadInfo, and for downloads shown in the notification bar, a notification with the
 * progress.
 */
public class DownloadNotifier {

    private static final String CHANNEL_ID = "download";

    public static void notifyChanged(Context context, DownloadInfo info) {
        if (context == null || info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.getNoticeAction())) {
            Intent intent = new Intent(info.getNoticeAction());
            // the download's state now, as a broadcast between processes would carry it: the
            // download's thread goes on changing info before the receivers run
            Parcel state = Parcel.obtain();
            info.writeToParcel(state, 0);
            state.setDataPosition(0);
            intent.putExtra(DownloadLauncher.downloadDataKey, DownloadInfo.CREATOR.createFromParcel(state));
            state.recycle();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        if (info.isNoticeDownloading()) {
            showNotification(context, info);
        }
    }

    public static void showNotification(Context context, DownloadInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || info == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW));
        }
        int max = (int) Math.min(Integer.MAX_VALUE, info.getFilesize());
        boolean done = info.getStatus() == 5;
        String title = TextUtils.isEmpty(info.getAppname()) ? info.getFileName() : info.getAppname();
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setProgress(max, Math.min(max, info.getDownlength()), max <= 0 && !done)
                .setOngoing(!done)
                .build();
        manager.notify(info.getPrivateFileId(), notification);
    }
}
