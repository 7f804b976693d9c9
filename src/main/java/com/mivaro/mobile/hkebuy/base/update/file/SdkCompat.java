package com.mivaro.mobile.hkebuy.base.update.file;

/**
 *         前后兼容处理工具类
 */
public class SdkCompat {

    /**
     * Check for gingerbread or later.
     * 
     * @return true if running on API level 9 or higher
     */
    public static boolean isGingerbreadOrLater() {
        // Compares the level of the device running the app, not the SDK it was built against.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
    }
}
