package com.mivaro.statistics.control;

import com.mivaro.statistics.manager.StatisticsManager2;

/**
 * The collection's master switch: while it is off, nothing is collected or sent.
 */
public class SdkSwitch {

    private SdkSwitch() {
    }

    public static boolean isDisabled() {
        return !StatisticsManager2.getInstance().getConfig().enabled;
    }
}
