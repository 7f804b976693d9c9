package com.mivaro.mobile.hkebuy.base.version.ui;

/**
 * 版本更新回调
 */
public interface UpdateCallback {
    public void onLoadFailed(VersionUpdateControl versionUpdate);

    /**
     * Told whether a newer version was found.
     */
    public boolean onVersionChecked(VersionUpdateControl versionUpdate, Boolean status);
}
