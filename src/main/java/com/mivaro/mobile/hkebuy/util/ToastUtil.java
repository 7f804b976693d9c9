package com.mivaro.mobile.hkebuy.util;

import android.content.Context;

import com.mivaro.mobile.hkebuy.SuningApplication;

import common.ui.widget.base.toast.util.ToastHelper;

public class ToastUtil {
    /**
     * Uses the application context from SuningApplication.j(), so these overloads need no
     * Activity.
     */
    public static void showToast(int resourceId) {
        ToastHelper.show(SuningApplication.j(), resourceId);
    }

    public static void showToast(CharSequence msg) {
        ToastHelper.show(SuningApplication.j(), msg);
    }

    public static void showToast(Context context, int resourceId) {
        ToastHelper.show(context, resourceId);
    }

}
