/*
 * ScrollView that gives up a gesture to its children once it has moved more sideways than up or
 * down, so a horizontal pager inside can be swiped. It also reports scroll-position changes to an
 * optional listener.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView of support the ViewPager, to determine sliding direction
 */
public class CPAViewPagerScrollView extends ScrollView {

    /**
     * Running horizontal and vertical travel totals for the current gesture, plus the DOWN
     * position they are measured from.
     */
    private float xDistance, yDistance, xLast, yLast;

    private OnScrollChangedListener scrollViewListener = null;

    public CPAViewPagerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CPAViewPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CPAViewPagerScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0F;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Each MOVE adds its offset from the DOWN point, not from the previous event:
                // moves to (10,3) then (20,4) give 30 horizontal against 7 vertical, so the view
                // declines to intercept.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                if (xDistance > yDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scroll changes are handled by ScrollView alone.
        if (scrollViewListener != null) {
            scrollViewListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrolled(CPAViewPagerScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }


}
