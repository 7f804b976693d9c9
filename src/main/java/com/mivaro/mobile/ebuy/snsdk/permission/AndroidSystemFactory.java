package com.mivaro.mobile.ebuy.snsdk.permission;

import com.mivaro.mobile.ebuy.snsdk.permission.system.AndroidSystem;

/**
 * Gives the system's way to the permission settings.
 */
public class AndroidSystemFactory {

    public static AndroidSystem findAndroidSystem() {
        return new AndroidSystem();
    }
}
