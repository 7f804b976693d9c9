/*
 * Hosts a version update. On creation it starts a VersionUpdateControl against the cached version,
 * unless an update is already running, in which case it finishes at once. A local broadcast
 * receiver listens for download records tagged with DIRECT_UPDATE_ACTION for this app's package
 * and drives a progress dialog from their status. It shows the dialog when the download starts and
 * fills it with sizes during the download. On completion it verifies the APK signature through
 * ApkVerifyTask and installs the file; on failure it shows an error and ends the control.
 * onDestroy unregisters the receiver, destroys the controller and closes the dialog.
 */
package com.mivaro.mobile.hkebuy.base.version.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaro.mobile.download.DownloadLauncher;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.update.file.UpdateUtils;
import com.mivaro.mobile.hkebuy.base.version.view.DownloadProgressDialog;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.mobile.hkebuy.util.FileUtils;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.io.File;

/**
 * 版本更新页面，用来显示下载进度等
 */
public class VersionUpdateActivity extends SuningActivity {
    /**
     * Stays null when onCreate finds an update already running.
     */
    private VersionUpdateControl updateManager;
    private DownloadProgressDialog progressDialog;//下载对话框
    private DownloadProgressReceiver downloadReceiver;

    private Context activityContext;

    /**直接更新下载的action*/
    public static String DIRECT_UPDATE_ACTION = "ebuy_app_direct_update_action";

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent within this process reach
     * the receiver; onDestroy holds the matching unregister.
     */
    private void registerDownloadReceiver() {
        // 注册本地广播
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(DIRECT_UPDATE_ACTION);
        mLocalBroadcastManager.registerReceiver(downloadReceiver, mFilter);
    }

    @Override
    public void finish() {
        if (mSource != 1) {
            mSource = 0;
        }
        super.finish();
    }

    public void showProgressDialog() {
        // Creates the dialog at most once per activity; later calls do nothing while the field is
        // set.
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog();
            progressDialog.create(activityContext);
            progressDialog.show();
            progressDialog.setDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    // Dismissing the dialog closes the activity only for non-forced updates, so a
                    // forced update keeps this screen open.
                    if (!VersionUpdateControl.isForceShown) {
                        VersionUpdateActivity.this.finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SuningLog.i(this, "---onCreate------");
        activityContext = this;
        downloadReceiver = new DownloadProgressReceiver();
        // Registration happens before the updating check, so the receiver is registered even when
        // the activity finishes straight away; onDestroy unregisters it in both cases.
        registerDownloadReceiver();
        if (!VersionUpdateControl.isUpdating()) {
            Intent cIntent = getIntent();
            boolean ismanualUpdate = false;
            if (cIntent != null) {
                // The manual flag is false when the intent or the "is_Manual_Update" extra is
                // absent.
                ismanualUpdate = cIntent.getBooleanExtra("is_Manual_Update", false);
            }
            // 创建版本更新控制管理类
            updateManager = new VersionUpdateControl(this);
            updateManager.setSilent(true);
            updateManager.setManual(ismanualUpdate);
            updateManager.checkCachedVersion();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        mLocalBroadcastManager.unregisterReceiver(downloadReceiver);
        SuningLog.e("Jordan", "-VersionUpdateActivity-onDestroy-");
        if (updateManager != null) {
            updateManager.destroy();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private class DownloadProgressReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadInfo downloadInfo = intent.getParcelableExtra(DownloadLauncher.downloadDataKey);
            // Broadcasts without a download record are dropped.
            if(downloadInfo == null || context == null){
                return;
            }
            // The notice action, not the broadcast action, decides whether this download is the
            // direct-update APK.
            final String action = downloadInfo.getNoticeAction();
            // 如果为直接下载的更新apk
            if (DIRECT_UPDATE_ACTION.equals(action)) {
                String downloadPackageName = downloadInfo.getPackageName();
                int downloadStatus = downloadInfo.getStatus();
                SuningLog.e("Jordan", "-VersionUpdateActivity-DownloadProgressReceiver downloadStatus-:" +
                        downloadStatus);
                // Only downloads for this app's own package, compared case-insensitively, are
                // acted on.
                if (!context.getPackageName().equalsIgnoreCase(downloadPackageName)){
                    return;
                }

                if (0 == downloadStatus) {
                    if (VersionUpdateControl.isForceShown) {
                        // 强制升级则取消通知，并将进度展示对话框
                        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        manager.cancel(0);
                    }
                    // 新版本弹框(下载)
                    showProgressDialog();
                } else if (3 == downloadStatus) {
                    // 更新下载进度对话框
                    if (progressDialog == null) {
                        // A progress broadcast can arrive without an earlier start broadcast, so
                        // the dialog is created here before updateProgress uses it.
                        VersionUpdateActivity.this.showProgressDialog();
                    }
                    int totalSize = (int) downloadInfo.getFilesize();
                    int downloadSize = downloadInfo.getDownlength();
                    progressDialog.updateProgress(totalSize,
                            downloadSize);
                } else if (5 == downloadStatus) {
                    // 下载完成，提示安装
                    if (context.getPackageName().equalsIgnoreCase(downloadPackageName)) {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        // 验证Apk
                        File endFile = new File(new File(FileUtils.getApkDirectory(activityContext)), downloadInfo.getFileName());
                        // Only a file that exists and is newer than the installed app goes to
                        // signature verification; otherwise an error toast is shown and nothing is
                        // installed.
                        if (endFile.exists() &&
                                UpdateUtils.isNewerThanInstalled(activityContext, endFile.getPath())) {
                            startVerifyTask(downloadInfo);
                        } else {
                            ToastUtil.showToast(R.string.act_update_download_error_apk);
                        }

                        // Runs right after verification is started, not after it finishes, because
                        // the verify task completes asynchronously.
                        boolean isCancelable = (!VersionUpdateControl.isForceShown);
                        updateManager.finishAndDismiss(isCancelable);
                    }
                } else if (9 == downloadStatus
                        || 7 == downloadStatus
                        || 6 == downloadStatus) {
                    // These statuses are all handled as a failed download: the dialog and loading
                    // indicator close, an error toast is shown and the control is finished.
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    updateManager.hideLoading();
                    ToastUtil.showToast(R.string.act_update_download_error);
                    updateManager.finishControl();
                }
            }
        }
    }

    /**
     * 启动验证任务
     *
     */
    private void startVerifyTask(final DownloadInfo downloadInfo) {
        // When no signature is stored the default is empty, which ApkVerifyTask treats as a
        // mismatch, so the download is deleted.
        final String apkSign = SuningSP.getInstance().getPreferencesVal(VersionPrefKeys.apkSignKey,"");
        ApkVerifyTask apkVerifyTask = new ApkVerifyTask(activityContext, downloadInfo, apkSign);
        apkVerifyTask.setListener(new ApkVerifyTask.VerifyListener() {
            @Override
            public void onVerified(boolean isVerifyPassed) {
                if (isVerifyPassed) {
                    // The path is rebuilt from the same directory and file name the task used,
                    // since the listener receives only a boolean.
                    File apkFile = new File(new File(FileUtils.getApkDirectory(activityContext)),downloadInfo.getFileName());
                    ApkUtils.installApk(activityContext, apkFile);
                } else {
                    ToastUtil.showToast(R.string.act_update_download_error_apk);
                }
            }
        });
        // The check runs on a background thread; the listener above is called on the main thread
        // once the result is ready.
        apkVerifyTask.execute(ApkVerifyTask.VERIFY_TASK);
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        return false;
    }

    @Override
    public String getStatisticsTitle() {
        return "";
    }

}
