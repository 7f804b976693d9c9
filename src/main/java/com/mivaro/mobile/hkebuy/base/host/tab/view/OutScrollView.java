/*
 * The outer ScrollView of the pair. It tracks whether its single child is scrolled to the bottom
 * and can be stopped from intercepting touches. The end flag is recomputed in
 * onInterceptTouchEvent and on move and up in onTouchEvent. InScrollView reads it through isEnd
 * and toggles interception through setCanScroll. Every scroll change is passed to the registered
 * ScrollListeners together with a caller-set edge value.
 */
package com.mivaro.mobile.hkebuy.base.host.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class OutScrollView extends ScrollView {
    // 监听器链表
    private ArrayList<ScrollListener> mOnScrollChangedListeners = new ArrayList<>();
    // 是否可以滚动
    private boolean mCanScroll = true;
    /**
     * Stays false until the first touch recomputes it.
     */
    private boolean isEnd = false;
    /**
     * Not read here; it is only forwarded unchanged to each listener.
     */
    private int mScrollEdge;

    public OutScrollView(Context context) {
        super(context);
    }

    public OutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityY) {
        // Flings at a quarter speed, the same as the inner view.
        super.fling(velocityY >> 2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, this view never intercepts, and the end flag keeps its last value because
        // the check below is skipped.
        if (!mCanScroll) {
            return false;
        }
        View view = getChildAt(0);
        // The view is at its end when its bottom is within 5 px of the child's bottom plus
        // padding. Example: with a child 2000 high, no padding and a view 800 high, 1995 <=
        // scrollY + 800 holds once scrollY >= 1195.
        if (view.getHeight() + getPaddingBottom() - 5 <= getScrollY() + getHeight()) {
            isEnd = true;
        } else {
            isEnd = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View view = getChildAt(0);
        switch (ev.getAction()) {
            // A press leaves the end flag unchanged.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (view.getHeight() + getPaddingBottom() - 5 <= getScrollY() + getHeight()) {
                    isEnd = true;
                } else {
                    isEnd = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (view.getHeight() + getPaddingBottom() - 5 <= getScrollY() + getHeight()) {
                    isEnd = true;
                } else {
                    isEnd = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置是否可以滚动
     */
    public void setCanScroll(boolean canScroll) {
        // Affects only interception; onTouchEvent still scrolls whatever events reach it.
        mCanScroll = canScroll;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setScrollEdge(int edge) {
        this.mScrollEdge = edge;
    }

    public void addOnScrollChangedListener(ScrollListener listener) {
        // Listeners are called in the order they were added, and adding the same one twice calls
        // it twice.
        mOnScrollChangedListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        for (ScrollListener listener : mOnScrollChangedListeners) {

            // Despite the parameter names, each listener gets the new absolute scroll position,
            // not the change.
            listener.onScrolled(x, y, mScrollEdge);
        }
    }

    /**
     * 滚动监听
     */
    public interface ScrollListener {
        void onScrolled(int dx, int dy, int mScrollEdge);
    }
}
