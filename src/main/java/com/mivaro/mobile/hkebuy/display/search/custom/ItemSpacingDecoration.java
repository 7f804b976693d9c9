/*
 * Leaves a 10dp gap to the right of each hot-word item except the last, with no other offsets.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.display.search.adapter.HotWordRecyclerAdapter;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        HotWordRecyclerAdapter adapter= (HotWordRecyclerAdapter) parent.getAdapter();

        int space = (int)ScreenAdapter.getInstance().dpToPx(10.0);

        if (adapter!= null){
            // The last item gets no right gap. The cast above requires a HotWordRecyclerAdapter,
            // and a null adapter leaves outRect untouched.
            if (itemPosition != adapter.getItemCount()-1){
                outRect.set(0,0,space,0);
            }
        }
    }

}
