package com.mivaro.mobile.event;

/**
 * Base of the app's events: an id that tells the kind of event and an optional payload.
 */
public class SuningEvent {

    public int id;

    public Object data;

    public SuningEvent() {
    }

    public SuningEvent(int id) {
        this.id = id;
    }

    public SuningEvent(int id, Object data) {
        this.id = id;
        this.data = data;
    }
}
