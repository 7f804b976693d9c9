/*
 * Lays every adapter item out in one row and moves the row by a clamped scrollOffset. Drags and
 * flings change the offset, each change requests a layout, and onLayout shifts all children left
 * by it. fillItems rebuilds the children from the adapter whenever the adapter is set or reports a
 * change, so child index i is adapter position i; the tap, long-press and setSelection paths rely
 * on this. contentWidth is refreshed only in onLayout, so maxOffset clamps against the width of
 * the last layout pass.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list whose items stand side by side and scroll horizontally (drag and fling). Item taps and
 * long presses go to the AdapterView listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * How far the row is moved left, in pixels; scrollBy and computeScroll keep it between 0 and
     * maxOffset().
     */
    private int scrollOffset;
    /**
     * Sum of the children's measured widths, recomputed on each layout pass; padding is not
     * included.
     */
    private int contentWidth;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Any change or invalidation of the adapter's data rebuilds every child, which keeps child
     * indices equal to adapter positions.
     */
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

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling, so the finger takes over from where the row
                // stands.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a finger moving left gives a
                // positive value, which raises the offset and brings later items into view.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A rightward fling has a positive velocityX and must lower the offset, hence the
                // negation; the fling is bounded to 0..maxOffset() and computeScroll drives it
                // frame by frame.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The child index is the adapter position because fillItems adds one child per
                // item, in order; -1 (past the last item) fires nothing.
                int index = childAt(e);
                if (index >= 0 && getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(HorizontalListView.this, getChildAt(index), index,
                            adapter.getItemId(index));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = childAt(e);
                if (index >= 0 && getOnItemLongClickListener() != null) {
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(index), index,
                            adapter.getItemId(index));
                }
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter must stop notifying this view before the new one is registered, or its
        // changes would still rebuild the list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        fillItems();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // child.getLeft() already includes the current offset, so the difference is the move that
        // brings the child to the left padding edge. With 100-pixel items and offset 50, position
        // 3 has left padding+250, so the offset becomes 300, clamped to maxOffset().
        View child = getChildAt(position);
        if (child != null) {
            scrollBy(child.getLeft() - getPaddingLeft());
        }
    }

    private void fillItems() {
        // Views are not recycled: every item's view is made anew with no convertView.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Children may be at most as tall as the space inside the padding, or unbounded when the
        // parent sets no limit.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.AT_MOST);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A positive fixed width is used exactly; wrap_content and match_parent both let the
            // child take its natural width, since the row has no width limit.
            int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Unless the parent fixes the height, the list is as tall as its tallest child plus
        // padding: children of 40 and 60 with 8 pixels of padding top and bottom give 76.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), tallest + getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft() - scrollOffset;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            contentWidth += child.getMeasuredWidth();
        }
    }

    private int maxOffset() {
        // The scroll range is the content beyond the visible width. 500 pixels of content in a
        // 320-pixel view with 10 pixels of padding on each side gives 500 - 300 = 200; content
        // that fits gives 0.
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private void scrollBy(int dx) {
        scrollOffset = Math.max(0, Math.min(maxOffset(), scrollOffset + dx));
        requestLayout();
    }

    @Override
    public void computeScroll() {
        // This runs only while the scroller is active: each frame copies its clamped position into
        // the offset and asks for another frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollOffset = Math.max(0, Math.min(maxOffset(), scroller.getCurrX()));
            requestLayout();
            postInvalidateOnAnimation();
        }
    }

    private int childAt(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The touch x is compared with each child's laid-out bounds, which already include the
            // offset; the first hit wins.
            if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the gesture detector first; only events it does not consume reach
        // the children.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
