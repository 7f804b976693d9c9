package com.mivaro.dl.ebuy.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.DLPlugin;
import com.mivaro.dl.ebuy.dynamicload.DLServicePlugin;
import com.mivaro.dl.ebuy.dynamicload.SuningDLProxyService;
import com.mivaro.dl.ebuy.dynamicload.utils.DLConstants;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Loads plug-in apks from the app's "plugins" folder and runs their screens and services inside
 * the host's proxies (DLProxyActivity, SuningDLProxyService).
 */
public class DLPluginManager {

    private static final String TAG = "DLPluginManager";

    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_PKG = 1;
    public static final int START_RESULT_NO_CLASS = 2;
    public static final int START_RESULT_TYPE_ERROR = 3;

    private static DLPluginManager sInstance;

    /** The host app's context. */
    public Context ebuyContext;

    private final Map<String, DLPluginPackage> mPackagesHolder = new HashMap<>();

    private DLPluginManager(Context context) {
        ebuyContext = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /**
     * "libx.apk" with the version saved under its name becomes "libx_VERSION.apk"; without a saved
     * version the name stays.
     */
    public String changeToVersionSuffixName(String name) {
        String version = SuningSP.getInstance().getPreferencesVal(name, "");
        if (TextUtils.isEmpty(version) || !name.endsWith(".apk")) {
            return name;
        }
        return name.substring(0, name.length() - ".apk".length()) + "_" + version + ".apk";
    }

    /** The path of a plug-in's apk by its file name. */
    public String soToApk(Context context, String soName) {
        return context.getDir("plugins", Context.MODE_PRIVATE) + "/" + changeToVersionSuffixName(soName);
    }

    /** The version code of an apk, -1 when it cannot be read. */
    public int getPackageVersionCode(String apkPath) {
        PackageInfo info = apkPath == null || !new File(apkPath).exists() ? null
                : ebuyContext.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null ? info.versionCode : -1;
    }

    /** Loads an apk once; null when it is missing or not an apk. */
    public DLPluginPackage loadApk(String dexPath) {
        if (dexPath == null || !new File(dexPath).exists()) {
            SuningLog.e(TAG, "no plugin apk " + dexPath);
            return null;
        }
        PackageInfo packageInfo = ebuyContext.getPackageManager().getPackageArchiveInfo(dexPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        if (packageInfo == null) {
            return null;
        }
        DLPluginPackage pluginPackage = mPackagesHolder.get(packageInfo.packageName);
        if (pluginPackage != null) {
            return pluginPackage;
        }
        try {
            String dexOutputPath = ebuyContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
            DexClassLoader loader = new DexClassLoader(dexPath, dexOutputPath, null, ebuyContext.getClassLoader());
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, dexPath);
            Resources superRes = ebuyContext.getResources();
            Resources resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
            pluginPackage = new DLPluginPackage(loader, resources, packageInfo);
            mPackagesHolder.put(packageInfo.packageName, pluginPackage);
            return pluginPackage;
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            return null;
        }
    }

    public DLPluginPackage getPackage(String packageName) {
        return mPackagesHolder.get(packageName);
    }

    /** Loads the named plug-in and opens the intent's screen in it. */
    public void launchPlugin(Context context, DLIntent dlIntent, String soName) {
        loadApk(soToApk(context, soName));
        int result = startPluginActivityForResult(context, dlIntent, -1);
        if (result != START_RESULT_SUCCESS) {
            SuningLog.e(TAG, "launch " + dlIntent.getPluginPackage() + " failed: " + result);
        }
    }

    /** Loads the named plug-in; the intent to its proxy screen, or null when it cannot run. */
    public DLIntent getLaunchPluginIntent(Context context, DLIntent dlIntent, String soName) {
        loadApk(soToApk(context, soName));
        return toProxyIntent(context, dlIntent, DLProxyActivity.class, DLPlugin.class) == START_RESULT_SUCCESS ? dlIntent : null;
    }

    public int startPluginActivityForResult(Context context, DLIntent dlIntent, int requestCode) {
        int result = toProxyIntent(context, dlIntent, DLProxyActivity.class, DLPlugin.class);
        if (result != START_RESULT_SUCCESS) {
            return result;
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(dlIntent, requestCode);
        } else {
            dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dlIntent);
        }
        return START_RESULT_SUCCESS;
    }

    public int startPluginService(Context context, DLIntent dlIntent) {
        int result = toProxyIntent(context, dlIntent, SuningDLProxyService.class, DLServicePlugin.class);
        if (result == START_RESULT_SUCCESS) {
            context.startService(dlIntent);
        }
        return result;
    }

    public int stopPluginService(Context context, DLIntent dlIntent) {
        int result = toProxyIntent(context, dlIntent, SuningDLProxyService.class, DLServicePlugin.class);
        if (result == START_RESULT_SUCCESS) {
            context.stopService(dlIntent);
        }
        return result;
    }

    public int bindPluginService(Context context, DLIntent dlIntent, ServiceConnection conn, int flags) {
        int result = toProxyIntent(context, dlIntent, SuningDLProxyService.class, DLServicePlugin.class);
        if (result == START_RESULT_SUCCESS) {
            context.bindService(dlIntent, conn, flags);
        }
        return result;
    }

    public int unBindPluginService(Context context, DLIntent dlIntent, ServiceConnection conn) {
        context.unbindService(conn);
        return START_RESULT_SUCCESS;
    }

    /**
     * Points the intent at the proxy that hosts the plug-in class, after checking that the plug-in
     * is loaded and that the class is of the given kind.
     */
    private int toProxyIntent(Context context, DLIntent dlIntent, Class<?> proxyClass, Class<?> pluginType) {
        DLPluginPackage pluginPackage = mPackagesHolder.get(dlIntent.getPluginPackage());
        if (pluginPackage == null) {
            return START_RESULT_NO_PKG;
        }
        String className = dlIntent.getPluginClass() != null ? dlIntent.getPluginClass() : pluginPackage.defaultActivity;
        Class<?> clazz;
        try {
            clazz = Class.forName(className, false, pluginPackage.classLoader);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            return START_RESULT_NO_CLASS;
        }
        if (!pluginType.isAssignableFrom(clazz)) {
            return START_RESULT_TYPE_ERROR;
        }
        dlIntent.putExtra(DLConstants.EXTRA_PACKAGE, pluginPackage.packageName);
        dlIntent.putExtra(DLConstants.EXTRA_CLASS, className);
        dlIntent.setClass(context, proxyClass);
        return START_RESULT_SUCCESS;
    }
}
