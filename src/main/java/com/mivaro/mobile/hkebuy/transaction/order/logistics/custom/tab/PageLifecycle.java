/*
 * Callbacks a page receives when it is loaded and when it is unloaded.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.tab;

public interface PageLifecycle {
    void onPageLoad();

    void onPageUnLoad();
}
