/*
 * Broadcast receiver that acts on only one action, "action_clear_dm_id", by writing a value
 * through SuningSP preferences, and ignores every other action; it also holds two public static
 * flags.
 */
package com.mivaro.mobile.hkebuy.base.host.push.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;

/**
 * 闹铃时间到时广播接收器
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static boolean enabled = true;
    /** Whether the app is in the foreground (kept by ActivityLifecycleTracker). */
    public static boolean isAppInFront;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns before any preference access when no context is supplied.
        if (context == null) {
            return;
        }
        final String action = intent.getAction();
        // Calling equals on the constant means a null action matches nothing instead of throwing.
        if ("action_clear_dm_id".equals(action)) {
            // 清除本地push dmId
            SuningSP.getInstance().putPreferencesVal("", "");
        }
    }
}
