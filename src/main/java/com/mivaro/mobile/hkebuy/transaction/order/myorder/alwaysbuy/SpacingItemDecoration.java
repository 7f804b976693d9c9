/*
 * Gives product cells (view type 2) of a two-column RecyclerView grid a bottom gap, plus a right
 * gap on one cell of each pair. Cells of other view types keep the zero offsets set by the
 * superclass. The parent's adapter must be an AlwaysBuyAdapter, because its product total is read
 * on every call.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter.AlwaysBuyAdapter;

/**    
* 类名称：SpacingItemDecoration    
* 类描述：Grid布局使用    
*/
public class SpacingItemDecoration extends RecyclerView.ItemDecoration{
    /**
     * Gap in pixels, used for both the right and the bottom offset.
     */
    private int spacing = 0;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childLayoutPosition = parent.getChildAdapterPosition(view);
        final int totalCount = ((AlwaysBuyAdapter) parent.getAdapter()).getProductTotal();
        // 只处理商品类型(2)的条目
        if(parent.getAdapter().getItemViewType(childLayoutPosition) == 2) {
            // Example: with 4 products, position 3 gets only a bottom gap and position 2 gets
            // right and bottom. With 5 products the parity check flips, so position 2 gets only
            // the bottom gap.
            if(totalCount % 2 == 0) { //商品数量为双数
                if(childLayoutPosition % 2 == 1) { //双数列
                    outRect.set(0, 0, 0, spacing);
                } else { //单数列
                    outRect.set(0, 0, spacing, spacing);
                }
            } else { //商品数量为单数
                 if(childLayoutPosition % 2 == 0) { //双数列
                     outRect.set(0, 0, 0, spacing);
                 } else { //单数列
                     outRect.set(0, 0, spacing, spacing);
                 }
            }
        }
    }
}
