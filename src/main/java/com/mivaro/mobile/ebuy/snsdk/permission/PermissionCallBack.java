/*
 * A single method, so a caller can pass a lambda or an anonymous class.
 */
package com.mivaro.mobile.ebuy.snsdk.permission;

/**
 * 权限请求结果回调
 */
public interface PermissionCallBack {

    void onPermissionResult(PermissionResult permissionResult);
}
