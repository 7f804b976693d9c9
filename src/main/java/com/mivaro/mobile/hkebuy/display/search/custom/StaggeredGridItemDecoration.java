/*
 * Spaces search result cells in a two-column staggered grid: each cell gets half the gap on both
 * sides and the full gap below, so neighbouring cells sit a full gap apart. Any other column count
 * gets no offsets.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.display.search.adapter.SearchResultAdapter;

public class StaggeredGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gives -1 when the layout manager is not a StaggeredGridLayoutManager, which then falls into
     * the no-offset branch.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // 得到当前的列数
        int spanCount = getSpanCount(parent);

        SearchResultAdapter adapter = (SearchResultAdapter) parent.getAdapter();

        int space = 0;
        // Example: if scaleWidth(10.0) gives 20px, each cell gets 10px left and right and 20px
        // below, which leaves 20px between the two columns.
        if (spanCount == 2) {
            space = (int) ScreenAdapter.getInstance().scaleWidth(10.0);
            int halfSpace = space / 2;
            // This branch requires the parent's adapter to be a SearchResultAdapter; with a header
            // or top header present, position 0 gets no spacing.
            if(adapter.hasTopHeader() || adapter.hasHeader()){
                if(itemPosition == 0){
                    outRect.set(0, 0, 0, 0);
                }else{
                    outRect.set(halfSpace, 0, halfSpace, space);
                }
            }else{
                outRect.set(halfSpace, 0, halfSpace, space);
            }
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
