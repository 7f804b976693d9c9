package com.mivaro.mobile.hkebuy.barcode.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scan screen after five minutes without a decoded code, so the camera does not run
 * on and drain the battery. Each decode (onActivity) starts the count again.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;
    private boolean shutdown;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finishTask);
        if (!shutdown) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public void shutdown() {
        shutdown = true;
        handler.removeCallbacks(finishTask);
    }
}
