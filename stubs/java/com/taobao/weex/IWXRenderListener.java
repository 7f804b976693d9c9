/*
 * Stand-in for Weex's com.taobao.weex.IWXRenderListener: told of a page's rendering by WXSDKInstance.
 */
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {

    void onViewCreated(WXSDKInstance instance, View view);

    void onRenderSuccess(WXSDKInstance instance, int width, int height);

    void onRefreshSuccess(WXSDKInstance instance, int width, int height);

    /** errCode is "codeType|code"; codeType 1 is a downgrade, 2 a render error. */
    void onException(WXSDKInstance instance, String errCode, String msg);
}
