/*
 * Wraps the support-library permission check so that a SecurityException is logged and turned into
 * a return value instead of propagating.
 */
package com.mivaro.mobile.hkebuy.permission;

import android.content.Context;
import android.support.v4.content.PermissionChecker;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class PermissionHelper {

    public static int checkPermission(Context context, String permission) {
        try{
            return PermissionChecker.checkSelfPermission(context, permission);
        }catch(SecurityException e){
            SuningLog.e(PermissionHelper.class.getSimpleName(),e);
            // -1 has the same value as PackageManager.PERMISSION_DENIED.
            return -1;
        }

    }

}
