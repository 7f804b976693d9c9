/*
 * Single callback with no arguments and no result, run through onComplete.
 */
package com.mivaro.mobile.hkebuy.display.home.callback;

public interface HomeCallback {
    void onComplete();
}
