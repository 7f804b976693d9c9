package common.global.base.bridge.app.activity;

import android.app.Activity;

import com.mivaro.sastatistics.StatisticsProcessor;

/**
 * Reports the app's coming to the front to the statistics, with the screen it came back on.
 */
public class ActivityStateReporter {

    public static void onAppForeground(Activity activity) {
        StatisticsProcessor.setCustomEvent("appforeground", "page", activity.getClass().getName());
    }
}
