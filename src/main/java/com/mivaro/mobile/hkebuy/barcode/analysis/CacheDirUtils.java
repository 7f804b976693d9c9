/*
 * Picks a cache file location: a per-package cache folder on the shared external storage when it
 * is mounted, otherwise the app's internal cache directory, and joins the given file name onto
 * that folder.
 */
package com.mivaro.mobile.hkebuy.barcode.analysis;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CacheDirUtils {

    public static File getExternalCacheDir(Context context) {
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static File getCacheFile(Context context, String cacheFile) {
        File descFile = null;

        File fatherDir;

        // isExternalStorageEnabled returns true, so the second operand is false and only the mount
        // state picks the branch.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageEnabled()) {
            fatherDir = getExternalCacheDir(context);
        } else {
            fatherDir = context.getCacheDir();
        }


        // A null result comes only from a null parent directory; no file is created on disk, just
        // the path object.
        if (fatherDir != null) {
            String path = fatherDir.getPath();
            descFile = new File(path + File.separator + cacheFile);
        }

        return descFile;
    }

    public static boolean isExternalStorageEnabled() {
        return true;
    }
}
