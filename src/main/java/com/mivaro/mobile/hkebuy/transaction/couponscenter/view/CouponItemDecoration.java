/*
 * Spaces RecyclerView items by a dp value that ScreenAdapter converts to pixels once, at
 * construction. Every item gets spacing on the left, top and right, and the last item also gets it
 * at the bottom; view type 4390 gets only a top offset. The view type and the item count come from
 * the adapter passed in, not from the RecyclerView.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;

public class CouponItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private RecyclerView.Adapter adapter;

    public CouponItemDecoration(int spacingDp, RecyclerView.Adapter adapter) {
        spacing = (int) ScreenAdapter.getInstance().dpToPx(spacingDp);
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Without an adapter no offset is written, so outRect keeps whatever it already held.
        if (adapter == null) {
            return;
        }

        int itemCount = adapter.getItemCount();
        int position = parent.getChildAdapterPosition(view);

        outRect.left = spacing;
        outRect.top = spacing;
        outRect.right = spacing;

        switch (adapter.getItemViewType(position)) {

            // this view type only gets a top offset
            case 4390:

                outRect.left = 0;
                outRect.top = spacing;
                outRect.right = 0;
                outRect.bottom = 0;

                break;
            default:

                // Only the last item gets bottom spacing (with five items, the one at position 4),
                // so the gaps between items come from top offsets alone.
                if (position == itemCount-1) {
                    outRect.bottom = spacing;
                } else {
                    outRect.bottom = 0;
                }
                break;
        }
    }

}
