/*
 * Stand-in for Weex's com.taobao.weex.WXSDKEngine (Weex can't be had): the engine's registry of the
 * app's components and modules, its navigation bar setter and its start. Only the members the app calls.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static volatile boolean sInitialized;
    private static Application sApplication;
    private static IActivityNavBarSetter sActivityNavBarSetter;
    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<String, Class<? extends WXComponent>>();
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<String, Class<? extends WXModule>>();

    /** Starts the engine for the application. */
    public static synchronized void initialize(Application application) {
        // Only stores the application and sets the flag; Weex's own initialize also starts its
        // JavaScript framework.
        sApplication = application;
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static synchronized void registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("registerComponent: type and class are required");
        }
        // Only kept in this map; no page of this stub ever builds a component.
        sComponents.put(type, clazz);
    }

    public static synchronized void registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("registerModule: name and class are required");
        }
        sModules.put(moduleName, moduleClass);
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        sActivityNavBarSetter = setter;
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return sActivityNavBarSetter;
    }
}
