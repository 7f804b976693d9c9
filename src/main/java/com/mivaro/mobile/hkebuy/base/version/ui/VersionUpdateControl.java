/*
 * Checks for a newer app package and routes the result to the matching update flow. checkVersion
 * fetches PackInfo from the server and caches it, while checkCachedVersion reads the cache; both
 * lead to handleVersionInfo, which reports to an UpdateCallback if one is set and otherwise to an
 * UpdatePrompter. handleUpdate then chooses, by switch type and package type, between ending, a
 * silent download, relaunching inside VersionUpdateActivity, or one of three UpdateDialogControl
 * subclasses kept in updateControl. The static isUpdating and isForceShown flags are shared with
 * those dialogs, and finishControl resets isUpdating, broadcasts that no dialog is shown and hides
 * the loading view.
 */
package com.mivaro.mobile.hkebuy.base.version.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.mobile.utils.NetUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.config.PackInfo;
import com.mivaro.mobile.hkebuy.base.config.PackListTask;
import com.mivaro.mobile.hkebuy.base.config.PackResponse;
import com.mivaro.mobile.hkebuy.base.host.widget.SuningTabActivity;
import com.mivaro.mobile.hkebuy.base.update.file.UpdateUtils;

public class VersionUpdateControl {
	
	/**
	 * Package-type values, compared against getPackType: 0 none, 1 optional, 2 force.
	 */
	public static String TYPE_NONE = "0";
	public static String TYPE_OPTIONAL = "1";
	public static String TYPE_FORCE = "2";
	
	/**
	 * Switch-type values, compared against getSwitchType; they reuse the package-type strings, so
	 * 1 means auto download here but optional there.
	 */
	public static String TYPE_AUTO = "1";
	public static String TYPE_FORCE_NOTIFY = "2";
	
	/**
	 * Both update notifications post under this id, so a later one replaces an earlier one.
	 */
	private int notificationId = 100;
	/**
	 * Static and shared with UpdateDialogControl, which reads and writes it through its control
	 * reference; true while a dialog flow or download is under way.
	 */
	public static boolean isUpdating = false;
	private PackInfo versionInfo;
	protected Context context;
	private UpdatePrompter dialogHelper;
	/**
	 * When set, a failed server request falls back to the cached PackInfo instead of reporting
	 * failure.
	 */
	private boolean useCache;
	/**
	 * When non-null, check results go to this callback and the control ends without any prompt.
	 */
	private UpdateCallback callback;
	boolean silent = false;
	
	public UpdateDialogControl updateControl;
	/**
	 * A manual check always prompts and never auto downloads.
	 */
	private boolean isManual = false;
	public static boolean isForceShown = false;
	
	
	public VersionUpdateControl(Context context) {
		this.context = context;
	}
	
	/**
	 * Resets the cancel counter, flags that a forced prompt is up, and installs the immediate
	 * dialog as updateControl; markUpdating then sets isUpdating.
	 */
	private void startForceUpdate() {
		UpdateCounter.resetTotalCancelCount();
		isForceShown = true;
		updateControl = new ImmediateUpdateDialog(context, this);
		((ImmediateUpdateDialog)updateControl).setVersionInfo(versionInfo);
		updateControl.markUpdating();
	}
	
	private void startNormalUpdate() {
		updateControl = new DirectUpdateDialog(context, this);
		((DirectUpdateDialog)updateControl).setVersionInfo(versionInfo);
		updateControl.markUpdating();
	}

	/**
	 * The callback takes precedence over the prompter; in both cases the control is finished
	 * afterwards.
	 */
	private void showLoadFailure() {
		if (callback != null) {
			callback.onLoadFailed(this);
		} else {
			dialogHelper.showVersionError(this);
		}
		finishControl();
	}
	
	/**
	 * A package counts as new when its full resource address is non-empty. With a callback the
	 * result is reported and the control ends; otherwise a new package goes to the prompter's
	 * closeUpdate, and an up-to-date one shows the already-newest message before ending.
	 */
	private void handleVersionInfo() {
		boolean newVerion = !TextUtils.isEmpty(versionInfo.getResourceAddrAll());
		if (callback != null) {
			callback.onVersionChecked(this, newVerion);
			finishControl();
			return;
		}
		if (newVerion) {
			dialogHelper.closeUpdate(this);
		} else {
			dialogHelper.showAlreadyNewest(this);
			finishControl();
		}
	}

	private void createDialogHelper() {
		dialogHelper = new UpdatePrompter();
	}

	/**
	 * Manual checks and non-optional packages always prompt; for optional packages UpdateCounter
	 * decides.
	 */
	private boolean shouldPrompt() {
		if (isManual) {
			return true;
		}
		String packType = versionInfo.getPackType();
		if (TYPE_OPTIONAL.equals(packType)) {
			return UpdateCounter.shouldShowUpdate();
		}
		return true;
	}

	public static boolean isUpdating() {
		return isUpdating;
	}
	
	/**
	 * Success replaces versionInfo and saves it as the new cache before handling it; failure
	 * reuses the cache only when useCache is set.
	 */
	private void requestVersionInfo() {
		new PackListTask().start(new PackListTask.PackListCallback() {
			
			@Override
			public void onSuccess(PackResponse data) {
				versionInfo = data.getPackInfo();
				UpdateUtils.saveUpdateInfo(versionInfo);
				handleVersionInfo();
			}
			
			@Override
			public void onFail() {
				if (useCache) {
					versionInfo = UpdateUtils.loadUpdateInfo();
					handleVersionInfo();
				} else {
					showLoadFailure();
				}
			}
		});
	}
	
	/**
	 * Auto download needs switch type 1, a Wi-Fi connection and an optional package all at once; a
	 * manual check returns false before versionInfo is read. Example: switch 1 on Wi-Fi with pack
	 * type 2 gives false.
	 */
	public boolean shouldAutoUpdate() {
		if (isManual) {
			return false;
		}
		boolean isWifi = NetUtils.isWifi(context);
		String switchType = versionInfo.getSwitchType();
		boolean isOptional = TYPE_OPTIONAL.equals(versionInfo.getPackType());
		return TYPE_AUTO.equals(switchType) && isWifi && isOptional;
	}
	
	public boolean isInUpdateActivity() {
		return context instanceof VersionUpdateActivity;
	}

	

	/**
	 * Version Update
	 */

	@SuppressWarnings("deprecation")
	public void showNotification() {
		// Tapping reopens VersionUpdateActivity as a manual update; CLEAR_TOP brings an existing
		// instance forward instead of stacking another.
		Intent intent = new Intent(context, VersionUpdateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("is_Manual_Update", true);

		// The request code is the app_name resource id and FLAG_UPDATE_CURRENT is set, so repeated
		// posts reuse one PendingIntent with refreshed extras.
		PendingIntent pi = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(context)
				.setAutoCancel(true)
				.setTicker(context.getString(R.string.act_update_find_newer))
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.act_update_to_update))
				.setContentIntent(pi)
				.setSmallIcon(R.drawable.icon_info)
				.setWhen(System.currentTimeMillis());
		Notification notification;
		// build() is used above API 16, the deprecated getNotification otherwise.
		if (android.os.Build.VERSION.SDK_INT > 16) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationId, notification);
	}

	@SuppressWarnings("deprecation")
	public void showLegacyNotification() {
		// Same as showNotification except for the small icon; it posts under the same id, so
		// whichever runs last is the one shown.
		Intent intent = new Intent(context, VersionUpdateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("is_Manual_Update", true);

		PendingIntent pi = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(context)
				.setAutoCancel(true)
				.setTicker(context.getString(R.string.act_update_find_newer))
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.act_update_to_update))
				.setContentIntent(pi)
				.setSmallIcon(R.drawable.icon_info_small)
				.setWhen(System.currentTimeMillis());
		Notification notification;
		if (android.os.Build.VERSION.SDK_INT > 16) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationId, notification);
	}

	public void startUpdateActivity() {
		Intent intent = new Intent();
		// NEW_TASK lets a non-activity context start the page; the current manual flag goes along
		// as the is_Manual_Update extra.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("is_Manual_Update", isManual);
		intent.setClass(context, VersionUpdateActivity.class);
		context.startActivity(intent);
	}
	
	public void checkVersion() {
		// Cache fallback is off here, so a failed request reports a load failure.
		useCache = false;
		createDialogHelper();
		requestVersionInfo();
	}
	

	public void checkCachedVersion() {
		// Reads the cache and handles it on the calling thread, without any network request.
		useCache = true;
		createDialogHelper();
		versionInfo = UpdateUtils.loadUpdateInfo();
		handleVersionInfo();
	}
	
	/**
	 * Order matters: switch type 0 ends first, the auto-download test runs before the activity
	 * check so a silent download can start from any context, and every other flow runs only inside
	 * VersionUpdateActivity, which is launched, with this control ended, when the context is
	 * anything else.
	 */
	protected void handleUpdate() {
		String switchType = versionInfo.getSwitchType();
		if (TYPE_NONE.equals(switchType)) {
			finishControl();
			return;
		}
		
		if (shouldAutoUpdate()) {
			startSilentDownload(false);
			return;
		}
		if (!isInUpdateActivity()) {
			startUpdateActivity();
			finishControl();
			return;
		}
		String packType = versionInfo.getPackType();
		isForceShown = false;
		// Switch type 2 picks the immediate dialog whatever the package type; otherwise pack type
		// 2 gets the direct dialog and pack type 1 the normal one when shouldPrompt allows.
		// Example: switch 1 and pack 2 inside the update activity give the direct dialog.
		if (TYPE_FORCE_NOTIFY.equals(switchType)) {
			startForceUpdate();
		} else if (TYPE_FORCE.equals(packType)) {
			startNormalUpdate();
		} else if (TYPE_OPTIONAL.equals(packType)) {
			if (shouldPrompt()) {
				startSilentDownload(true);
			} else {
				finishControl();
			}
		} else {
			finishControl();
		}
	}

	/**
	 * 通知首页当前是否显示更新对话框
	 * 
	 * @param bl 是否显示
	 */
	public void sendDialogBroadcast(boolean bl) {
		// Sent only when hosted by the tab host activity; the extra tells receivers whether the
		// dialog is showing.
		if(context instanceof SuningTabActivity){
			Intent intent = new Intent("android.intent.action.VERSION_DIALOG_SHOW");
			intent.putExtra("isShowUpdlg", bl);
			context.sendBroadcast(intent);
		}
		
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}
	
	public void setManual(boolean isManual) {
		this.isManual = isManual;
	}
	
	public void cancelNotification() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification whose id is the app_name resource id.
		manager.cancel(R.string.app_name);
	}
	
	protected void finishControl() {
		// Finishes the update activity when that is the context, then resets the shared state.
		finishAndDismiss(true);
	}
	
	protected void hideLoading() {
		if (context instanceof SuningActivity) {
			((SuningActivity) context).hideLoadingView();
		}
	}

	private void startSilentDownload(boolean isOptional) {
		SuningLog.i("Danny", "--VersionUpdateControl---非灰度发布:mContext::"+context);
		// The normal dialog's force-update flag mirrors isManual.
		updateControl = new NormalUpdateDialog(context, this);
		((NormalUpdateDialog)updateControl).setForceUpdate(isManual);
		updateControl.setVersionInfo(versionInfo);
		updateControl.markUpdating();
	}

	protected void finishAndDismiss(boolean isFinishActivity) {
		if (isFinishActivity) {
			if (context instanceof VersionUpdateActivity) {
				((VersionUpdateActivity) context).finish();
			}
		}
		// Resetting isUpdating, the broadcast and the loading view run in a try block, so a
		// failure is logged and does not reach the caller.
		try{
			isUpdating = false;
			sendDialogBroadcast(false);
			hideLoading();
		}catch (Exception e) {
			SuningLog.e("Exception", e.getMessage());
		}
		
	}
	
	public void destroy()
	{
		SuningLog.e("Danny", "-VersionUpdateControl-destory--");
		// Only the active dialog controller is torn down; its destroy dismisses a dialog that is
		// still showing.
		if(null != updateControl) 
			updateControl.destroy();
	}
}
