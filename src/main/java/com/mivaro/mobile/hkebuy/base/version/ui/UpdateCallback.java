package com.mivaro.mobile.hkebuy.base.version.ui;

/**
 * 版本更新回调
 */
public interface UpdateCallback {
    public void onUpdate(VersionUpdateControl versionUpdate);

    /**
     * Overload that also takes a status and returns a boolean.
     */
    public boolean onUpdate(VersionUpdateControl versionUpdate, Boolean status);
}
