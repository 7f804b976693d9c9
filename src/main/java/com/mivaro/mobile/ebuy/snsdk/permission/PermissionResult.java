package com.mivaro.mobile.ebuy.snsdk.permission;

/**
 * 权限请求结果
 */
public class PermissionResult {

    /** The permission is granted. */
    public static final int GRANTED = 10010;
    /** Denied; the system may ask again. */
    public static final int REJECTED = 10011;
    /** Denied with "don't ask again"; only the settings can grant it now. */
    public static final int REJECTED_COMPLETELY = 10012;

    public final int resultCode;

    public final String permission;

    public PermissionResult(int resultCode, String permission) {
        this.resultCode = resultCode;
        this.permission = permission;
    }
}
