/*
 * Event subclass with a type-only constructor and a type-with-data constructor, both passing their
 * arguments straight to SuningEvent.
 */
package com.mivaro.mobile.hkebuy.display.home.config;

import com.mivaro.mobile.event.SuningEvent;

public class HomeEvent extends SuningEvent {
    /** 默认的通知事件类型 */
    public static int DEFAULT_EVENT_TYPE = 0x01;

    public HomeEvent(int type) {
        super(type);
    }

    public HomeEvent(int type, Object data) {
        super(type, data);
    }
}
