package com.mivaro.mobile.download.util;

import android.content.Context;

import java.io.File;

/**
 * Files of downloads: their ids, names and place, and URL clean-up.
 * <p>
 * A download's file id is the item's number plus the base of its kind (1000 for app packages,
 * 2000 for native resources); its file is named by that id in the app's download folder.
 */
public class DownloadFileUtils {

    /** Spaces in a URL are encoded; the rest is kept. */
    public static String formatUrl(String url) {
        return url == null ? null : url.trim().replace(" ", "%20");
    }

    /** Deletes a file or a folder with its content; null is ignored. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** The smallest multiple of unit that is not below value. */
    public static int roundUp(int value, int unit) {
        if (unit <= 0) {
            return value;
        }
        return (value + unit - 1) / unit * unit;
    }

    /** The version code the package file of versionCode is kept under. */
    public static int getFileVersionCode(int versionCode, int unit) {
        return roundUp(versionCode, unit);
    }

    /** The file id of item number id of a kind. */
    public static int getFileName(int id, int base) {
        return base + id;
    }

    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getFile(Context context, int fileId) {
        return new File(getDownloadDir(context), String.valueOf(fileId));
    }

    public static File getApkFile(Context context, int versionCode) {
        return new File(getDownloadDir(context), versionCode + ".apk");
    }
}
