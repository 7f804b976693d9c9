/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.extension.UCSettings: global switches of
 * the UC core (its proxy and its domain dispatcher), which the system web view has not. Only the
 * members the app calls.
 */
package com.uc.webview.export.extension;

public class UCSettings {
    private static boolean sUCProxy;
    private static boolean sDispatcher;

    public static void setGlobalEnableUCProxy(boolean enable) {
        sUCProxy = enable;
    }

    public static void setEnableDispatcher(boolean enable) {
        sDispatcher = enable;
    }
}
