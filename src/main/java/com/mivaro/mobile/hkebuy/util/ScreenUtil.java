package com.mivaro.mobile.hkebuy.util;

import com.mivaro.mobile.hkebuy.SuningApplication;

/**
 * The device's screen as image sizes see it.
 */
public class ScreenUtil {

    /** A screen wider than 800 pixels loads the large product images. */
    public static boolean isLargeScreen() {
        return SuningApplication.getInstance().getResources().getDisplayMetrics().widthPixels > 800;
    }
}
