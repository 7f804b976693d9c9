package com.mivaro.mobile.ucwv;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.ucwv.plugin.Plugin;

import java.util.concurrent.ExecutorService;

/**
 * What the plug-ins of a web view ask of it: its Activity, activity results, the messages that no
 * plug-in takes, and a pool for background work.
 */
public interface WebviewInterface {

    Activity getActivity();

    /** Starts an Activity whose result goes to the plug-in's onActivityResult. */
    void startActivityForResult(Plugin command, Intent intent, int requestCode);

    void setActivityResultCallback(Plugin plugin);

    /** Gets a message that no plug-in took (see PluginManager.postMessage). */
    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}
