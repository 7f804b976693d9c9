/*
 * Event carrying either a type and payload, or a class reference plus payload.
 */
package com.mivaro.mobile.event;

public class OnNewIntentEvent extends SuningEvent {

    public Class className;

    public OnNewIntentEvent() {
    }

    public OnNewIntentEvent(int type) {
        super(type);
    }

    public OnNewIntentEvent(int type, Object obj) {
        super(type, obj);
    }
    /**
     * Writes obj straight into the inherited data field.
     */
    public OnNewIntentEvent(Class className, Object obj) {
        this.className = className;
        this.data = obj;
    }
}
