/*
 * Stand-in for Weex's com.taobao.weex.common.WXModule: a module that page script calls
 * (WXSDKInstance.callModuleMethod); it knows its page's instance.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
