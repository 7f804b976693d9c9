/*
 * Adds spacing below grid items of view type 2, and to the right of odd positions as well; every
 * other view type keeps the zero offsets set by the base call.
 */
package com.mivaro.mobile.hkebuy.service.pay.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 支付RecyelerView 多布局 推荐商品 item 边距
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 0;

    public GridSpacingDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int viewType = adapter.getItemViewType(position);
        if (viewType == 2) {
            // With spacing 10, position 4 gets (0, 0, 0, 10) and position 5 gets (0, 0, 10, 10).
            if (position % 2 == 0) {
                outRect.set(0, 0, 0, spacing);
                return;
            } else {
                outRect.set(0, 0, spacing, spacing);
                return;
            }
        } else {
            return;
        }
    }
}
