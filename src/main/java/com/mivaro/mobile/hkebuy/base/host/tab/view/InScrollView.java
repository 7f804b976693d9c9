/*
 * A ScrollView that sits inside an OutScrollView and passes vertical drags between itself and that
 * outer view. While the outer view reports it has not reached its end, this view declines every
 * touch, so the outer view scrolls. Once the outer view is at its end, a press locks the outer
 * view through setCanScroll(false). A mainly downward drag near this view's top, or a lift at
 * scroll 0, unlocks it again. Both touch handlers apply the same rules and share the stored start
 * point. setOutScrollView must be called first; until then this behaves as a plain ScrollView.
 */
package com.mivaro.mobile.hkebuy.base.host.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InScrollView extends ScrollView {
    private OutScrollView mOutScrollView;
    private int currentY;
    private int currentX;

    public InScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InScrollView(Context context) {
        super(context);
    }

    @Override
    public void fling(int velocityY) {
        // Flings at a quarter of the requested speed, because the shift divides by 4. For example,
        // 4000 becomes 1000 and -4000 becomes -1000.
        super.fling(velocityY >> 2);
    }

    /**
     * 外部滚动控件
     */
    public void setOutScrollView(OutScrollView outScrollView) {
        this.mOutScrollView = outScrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOutScrollView == null) {
            return super.onTouchEvent(ev);
        }

        if (!mOutScrollView.isEnd()) {
            // Declines the event so the outer view keeps the gesture until it reaches its bottom.
            return false;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentY = (int) ev.getY();
            currentX = (int) ev.getX();
            // The outer view's onInterceptTouchEvent returns false while locked, so this view
            // receives the rest of the gesture.
            setOutScrollable(false);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (getScrollY() == 0) {
                setOutScrollable(true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {// 判断上下滑，滑到顶置true，且out滚动
            int verticalOffset = computeVerticalScrollOffset();// 垂直起始
            int moveY = (int) ev.getY();
            float disX = Math.abs(ev.getX() - currentX);
            float disY = Math.abs(ev.getY() - currentY);
            // Screen y grows downward, so a larger y means the finger moved down. disX < disY
            // requires a mostly vertical move. Example: a start at (100,200) and a move to
            // (110,260) gives disX 10 and disY 60, which counts as a downward drag.
            if (currentY < moveY && disX < disY) {// 向下滚动
                // The 5 px tolerance lets the outer view take over when this view is at or just
                // below its top.
                if (verticalOffset <= 5 || getScrollY() <= 5) {
                    setOutScrollable(true);
                    return false;
                }
            } else {
                setOutScrollable(false);
                // Upward or sideways moves keep the outer view locked and re-base the y reference,
                // so later moves compare against the latest point. currentX is not re-based.
                currentY = moveY;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置外部视图可以滚动
     */
    private void setOutScrollable(boolean canScroll) {
        mOutScrollView.setCanScroll(canScroll);
    }

    /**
     * 事件拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOutScrollView == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // Uses the same rules as onTouchEvent, so the handoff works whichever of the two methods
        // receives the event.
        if (!mOutScrollView.isEnd()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentY = (int) ev.getY();
            currentX = (int) ev.getX();
            setOutScrollable(false);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (getScrollY() == 0) {
                setOutScrollable(true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {// 判断上下滑，滑到顶置true，且out滚动
            int verticalOffset = computeVerticalScrollOffset();// 垂直起始
            int moveY = (int) ev.getY();
            float disX = Math.abs(ev.getX() - currentX);
            float disY = Math.abs(ev.getY() - currentY);
            if (currentY < moveY && disX < disY) {// 向下滚动
                if (verticalOffset <= 5 || getScrollY() <= 5) {
                    setOutScrollable(true);
                    return false;
                }
            } else {
                setOutScrollable(false);
                currentY = moveY;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
