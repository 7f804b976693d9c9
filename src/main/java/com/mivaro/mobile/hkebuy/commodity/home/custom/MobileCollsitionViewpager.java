/*
 * ViewPager that takes a gesture away from its children as soon as it turns clearly horizontal,
 * and otherwise defers to ViewPager's own interception check.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 手机拼装图片组合展示的ViewPager
 */
public class MobileCollsitionViewpager extends ViewPager {
    public MobileCollsitionViewpager(Context context) {
        super(context);
    }

    public MobileCollsitionViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean hasScrollH(MotionEvent ev) {
        boolean ret = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.y = ev.getY();
                downPoint.x = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                double x = Math.abs(ev.getX() - downPoint.x);
                double y = Math.abs(ev.getY() - downPoint.y);
                // Horizontal travel from the down point must exceed 1.5 times the vertical: dx 30
                // with dy 15 intercepts (30 > 22.5), dx 30 with dy 25 does not (30 < 37.5).
                if (x > y * 1.5) {
                    ret = true;
                }
                break;
            default:
                break;
        }

        return ret;
    }

    private final PointF downPoint = new PointF();


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hasScrollH(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
