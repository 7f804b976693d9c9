package com.mivaro.dl.ebuy.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginPackage;
import com.mivaro.dl.ebuy.dynamicload.utils.DLConstants;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * The host service of a plug-in service: makes the plug-in's class named by the first intent,
 * attaches it and passes it the service's life cycle; the plug-in reads its own resources here.
 */
public class SuningDLProxyService extends Service {

    private DLServicePlugin mRemoteService;
    private DLPluginPackage mPluginPackage;

    private boolean init(Intent intent) {
        if (mRemoteService != null) {
            return true;
        }
        if (intent == null) {
            return false;
        }
        mPluginPackage = DLPluginManager.getInstance(this).getPackage(intent.getStringExtra(DLConstants.EXTRA_PACKAGE));
        if (mPluginPackage == null) {
            return false;
        }
        try {
            Class<?> clazz = mPluginPackage.classLoader.loadClass(intent.getStringExtra(DLConstants.EXTRA_CLASS));
            mRemoteService = (DLServicePlugin) clazz.newInstance();
        } catch (Exception e) {
            SuningLog.e("SuningDLProxyService", e);
            return false;
        }
        mRemoteService.attach(this, mPluginPackage);
        mRemoteService.onCreate();
        return true;
    }

    public Drawable getResPluginDrawable(int id) {
        return mPluginPackage.resources.getDrawable(id);
    }

    public String getResPluginString(int id) {
        return mPluginPackage.resources.getString(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return init(intent) ? mRemoteService.onBind(intent) : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!init(intent)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        return mRemoteService.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return mRemoteService != null && mRemoteService.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        if (mRemoteService != null) {
            mRemoteService.onRebind(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRemoteService != null) {
            mRemoteService.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mRemoteService != null) {
            mRemoteService.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mRemoteService != null) {
            mRemoteService.onTrimMemory(level);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (mRemoteService != null) {
            mRemoteService.onTaskRemoved(rootIntent);
        }
    }

    @Override
    public void onDestroy() {
        if (mRemoteService != null) {
            mRemoteService.onDestroy();
        }
        super.onDestroy();
    }
}
