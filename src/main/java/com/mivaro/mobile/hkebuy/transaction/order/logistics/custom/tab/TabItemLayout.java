/*
 * A FrameLayout base for pages that take the load and unload callbacks. Subclasses call
 * setContentView to inflate a layout resource and add it as a child of themselves.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class TabItemLayout extends FrameLayout implements PageLifecycle {
    public TabItemLayout(Context context) {
        super(context);
    }

    protected void setContentView(int layoutResID) {
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        addView(view);
    }
}
