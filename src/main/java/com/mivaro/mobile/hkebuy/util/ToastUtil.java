/*
 * Forwards toast requests to the common SDK ToastUtil.show, passing the application instance as
 * the context unless the caller supplies one.
 */
package com.mivaro.mobile.hkebuy.util;

import android.content.Context;

import com.mivaro.mobile.hkebuy.SuningApplication;

public class ToastUtil {
    /**
     * Uses the application context from SuningApplication.getInstance(), so these overloads need no
     * Activity.
     */
    public static void showToast(int resourceId) {
        common.sdk.base.ui.util.toast.ToastUtil.show(SuningApplication.getInstance(), resourceId);
    }

    public static void showToast(CharSequence msg) {
        common.sdk.base.ui.util.toast.ToastUtil.show(SuningApplication.getInstance(), msg);
    }

    /**
     * Uses the caller's context; only the resource-id form has such an overload here.
     */
    public static void showToast(Context context, int resourceId) {
        common.sdk.base.ui.util.toast.ToastUtil.show(context, resourceId);
    }

}
