/*
 * ScrollView that intercepts a touch only when it would normally do so and the gesture is moving
 * more vertically than horizontally, leaving sideways drags to its children.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SelfishScrollView extends ScrollView {
    private GestureDetector mGestureDetector;

    public SelfishScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new ScrollDirectionListener());

        // Zero length removes the faded edges at the scroll limits.
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the gesture detector is fed this event only when the base
        // ScrollView already wants to intercept it.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    private class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

        //手指按住屏幕滚动,也就是调用onTouchEvent的MotionEvent.ACTION_MOVE
        //e1 MotionEvent.ACTION_DOWN
        //e2 MotionEvent.ACTION_MOVE
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            /**
             * 只有纵向滚动距离大于横向滚动距离时,返回true.
             */
            boolean flag = Math.abs(distanceY) > Math.abs(distanceX);
            return flag;
        }

    }
}
