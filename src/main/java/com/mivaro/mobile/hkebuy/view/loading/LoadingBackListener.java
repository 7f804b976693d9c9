package com.mivaro.mobile.hkebuy.view.loading;

/**
 * Told when the user backs out of a cancelable loading view.
 */
public interface LoadingBackListener {
    void onBackPressed();
}
