package com.mivaro.mobile.hkebuy.base.plugin.download;

/**
 * Downloads of plug-in apks.
 */
public class PluginDownloadManager {

    /** Set once a plug-in apk has been downloaded in this run: the process restarts to load it. */
    public static boolean pluginDownloaded;
}
