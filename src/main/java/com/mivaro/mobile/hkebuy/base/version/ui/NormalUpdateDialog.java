/*
 * Decides, for an optional update, whether to install an already downloaded APK, prompt for a
 * download, download silently, or stop. The choice depends on the force flag, Wi-Fi state, a
 * remote switch and the stored cancel counters. markUpdating returns early while an update is
 * running and resolves the expected APK file from the version code. When forced it shows the
 * install or download dialog directly; otherwise it goes through startUpdateFlow. The dialog
 * buttons send statistics events chosen by cancel count and force flag, then download, install or
 * cancel. startMarketUpdate resets the counters and installs a cached APK or starts a download,
 * with or without a visible dialog.
 */
package com.mivaro.mobile.hkebuy.base.version.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mivaro.mobile.download.util.DownloadFileUtils;
import com.mivaro.mobile.utils.NetUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.update.file.UpdateUtils;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;

import java.io.File;

/**
 * 普通升级类继承dialog
 */
public class NormalUpdateDialog extends UpdateDialogControl {

    /**
     * A switch value of "0" selects silent download on Wi-Fi; any other value, including the
     * default "1", keeps the prompting flow.
     */
    public static String updateStyleKey = "hk_CUpdateStyle";

    /**
     * Assigned only in the Wi-Fi branch of startUpdateFlow, so it stays null until that branch
     * runs; startMarketUpdate then treats the style as non-silent.
     */
    private String updateStyle;
    /**
     * Indexed by the stored total cancel count: 0 previous cancels sends the first entry and 4
     * sends the last, while 5 or more sends none. cancelClickEvents uses the same indexing.
     */
    private static String[] directClickEvents = new String[]{
            "11100024", "11100026",
            "11100028", "11100030",
            "11100032"};
    private static String[] cancelClickEvents = new String[]{"11100025",
            "11100027", "11100029",
            "11100031", "11100033"};
    private boolean forceUpdate = false;

    public NormalUpdateDialog(Context context, VersionUpdateControl control) {
        super(context, control);
        SuningLog.i("Jordan", "--VersionNormalUpdate--context::" + context);
    }

    /**
     * 根据网络状况和取消次数决定安装、下载或结束
     */
    private void startUpdateFlow(File apkfile) {

        // On Wi-Fi with the APK present, a prompt appears only if the counters allow it. Inside
        // the update activity that prompt is the install dialog; elsewhere this control ends and
        // the update activity is opened instead. On Wi-Fi without the APK, style "0" downloads
        // silently regardless of counters. Off Wi-Fi, the counters alone decide between a dialog
        // and finishing.
        if (NetUtils.isWifi(context)) { // wifi网络下
            updateStyle = SwitchManager.getInstance(context).getSwitchValue(updateStyleKey, "1");
            if (apkfile != null && apkfile.exists()) {
                if (UpdateCounter.shouldShowUpdate()) {
                    SuningLog.i("Jordan", "--VersionNormalUpdate-9999999-context::" + context);
                    if (control.isInUpdateActivity()) {
                        showDialog(createInstallDialog(apkfile));
                    } else {
                        finishControl();
                        // 更新页面提示
                        control.startUpdateActivity();
                    }
                } else {
                    finishControl();
                }
            } else {
                // 当启动静默下载后,此时不应该弹框
                if ("0".equals(updateStyle)) {
                    startMarketUpdate(context, false);
                } else if (UpdateCounter.shouldShowUpdate()) {
                    showInstallOrDownload(apkfile);
                } else {
                    finishControl();
                }
            }
        } else if (UpdateCounter.shouldShowUpdate()) {
            showInstallOrDownload(apkfile);
        } else {
            finishControl();
        }
    }

    private void showInstallOrDownload(File apkFile) {
        // Picks the install dialog when the file exists, otherwise the download dialog.
        showDialog((apkFile != null && apkFile.exists()) ? createInstallDialog(apkFile) : dismissDialog());
    }

    public void setForceUpdate(boolean isForceUpdate) {
        this.forceUpdate = isForceUpdate;
    }

    @Override
    public synchronized void markUpdating() {
        if (VersionUpdateControl.isUpdating()) {
            return;
        }
        super.markUpdating();
        String versionCode = versionInfo.getVersionCode();
        // If versionCode does not parse, the error is logged and 0 is passed on as the code.
        int code = 0;
        try {
            code = Integer.valueOf(versionCode);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }

        int currentCode = DownloadFileUtils.getFileVersionCode(code,
                1000);
        File apkfile = DownloadFileUtils.getApkFile(context,
                currentCode);
        // Forced updates bypass the Wi-Fi, switch and cancel-count checks and always show a
        // dialog.
        if (forceUpdate) {
            showInstallOrDownload(apkfile);
        } else { // 非强制更新场景

            startUpdateFlow(apkfile);
        }
    }

    protected Dialog dismissDialog() {
        dialog = createDialog();
        dialog.setUpgradeListener(
                context.getString(R.string.act_update_update_direct),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getNextCancelCount only reads the stored total and adds one, so index
                        // equals the current total cancel count; for example, 2 earlier cancels
                        // give index 2 and the third event.
                        int cancelClickPosition = UpdateCounter.getNextCancelCount();
                        int index = cancelClickPosition - 1;
                        if (!forceUpdate) {
                            if (index >= 0 && index < directClickEvents.length) {
                                StatisticsTools.setClickEvent(directClickEvents[index]);
                            }
                        } else {
                            StatisticsTools.setClickEvent("11100037");
                        }
                        downloadAndInstall(true);
                        UpdateUtils.setUpdateNotified(false);
                        dialog.dismiss();
                    }
                });
        dialog.setCancelListener(context.getString(R.string.app_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int cancelClickPosition = UpdateCounter.getNextCancelCount();
                        int index = cancelClickPosition - 1;
                        if (!forceUpdate) {
                            if (index >= 0 && index < cancelClickEvents.length) {
                                StatisticsTools.setClickEvent(cancelClickEvents[index]);
                            }
                        } else {
                            StatisticsTools.setClickEvent("11100038");
                        }
                        onCancelUpdate();
                        UpdateUtils.setUpdateNotified(true);
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    @Override
    public void startMarketUpdate(Context context, boolean isNotifyShown) {
        // The value is false only for Wi-Fi, unforced and style "0", which starts the download
        // without a dialog; for example, off Wi-Fi or when forced it is true.
        boolean isDownAlert =
                NetUtils.isWifi(this.context) && !forceUpdate && "0".equals(updateStyle) ? false : true;
        UpdateCounter.resetTotalCancelCount();
        UpdateCounter.resetDayCancelCount();
        File file = UpdateUtils
                .getApkCacheFile(this.context, versionInfo.getVersionCode());
        // The dialog flag is stored in the inherited field and also passed to startDownload.
        isDialogOpen = isDownAlert;
        if (file != null && file.exists()) {
            if (file.exists() &&
                    UpdateUtils.isNewerThanInstalled(this.context, file.getPath())) {
                ApkUtils.installApk(this.context, file);
            } else {
                ToastUtil.showToast(R.string.act_update_download_error_apk);
            }
        } else {
            startDownload(versionInfo, isNotifyShown, isDialogOpen);
        }

        finishControl();
    }

    protected Dialog createInstallDialog(final File apkFile) {
        SuningLog.i("Jordan", "--VersionNormalUpdate-createNoramlInstallDialog-context::" + context);
        dialog = createDialog();
        dialog.setTitle(R.string.act_update_install_info);

        dialog.setUpgradeListener(context.getString(R.string.act_update_install_direct),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file is checked again at click time rather than relying on its state
                        // when the dialog was built; an APK that is missing or not newer than the
                        // installed app gets an error toast instead.
                        if (apkFile.exists() &&
                                UpdateUtils.isNewerThanInstalled(context, apkFile.getPath())) {
                            ApkUtils.installApk(context, apkFile);
                        } else {
                            ToastUtil.showToast(R.string.act_update_download_error_apk);
                        }
                        finishControl();
                        dialog.dismiss();
                        if (!forceUpdate) {
                            StatisticsTools.setClickEvent("11100014");
                        } else {
                            StatisticsTools.setClickEvent("11100035");
                        }
                    }
                });
        dialog.setCancelListener(context.getString(R.string.app_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击了取消安装按钮，则重置次数到弹框次数
                        UpdateCounter.resetCancelCountToPopupTimes();
                        onCancelUpdate();
                        dialog.dismiss();
                        if (!forceUpdate) {
                            StatisticsTools.setClickEvent("11100015");
                        } else {
                            StatisticsTools.setClickEvent("11100036");
                        }
                    }
                });
        return dialog;
    }
}
