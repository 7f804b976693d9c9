/*
 * Gives each grid item half a scaled gap on both sides and a full gap below, so neighbouring
 * columns sit one gap apart.
 */
package com.mivaro.mobile.hkebuy.barcode.capturebuy.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;

/**
 * @Description: 两列网格的间距
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int width = (int) ScreenAdapter.getInstance().scaleWidth(10.0);
        outRect.set(width / 2, 0, width / 2, width);
    }

}
