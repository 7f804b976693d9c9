/*
 * A vertical ScrollView that forwards each scroll position change to one optional listener.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Desc: 自定义带滚动监听的ScrollView
 */

public class MyHorizontalScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;


    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyHorizontalScrollView(Context context) {
        super(context);

    }

    /**
     * Called after the scroll offsets change; l and t are the new offsets and oldl and oldt the
     * previous ones, so t 120 with oldt 100 means a 20 px move.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrolled(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
