package com.mivaro.mobile.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on external storage.
 */
public class Paths {

    private static final String ROOT = "hkebuy";

    /**
     * Where files fetched from the network are cached; made when missing.
     */
    public static String networkCacheDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), ROOT + File.separator + "cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
