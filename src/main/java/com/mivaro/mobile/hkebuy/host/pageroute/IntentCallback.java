/*
 * Receives the prepared intent once a login-gated route may proceed.
 */
package com.mivaro.mobile.hkebuy.host.pageroute;

import android.content.Intent;

public interface IntentCallback {
    void onIntentReady(Intent intent);
}
