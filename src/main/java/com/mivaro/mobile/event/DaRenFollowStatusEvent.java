/*
 * Mutable event object built empty and filled through setters with a person id and an integer
 * follow status.
 */
package com.mivaro.mobile.event;

public class DaRenFollowStatusEvent extends SuningEvent {

    private String daRenId;

    private int status;

    /**
     * Both fields start unset: the id is null and the status is 0 until the setters run.
     */
    public DaRenFollowStatusEvent() {

    }

    public String getDaRenId() {
        return daRenId;
    }

    public int getStatus() {
        return status;
    }

    public void setDaRenId(String daRenId) {
        this.daRenId = daRenId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DaRenFollowStatusEBObject{" +
                "daRenId='" + daRenId + '\'' +
                ", status=" + status +
                '}';
    }


}
