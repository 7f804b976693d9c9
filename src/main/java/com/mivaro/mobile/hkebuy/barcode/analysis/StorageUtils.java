/*
 * Chooses a cache file location: the package's external cache folder when external storage is
 * mounted, otherwise the internal cache directory, joined with the given file name.
 */
package com.mivaro.mobile.hkebuy.barcode.analysis;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static File getExternalCacheDir(Context context) {
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static File getCacheFile(Context context, String cacheFile) {
        File fatherDir;
        // Only the mount state decides here; no file is created, just the path object.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            fatherDir = getExternalCacheDir(context);
        } else {
            fatherDir = context.getCacheDir();
        }
        String path = fatherDir.getPath();
        return new File(path + File.separator + cacheFile);
    }
}
