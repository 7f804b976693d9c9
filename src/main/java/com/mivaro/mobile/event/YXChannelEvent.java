/*
 * Event forwarding an optional type and payload to SuningEvent; the one-argument form passes a
 * null payload.
 */
package com.mivaro.mobile.event;

public class YXChannelEvent extends SuningEvent {

    public YXChannelEvent() {
    }

    public YXChannelEvent(int type) {
        this(type, null);
    }

    public YXChannelEvent(int type, Object obj) {
        super(type, obj);
    }
}
