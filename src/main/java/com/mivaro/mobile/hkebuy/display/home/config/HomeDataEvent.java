/*
 * Event subclass that passes its type and data object on to SuningEvent.
 */
package com.mivaro.mobile.hkebuy.display.home.config;

import com.mivaro.mobile.event.SuningEvent;

public class HomeDataEvent extends SuningEvent {

    public HomeDataEvent(int type, Object data) {
        super(type, data);
    }
}
