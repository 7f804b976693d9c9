/*
 * A ScrollView that records where each touch went down and compares later move events against that
 * point. A move that has travelled further horizontally than vertically is still passed to the
 * normal scroll handling, but the method returns false. Every other event is dispatched and
 * reported as consumed.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CommodityClothesScrollView extends ScrollView {
    /**
     * Set only on ACTION_DOWN, so each move is measured from the down point, not from the previous
     * move.
     */
    private float mLastX;
    private float mLastY;

    public CommodityClothesScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public CommodityClothesScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityClothesScrollView(Context context) {
        super(context);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Up, cancel and vertical-dominant moves all leave the switch and reach the shared
        // dispatch below; e.g. down at (100,100) then a move to (140,110) gives 40 > 10, so it
        // returns false.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Horizontal moves are handled but not reported as consumed
                if (Math.abs(mLastX-ev.getX())>Math.abs(mLastY-ev.getY())) {
                    super.dispatchTouchEvent(ev);
                    return false;
                }
        }

        super.dispatchTouchEvent(ev);
        return true;
    }

}
