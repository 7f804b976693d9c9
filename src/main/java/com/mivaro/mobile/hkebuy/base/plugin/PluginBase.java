/*
 * Shared base for dynamically loaded plugins: each subclass only names its APK file, and
 * everything else derives from that name. getAppId maps the file name to an app id through
 * DLConstants.mPluginAPPIDMap, and that id builds the preference keys for the plugin info,
 * signature and failure count. The file name itself is the key for the stored version. Paths point
 * into the app's private plugins directory and use the versioned name from DLPluginManager.
 */
package com.mivaro.mobile.hkebuy.base.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.dl.ebuy.dynamicload.utils.DLConstants;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;

public abstract class PluginBase {

    protected DLPluginManager pluginManager;
    protected Context context;
    /** fetch info from pref */
    private String cachedInfo;

    public PluginBase(Context context) {
        this.context = context;
        pluginManager = DLPluginManager.getInstance(context);
    }

    public abstract String getFileName();

    /**
     * <p>Description: 将xxx.apk变成xxx_tmp.apk</p>
     *
     * @param str xxx.apk
     * @返回值 xxx_tmp.apk
     */
    private String toTempApkName(String str) {
        // Only the first ".apk" counts: a.apk.apk becomes a_tmp.apk, and a name not ending in .apk
        // gives null.
        if (str != null && str.endsWith(".apk"))
            return str.substring(0, str.indexOf(".apk")) + "_tmp.apk";
        else
            return null;
    }

    /** 获取插件appId */
    private String getAppId() {
        String libName = getFileName();
        // An id missing from the map is null, and string concatenation then turns the keys into
        // pluginnull, pluginnullsign and pluginnullfailTimes, shared by every unmapped plugin.
        String appId = DLConstants.mPluginAPPIDMap.get(libName);
        return appId;
    }

    public String getSign() {
        String appId = getAppId();
        return SuningSP.getInstance().getPreferencesVal("plugin" + appId + "sign", null);
    }

    public String getInstallPath() {
        String name = getFileName();
        DLPluginManager instance = DLPluginManager.getInstance(context);
        String choVer = instance.changeToVersionSuffixName(name);
        String fileName = choVer;
        // ebuyPatch.apk keeps its versioned name, while every other plugin installs under the _tmp
        // variant, unlike getPluginPath.
        if (!name.equals("ebuyPatch.apk"))
            fileName = toTempApkName(choVer);
        return context.getDir("plugins", 0) + "/" + fileName;
    }

    public int getFailTimes() {
        return SuningSP.getInstance().getPreferencesVal("plugin" + getAppId() + "failTimes", 0);
    }

    /** plugin info stored in preferences, cached after the first read */
    public final String getPluginInfo() {
        // clearInfo() also drops the cached value, so the next call reads the preference again.
        // Empty values are never cached.
        if (!TextUtils.isEmpty(cachedInfo)) {
            return cachedInfo;
        }
        String appId = getAppId();
        cachedInfo = SuningSP.getInstance().getPreferencesVal("plugin" + appId, null);
        return cachedInfo;
    }

    public String getPluginPath() {
        String name = getFileName();
        DLPluginManager instance = DLPluginManager.getInstance(context);
        String choVer = instance.changeToVersionSuffixName(name);
        return context.getDir("plugins", 0) + "/" + choVer;
    }

    public void incrementFailTimes() {
        int failTimes = getFailTimes();
        failTimes++;
        // Reads the count and writes it back through SuningSP, starting from 0 when no count is
        // stored.
        SuningSP.getInstance().putPreferencesVal("plugin" + getAppId() + "failTimes", failTimes);
    }

    /** save installed plugin apk version code */
    public void saveApkVersionCode() {
        String libName = getFileName();
        String pluginApk = pluginManager.soToApk(context, libName);
        int ver = pluginManager.getPackageVersionCode(pluginApk);
        // Writes under the same key as saveVersion, so whichever runs last decides the stored
        // version.
        SuningSP.getInstance().putPreferencesVal(getFileName(), String.valueOf(ver));
    }

    /** save version */
    public final void saveVersion(int version) {
        SuningSP.getInstance().putPreferencesVal(getFileName(), String.valueOf(version));
    }

    public final void clearInfo() {
        String appId = getAppId();
        // Stores an empty string rather than removing the key, so getPluginInfo afterwards returns
        // an empty value and reads the preference again on each call.
        SuningSP.getInstance().putPreferencesVal("plugin" + appId, "");
        cachedInfo = null;
    }

}
