/*
 * fillItems builds the child views from the adapter. It runs on setAdapter and, through a
 * registered observer, on each change or invalidation. Each rebuild discards all children and asks
 * the adapter for new views without a convertView. onMeasure places children greedily into lines
 * of the available width, hides with GONE those past maxLine, and adds up line heights with
 * spacing; onLayout repeats the same wrapping for the visible children. The click listener field
 * is read at tap time, so it can be set at any point.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Lays out its adapter's item views as blocks, left to right, wrapping into new lines (at most
 * maxLine lines; the items that don't fit are left out). A tap on an item goes to the
 * OnBlockItemClickListener with its position.
 */
public class BlockView extends ViewGroup {

    public interface OnBlockItemClickListener {
        void onBlockItemClick(View view, int position);
    }

    private Adapter adapter;
    /**
     * No limit by default; setMaxLine requests a new layout, which runs the hiding in onMeasure
     * again.
     */
    private int maxLine = Integer.MAX_VALUE;
    /**
     * A value of 0 or below, including this default, lets each item size itself, at most as wide
     * as the row.
     */
    private int itemWidth = -1;
    /**
     * 8 dp, used both between blocks in a line and between lines.
     */
    private final int spacing;
    private OnBlockItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public BlockView(Context context) {
        this(context, null);
    }

    public BlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // Unregistering first keeps a replaced adapter from still rebuilding this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillItems();
    }

    /**
     * Every item gets the given width in pixels.
     */
    public void setAdapterAndWidth(Adapter adapter, int width) {
        // The width is read only in onMeasure, so it applies to whatever children exist at the
        // next measure.
        itemWidth = width;
        setAdapter(adapter);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    public void setOnBlockItemClickListener(OnBlockItemClickListener listener) {
        itemClickListener = listener;
    }

    private void fillItems() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBlockItemClick(v, position);
                    }
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, every child fits on one line.
            maxWidth = Integer.MAX_VALUE;
        }
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidthSpec = itemWidth > 0 ? MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A new line starts for the first child, or when spacing plus this child would pass
            // maxWidth. A line that is still empty never wraps, so a child wider than the row gets
            // a line of its own. Example: with maxWidth 300, spacing 16 and children of 140, 140 +
            // 16 + 140 = 296 fits, and a third child makes 452 and wraps.
            if (lines == 0 || (lineWidth > 0 && lineWidth + spacing + w > maxWidth)) {
                // Once maxLine lines have started, a child that would open another line is hidden,
                // but a later, narrower child that still fits the last line stays visible.
                if (lines == maxLine) {
                    child.setVisibility(GONE);
                    continue;
                }
                height += lines > 0 ? lineHeight + spacing : 0;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Visibility is set again here because a child hidden on an earlier measure may fit
            // now.
            child.setVisibility(VISIBLE);
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            widest = Math.max(widest, lineWidth);
        }
        height += lineHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps with the same test as onMeasure, given the same content width, so the lines match;
        // children hidden there are skipped.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
