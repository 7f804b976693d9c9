/*
 * Drives the upgrade prompt for one VersionUpdateControl. Subclasses build an UpgradeDialog from
 * the PackInfo passed to setVersionInfo and show it through showDialog. On the user's choice the
 * code installs an APK that was already saved, opens the store page, starts a background download,
 * or cancels. The owner's static isUpdating flag is the shared state: markUpdating and
 * startDownload set it, dismissDialog clears it, and the dismiss listener in showDialog finishes
 * the update activity only while it is false. setVersionInfo must run before createDialog,
 * downloadAndInstall or startMarketUpdate's callers read versionInfo, and the ending paths call
 * back into the control's finishControl, cancelNotification or notification methods.
 */
package com.mivaro.mobile.hkebuy.base.version.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadLauncher;
import com.mivaro.mobile.download.item.ApkDownloadItem;
import com.mivaro.mobile.download.util.DownloadFileUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.config.PackInfo;
import com.mivaro.mobile.hkebuy.base.update.file.UpdateUtils;
import com.mivaro.mobile.hkebuy.base.version.view.UpgradeDialog;
import com.mivaro.mobile.hkebuy.util.FileUtils;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.io.File;

public class UpdateDialogControl {
	
	/**
	 * Owner that holds the update flags and notifications; state changes made here are forwarded
	 * to it.
	 */
	protected VersionUpdateControl control;
	protected UpgradeDialog dialog;
	protected Context context;
	protected PackInfo versionInfo;
	/**
	 * Static, so every instance shares it; startDownload stores its showDialog argument here for
	 * the update page.
	 */
	public static boolean isDialogOpen;
	
	public UpdateDialogControl(Context mContext, VersionUpdateControl vuc) {
		control = vuc;
		context = mContext;
	}
	
	/**
	 * Does nothing unless the dialog exists and is on screen; isUpdating is cleared before dismiss
	 * so a dismiss listener that checks it sees the update as over.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			control.isUpdating = false;
			dialog.dismiss();
		}
	}
	
	/**
	 * Only the activity type that offers hideLoadingView has a loading overlay; any other context
	 * is left alone.
	 */
	private void hideLoading() {
		if (context instanceof SuningActivity) {
			((SuningActivity) context).hideLoadingView();
		}
	}
	
	private void openMarket() {
		String packageName = context.getPackageName();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			SuningLog.e(this, e);
		}
	}

	/**
	 * Whatever the arguments, this opens the store page for this app.
	 */
	public void startMarketUpdate(Context mContext, boolean shouldFinish) {
		 openMarket();
	}

	/**
	 * Like the public overload, this only opens the store page; the PackInfo and flags are not
	 * read here.
	 */
	protected void startMarketUpdate(PackInfo latestInfo, boolean showInMarket, boolean shouldFinish) {
		openMarket();
	}

	
	
	
	public void setVersionInfo(PackInfo info) {
		versionInfo = info;
	}
	
	/**
	 * Forwards through the owner, which broadcasts whether an update dialog is on screen only when
	 * its context is the tab host activity.
	 */
	public void notifyDialogShown(boolean bl) {
		control.sendDialogBroadcast(bl); 
	}

	
	protected void cancelNotification() {
		control.cancelNotification();
	}
	
	
	/**
	 * 创建对话框
	 * 
	 * @return
	 */
	protected UpgradeDialog createDialog() {
		UpgradeDialog dialog = UpgradeDialog.create(context);
		dialog.setTitle(R.string.act_update_update_info);
		dialog.setMessage(versionInfo.getRemark());
		// The format string receives the package version, so a version of 5.2 fills its
		// placeholder with 5.2; an empty or null version leaves the new-version line unset.
		String newVersionFormat = context.getString(R.string.act_update_find_new_version_format);
		if (!TextUtils.isEmpty(versionInfo.getPackVersion())) {
			dialog.setNewVersion(String.format(newVersionFormat, versionInfo.getPackVersion()));
		}
		return dialog;
	}

	
	public void destroy() {
		dismissDialog();
	}
	
	protected void finishControl() {
		control.finishControl();
	}
	
	/**
	 * Both notifications post under the owner's single id, so the second, with the regular icon,
	 * replaces the small-icon one.
	 */
	protected void showNotifications() {
		control.showLegacyNotification();
		control.showNotification();
	}
	
	
	public void markUpdating() {
		control.isUpdating = true;
	}
	
	protected void showDialog(Dialog dialog) {
		// A null dialog means there is nothing to show, so the control is finished at once.
		if (dialog != null) {
			hideLoading();
			// Inside the update activity only: when the dialog closes while no update is running,
			// the activity finishes, so a download started from the dialog keeps the page open.
			if (context instanceof VersionUpdateActivity) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(!control.isUpdating()){
							if (context != null) {
								((VersionUpdateActivity) context).finish();
							}
						}
						
					}
					
				});
			}
			// The broadcast is sent only after show succeeds; if show throws, the control is
			// finished so the update flags and loading view are reset.
			try{
				SuningLog.e("Danny","dialog.show ");
				dialog.show();
				notifyDialogShown(true);
			}catch(Exception e){
				SuningLog.e("Danny","dialog.show  Exception ");
				finishControl();
				SuningLog.e("Exception", e.getMessage());
			}
		} else {
			finishControl();
		}
	}

	
	/**
	 * True whenever the system reports an active network; a null context or missing service gives
	 * false.
	 */
	protected boolean hasNetwork() {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 更新应用
	 * 已下载的安装包直接安装; 如果当前没有网络, 则提示用户
	 * 否则进行更新操作
	 */
	protected void downloadAndInstall(boolean shouldFinish) {
		// A missing or non-numeric version code is logged and 0 is used instead.
		int version = 0;
		try {
			version = Integer.valueOf(versionInfo.getVersionCode());
		} catch (Exception e) {
			SuningLog.e(UpdateDialogControl.this, e);
		}
		// The rounded code selects the APK file; a file already saved for it is installed directly
		// instead of being fetched again.
		int newCode = DownloadFileUtils.roundUp(version, 1000);
		File apk = DownloadFileUtils.getApkFile(context, newCode);
		if (apk != null && apk.exists()) {
			// Marks the application as initialized before handing the file to the installer, then
			// clears the update notification and the cancel counter.
			SuningApplication.getInstance().initialized = true;
			UpdateUtils.openFile(context, apk);
			cancelNotification();
			UpdateCounter.resetTotalCancelCount();
			return;
		}
		
		// Without a network the control ends with a toast; otherwise the store route in
		// openDownloadedFile runs and the notification and cancel count are cleared.
		if (!hasNetwork()) {
			finishControl();
			ToastUtil.showToast(R.string.network_withoutnet);
		} else {
			openDownloadedFile(shouldFinish);
			cancelNotification();
			UpdateCounter.resetTotalCancelCount();
		}
		
	}
	
	/**
	 * Downloads the new package into the APK folder under the update's file id; its progress is
	 * broadcast to the update page (DIRECT_UPDATE_ACTION), and shown as a notification when
	 * isNotifyShown. showDialog is kept in isDialogOpen for the update page.
	 */
	protected void startDownload(PackInfo info, boolean isNotifyShown, boolean showDialog) {
		isDialogOpen = showDialog;
		// An unparsable version code is logged and 0 is used; the code then sets the file id, and
		// the file name is that id followed by .apk.
		int versionCode = 0;
		try {
			versionCode = Integer.parseInt(info.getVersionCode());
		} catch (NumberFormatException e) {
			SuningLog.e(this, e);
		}
		int fileId = DownloadFileUtils.getFileName(versionCode, 1000);
		ApkDownloadItem item = new ApkDownloadItem();
		item.setDownloadUrl(info.getResourceAddrAll());
		item.setAppName(info.getAppName());
		item.setPackageName(context.getPackageName());
		item.setFileName(fileId + ".apk");
		item.setVersion(info.getPackVersion());
		item.setPrivateFileId(fileId);
		item.setVcode(versionCode);
		item.setFileDir(FileUtils.getApkDirectory(context));
		item.setNoticeDownloading(isNotifyShown);
		// Raised before the download starts, so a dialog dismissed meanwhile does not finish the
		// update activity.
		control.isUpdating = true;
		DownloadLauncher.startDownloadApk(context, item, VersionUpdateActivity.DIRECT_UPDATE_ACTION);
	}

	/**
	 * Ends the control, leaves the update notifications so the update page can be reopened from
	 * them, and records the cancel in UpdateCounter, which VersionUpdateControl consults in
	 * shouldPrompt for optional packages.
	 */
	protected void onCancelUpdate() {
		finishControl();
		showNotifications();
		UpdateCounter.recordCancel();
	}

	protected void openDownloadedFile(boolean shouldFinish) {
		// The check is on the APK directory itself: if it exists the store page opens, otherwise
		// the error text is logged and shown as a toast.
		File file = new File(FileUtils.getApkDirectory(context));
		if (file.exists()) {
			startMarketUpdate(context, shouldFinish);
		} else {
			SuningLog.d(context.getString(R.string.act_update_update_confirm),
					context.getString(R.string.act_update_error_unsd));
			ToastUtil.showToast(context.getString(R.string.act_update_error_unsd));
		}
	}

	/**
	 * Returns null when the context or the connectivity service is missing, or when no network is
	 * active.
	 */
	protected NetworkInfo getActiveNetworkInfo(Context context) {
		NetworkInfo info = null;
		if (context != null) {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				info = conn.getActiveNetworkInfo();
			}
		}
		return info;
	}
	
	
}
