/*
 * Stand-in for Weex's com.taobao.weex.common.WXRenderStrategy: how WXSDKInstance.render runs.
 */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    /** The page is rendered on the main thread after render returns. */
    APPEND_ASYNC
}
