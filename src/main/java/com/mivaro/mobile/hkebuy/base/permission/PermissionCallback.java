package com.mivaro.mobile.hkebuy.base.permission;

/**
 * Told whether a requested permission was granted.
 */
public interface PermissionCallback {
    void allow();

    void forbid();
}
