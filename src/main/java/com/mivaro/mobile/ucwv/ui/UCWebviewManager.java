/*
 * Configures and starts the UC web core setup task, logging the milliseconds elapsed since the
 * call at each setup phase. On success the core type reported by the SDK is stored in coreType for
 * other code to read. UC proxy and domain dispatching are switched off right after starting,
 * without waiting for setup. When recordtype is "1" a kernel update is also scheduled, with a
 * callable that lets it proceed only on a wifi connection captured at init time.
 */
package com.mivaro.mobile.ucwv.ui;

import android.content.Context;
import android.webkit.ValueCallback;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.utils.NetUtils;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.internal.setup.UCSubSetupTask;
import com.uc.webview.export.utility.SetupTask;
import com.uc.webview.export.utility.download.UpdateTask;

import java.util.concurrent.Callable;

public class UCWebviewManager {

    /**
     * Holds 2 until the "success" event overwrites it with the SDK's core type, so readers before
     * setup completes see 2.
     */
    public static int coreType = 2;

    public static void init(final Context context, final String key, final String recordtype) {
        SuningLog.e("~~~~~~~~~~~~~~~~~", " openUC " + recordtype);
        UCCore.setPrintLog(SuningLog.logEnabled);
        // Captured once; every phase log shows time since init was called, not since the previous
        // phase.
        final long begin = System.currentTimeMillis();
        // The application context is used for setup and the update calls, so no Activity is held
        // by the SDK.
        UCSubSetupTask contextTask = UCCore.setup("CONTEXT", context.getApplicationContext());
        // The system web view option is true only when recordtype is "0"; putting the literal
        // first means a null recordtype gives false instead of throwing.
        SetupTask initTask =
                contextTask
                        .setup("MULTI_CORE_TYPE", true)
                        .setup("setup_priority", -20)//提高setup线程的优先级
                        .setup("loadPolicy", "SPECIFIED_ONLY")
                        .setup("AC", true)
                        .setup("VIDEO_AC", true)
                        .setup("VERIFY_POLICY", 1073741839)
                        .setup("provided_keys", new String[]{key})
                        .setup("init_setup_thread", true)
                        .setup("SYSTEM_WEBVIEW", "0".equals(recordtype))
                ;
        // The dex path comes from the SDK's update root; if that lookup fails the error is logged
        // and setup starts without this option.
        try {
            initTask.setup("dexFilePath", UpdateTask.getUpdateRoot(context.getApplicationContext()).getAbsolutePath());
        } catch (Exception e) {
            SuningLog.e("UCWebviewManager", e);
        }
        // Each phase callback only logs elapsed time, except "success", which also records the
        // core type.
        initTask.onEvent("setup", new ValueCallback<SetupTask>() {

            @Override
            public void onReceiveValue(SetupTask value) {
                SuningLog.d("UCCore.init", "UCCore setup U3 dex files finished,用时:" + (System.currentTimeMillis() - begin));
            }
        }).onEvent("load", new ValueCallback<SetupTask>() {

            @Override
            public void onReceiveValue(SetupTask value) {
                SuningLog.d("UCCore.init", "UCCore load U3 so files finished,用时:" + (System.currentTimeMillis() - begin));
            }
        })
                .onEvent("init", new ValueCallback<SetupTask>() {

                    @Override
                    public void onReceiveValue(SetupTask value) {
                        SuningLog.d("UCCore.init", "UCCore init UCMobilewebkit finished,用时:" + (System.currentTimeMillis() - begin));
                    }
                })
                .onEvent("switch", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask value) {
                        SuningLog.d("UCCore.init", "UCCore switch to CoreType=U3 finished,用时:" + (System.currentTimeMillis() - begin));
                    }
                })
                .onEvent("pause", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask value) {
                        SuningLog.i("UCCore.init", "UCCore pause finished,用时:" + (System.currentTimeMillis() - begin));
                    }
                })
                .onEvent("resume", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask value) {
                        SuningLog.i("UCCore.init", "UCCore resume finished,用时:" + (System.currentTimeMillis() - begin));
                    }
                })
                .onEvent("success", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask value) {
                        SuningLog.i("UCCore.init", "UCCore success finished,用时:" + (System.currentTimeMillis() - begin));
                        coreType = WebView.getCoreType();
                        SuningLog.e("UCCore.init", "coreType:" + WebView.getCoreType());
                    }
                })
                .onEvent("exception", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask value) {
                        // Guards against a null exception so the log shows an empty message
                        // instead of failing.
                        SuningLog.e("UCCore.init", "UCCore exception: " + (value.getException() != null ? value.getException().getMessage() : ""));
                    }
                });
        // All listeners are attached before start so each phase event has a handler when it fires.
        initTask.start();

        // Applied whatever recordtype is, immediately after start.
        UCSettings.setGlobalEnableUCProxy(false);
        UCSettings.setEnableDispatcher(false);//关闭默认域名调度
        // Only recordtype "1" schedules the kernel update; other values, null included, skip it.
        if ("1".equals(recordtype)) {
            "prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT);
            try {
                // The network type is read once here; the callable compares this snapshot, so a
                // later switch to wifi is not seen.
                final String netType = NetUtils.getNetType(context);
                UCCore.update(context.getApplicationContext(), "https://oss.shop.example/vfast/vfast_app/libkernelu4_zip_uc_20171122210254.zip", new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Case-insensitive match, so "WIFI" and "wifi" both allow the update.
                        return "wifi".equalsIgnoreCase(netType);
                    }
                });
            } catch (Exception e) {
                // Failures reading the network type or scheduling the update are logged and init
                // returns normally.
                SuningLog.e("UCWebviewManager init", e);
            }
        }
    }
}
