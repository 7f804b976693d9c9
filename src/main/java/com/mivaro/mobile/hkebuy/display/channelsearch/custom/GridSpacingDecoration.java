/*
 * Adds gaps between the items of a two-column staggered grid by reading the RecyclerView's span
 * count, and gives zero offsets to any other layout manager.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        if (getStaggeredSpanCount(parent) == 2) {
            int space = (int) ScreenAdapter.getInstance().scaleWidth(10.0);
            // Half the scaled gap on each side gives adjacent columns a full gap; integer halving
            // truncates, so a gap of 15 gives 7 per side.
            outRect.set(space / 2, 0, space / 2, space);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    private int getStaggeredSpanCount(RecyclerView view) {
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        // -1 never equals 2, so grids and lists without a staggered manager get no spacing.
        return -1;
    }
}
