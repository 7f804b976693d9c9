/*
 * Web view event identified by an integer code, 1 for TYPE_REFRESH or 2 for TYPE_TODO, returned by
 * getEventType.
 */
package com.mivaro.mobile.event;

public class WebViewEvent extends SuningEvent {

    public static int TYPE_REFRESH = 1;
    public static int TYPE_TODO= 2;
    private int type;

    public WebViewEvent(int type) {
        this.type = type;
    }

    public int getEventType() {
        return type;
    }
}
