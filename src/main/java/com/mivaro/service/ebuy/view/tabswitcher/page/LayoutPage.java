/*
 * Base for a page that inflates its own layout into itself and is told its position when shown or
 * hidden.
 */
package com.mivaro.service.ebuy.view.tabswitcher.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 切换器中的一页：构造时把 getLayoutResId() 的布局填入自身，页面显示、隐藏时得到通知。
 */
public abstract class LayoutPage extends FrameLayout {

    public LayoutPage(Context context) {
        super(context);
        // Runs before subclass fields are initialized, so getLayoutResId must not read instance
        // state.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
    }

    protected abstract int getLayoutResId();

    public abstract void onPageShow(int position);

    public abstract void onPageHide(int position);
}
