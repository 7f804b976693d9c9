/*
 * Turns an app-package or plain-file download item into a DownloadInfo record and starts the
 * download service with that record packed in the intent extras. Both public start methods funnel
 * into startDownloadTask. It copies fields according to the item type, drops the request when the
 * URL is empty, optionally shows a notification, and sends operation code 100.
 * createDownloadIntent builds a service intent with code 103 for an existing record but does not
 * start it. A lazily created singleton holds the Database passed to setDatabase.
 */
package com.mivaro.mobile.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.download.item.ApkDownloadItem;
import com.mivaro.mobile.download.item.DownloadItem;
import com.mivaro.mobile.download.model.FileDownloadItem;
import com.mivaro.mobile.download.utils.DownloadNotifier;
import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * download launcher
 */
public class DownloadLauncher {

	/**
	 * Extras key for the parcelled DownloadInfo; both intent builders use it.
	 */
	public static String downloadDataKey = "downloadData";

	/**
	 * single entity
	 */
	private static DownloadLauncher instance = null;

	/**
	 * get instance
	 */
	public static DownloadLauncher getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null)
			instance = new DownloadLauncher();
		return instance;
	}

	/**
	 * get database
	 */
	public Database getDatabase() {
		return database;
	}

	/**
	 * database
	 */
	private Database database;

	/**
	 * set the database the download records are kept in (it must create the DownloadInfo table)
	 */
	public void setDatabase(Database database) {
		this.database = database;
	}

	/**
	 * download
	 */
	public static void startDownload(Context context, FileDownloadItem fileDownloadItem, String action) {
		startDownloadTask(context, fileDownloadItem, action, false);
	}

	/**
	 * download an app package; the download's progress is broadcast under action
	 */
	public static void startDownloadApk(Context context, ApkDownloadItem apkDownloadItem, String action) {
		// Same path as startDownload with the APK flag set; for an ApkDownloadItem the app name
		// and package name are copied too.
		startDownloadTask(context, apkDownloadItem, action, true);
	}

	/**
	 * download intent
	 */
	public static Intent createDownloadIntent(Context context, DownloadInfo downloadInfo) {
		// The caller must start the service itself; the extras differ from startDownloadTask only
		// in the operation code, 103 here against 100.
		Intent intent = new Intent(context, SuningDownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable(DownloadLauncher.downloadDataKey, downloadInfo);
		bundle.putInt("download_operation", 103);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * start download
	 */
	private static void startDownloadTask(Context context, DownloadItem downloadItem, String action, boolean isAPKFile) {
		// Any missing input ends the call silently, with no notification and no service start.
		if (downloadItem == null || context == null || TextUtils.isEmpty(action)) {
			return;
		}
		String url = null;
		String fileName = null;
		int privateFileId = 0;
		String appname = null;
		String packageName = null;
		String version = null;

		DownloadInfo download = new DownloadInfo();
		download.setNoticeAction(action);
		download.setAPKFile(isAPKFile);

		// download by different type
        if (downloadItem instanceof ApkDownloadItem) {
            ApkDownloadItem apkDownloadItem = (ApkDownloadItem) downloadItem;
            url = apkDownloadItem.getDownloadUrl();
            appname = apkDownloadItem.getAppName();
            packageName = apkDownloadItem.getPackageName();
            fileName = apkDownloadItem.getFileName();
            version = apkDownloadItem.getVersion();

            // Only app-package items carry an app name and package name into the record.
            download.setAppname(appname);
            download.setPackageName(packageName);
        } else if (downloadItem instanceof FileDownloadItem) {
            FileDownloadItem fileDownloadItem = (FileDownloadItem) downloadItem;
            url = fileDownloadItem.getDownloadUrl();
            fileName = fileDownloadItem.getFileName();
            version = fileDownloadItem.getVersion();
        }
        // An item of neither type leaves url null and stops here, as does an empty URL; the partly
        // filled record is discarded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The remaining fields come from the DownloadItem base and apply to both item types.
        privateFileId = downloadItem.getPrivateFileId();
        String fileDir = downloadItem.getFileDir();
        boolean isNoticeDownload = downloadItem.isNoticeDownloading();

        download.setMobileDownloadType(downloadItem.getMobileDownloadType());
        download.setFiledir(fileDir);
        download.setNonWifiDownload(downloadItem.isNonWifiDownload());
        download.setDownloadpath(url);
        download.setPrivateFileId(privateFileId);
        download.setFileName(fileName);
        download.setVerison(version);
        download.setNoticeDownloading(isNoticeDownload);
        download.setVcode(downloadItem.getVcode());

        SuningLog.i("Robin", "---startDownloadApk--action_start_download");

        // Status is set before the notification, so showNotification gets the record with status
        // 0, the same value the service receives.
        download.setStatus(0);
        if (isNoticeDownload) {
            DownloadNotifier.showNotification(context, download);
        }

        // start service
        Intent service = new Intent(context, SuningDownloadService.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable(downloadDataKey, download);
        // Code 100 is what this start path sends; createDownloadIntent sends 103.
        bundle.putInt("download_operation", 100);
        service.putExtras(bundle);

        context.startService(service);
    }
}
