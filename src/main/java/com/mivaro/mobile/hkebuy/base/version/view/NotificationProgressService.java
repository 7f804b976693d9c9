/*
 * Started service that shows and updates an ongoing download notification for a DownloadInfo. Each
 * start command carries an operation code: 0 posts the notification, 1 queues a progress update, 2
 * queues removal. Progress and removal pass through a Handler created with the service on its main
 * thread, so they are applied in the order they arrive. The notification field is the shared
 * state: progress is dropped while it is null, and removal sets it back to null. The static
 * isRunning flag reports whether a notification cycle is active.
 */
package com.mivaro.mobile.hkebuy.base.version.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.mivaro.mobile.download.DownloadLauncher;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.hkebuy.R;

import java.math.BigDecimal;

public class NotificationProgressService extends Service {

	private NotificationManager nm;
	private Notification notification;
	/**
	 * Set to the service itself and used for resources, intents and PendingIntents.
	 */
	private Context context = this;
	private DownloadInfo downloadInfo;
	public static boolean isRunning = false;

	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A missing operation extra reads as 0; the DownloadInfo is read on every command and
		// replaces the previous one, and the button intents are built from it.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				int op = bundle.getInt("notification_operation");
				downloadInfo = intent.getParcelableExtra(DownloadLauncher.downloadDataKey);
				handleOperation(op, bundle);
			}
		}
	}

	/**
	 * Ongoing notification with a custom layout whose operation button sends the download intent
	 * to a service through a PendingIntent; the content intent wraps an empty Intent.
	 */
	private void showStartNotification() {
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.icon, context.getString(R.string.app_name), when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
		Intent buttonIntent = DownloadLauncher.createDownloadIntent(context, downloadInfo);
		PendingIntent pendingIntentOp = PendingIntent.getService(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.operation, pendingIntentOp);

		contentView.setOnClickPendingIntent(R.id.operation, pendingIntentOp);
		// From API 21 the file name and button text get a fixed grey color.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			contentView.setTextColor(R.id.fileName, Color.parseColor("#595959"));
			contentView.setTextColor(R.id.operation, Color.parseColor("#595959"));
		}
		
		notification.contentView = contentView;

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = contentIntent;
		// Id 0 is shared with the small notification and with the progress and cancel paths, so
		// this post replaces the small one.
		nm.notify(0, notification);
	}
	
	/**
	 * Same as showStartNotification except for the small icon.
	 */
	private void showSmallNotification() {
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.icon_info_small, context.getString(R.string.app_name), when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
		Intent buttonIntent = DownloadLauncher.createDownloadIntent(context, downloadInfo);
		PendingIntent pendingIntentOp = PendingIntent.getService(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.operation, pendingIntentOp);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			contentView.setTextColor(R.id.fileName, Color.parseColor("#595959"));
			contentView.setTextColor(R.id.operation, Color.parseColor("#595959"));
		}

		notification.contentView = contentView;

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = contentIntent;
		nm.notify(0, notification);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				int progress = data.getInt("download_progress");
				// Progress is capped at 99, so a reported 100 or more shows as 99%.
				if (progress >= 100)
					progress = 99;
				long downloadSize = data.getInt("download_downloadsize");
				int status = data.getInt("download_status");
				long fileSize = data.getLong("download_filesize");
				// When the reported size exceeds the file size it is rebuilt from the percentage:
				// progress 40 of a 10000000-byte file gives 40 * 100000 = 4000000 bytes, shown as
				// 3.81M.
				if(downloadSize > fileSize){
					downloadSize = progress * (fileSize/100);
				}
				// Messages that arrive after removal find no notification and are dropped.
				if (notification == null)
					break;
				RemoteViews contentView = notification.contentView;
				contentView.setTextViewText(R.id.fileName, context.getString(R.string.download_finish) + progress + "%");
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					contentView.setTextColor(R.id.fileName, Color.parseColor("#595959"));
					contentView.setTextColor(R.id.operation, Color.parseColor("#595959"));
				}
				// A negative progress shows 0M instead of a size.
				contentView.setTextViewText(R.id.rate, (progress < 0 ? 0 : formatSize(downloadSize)) + "M   ");
				contentView.setProgressBar(R.id.progress, 100, progress, false);
				contentView.setTextViewText(R.id.operation, getOperationText(status));
				nm.notify(0, notification);
				break;
			// Removal goes through the same queue, so progress messages sent before it are drawn
			// first.
			case 2:
				cancelNotification();
				break;
			}
		}
	};
	
	public void handleOperation(int op, final Bundle data) {
		// Code 0 sets isRunning and posts both notifications, the start one last, so its layout is
		// the one kept in the notification field; code 1 is forwarded only once a notification
		// exists; code 2 clears isRunning and queues removal.
		switch (op) {
		case 0:
			isRunning = true;
			showSmallNotification();
			showStartNotification();
			break;
		case 1:
			if (null != notification) {
				sendProgress(data);
			}
			break;
		case 2:
			isRunning = false;
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
			break;
		}
	}
	
	private void cancelNotification(){
		// Cancels id 0 and drops the reference so later progress is ignored.
		nm.cancel(0);
		this.notification = null;
	}
	
	public void sendProgress(Bundle data){
		Message msg = handler.obtainMessage();
		msg.what = 1;
		// The whole bundle is passed on, so the handler reads progress, size, status and file size
		// from it.
		msg.setData(data);
		this.handler.sendMessage(msg);
	}
	
	//换算成MB
	private String formatSize(long downloadSize){
		// Rounded half up to two places, for example 4000000 bytes gives 3.81.
		return String.valueOf(new BigDecimal(downloadSize / (double)(1024*1024)).setScale(2, BigDecimal.ROUND_HALF_UP));
	}
	
	private String getOperationText(int status){
		// Status 4 or 9 selects the continue label; any other status shows pause.
		String text = context.getString(R.string.download_pause);
		switch (status) {
		case 9:
		case 4:
			text = context.getString(R.string.download_continue);
			break;

		default:
			break;
		}
		return text;
	}

}
