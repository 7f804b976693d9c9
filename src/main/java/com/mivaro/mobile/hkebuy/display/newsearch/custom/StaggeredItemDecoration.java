/*
 * Adds spacing around items only when the list uses a two-column StaggeredGridLayoutManager; every
 * other layout gets zero offsets.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.search.adapter2.NewSearchResultAdapter;

public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

    private int getSpanCount(RecyclerView parent) {
        // -1 marks a layout manager that is not a staggered grid, which falls into the zero-offset
        // branch below.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gridlayoutManager = (StaggeredGridLayoutManager) layoutManager;
            spanCount = gridlayoutManager.getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // The cast assumes the list's adapter is a NewSearchResultAdapter.
        NewSearchResultAdapter adapter = (NewSearchResultAdapter) parent.getAdapter();

        if (spanCount == 2) {
            // Half the spacing goes on each side and the full spacing goes below. If scaleWidth
            // returns 15, integer division gives 7 left, 7 right and 15 below.
            int phoneItemSpace = (int) ScreenAdapter.getInstance().scaleWidth(10.0);
            int paddingLeft = phoneItemSpace / 2;
            int paddingRight = phoneItemSpace / 2;
            // When the adapter has a header or footer, position 0 gets no offset at all.
            if (adapter.hasFooter() || adapter.hasHeader()) {
                if (itemPosition == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(paddingLeft, 0, paddingRight, phoneItemSpace);
                }
            } else {
                outRect.set(paddingLeft, 0, paddingRight, phoneItemSpace);

            }
        } else {
            outRect.set(0, 0, 0, 0);
        }

    }

}
