/*
 * Event carrying an anchor id and whether that anchor is now followed.
 */
package com.mivaro.mobile.event;

public class AnchorFollowEvent extends SuningEvent {
    public String anchorId;
    public boolean isFollow;
    public AnchorFollowEvent(String anchorId,boolean isFollow){
        this.anchorId = anchorId;
        this.isFollow = isFollow;
    }
}
