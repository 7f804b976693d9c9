/*
 * Shows toasts from any thread by posting their creation and display to a handler bound to the
 * main looper; both public overloads funnel into the private three-argument method with a short
 * duration.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * @Description: 在主线程弹出Toast
 */
@Deprecated
public class SuningToast {

    private static Toast toast = null;

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showMessage(final Context context, final int resId) {
        showMessage(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context, final CharSequence text) {
        // Null or empty text is replaced with an empty string before posting.
        showMessage(context, TextUtils.isEmpty(text) ? "" : text, Toast.LENGTH_SHORT);
    }

    /**
     * A null context is logged under the tag "showMessage" and nothing is posted.
     */
    private static void showMessage(final Context context, final CharSequence text, final int duration) {
        if (context == null) {
            SuningLog.d("showMessage","show Message error : context is null.");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        });
    }
}
