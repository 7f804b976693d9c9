/*
 * Lets a vertical ScrollView share drags with a nested GridView registered through setChildView.
 * It considers intercepting only while the grid reports itself scrolled to its top. Horizontal
 * drags are never intercepted, and a drag with the finger moving up while this view is already at
 * its bottom is left to the child. In every other case ScrollView's own interception decides.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

/**
 * 多页里面的scrollview的滚动，会影响到多页之前的滑动
 *
 *
 */

public class MobileCollsitionScrollView extends ScrollView {

    private final PointF downPoint = new PointF();
    private GridView mHistoryList;
    private boolean ischildScroll = true;
    private float beginY;

    public MobileCollsitionScrollView(Context context) {
        super(context);

    }

    public MobileCollsitionScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

    }

    public MobileCollsitionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setChildView(GridView list) {
        // Must be set before the first touch reaches onInterceptTouchEvent, since getScrollYs
        // reads the grid.
        mHistoryList = list;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 只有子控件滚动到顶部时才处理拦截
        if (getScrollYs() <= 0) {
            boolean intercepted = true;
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beginY = ev.getY();
                downPoint.y = ev.getY();
                downPoint.x = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 当滚动到最顶端向左右滑动的时候 这地方就需要重新判断
                if (!hasScrollH(ev)) {
                    View content = getChildAt(getChildCount() - 1);

                    if (content != null) {
                        // Despite its name, this is the content still hidden below the viewport; 0
                        // means this view is scrolled to the bottom, and only then is an upward
                        // finger move left to the child.
                        int touchSlop = content.getBottom()
                                - (getHeight() + getScrollY());
                        // 滑动到底部
                        if (beginY > ev.getY()) {
                            if (touchSlop == 0)
                                intercepted = false;

                        }
                    }
                } else {
                    return false;
                }
                break;
            default:
                break;
            }

            // While interception is still allowed, the decision falls to ScrollView, which takes
            // the gesture once the drag passes its own threshold.
            return intercepted ? super.onInterceptTouchEvent(ev) : false;

        } else {

            return false;
        }
    }

    /**
     * 子控件向右或向左滑动,则不自动滑动本身
     */
    private boolean hasScrollH(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:

            downPoint.y = ev.getY();
            downPoint.x = ev.getX();

            break;
        case MotionEvent.ACTION_MOVE:

            // The drag counts as horizontal when the x distance beats 1.5 times the y distance: dx
            // 30 and dy 15 gives 30 > 22.5, so it is horizontal.
            if (Math.abs(ev.getX() - downPoint.x) > Math.abs(ev.getY()
                    - downPoint.y) * 1.5) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            break;
        }
        return false;
    }

    private int getScrollYs() {
        // Estimates the grid's scroll offset from its first visible child: position 0 with its top
        // at -30 gives 30, and a grid with no children gives 0.
        View c = mHistoryList.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mHistoryList.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

}
