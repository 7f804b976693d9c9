/*
 * Adds a bottom gap below every item of a linear RecyclerView list except the item at adapter
 * position 0, and draws a line in the line colour along each child's bottom edge. getItemOffsets
 * reserves the space and onDraw paints into it on the same pass, both using dividerHeight.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final Paint paint;
    /**
     * Used both as the bottom offset in getItemOffsets and as the paint's stroke width, so the
     * line thickness always matches the gap it sits in.
     */
    private final int dividerHeight;

    public LinearDividerDecoration(Context context) {
        this(context, context.getResources().getDimensionPixelSize(R.dimen.android_public_space_1dp));
    }

    public LinearDividerDecoration(Context context, int dividerHeight) {
        this.context = context;
        this.dividerHeight = dividerHeight;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.line));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dividerHeight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With any other layout manager outRect is left as passed in, so no gap is added.
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Position 0 gets no gap; every later item reserves dividerHeight pixels below it. For
            // example, with the 1dp default on a 3x density screen, item 2 gets a 3px bottom
            // offset.
            if (position == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // Starts at child index 1, so the first attached child view never gets a line.
            // Children whose layout position is NO_POSITION are skipped.
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = ((RecyclerView.LayoutParams) (child.getLayoutParams())).getViewLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // The line is drawn at the child's bottom y, the top edge of the gap reserved
                    // in getItemOffsets.
                    canvas.drawLine(child.getLeft() + i == 0 ?
                                    0 : context.getResources().getDimensionPixelSize(R.dimen.android_public_space_12dp),
                            child.getBottom(), child.getRight(), child.getBottom(), paint);
                }
            }
        }
    }
}
