package com.mivaro.mobile.hkebuy.util;

import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.switchs.util.SwitchManager;

/**
 * The app's page mode: with the Weex switch ("ON_WEEX_A") turned off the app runs in web mode,
 * where pages that have a Weex form open their web form instead.
 */
public class AppModeChecker {

    public static boolean isWebMode() {
        return "0".equals(SwitchManager.getInstance(SuningApplication.getInstance()).getSwitchValue("ON_WEEX_A", "1"));
    }

    public static boolean isEnabled() {
        return isWebMode();
    }
}
