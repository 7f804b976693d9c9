/*
 * Starts the message list screen of a separately packaged plug-in. A DLIntent names the plug-in's
 * package and activity class, and the calling activity launches it from the named archive.
 */
package com.mivaro.mobile.hkebuy.message.center;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.hkebuy.SuningActivity;

/**
 * Opens the message center, which lives in the chat plug-in.
 */
public class MessageCenterLauncher {

    public static void launch(SuningActivity activity) {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.jalnolia");
        intent.setPluginClass("com.mivaro.mobile.jalnolia.activity.NewsListActivity");
        activity.launchPlugin(intent, "libcom_suning_ebuy_jalnolia.apk");
    }
}
