/*
 * Event subclass with two shared type numbers, 3 and 4, passing type and data to SuningEvent.
 */
package com.mivaro.mobile.hkebuy.display.home.config;

import com.mivaro.mobile.event.SuningEvent;

public class HomeCountEvent extends SuningEvent {
    public static int TYPE_THREE = 3;
    public static int TYPE_FOUR = 4;

    public HomeCountEvent(int type, Object data) {
        super(type, data);
    }
}
