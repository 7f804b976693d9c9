/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.utility.download.UpdateTask: where core
 * updates are kept. Only the members the app calls.
 */
package com.uc.webview.export.utility.download;

import android.content.Context;

import java.io.File;

public class UpdateTask {

    public static File getUpdateRoot(Context context) {
        return context.getDir("ucwebview_update", Context.MODE_PRIVATE);
    }
}
