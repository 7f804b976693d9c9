/*
 * Horizontal scroll view that tells a listener when a leftward drag ends with the last child of
 * its inner LinearLayout fully on screen, while scrolling itself stays with the base class.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class Floor33011HorizontalSV extends HorizontalScrollView {
    //监听手指移动动作
    private HorizontalMoveListener moveListener;
    //记录手指横坐标
    private float curX, lastX = 0;
    /**
     * True from the first MOVE of a gesture until UP or CANCEL; that first MOVE resets lastX
     * because ACTION_DOWN may not reach this method when a child takes it.
     */
    private boolean isDown = false;
    private View moreView;

    public Floor33011HorizontalSV(Context context) {
        super(context);
    }

    public Floor33011HorizontalSV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Floor33011HorizontalSV(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Expects the single child to be a LinearLayout; its last item becomes moreView only when
        // it has at least two items, otherwise the previous value stays.
        LinearLayout childAt = (LinearLayout) getChildAt(0);
        int childTotal = childAt.getChildCount();
        if (childTotal > 1) {
            moreView = childAt.getChildAt(childTotal - 1);
        }
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isDown = false;
                boolean moreViewVisible = isMoreViewVisible();
                // curX below lastX means the finger moved left, toward the end of the row, e.g.
                // lastX 300 and curX 120.
                boolean moveToLeft = curX < lastX;
                SuningLog.e(this, "moveViewVisible: " + moreViewVisible +
                        " moveToLeft: " + moveToLeft);
                if (moreViewVisible && moveToLeft && moveListener != null)
                    moveListener.onMoreViewShown();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                curX = ev.getX();
                if (!isDown) {
                    lastX = curX;
                    isDown = true;
                }
                break;
            }
            default:
                break;
        }

        // The event always reaches the base class, so scrolling works as usual.
        return super.onTouchEvent(ev);
    }

    /**
     * True when moreView lies fully inside the visible range: scrollX 500, width 720 and a
     * 120-wide moreView at x 1100 give 500 + 720 - 120 = 1100, which passes.
     */
    private boolean isMoreViewVisible() {
        return moreView != null &&
                getScrollX() + getWidth() - moreView.getWidth() >= moreView.getX();
    }

    public void setOnMoveListener(HorizontalMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface HorizontalMoveListener {

        void onMoreViewShown();
    }
}
