package com.mivaro.mobile.components.view.wheel;

/**
 * Told when the user starts turning the wheel and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
