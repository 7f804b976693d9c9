/*
 * Stand-in for Weex's com.taobao.weex.appfram.navigator.IActivityNavBarSetter: the host screen's
 * navigation bar as page script sets it; each call takes the page's JSON and says whether it was done.
 */
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
    boolean push(String param);

    boolean pop(String param);

    boolean setNavBarRightItem(String param);

    boolean clearNavBarRightItem(String param);

    boolean setNavBarLeftItem(String param);

    boolean clearNavBarLeftItem(String param);

    boolean setNavBarMoreItem(String param);

    boolean clearNavBarMoreItem(String param);

    boolean setNavBarTitle(String param);
}
