package com.mivaro.dl.ebuy.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginPackage;

/**
 * A plug-in service, hosted by SuningDLProxyService, which attaches it and hands it its life cycle.
 */
public interface DLServicePlugin {

    void attach(Service proxyService, DLPluginPackage pluginPackage);

    IBinder onBind(Intent intent);

    void onCreate();

    int onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    boolean onUnbind(Intent intent);

    void onRebind(Intent intent);

    void onTaskRemoved(Intent rootIntent);
}
