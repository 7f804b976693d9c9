/*
 * Shows the adapter's items in one horizontal row of equal-width cells, with a 6px bar under the
 * selected item that slides over when another item is tapped. setAdapter registers an observer and
 * calls reset, which rebuilds every child from the adapter; any later adapter change rebuilds them
 * again and keeps the selection. A tap recolors the old and new items, then starts a background
 * thread that moves the bar's left and right edges 15px every 10ms. Each step posts an invalidate,
 * and onDraw paints the bar at the current edges.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class HorizontalFlowMenu extends LinearLayout {

    /**
     * Text colors for unselected and selected items; mSelectColor is also the bar color, through
     * mPaint.
     */
    private int mDefaultColor, mSelectColor;
    private ListAdapter adapter;
    private Paint mPaint;

    private ItemClickListener mOnItemClickListener;

    /**
     * The slide direction comes from comparing these two indexes: the bar moves right when the old
     * index is lower than the new one.
     */
    private int oldSelectedIndex = 0;
    private int selectedIndex = 0;

    public static interface ItemClickListener {
        public void onItemClick(View parent, View v, int position);
    }

    public HorizontalFlowMenu(Context context) {
        super(context);
        init();
    }

    public HorizontalFlowMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HorizontalFlowMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        mSelectColor = Color.WHITE;
        mDefaultColor = Color.WHITE;
        // A background set in XML is kept. Otherwise a transparent color is set, which also clears
        // LinearLayout's will-not-draw flag so that onDraw runs and the bar is painted.
        if (null == getBackground())
            setBackgroundColor(Color.TRANSPARENT);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mSelectColor);
    }

    /**
     * Rebuilds the children whenever the adapter reports a change. selectedIndex is left as it
     * was, so the highlight stays on the same position.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
        }
    };

    /**
     * canPaint is the loop flag of the slide thread; left and right are the bar's current edges,
     * in pixels, in this layout's coordinates.
     */
    private boolean canPaint = false;
    private int left, right;
    private Thread paintThread;

    private void onItemClick(int index) {

        oldSelectedIndex = selectedIndex;
        selectedIndex = index;

        // Stops a slide still running so that only one thread moves left and right at a time.
        if (null != paintThread) {
            canPaint = false;
            paintThread.interrupt();
            paintThread = null;
        }

        View old = (TextView) getChildAt(oldSelectedIndex);
        View v = (TextView) getChildAt(selectedIndex);

        ((TextView) old).setTextColor(mDefaultColor);
        ((TextView) v).setTextColor(mSelectColor);

        // Each slide starts from the old item's own edges, even if the previous slide stopped
        // partway.
        left = old.getLeft();
        right = old.getRight();

        final int targetLeft = v.getLeft();
        final int targetRight = v.getRight();

        canPaint = true;
        // Slides the indicator 15px every 10ms from the old item toward the new one
        paintThread = new Thread() {
            public void run() {
                try {
                    // Example: moving from edges 0..100 to 100..200 gives left = 15, 30, ..., 90,
                    // then 105 clamped to 100, so the loop ends after 7 steps, about 70ms. Tapping
                    // the selected item again starts with left and right already at the target, so
                    // the loop never runs.
                    while (canPaint && (left != targetLeft || right != targetRight)) {
                        if (oldSelectedIndex < selectedIndex) {
                            left += 15;
                            right += 15;
                            if (left > targetLeft) {
                                left = targetLeft;
                            }
                            if (right > targetRight) {
                                right = targetRight;
                            }
                        } else if (oldSelectedIndex > selectedIndex) {
                            left -= 15;
                            right -= 15;
                            if (left < targetLeft) {
                                left = targetLeft;
                            }
                            if (right < targetRight) {
                                right = targetRight;
                            }
                        }
                        // postInvalidate is used because this runs off the UI thread.
                        postInvalidate();
                        Thread.sleep(10);
                    }

                } catch (Exception e) {
                    SuningLog.e(HorizontalFlowMenu.this, e);
                }
            }
        };
        paintThread.start();
    }

    /**
     * Each adapter view is created with no convertView and gets width 0 and weight 1, so all items
     * share the row width equally.
     */
    private synchronized void reset() {
        removeAllViews();
        if (null != adapter) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final int position = i;
                final View view = adapter.getView(position, null, this);
                final LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                view.setLayoutParams(lp);
                if (selectedIndex == i && view instanceof TextView) {
                    ((TextView) view).setTextColor(mSelectColor);
                } else if (view instanceof TextView) {
                    ((TextView) view).setTextColor(mDefaultColor);
                }

                // The listener captures its own position, so each click reports the index the view
                // was built for.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position);
                        if (null != mOnItemClickListener) {
                            mOnItemClickListener.onItemClick(HorizontalFlowMenu.this, v, position);
                        }
                    }
                });
                addView(view);
            }
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public ItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final View child = getChildAt(selectedIndex);
        if (child != null) {
            // Before any tap, both edges are still 0, so the bar is drawn from the first child's
            // laid-out bounds instead.
            if (left == 0 && right == 0 && selectedIndex == 0) {
                canvas.drawRect(child.getLeft(), getMeasuredHeight() - 6, child.getRight(), getMeasuredHeight(), mPaint);
            } else {
                // The bar spans the bottom 6px of this view.
                canvas.drawRect(left, getMeasuredHeight() - 6, right, getMeasuredHeight(), mPaint);
            }
        }
    }

    /**
     * Unregisters the observer from the previous adapter, and resets the selection to the first
     * item and the bar edges to 0 before the rebuild.
     */
    public void setAdapter(ListAdapter adaper) {
        if (null != this.adapter)
            this.adapter.unregisterDataSetObserver(mDataObserver);

        oldSelectedIndex = 0;
        selectedIndex = 0;
        left = 0;
        right = 0;

        this.adapter = adaper;
        this.adapter.registerDataSetObserver(mDataObserver);
        reset();
    }

    public void setmOnItemClickListener(ItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
