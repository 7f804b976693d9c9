/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.WebBackForwardList: the history list of
 * the system web view that stands under com.uc.webview.export.WebView. Only the members the app calls.
 */
package com.uc.webview.export;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList mList;

    private WebBackForwardList(android.webkit.WebBackForwardList list) {
        mList = list;
    }

    static WebBackForwardList of(android.webkit.WebBackForwardList list) {
        return list == null ? null : new WebBackForwardList(list);
    }

    public int getCurrentIndex() {
        return mList.getCurrentIndex();
    }
}
