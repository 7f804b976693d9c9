/*
 * Callback passed to IPageRouter implementations so they can open the default page.
 */
package com.mivaro.mobile.pageroute.routerUtil;

public interface PageRouterListener {
    /**
     * 启动默认页面
     */
    void startDefaultPage();
}
