/*
 * Exit-app event whose constructors forward an optional type and payload to SuningEvent.
 */
package com.mivaro.mobile.event;

public class ExitAppEvent extends SuningEvent{

    public ExitAppEvent() {
    }

    public ExitAppEvent(int type){
        super(type);
    }

    public ExitAppEvent(int type,Object obj) {
        super(type, obj);
    }
}
