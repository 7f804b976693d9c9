/*
 * Start-up worker run as an IntentService: onStart first queues the intent, then, on the calling
 * thread, refreshes home config, refreshes the session cookie on a new thread, sends device info,
 * handles a config city change and, if no plugin-check limit is configured, runs a switch status
 * task. The queued intent later reaches onHandleIntent on the worker thread, which requests nine
 * plugins one after another. Each load result goes through the callback in loadPlugins, which
 * saves the version, turns the plugin file name into an apk path with resolveApkName and loads it
 * through DLPluginManager.
 */
package com.mivaro.mobile.hkebuy.base.host.initial;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.detect.service.Detect;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.location.city.CityChangeHandler;
import com.mivaro.mobile.hkebuy.base.plugin.loader.PluginLoader;
import com.mivaro.mobile.hkebuy.base.plugin.CShopPlugin;
import com.mivaro.mobile.hkebuy.base.plugin.DaodaoPlugin;
import com.mivaro.mobile.hkebuy.base.plugin.HaigouPlugin;
import com.mivaro.mobile.hkebuy.base.plugin.NewShowPlugin;
import com.mivaro.mobile.hkebuy.base.plugin.PluginBase;
import com.mivaro.mobile.hkebuy.base.plugin.StorePlugin;
import com.mivaro.mobile.hkebuy.base.plugin.UvideoPlugin;
import com.mivaro.mobile.hkebuy.base.plugin.WalletPlugin;
import com.mivaro.mobile.hkebuy.base.plugin.JalnoliaPlugin;
import com.mivaro.mobile.hkebuy.base.plugin.ZonePlugin;
import com.mivaro.mobile.hkebuy.base.config.SwitchStatusTask;
import com.mivaro.mobile.hkebuy.display.home.config2.HomeConfigUpdater;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * 启动服务，完成启动过程中初始化工作
 */
public class InitialService extends IntentService {

    public InitialService() {
        super("InitialService");
    }

    /**
     * Asks PluginLoader for the plugin; whatever the isTrans flag, the callback saves the apk
     * version code and loads the apk by its file name.
     */
    private void loadPlugins(final PluginBase plugin, final Context context) {
        new PluginLoader(context, plugin).requestPlugin(new PluginLoader.LoadCallback() {

            @Override
            public void onResult(boolean isTrans) {
                SuningLog.i("Morgan","InitialService----checkloadPlugin---isTrans--"+isTrans);
                plugin.saveApkVersionCode();
                String apkName = plugin.getFileName();
                SuningLog.i("Morgan","InitialService----checkloadPlugin---apkName--"+apkName);
                loadPlugin(apkName);
                // For the jalnolia plugin, its chat service is also started once the apk has been
                // loaded.
                if("libcom_suning_ebuy_jalnolia.apk".equals(apkName)){
                    DLPluginManager dlPluginManager = DLPluginManager.getInstance(context);
                    loadPlugin("libcom_suning_ebuy_jalnolia.apk");
                    // ChatService is addressed by plugin package plus class name, so both strings
                    // must name classes inside that apk.
                    DLIntent dlIntent = new DLIntent();
                    dlIntent.setPluginPackage("com.mivaro.mobile.jalnolia");
                    dlIntent.setPluginClass("com.mivaro.mobile.jalnolia.service.ChatService");
                    dlPluginManager.startPluginService(context,dlIntent);
                }
            }
        });
    }

    /**
     * Maps the name through resolveApkName to a path and loads that apk into the shared
     * DLPluginManager instance.
     */
    public void loadPlugin(String apkName) {
        String patchPath = resolveApkName(apkName);
        DLPluginManager.getInstance(InitialService.this).loadApk(patchPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SuningLog.i(this, "destroy Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A single try covers the whole sequence, so an exception thrown while creating or
        // requesting one plugin skips every plugin after it and is only logged.
        try {
            Context context = getApplicationContext();
            // time1 and time2 only feed the two timing log lines below.
            long time1 = System.currentTimeMillis();
            loadPlugins(new DaodaoPlugin(context), context);
            long time2 = System.currentTimeMillis();
            SuningLog.e("-----zone-----" + (time2 - time1));
            loadPlugins(new HaigouPlugin(context), context);
            SuningLog.e("----haigou------" + (System.currentTimeMillis() - time2));
            loadPlugins(new WalletPlugin(context), context);
            loadPlugins(new NewShowPlugin(context), context);
            loadPlugins(new JalnoliaPlugin(context), context);
            loadPlugins(new CShopPlugin(context), context);
            loadPlugins(new StorePlugin(context), context);
            loadPlugins(new ZonePlugin(context), context);
            loadPlugins(new UvideoPlugin(context), context);
        } catch (Exception e) {
            SuningLog.e("InitialService", e);
        }
    }


    @Override
    public void onStart(Intent intent, int startId) {
        // super.onStart runs first because IntentService queues the intent there for
        // onHandleIntent; the rest runs on the thread that delivered the start.
        super.onStart(intent, startId);
        SuningLog.i(this, "start Service");
        new HomeConfigUpdater().refresh();
        // 开启session更新线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                SessionManager.refreshSession();
            }
        }).start();
        Detect.sendDeviceInfo(this, SuningUrl.mDetectUrl);
        new CityChangeHandler().handle("ConfigChange");

        String maxCounts = SwitchConfigManager.getInstance(SuningApplication.getInstance().getApplicationContext()).getSwitchValue("hk_pluginCheckMaxTim");
        // TextUtils.isEmpty treats both null and "" as empty, so a missing switch value also
        // triggers the SwitchStatusTask for checkPluginMD5Times.
        if (TextUtils.isEmpty(maxCounts)){
            SuningLog.i("Morgan", "----onStart---CheckPluginTimesTask---");
            new SwitchStatusTask("checkPluginMD5Times").execute();
        }
        SuningLog.i("Morgan", "----onStart---InitialService---");
    }

    /**
     * Callers pass a plugin file name here; DLPluginManager.soToApk turns it into the apk path
     * that loadApk uses.
     */
    public String resolveApkName(String pluginPackageName) {
        return DLPluginManager.getInstance(this).soToApk(this, pluginPackageName);
    }
}
