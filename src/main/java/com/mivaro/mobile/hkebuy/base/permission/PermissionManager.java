/*
 * Each request goes to the application's permission service with its own request code. The answer
 * comes back through an SDK callback, which is turned into the app's two-method
 * PermissionCallback. A grant also sets the static enabled flag, which nothing here clears.
 */
package com.mivaro.mobile.hkebuy.base.permission;

import android.Manifest;
import android.app.Activity;

import com.mivaro.mobile.ebuy.snsdk.permission.PermissionCallBack;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionResult;
import com.mivaro.mobile.hkebuy.SuningApplication;

/**
 * Asks for the camera and SMS permissions through the app's permission service and tells the
 * callback the answer.
 */
public class PermissionManager {

    /** Set once a permission has been granted while the app runs. */
    public static boolean enabled;

    public static void requestCameraPermission(Activity activity, PermissionCallback callback) {
        // Camera and SMS requests use different request codes so that their results stay apart.
        request(activity, Manifest.permission.CAMERA, 1001, callback);
    }

    public static void requestSmsPermission(Activity activity, PermissionCallback callback) {
        request(activity, Manifest.permission.SEND_SMS, 1002, callback);
    }

    private static void request(Activity activity, String permission, int requestCode, final PermissionCallback callback) {
        SuningApplication.getInstance().getPermissionService().executePermissionRequest(
                new PermissionRequest(activity)
                        .permission(permission)
                        .requestCode(requestCode)
                        .callBack(new PermissionCallBack() {
                            @Override
                            public void onPermissionResult(PermissionResult result) {
                                // Any result code other than GRANTED counts as refused and goes to
                                // forbid.
                                if (result.resultCode == PermissionResult.GRANTED) {
                                    // The flag is set before allow runs, so the callback already
                                    // sees it true.
                                    enabled = true;
                                    callback.allow();
                                } else {
                                    callback.forbid();
                                }
                            }
                        }));
    }
}
