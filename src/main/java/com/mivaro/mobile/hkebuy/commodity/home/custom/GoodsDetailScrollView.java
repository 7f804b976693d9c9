/*
 * Pull-down scroll view that leaves mostly horizontal gestures to its children and forwards every
 * scroll change to one listener, without positions.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GoodsDetailScrollView extends CommodityPullScrollView {

    private float xDistance, yDistance, xLast, yLast;

    public GoodsDetailScrollView(Context context) {
        super(context);
    }

    public GoodsDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Travel is summed over the whole gesture since ACTION_DOWN; a horizontal total
                // above the vertical one returns false so the child keeps the gesture, otherwise
                // ScrollView's own check decides.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                if (xDistance > yDistance) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // When a child takes ACTION_DOWN, the inherited touch listener never sees it, so
                // beginY is set here with the same formula to keep later pull distances measured
                // from this touch.
                beginY = (int) ((int) ev.getY() + getScrollY() * 1.5);

                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /********************** 对外接口 ***************************/
    // 滑行监听
    private OnScrollChangedListener mOnScrollChangedListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged();
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        mOnScrollChangedListener = l;
    }
}
