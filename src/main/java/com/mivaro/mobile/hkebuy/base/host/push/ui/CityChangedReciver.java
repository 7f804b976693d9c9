/*
 * Logs every broadcast it receives and, only for the CITY_CHANGED action, hands off to a newly
 * created CityChangeHandler with the "CityChange" tag.
 */
package com.mivaro.mobile.hkebuy.base.host.push.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.base.host.location.city.CityChangeHandler;

public class CityChangedReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SuningLog.i("Locate Receiver", "Received: " + action);
        if (action.equals("com.mivaro.mobile.ebuy.CITY_CHANGED")) {
            // No handler instance is kept between broadcasts; each city change builds its own.
            new CityChangeHandler().handle("CityChange");
        }
    }
}
