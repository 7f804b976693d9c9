/*
 * ScrollView that reports every change in scroll position to one registered listener. Each report
 * passes the view itself together with the new and previous offsets.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class Cart2ObservableScrollView extends ScrollView {

    // 滑动监听
    public interface ScrollViewListener {

        void onScrolled(Cart2ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public Cart2ObservableScrollView(Context context) {
        super(context);
    }

    public Cart2ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Cart2ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class handles the change first, then the listener is told; with no listener
        // set, the change is not reported.
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollViewListener != null) {
            scrollViewListener.onScrolled(this, x, y, oldx, oldy);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

}
