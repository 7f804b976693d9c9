/*
 * Event subclass that carries only a type, passed to SuningEvent.
 */
package com.mivaro.mobile.hkebuy.display.home.config;

import com.mivaro.mobile.event.SuningEvent;

public class HomeSimpleEvent extends SuningEvent {

    public HomeSimpleEvent(int type) {
        super(type);
    }
}
