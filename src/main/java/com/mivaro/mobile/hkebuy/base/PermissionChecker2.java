/*
 * Checks, one permission each, whether the app holds camera, microphone and external storage read
 * access, by comparing the helper's result with PERMISSION_GRANTED.
 */
package com.mivaro.mobile.hkebuy.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mivaro.mobile.hkebuy.permission.PermissionHelper;

/**
 * Whether the app holds the permissions the privacy page lists.
 */
class PermissionChecker2 {

    static boolean hasCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    static boolean hasRecordAudioPermission(Context context) {
        return granted(context, Manifest.permission.RECORD_AUDIO);
    }

    static boolean hasStorageReadPermission(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Any result other than PERMISSION_GRANTED, including denied, counts as not held.
     */
    private static boolean granted(Context context, String permission) {
        return PermissionHelper.checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
