/*
 * Builds the app's image folder path under the external storage root, with its cache subfolder
 * beneath it.
 */
package com.mivaro.mobile.hkebuy.barcode.analysis;

import android.os.Environment;

public class ImagePathUtils {

    public static String getImageDir() {
        return Environment.getExternalStorageDirectory() + "/suning.hkebuy/image";
    }

    public static String getCacheDir() {
        return getImageDir() + "/cache";
    }
}
