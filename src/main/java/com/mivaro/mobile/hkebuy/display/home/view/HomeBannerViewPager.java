/*
 * Makes a banner ViewPager take horizontal swipes away from its scrolling parent and tells an
 * optional listener to pause auto-scroll while a finger is down and to resume it afterwards. At
 * touch-down it claims the gesture. On each move it keeps the claim while horizontal travel leads,
 * and it hands the gesture back once vertical travel clearly wins.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * banner滚动viewpager，阻止listview对其横向滑动的拦截
 */
public class HomeBannerViewPager extends ViewPager {

    /**
     * Coordinates of the last touch-down, used to measure travel on each move.
     */
    private float downX = 0, downY = 0;

    private OnControlBannerListener mListener;

    public HomeBannerViewPager(Context context) {
        super(context);
    }

    public HomeBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startBanner() {
        if (mListener != null) {
            mListener.onBannerStart();
        }
    }

    private void stopBanner() {
        if (mListener != null) {
            mListener.onBannerStop();
        }
    }

    // 事件分发对象
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every down or move pauses auto-scroll; up, cancel and every other action resume
                // it.
                stopBanner();
                downX = ev.getX();
                downY = ev.getY();
                // 如果是down时间，设置父控件，不要拦截此事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                stopBanner();
                // 如果是move事件，上下滑动ListView，左右滑动ViewPage
                float moveX = ev.getX();
                float moveY = ev.getY();
                float dx = Math.abs(moveX - downX);
                float dy = Math.abs(moveY - downY);
                // Vertical travel must beat horizontal by more than the touch slop before the
                // parent may intercept. Example: slop 16, dx 10; dy 20 keeps the claim (26 < 20 is
                // false), while dy 30 releases it.
                if (dx > dy) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (dx + touchSlop < dy) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startBanner();
                break;
            // Pointer actions and any other action also restart the banner.
            default:
                startBanner();
                break;
        }
        // The event always continues to ViewPager, so paging works whatever was decided above.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnControlBannerListener {
        /**
         * 停止banner滚动
         */
        public void onBannerStop();

        /**
         * 开始banner滚动
         */
        public void onBannerStart();
    }

    public void setOnControlBannerListener(OnControlBannerListener controlBannerListener) {
        mListener = controlBannerListener;
    }
}
