/*
 * Click listener that opens this app's system details screen through
 * PrivacyActivity.openAppSettings, using the held activity as context.
 */
package com.mivaro.mobile.hkebuy.base;

import android.view.View;

class AppSettingsListener implements View.OnClickListener {

    final PrivacyActivity activity;

    AppSettingsListener(PrivacyActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrivacyActivity.openAppSettings(activity);
    }
}
