/*
 * Event carrying an Umeng push token; the one-argument constructor leaves tokenType at 0.
 */
package com.mivaro.mobile.event;

public class UmengPushEvent extends SuningEvent {
    public String umengToken;
    public int tokenType;

    public UmengPushEvent(String umengToken) {
        this.umengToken = umengToken;
    }

    public UmengPushEvent(int tokenType, String umengToken) {
        this.tokenType = tokenType;
        this.umengToken = umengToken;
    }
}
