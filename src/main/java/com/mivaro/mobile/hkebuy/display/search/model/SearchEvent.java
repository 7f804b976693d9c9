/*
 * Search-specific event type that passes an event code and a payload straight to its base event
 * class.
 */
package com.mivaro.mobile.hkebuy.display.search.model;

import com.mivaro.mobile.event.SuningEvent;

public class SearchEvent extends SuningEvent {

    public SearchEvent() {
    }

    public SearchEvent(int eventCode, Object data) {
        super(eventCode, data);
    }

}
