/*
 * On each connectivity change it records an image mode in SuningSP under "imageModel" and, when a
 * network type is reported, starts SuningDownloadService with operation 105.
 */
package com.mivaro.mobile.hkebuy.base.host.push.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.utils.NetUtils;

/**
 * 网络状态切换时广播接收器
 */
public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            String netType = NetUtils.getNetType(context);
            // A stored 3 is left alone; otherwise a missing value reads as 1 and is overwritten
            // from the current network: "wifi" in any letter case gives 1, any other non-empty
            // type gives 2, and an empty type leaves the stored value unchanged.
            if (SuningSP.getInstance().getPreferencesVal("imageModel", 1) != 3) {
                if (!TextUtils.isEmpty(netType)) {
                    if (netType.equalsIgnoreCase("wifi")) {
                        SuningSP.getInstance().putPreferencesVal("imageModel", 1);
                    } else {
                        SuningSP.getInstance().putPreferencesVal("imageModel", 2);
                    }
                }
            }
            // The service is started on every such broadcast that reports a network type,
            // regardless of the image mode branch above.
            if (!TextUtils.isEmpty(netType)) {
                Intent offlineIntent = new Intent(context, SuningDownloadService.class);
                offlineIntent.putExtra("download_operation", 105);
                context.startService(offlineIntent);
            }
        }
    }
}
