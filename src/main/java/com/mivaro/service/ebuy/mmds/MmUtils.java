/*
 * Asks the MmdsCollector singleton to report a page and returns the string it yields, or an empty
 * string if the call throws.
 */
package com.mivaro.service.ebuy.mmds;

import android.app.Application;
import android.content.Context;

import com.mivaro.mmds.MmdsCollector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class MmUtils {
    public static String getMMParam(Context context, MmdsCollector.PageType pageType) {
        String mmParam = "";
        try {
            if (context != null) {
                Context appContext = context.getApplicationContext();
                // The Application-taking overload is used only when the application context is an
                // Application; a null context or any other type falls back to the overload that
                // takes just the page type.
                if (appContext != null && appContext instanceof Application) {
                    mmParam = MmdsCollector.getInstance().reportPage((Application) appContext, pageType);
                } else {
                    mmParam = MmdsCollector.getInstance().reportPage(pageType);
                }
            } else {
                mmParam = MmdsCollector.getInstance().reportPage(pageType);
            }
        } catch (Exception e) {
            SuningLog.e("MMUtils getMMParam", e);
        }

        return mmParam;
    }
}
