/*
 * Offers a direct-upgrade prompt and then either installs a cached APK or starts its download.
 * markUpdating returns early while an update is already running; otherwise it shows a dialog. The
 * dialog's upgrade button triggers downloadAndInstall and a gray-pack task, and its cancel button
 * calls onCancelUpdate. startMarketUpdate clears both cancel counters. It then installs the cached
 * file for the version when that file is newer than the installed app, shows an error toast when
 * it is not, or downloads with the dialog flag set when no cached file exists. In every case it
 * ends with finishControl.
 */
package com.mivaro.mobile.hkebuy.base.version.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.update.file.UpdateUtils;
import com.mivaro.mobile.hkebuy.base.config.GrayPackTask;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.io.File;

/**
 * 版本加固，直接升级dialog
 */
public class DirectUpdateDialog extends UpdateDialogControl {

    public DirectUpdateDialog(Context context, VersionUpdateControl control) {
        super(context, control);
    }

    @Override
    public void startMarketUpdate(Context context, boolean isNotifyShown) {
        isDialogOpen = true;
        // The counters are cleared first, so a later shouldShowUpdate check starts from zero
        // cancels.
        UpdateCounter.resetTotalCancelCount();
        UpdateCounter.resetDayCancelCount();
        File file = UpdateUtils
                .getApkCacheFile(this.context, versionInfo.getVersionCode());
        if (file != null && file.exists()) {
            if (file.exists() &&
                    UpdateUtils.isNewerThanInstalled(this.context, file.getPath())) {
                ApkUtils.installApk(this.context, file);
            } else {
                ToastUtil.showToast(R.string.act_update_download_error_apk);
            }
        } else {
            // Always passes true for the dialog flag, so this path never downloads silently.
            startDownload(versionInfo, isNotifyShown, true);
        }

        finishControl();
    }
    @Override
    public void markUpdating() {
        if (VersionUpdateControl.isUpdating()) {
            return;
        }
        super.markUpdating();
        showDialog(dismissDialog());
    }

    /**
     * Builds a new dialog on each call and stores it in the inherited dialog field, which both
     * click handlers dismiss.
     */
    private Dialog dismissDialog() {
        dialog = createDialog();
        dialog.setUpgradeListener(
                context.getString(R.string.act_update_update_direct),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadAndInstall(true);
                        new GrayPackTask(versionInfo.getVersionCode()).start();
                        dialog.dismiss();
                        StatisticsTools.setClickEvent("11100012");
                    }
                });
        dialog.setCancelListener(context.getString(R.string.app_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelUpdate();
                        dialog.dismiss();
                        StatisticsTools.setClickEvent("11100013");
                    }
                });
        return dialog;
    }
}
