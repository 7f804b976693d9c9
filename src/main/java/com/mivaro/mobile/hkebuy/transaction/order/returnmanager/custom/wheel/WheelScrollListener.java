/*
 * Callback pair that a WheelView notifies when scrolling starts and when it finishes.
 */
package com.mivaro.mobile.hkebuy.transaction.order.returnmanager.custom.wheel;

public interface WheelScrollListener {
    
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
