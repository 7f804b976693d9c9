/*
 * Stand-in for Weex's com.taobao.weex.ui.component.WXComponent: a native view that a page's element
 * of a registered type stands for; the subclass makes the view (initComponentHostView).
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

public abstract class WXComponent {

    protected WXComponent(WXSDKInstance instance, Object parent, Object basicComponentData) {
    }

    protected abstract View initComponentHostView(Context context);
}
