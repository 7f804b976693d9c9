/*
 * Reports through BPSTools whether SYSTEM_ALERT_WINDOW is granted, opening a "toast权限" event and
 * closing it as either a success or a failure.
 */
package com.mivaro.mobile.hkebuy.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;

public class ToastPermissionChecker {

    public static void checkToastPermission(Context context) {
        reportToastPermission(context);
    }

    private static void reportToastPermission(Context context) {
        BPSTools.start(context, "toast权限");
        final int result = PermissionHelper.checkPermission(context,
                Manifest.permission.SYSTEM_ALERT_WINDOW);
        // Any other result, including -1 from a caught SecurityException, is reported as a failure
        // that carries the numeric code as text.
        if (result == PackageManager.PERMISSION_GRANTED) {
            BPSTools.success(context, "toast权限", 0L);
        } else {
            BPSTools.fail(context, "toast权限", Manifest.permission.SYSTEM_ALERT_WINDOW,
                    String.valueOf(result), "PermissionChecker Permission code is " + result);
        }
    }
}
