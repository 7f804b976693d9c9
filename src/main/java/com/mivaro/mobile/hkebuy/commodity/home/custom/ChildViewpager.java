/*
 * A ViewPager that keeps touches away from its page views and holds on to sideways swipes inside a
 * scrolling parent. Unless the last-image or video flag is set, it intercepts every event for
 * itself. Its onTouchEvent reports near-still taps as item clicks. Once a gesture moves more
 * sideways than up or down, it asks the parent not to intercept. isHScroll carries that decision
 * through one gesture.
 */
package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewpager extends ViewPager {
    private boolean islastImage = false;
    /**
     * Pixels per dp, read in init; the tap threshold below is 4 dp.
     */
    private float density = 1f; //基准密度
    private final PointF downPoint = new PointF();
    private OnItemClickListener mOnItemClickListener;
    boolean isHScroll = false;
    boolean mIsVideo = false;

    public ChildViewpager(Context context) {
        super(context);
        init();
    }

    public ChildViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * 判断是不是embed视频的图片
     */
    public void isLastiamge(boolean imageindex) {
        this.islastImage = imageindex;
    }


    /**
     * Returning true sends each event to this pager's own onTouchEvent; with either flag set, the
     * normal ViewPager check decides, so page views can get touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (islastImage || mIsVideo) { // 是embed视频的的最后一张view才处理
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downPoint.y = event.getY();
                downPoint.x = event.getX();
                if (!islastImage && isHScroll) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_UP:
                // 在手指松开时仍然返回true将导致本次action_down的消息丢失，所以在up时首先将是否拦截的标志复位
                isHScroll = false;
                // A release within 4 dp of the down point on both axes counts as a tap; at density
                // 3 that is under 12 px each way, and the listener gets the current page index.
                if (Math.abs(downPoint.x - event.getX()) < 4 * density && Math.abs(downPoint.y - event.getY()) < 4 * density) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(getCurrentItem());
                    }
                }

                // Lets the parent intercept again for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:

                // Once set, isHScroll stays true until ACTION_UP even if later moves are more
                // vertical; on the last image the parent is never blocked.
                if (Math.abs(downPoint.x - event.getX()) > Math.abs(downPoint.y - event.getY())) {
                    isHScroll = true;
                }
                if (!islastImage && isHScroll) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int i);
    }

    public void setisVideo(boolean isVideo) {
        this.mIsVideo = isVideo;
    }


}
