/*
 * Lets the privacy dialog's owner react when the user declines.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

public interface PrivacyCallback {

    void onCancel();
}
