/*
 * Event recording whether a content item is praised, together with the customer number and user id
 * involved.
 */
package com.mivaro.mobile.event;

public class PraisedEvent extends SuningEvent {
    public String custNum;
    public String userId;
    public String contentId;
    public boolean isPraised;
    public PraisedEvent(String custNum,String userId,String contentId,boolean isPraed){
        this.custNum = custNum;
        this.userId = userId;
        this.contentId = contentId;
        this.isPraised = isPraed;
    }
}
