package com.mivaro.mobile.ebuy.snsdk.permission;

import android.app.Activity;

/**
 * 动态权限请求服务
 */
public interface PermissionService {

    /** Asks for the permission, with the request's UI and reject policy. */
    void executePermissionRequest(PermissionRequest pRequest);

    /** Shows the system's permission dialog. */
    void executeSystemPermissionRequest(PermissionRequest pRequest);

    /** To be called from Activity.onRequestPermissionsResult. */
    void handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    boolean isPermissionGranted(Activity activity, String permission);

    /** Opens the app's page in the system settings; the result is dispatched when the activity resumes. */
    void jumpSystemSettings(PermissionRequest pRequest);

    void shouldShowPermissionUi(PermissionRequest pRequest, boolean isShowSystemDialog);
}
