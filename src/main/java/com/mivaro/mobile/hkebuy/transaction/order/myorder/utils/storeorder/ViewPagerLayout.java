/*
 * Base page view for the pager: a FrameLayout that also implements PageLifecycle, whose load and
 * unload hooks PagerTabController calls on tab changes.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.utils.storeorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.tab.PageLifecycle;

/**
 * @Title: ViewPagerLayout
 * @Description: 多页面使用
 */
public abstract class ViewPagerLayout extends FrameLayout implements PageLifecycle {
    public ViewPagerLayout(Context context) {
        super(context);
    }

    protected void setContentView(int resId){
        // Inflating with a null root drops the root layout params declared in the resource.
        addView(LayoutInflater.from(getContext()).inflate(resId,null));
    }
}
