/*
 * Event subclass with one shared state number, 4, passing type and data to SuningEvent.
 */
package com.mivaro.mobile.hkebuy.display.home.config;

import com.mivaro.mobile.event.SuningEvent;

public class HomeStateEvent extends SuningEvent {
    public static int STATE_FOUR = 4;

    public HomeStateEvent(int type, Object data) {
        super(type, data);
    }
}
