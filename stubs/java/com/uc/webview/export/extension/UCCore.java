/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.extension.UCCore: the web core's set-up.
 * The stand-in's core is the system web view: it takes no core parameters and no core updates, and
 * its set-up (com.uc.webview.export.utility.SetupTask) has nothing to load. Only the members the app calls.
 */
package com.uc.webview.export.extension;

import android.content.Context;
import android.util.Log;

import com.uc.webview.export.internal.setup.UCSubSetupTask;

import java.util.concurrent.Callable;

public class UCCore {
    private static boolean sPrintLog;

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static UCSubSetupTask setup(String key, Object value) {
        UCSubSetupTask task = new UCSubSetupTask();
        task.setup(key, value);
        return task;
    }

    /** Core parameters (key=value) of the UC core; the system web view has none to set. */
    public static void setParam(String param) {
        if (sPrintLog) {
            Log.d("UCCore", "setParam(" + param + "): not used by the system web view");
        }
    }

    /** Asks for a core update from updateUrl; the system web view is not updated by the app. */
    public static void update(Context context, String updateUrl, Callable<Boolean> startCheck) {
        if (sPrintLog) {
            Log.d("UCCore", "update(" + updateUrl + "): the system web view takes no core update");
        }
    }
}
