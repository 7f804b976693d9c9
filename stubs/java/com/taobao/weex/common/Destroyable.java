/*
 * Stand-in for Weex's com.taobao.weex.common.Destroyable: a module told when its page goes.
 */
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
