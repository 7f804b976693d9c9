/*
 * ViewPager for the good-store floor that pauses its banner's auto-switching while touched and
 * resumes it when the touch ends. It decides with its parent whether a drag is horizontal or
 * vertical, and it draws the current page on top of its neighbours.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class GoodStoreFloorViewPager extends ViewPager {

    private float downX = 0.0f;
    private float downY = 0.0f;
    private OnControlBannerListener mListener;

    public GoodStoreFloorViewPager(Context context) {
        super(context);
        init();
    }

    public GoodStoreFloorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * 开启Banner自动切换
     */
    private void startBanner() {
        if (mListener != null) {
            mListener.onStartBanner();
        }
    }

    /**
     * 停止Banner自动切换
     */
    private void stopBanner() {
        if (mListener != null) {
            mListener.onStopBanner();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // DOWN at once stops the parent from intercepting. MOVE keeps horizontal drags here and
        // gives control back only when the vertical distance beats the horizontal one by more than
        // the touch slop. For example, with slop 8, dx 5 and dy 20, 13 < 20 lets the parent
        // intercept. Drags in between keep the earlier setting.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopBanner();
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                stopBanner();
                float moveX = ev.getX();
                float moveY = ev.getY();
                float diffX = Math.abs(moveX - downX);
                float diffY = Math.abs(moveY - downY);

                if (diffX > diffY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (diffX + ViewConfiguration.get(getContext()).getScaledTouchSlop() < diffY) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startBanner();
                break;
            // Any other action, such as a second pointer going down, also restarts the banner.
            default:
                startBanner();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the current page into the last drawing slot so it is drawn last, on top. For
        // example, with 3 children and current item 0, slots 0, 1 and 2 draw children 2, 1 and 0.
        // When the current item index is above childCount - 1, no swap happens and the order stays
        // unchanged.
        int curIndex = getCurrentItem();
        if(curIndex < 0) {
            return i;
        } else if (i == childCount - 1) {//对于最顶层的，我们选定当前的那个View
            if(curIndex > i) {
                return i;
            } else {
                return curIndex;
            }
        } else if (i == curIndex) {//被交换出去的view，绘制到末尾
            return  childCount - 1;
        } else {//其余不变
            return i;
        }
    }

    public void setOnControlBannerListener(OnControlBannerListener listener) {
        mListener = listener;
    }

    public interface OnControlBannerListener {
        void onStopBanner();
        void onStartBanner();
    }

}
