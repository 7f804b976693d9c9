/*
 * Holds the settings of one runtime permission request: the Activity, a single permission name, a
 * request code, a callback, a RejectPolicy and a UIConfig, each set by a chained method that
 * returns this. SunnyPermissionImpl reads them to choose between the system dialog, its own
 * rationale UI and the callback.
 */
package com.mivaro.mobile.ebuy.snsdk.permission;

import android.app.Activity;

import com.mivaro.mobile.ebuy.snsdk.permission.policy.CallbackPolicy;
import com.mivaro.mobile.ebuy.snsdk.permission.policy.RejectPolicy;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.UIConfig;

/**
 * @description 将权限请求相关的内容，封装成Builder，方便使用
 */

public class PermissionRequest {
    private final Activity activity;
    private String permission;
    /**
     * Defaults to 0; with the Activity class name and the permission it forms the key that links a
     * system result back to this request.
     */
    private int requestCode;
    private PermissionCallBack callBack;
    /**
     * Defaults to CallbackPolicy until withRejectPolicy replaces it.
     */
    private RejectPolicy rejectPolicy = new CallbackPolicy();
    /**
     * Stays null unless withUIConfig is called; SunnyPermissionImpl reads its max show count
     * before showing its own UI.
     */
    private UIConfig uiConfig;

    /**
     * @param activity 当前请求的Activity
     */
    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param callBack 自定义的回调
     */
    public PermissionRequest callBack(PermissionCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public PermissionCallBack getCallBack() {
        return callBack;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * Package-private, read by SunnyPermissionImpl when the user rejects the permission.
     */
    RejectPolicy getRejectPolicy() {
        return rejectPolicy;
    }

    int getRequestCode() {
        return requestCode;
    }

    public UIConfig getUIConfig() {
        return uiConfig;
    }

    /**
     * @param permission 请求的权限
     */
    public PermissionRequest permission(String permission) {
        this.permission = permission;
        return this;
    }

    /**
     * 请求码，多个动态权限的情况，可以把req设置的不一样，这样只会触发指定的req的callback方法
     *
     * @param requestCode the REQ.
     */
    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 拒绝时的处理策略，要自定义拒绝的处理，只需要实现{@link com.mivaro.mobile.ebuy.snsdk.permission.policy.RejectPolicy}
     * 并在此设置即可
     *
     * @param rejectPolicy RejectPolicy
     */
    public PermissionRequest withRejectPolicy(RejectPolicy rejectPolicy) {
        this.rejectPolicy = rejectPolicy;
        return this;
    }

    /**
     * 配置权限的显示UI
     *
     * @param uiConfig UIConfig
     */
    public PermissionRequest withUIConfig(UIConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }
}
