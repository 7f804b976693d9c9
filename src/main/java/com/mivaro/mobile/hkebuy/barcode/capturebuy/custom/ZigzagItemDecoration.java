/*
 * Spaces a two-column grid by position parity: even positions get half a scaled gap on the right,
 * odd ones on the left.
 */
package com.mivaro.mobile.hkebuy.barcode.capturebuy.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;

/**
 * @Description: 两列网格的间距
 */
public class ZigzagItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int width = (int) ScreenAdapter.getInstance().scaleWidth(5.0);
        // Column is taken from parity, which matches only while every item takes one span in two
        // columns.
        if(itemPosition % 2 == 0){
            outRect.set(0, 0, width / 2, width);
        } else {
            outRect.set(width / 2, 0, 0, width);
        }
    }

}
