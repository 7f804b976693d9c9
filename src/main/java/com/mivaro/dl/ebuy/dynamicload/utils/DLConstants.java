package com.mivaro.dl.ebuy.dynamicload.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared values of the plug-in loader.
 */
public class DLConstants {
    /** Intent extras of the proxies: the plug-in's package and class. */
    public static final String EXTRA_PACKAGE = "extra.package";
    public static final String EXTRA_CLASS = "extra.class";

    /** The app id of each plug-in, by its file name, as the plug-in list names them. */
    public static final Map<String, String> mPluginAPPIDMap = new HashMap<>();
}
