/*
 * Event whose state field copies the type passed to SuningEvent; the constants give 1 and 2 for
 * the two transitions.
 */
package com.mivaro.mobile.event;

public class ProcessStateEvent extends SuningEvent {

    public static final int STATE_FRONT_TO_BACK = 1;
    public static final int STATE_BACK_TO_FRONT = 2;

    public int state;

    public ProcessStateEvent(int eventType) {
        super(eventType);
        state = eventType;
    }
}
