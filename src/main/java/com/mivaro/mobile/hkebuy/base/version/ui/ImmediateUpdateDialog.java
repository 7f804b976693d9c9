/*
 * Shows an upgrade prompt with only an upgrade button wired, and handles the downloaded-file step
 * by checking external storage first. markUpdating skips the dialog when an update is already
 * running; otherwise the button calls downloadAndInstall. openDownloadedFile goes on to
 * startMarketUpdate when storage is mounted. When it is not, it logs and toasts the error and
 * exits the whole app two seconds later.
 */
package com.mivaro.mobile.hkebuy.base.version.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 版本加固，立即升级dialog
 */
public class ImmediateUpdateDialog extends UpdateDialogControl {

    public ImmediateUpdateDialog(Context context, VersionUpdateControl control) {
        super(context, control);
    }

    @Override
    public void markUpdating() {
        if (VersionUpdateControl.isUpdating()) {
            return;
        }
        super.markUpdating();
        showDialog(dismissDialog());
    }

    private Dialog dismissDialog() {
        dialog = createDialog();
        // No cancel listener is set here, unlike the direct and normal dialogs.
        dialog.setUpgradeListener(
                context.getString(R.string.act_update_update_immediately),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadAndInstall(true);
                        StatisticsTools.setClickEvent("11100005");
                    }
                });
        return dialog;
    }

    @Override
    protected void openDownloadedFile(boolean isNotifyShown) {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            startMarketUpdate(context, isNotifyShown);
        } else {
            SuningLog.d(context.getString(R.string.act_update_update_confirm),
                    context.getString(R.string.act_update_error_unsd));
            ToastUtil.showToast(context, R.string.act_update_error_unsd);

            // The exit runs on the Timer's own background thread after 2000 ms, which leaves the
            // toast time to appear before the app closes.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    SuningApplication.getInstance().exitApp();
                }
            };

            timer.schedule(task, 2000);
        }
    }

}
