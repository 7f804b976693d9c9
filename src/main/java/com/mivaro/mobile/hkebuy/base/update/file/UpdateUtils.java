/*
 * Keeps the pending update's PackInfo in SuningSP preferences, restores it, and resets the
 * UpdateCounter cancel counts when the saved version code or time value changes. It also finds the
 * cached APK for a version string and opens a file with an ACTION_VIEW intent whose MIME type
 * comes from the file extension. loadUpdateInfo reads back the keys that saveUpdateInfo writes,
 * except the pop-up counts and current time. isNewerThanInstalled compares an archive's
 * versionCode with the installed app's versionCode.
 */
package com.mivaro.mobile.hkebuy.base.update.file;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.mobile.download.util.DownloadFileUtils;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.base.config.PackInfo;
import com.mivaro.mobile.hkebuy.base.version.ui.UpdateCounter;
import com.mivaro.mobile.hkebuy.base.version.ui.VersionPrefKeys;
import com.mivaro.mobile.hkebuy.util.ApkUtils;

import java.io.File;

/**
 * Utilities for updating APK.
 * 
 */
public class UpdateUtils {

    private static final String TAG = "UpdateUtils";

    /**
     * Load update info from SharedPreferences.
     * 
     * @return Pack Info
     */
    public static PackInfo loadUpdateInfo() {
        SuningSP sp = SuningSP.getInstance();
        PackInfo pack = new PackInfo();
        // The stored apk id marks whether update info exists; when it is empty, a PackInfo with
        // default fields is returned, never null.
        String packId = sp.getPreferencesVal(VersionPrefKeys.apkIdKey, "");
        if (!TextUtils.isEmpty(packId)) {
            pack.setPackType(sp.getPreferencesVal(VersionPrefKeys.packTypeKey, ""));
            pack.setSwitchType(sp.getPreferencesVal(VersionPrefKeys.switchTypeKey, ""));
            pack.setPackId(packId);
            pack.setResourceAddrAll(sp.getPreferencesVal(VersionPrefKeys.downloadUrlKey, ""));
            pack.setPackVersion(sp.getPreferencesVal(VersionPrefKeys.versionNameKey, ""));
            int packNVersion = 0;
            // Any exception while reading the version code leaves it at 0 rather than failing the
            // whole load.
            try {
                packNVersion = sp.getPreferencesVal(VersionPrefKeys.versionCodeKey, 0);
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
            pack.setPackNVersion(packNVersion);
            pack.setAppName(sp.getPreferencesVal(VersionPrefKeys.apkNameKey, ""));
            pack.setPackageName(sp.getPreferencesVal(VersionPrefKeys.packageNameKey, ""));
            pack.setRemark(sp.getPreferencesVal(VersionPrefKeys.updateContentKey, ""));
            String sign = sp.getPreferencesVal(VersionPrefKeys.apkSignKey, "");
            pack.setSign(sign);
        }
        return pack;
    }

    /**
     * Get apk cache file by versionN.
     * 
     * @param context
     *            Application context
     * @param versionN
     *            versionN
     * @return apk cache file
     */
    public static File getApkCacheFile(Context context, String versionN) {
        int value;
        try {
            // A null or non-numeric versionN, such as "abc", falls back to version 0 and is only
            // logged.
            value = Integer.parseInt(versionN);
        } catch (NumberFormatException e) {
            SuningLog.e(TAG, e);
            value = 0;
        }
        return DownloadFileUtils.getFile(context, DownloadFileUtils.getFileName(value, 1000));
    }

    /**
     * Set update notified state.
     * 
     * @param notified
     *            If update notified
     */
    public static void setUpdateNotified(boolean notified) {
        SuningSP.getInstance().putPreferencesVal(VersionPrefKeys.updateNotifiedKey, notified);
    }

    /**
     * Save update info to SharedPreferences.
     * 
     * @param pack
     *            Pack info
     */
    public static void saveUpdateInfo(PackInfo pack) {
        SuningSP sp = SuningSP.getInstance();
        int savedPackN = 0;
        try {
            // The old version code must be read here, before it is overwritten further down, so
            // the comparison below sees the previous value.
            savedPackN = sp.getPreferencesVal(VersionPrefKeys.versionCodeKey, 0);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
        // A different version code resets both the total and the daily cancel counts, so prompting
        // starts over for the new package; saved 120 and new 121 resets both.
        if (savedPackN != pack.getPackNVersion()) {
            UpdateCounter.resetTotalCancelCount();
            UpdateCounter.resetDayCancelCount();
        }
        sp.putPreferencesVal(VersionPrefKeys.packTypeKey, pack.getPackType());
        sp.putPreferencesVal(VersionPrefKeys.switchTypeKey, pack.getSwitchType());
        sp.putPreferencesVal(VersionPrefKeys.apkIdKey, pack.getPackId());
        sp.putPreferencesVal(VersionPrefKeys.downloadUrlKey, pack.getResourceAddrAll());
        sp.putPreferencesVal(VersionPrefKeys.versionNameKey, pack.getPackVersion());
        sp.putPreferencesVal(VersionPrefKeys.versionCodeKey, pack.getPackNVersion());
        sp.putPreferencesVal(VersionPrefKeys.apkNameKey, pack.getAppName());
        sp.putPreferencesVal(VersionPrefKeys.packageNameKey, pack.getPackageName());
        sp.putPreferencesVal(VersionPrefKeys.updateContentKey, pack.getRemark());

        String times = pack.getTimes();
        // When times is null or not numeric, Integer.valueOf throws and the pop-up count stays at
        // 3.
        int temp = 3;
        try {
            temp = Integer.valueOf(times);
        } catch (Exception e) {
        }
        sp.putPreferencesVal(VersionPrefKeys.popupTimesKey, temp);

        String dayTimes = pack.getDayTimes();
        // temp is reused, so an unparsable dayTimes takes the value just stored for pop-up times:
        // times "5" with dayTimes "" stores 5 for both.
        try {
            temp = Integer.valueOf(dayTimes);
        } catch (Exception e) {
        }
        sp.putPreferencesVal(VersionPrefKeys.dayTimesKey, temp);

        // The daily cancel count is reset only when a time was saved before and differs from the
        // new one; the very first save never resets it. This read must come before the overwrite
        // below.
        String savedTime = SuningSP.getInstance().getPreferencesVal(VersionPrefKeys.currentTimeKey, "");
        if (!TextUtils.isEmpty(savedTime)) {
            String currentTime = pack.getCurrentTime();
            if (!savedTime.equals(currentTime)) {
                UpdateCounter.resetDayCancelCount();
            }
        }
        sp.putPreferencesVal(VersionPrefKeys.currentTimeKey, pack.getCurrentTime());
        sp.putPreferencesVal(VersionPrefKeys.apkSignKey, pack.getSign());
    }

    /**
     * Open file.
     * 
     * @param context
     *            Application context
     * @param file
     *            Given file
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent();
        // Without FLAG_ACTIVITY_NEW_TASK, startActivity from a non-Activity context such as the
        // application context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = getMimeType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        context.startActivity(intent);
    }

    /**
     * Get type for given file.
     * 
     * @param file
     *            Given file object
     * @return MIME type
     */
    public static String getMimeType(File file) {
        String fName = file.getName();
        // lastIndexOf gives -1 when there is no dot, so the whole lowercased name becomes the
        // extension: "README" gives "readme" and falls through to "*".
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        String type = "";
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
                || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
                || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (!end.equals("apk")) {
            type += "/*";
        }
        return type;
    }

    /**
     * Check whether the apk file is newer than installed one.
     * 
     * @param context
     *            Application context
     * @param apkPath
     *            Path of the apk file
     * @return If apk file's versionCode is greater than installed app's one
     */
    public static boolean isNewerThanInstalled(Context context, String apkPath) {
        // getPackageArchiveInfo returns null for a missing or unparsable archive, so apkCode stays
        // -1 and compares below any non-negative installed code.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        int apkCode = -1;
        if (info != null) {
            apkCode = info.versionCode;
        }
        int installCode = ApkUtils.getAppVersionCode(context);
        // The comparison is strict, so an archive with the same versionCode as the installed app
        // counts as not newer.
        return apkCode > installCode;
    }
}
