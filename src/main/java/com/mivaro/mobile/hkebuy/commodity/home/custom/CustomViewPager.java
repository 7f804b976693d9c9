/*
 * Both touch entry points return false while scrolling is off. The pager then neither takes a
 * gesture from its children nor moves itself.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be swiped only while scrolling is on (setScanScroll).
 */
public class CustomViewPager extends ViewPager {

    /**
     * On by default, so the pager behaves as a normal ViewPager until setScanScroll(false) is
     * called.
     */
    private boolean scrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
