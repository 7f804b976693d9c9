/*
 * Horizontal scroll view that tells a listener when a touch ends with the content scrolled fully
 * to its right edge, and that keeps over-scroll effects turned off.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class Floor33045HorizontalScrollview extends HorizontalScrollView {

    private boolean isDown = false;
    private OnMoveListener moveListener;

    public Floor33045HorizontalScrollview(Context context) {
        super(context);
    }

    public Floor33045HorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Floor33045HorizontalScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // 移动
            case MotionEvent.ACTION_MOVE:
                if (isDown == false) {
                    isDown = true;
                }
                break;
            // 手指离开屏幕或者事件取消
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Requires a child at index 0. For example, with a child width of 1000, a view
                // width of 400 and scrollX 600, the check is 1000 <= 1000, so onScrollToEnd fires.
                // The event still goes to super, so normal scrolling is unchanged.
                if (getChildAt(0).getMeasuredWidth() <= getScrollX() + getWidth()) {
                    isDown = false;
                    if (moveListener != null) {
                        moveListener.onScrollToEnd();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMoveListener {
        void onScrollToEnd();
    }

    public void setOnMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Whatever mode is requested, OVER_SCROLL_NEVER is applied instead.
     */
    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(OVER_SCROLL_NEVER);
    }

}
