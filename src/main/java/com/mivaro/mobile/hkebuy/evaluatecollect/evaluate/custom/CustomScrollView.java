/*
 * A ScrollView without fading edges that intercepts touches only for mostly vertical drags,
 * leaving horizontal swipes to its children.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Desc: 自定义ScrollView
 */

public class CustomScrollView extends ScrollView {

    private GestureDetector mGestureDetector;
    private OnTouchListener mGestureListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new ScrollDirectionListener());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both tests must pass: the ScrollView's own decision and the detector's result, which
        // comes from onScroll on move events.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Vertical wins only when strictly larger: distanceX 10 with distanceY 4 gives false,
            // so the child keeps the gesture.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
