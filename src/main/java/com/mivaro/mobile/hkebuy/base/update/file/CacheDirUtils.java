package com.mivaro.mobile.hkebuy.base.update.file;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件缓存工具类
 *
 */
@TargetApi(9)
public class CacheDirUtils {

    /**
     * Create a path pointing to the Android/data/&lt;package&gt;/cache/ directory on
     * external storage.
     * 
     * @param context
     *            Application context
     * @return The app's cache directory under Android/data/ on the external
     *         storage (SD card).
     */
    public static File getAppExternalCacheDir(final Context context) {
        File appCacheDir;
        // For a package named p this gives "<external root>/Android/data/p/cache/".
        String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
        // Only builds the path; the directory is not created here, so it may not exist yet.
        appCacheDir = new File(externalStorageDir + cacheDir);
        return appCacheDir;
    }

    /**
     * Get a usable cache directory (external if mounted, internal otherwise).
     * 
     * @param context
     *            The context to use
     * @param uniqueName
     *            A unique directory name to append to the cache dir
     * @return The cache dir
     */
    public static File getDiskCacheDir(final Context context, final String uniqueName) {
        // Because isCacheSupported always returns true, the internal cache is chosen exactly when
        // external storage is not mounted.
        final File cachePath;
        // Use the internal cache dir when external storage is not mounted,
        // otherwise use the external cache dir
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && isCacheSupported()) {
            cachePath = context.getCacheDir();
        } else {
            cachePath = getAppExternalCacheDir(context);
        }
        File diskCacheDir = null;
        // The result is null only when the chosen base directory is null; callers must check for
        // it.
        if (cachePath != null) {
            // The cache directory name is appended below the base, for example ".../cache/" plus
            // "apk".
            diskCacheDir = new File(cachePath.getPath() + File.separator + uniqueName);
        }
        return diskCacheDir;
    }

    /**
     * Check if SDK supports cache folder
     * 
     * @return Always true
     */
    public static boolean isCacheSupported() {
        return true;
    }
}
