/*
 * Static initialization entry point that receives the application instance and performs no work.
 */
package com.mivaro.mobile.hkebuy.display.home.config2;

import com.mivaro.mobile.hkebuy.SuningApplication;

public class AppInitializer {
    public static void initApplication(SuningApplication application) {
    }
}
