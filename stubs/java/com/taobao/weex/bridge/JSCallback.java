/*
 * Stand-in for Weex's com.taobao.weex.bridge.JSCallback: hands a module's answer to page script.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
