package com.mivaro.dl.ebuy.dynamicload.internal;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * A loaded plug-in apk: its package, its class loader and its resources.
 */
public class DLPluginPackage {

    public String packageName;
    public String defaultActivity;
    public ClassLoader classLoader;
    public AssetManager assetManager;
    public Resources resources;
    public PackageInfo packageInfo;

    public DLPluginPackage(ClassLoader loader, Resources resources, PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
        this.classLoader = loader;
        this.assetManager = resources.getAssets();
        this.resources = resources;
        this.packageInfo = packageInfo;
        if (packageInfo.activities != null && packageInfo.activities.length > 0) {
            this.defaultActivity = packageInfo.activities[0].name;
        }
    }
}
