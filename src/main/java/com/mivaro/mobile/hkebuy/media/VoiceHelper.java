/*
 * Launches the voice input screen, reads back its recognized text, shows centered short toasts,
 * and reads and writes boolean preferences through SuningSP.
 */
package com.mivaro.mobile.hkebuy.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.VoiceUtilActivity;
import com.mivaro.mobile.statistics.StatisticsTools;

public class VoiceHelper {

    /**
     * The click statistic is recorded before launching. The result arrives in the activity's
     * onActivityResult under request code 32769.
     */
    public static void startVoiceInput(Activity activity) {
        StatisticsTools.setClickEvent("1221205");
        Intent intent = new Intent();
        intent.setClass(activity, VoiceUtilActivity.class);
        activity.startActivityForResult(intent, 32769);
    }

    public static void showToast(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void savePreference(String key, boolean value) {
        SuningSP.getInstance().putPreferencesVal(key, value);
    }

    public static String getVoiceResult(int requestCode, int resultCode, Intent data) {
        // The voice screen must finish with result code 32769, the same as the request code. Any
        // other combination, or a null intent, gives "" instead of null.
        if (requestCode == 32769 && resultCode == 32769 && data != null) {
            return data.getStringExtra("voice_result_string");
        }
        return "";
    }

    public static boolean getPreference(String key, boolean defaultValue) {
        return SuningSP.getInstance().getPreferencesVal(key, defaultValue);
    }
}
