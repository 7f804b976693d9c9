/*
 * Event carrying one boolean flag, which getEventType returns unchanged.
 */
package com.mivaro.mobile.event;

public class SlideConflictEvent extends SuningEvent{
    private boolean canMov;
    public SlideConflictEvent(boolean canMov){
        this.canMov = canMov;
    }
    public boolean getEventType(){
        return canMov;
    }
}
