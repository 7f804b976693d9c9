/*
 * Event reporting whether a web view is on top, read through isWebViewOnTop.
 */
package com.mivaro.mobile.event;

public class WebViewOnTopEvent extends SuningEvent {

    private boolean mIsOnTop;

    public WebViewOnTopEvent(boolean mIsOnTop) {
        this.mIsOnTop = mIsOnTop;
    }

    public boolean isWebViewOnTop() {
        return mIsOnTop;
    }
}
