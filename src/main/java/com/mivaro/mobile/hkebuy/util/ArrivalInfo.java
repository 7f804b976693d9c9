/*
 * Starts another app's named activity as a main, launcher-category intent; if the app is missing,
 * the error is logged and not thrown.
 */
package com.mivaro.mobile.hkebuy.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * Opens another installed app at its launcher screen.
 */
public class ArrivalInfo {

    public static void launchApp(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        // This flag lets any Context start the activity, including one that is not an activity,
        // and runs the target in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SuningLog.e("ArrivalInfo", packageName + " is not installed");
        }
    }
}
