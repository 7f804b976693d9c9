/*
 * Shows a window onto a column of rows built by an AbstractWheelTextAdapter. Only the rows near
 * currentItem exist, as children of one vertical LinearLayout. That layout is shifted by
 * translationY so that currentItem sits in the middle band, and scrollingOffset moves it further
 * while the wheel turns. Drags go from the GestureDetector straight into doScroll; a fling runs
 * the Scroller, whose frames scrollStep feeds to doScroll. When motion stops, justify animates the
 * rest of the offset away and finishScrolling ends the turn, while doScroll turns each whole row
 * of offset into a new current item through setCurrentItem.
 */
package com.mivaro.mobile.components.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A picker wheel: a column of rows from its adapter, the current item in the middle between two
 * lines, visibleItems rows high. The user drags or flings it; it comes to rest on the row nearest
 * the middle. Changing listeners hear each change of the current item, scrolling listeners the
 * start and the end of a turn.
 */
public class WheelView extends ViewGroup {

    /**
     * Length of the settling animation in milliseconds, as passed to Scroller.startScroll in
     * justify.
     */
    private static final int JUSTIFY_DURATION = 200;
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Height of one row, read from the first row's measured height in onMeasure; it is 0 until a
     * row has been measured, and while it is 0 doScroll and the tap handling do nothing.
     */
    private int itemHeight;
    /** How far the rows are moved off their rest position, in pixels (down is positive). */
    private int scrollingOffset;
    /**
     * Adapter index of the first child of itemsLayout, so currentItem - firstItem is the current
     * row's position among the children.
     */
    private int firstItem;
    /**
     * True from the first drag or fling of a turn until finishScrolling, so scrolling listeners
     * hear one start and one finish per turn, and a release that did not scroll is taken as a tap.
     */
    private boolean scrollingPerformed;
    /**
     * Set while the settling animation runs, so scrollStep can tell whether the animation that
     * just ended was a fling (settle next) or the settle itself (end the turn).
     */
    private boolean justifying;

    private final LinearLayout itemsLayout;
    /**
     * Rows taken out of itemsLayout by rebuildItems, handed back to the adapter as cached views.
     */
    private final LinkedList<View> recycledRows = new LinkedList<View>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Last y reported by the scroller; every animation starts at y 0, so this is reset to 0 before
     * one starts, and the change per frame is the number of pixels to move.
     */
    private int lastScrollerY;
    private final Paint linePaint = new Paint();

    /**
     * Keeps currentItem inside the new item count (0 for an empty adapter) and reloads the rows;
     * the changing listeners are not told when the current item is clamped here.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            rebuildItems(true);
        }
    };

    /**
     * One frame of a fling or settle: moves the rows by how far the scroller's y went since the
     * last frame, sign flipped because the scroller runs opposite to the rows, then posts itself
     * again while the scroller runs, and otherwise settles after a fling or ends the turn after a
     * settle.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = lastScrollerY - y;
            lastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
        // The interpolator shapes the startScroll animation that justify uses, so the settle slows
        // as it nears the row.
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and flings for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the new y, so its negation moves the rows with
                // the finger: a finger moving down 12 pixels gives distanceY -12 and doScroll(12).
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The fling starts at y 0 with the negated velocity, so scrollStep's lastScrollerY
                // - y comes out in the finger's direction; bounds near the int limits keep the
                // fling from being cut short, and clearing justifying makes the fling's end lead
                // to justify.
                lastScrollerY = 0;
                justifying = false;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                postOnAnimation(scrollStep);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(0xFFDDDDDD);
        // The lines are about one dp thick and never thinner than one pixel.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setWillNotDraw(false);
    }

    public void setVisibleItems(int count) {
        // Takes effect on the next measure and the next rebuildItems; the rows already loaded are
        // not reloaded here.
        visibleItems = count;
        requestLayout();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) {
            // The old adapter stops notifying this wheel, so its data changes no longer rebuild
            // these rows.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Rows inflated by the old adapter are dropped rather than handed to the new one as cached
        // views.
        recycledRows.clear();
        itemsLayout.removeAllViews();
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        // A new adapter starts at rest, with currentItem kept if it is still in range.
        scrollingOffset = 0;
        rebuildItems(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index (kept within the items) the current item; the changing listeners hear of a
     * change.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Example: with 10 items, index 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        // Any turn in progress loses its partial offset; doScroll relies on this and stores its
        // own offset after the call.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        // The rows are reloaded even when the index is unchanged, so the offset reset above shows
        // at once.
        rebuildItems(false);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Listeners are called on a copy, so one of them may add a listener while being told
        // without breaking the iteration.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void startScrolling() {
        // A new drag or fling stops any running fling or settle and drops its pending frame, so
        // two animations never feed doScroll at once.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // With justifying cleared, the next animation that ends is treated as a fling unless
        // justify sets it again.
        justifying = false;
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Moves the rows by delta pixels; each whole row passed makes the next one current. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so the current item changes only once the offset
        // covers a whole row in either direction.
        int passed = scrollingOffset / itemHeight;
        // Rows moving down bring earlier items to the middle, so passed is subtracted. Example:
        // itemHeight 40, currentItem 3, scrollingOffset 30 plus delta 50 gives 80, passed 2, pos 1
        // and offset 0.
        int pos = currentItem - passed;
        // At the ends only the rows that exist can pass, and the rest of the offset stays and is
        // capped below. Example: currentItem 1, offset 100, itemHeight 40 gives passed 1, pos 0
        // and offset 60, capped to 20.
        if (pos < 0) {
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - passed * itemHeight;
        // Past the first or the last item the wheel gives at most half a row.
        if (pos == 0 && offset > itemHeight / 2) {
            offset = itemHeight / 2;
        } else if (pos == count - 1 && offset < -itemHeight / 2) {
            offset = -itemHeight / 2;
        }
        // setCurrentItem zeroes scrollingOffset and reloads the rows, so the remainder is stored
        // only after it.
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset;
        placeItems();
    }

    /** Brings the wheel to rest on the row nearest the middle. */
    private void justify() {
        // Settles on the current row when the offset is at most half a row, and otherwise on the
        // neighbour it leans toward if there is one. Example: itemHeight 40, offset 25,
        // currentItem 2 gives distance 15; the offset reaches 40, doScroll makes item 1 current
        // with offset 0, and an offset of 10 gives distance -10 back to 0.
        justifying = true;
        int offset = scrollingOffset;
        int distance = -offset;
        if (Math.abs(offset) > itemHeight / 2) {
            boolean canMove = offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1;
            if (canMove) {
                distance = offset > 0 ? itemHeight - offset : -itemHeight - offset;
            }
        }
        if (distance == 0) {
            finishScrolling();
            return;
        }
        // startScroll runs y from 0 to -distance, so scrollStep's per-frame deltas add up to
        // distance.
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, -distance, JUSTIFY_DURATION);
        postOnAnimation(scrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        // Keeps scrolling parents from taking over the gesture once the wheel has it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A release right after a fling leaves the scroller running, and the fling's last frame
        // then calls justify, so only releases without a fling settle here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            if (scrollingPerformed) {
                justify();
            } else if (action == MotionEvent.ACTION_UP && itemHeight > 0) {
                // A tap on a row above or below the middle turns the wheel to it.
                int rows = (int) Math.floor((event.getY() - (getHeight() - itemHeight) / 2f) / itemHeight);
                // rows counts whole rows from the top of the middle band. Example: height 200 and
                // itemHeight 40 put the band at 80; a tap at y 150 gives floor(1.75) = 1, the next
                // item, and y 50 gives floor(-0.75) = -1. setCurrentItem clamps the result.
                if (rows != 0) {
                    setCurrentItem(currentItem + rows);
                }
            }
        }
        return handled;
    }

    /** Fills the rows around the current item from the adapter. */
    private void rebuildItems(boolean dataChanged) {
        int count = getItemsCount();
        // Loads one row more than half of visibleItems on each side of the current item, so a row
        // scrolling in is already there; with 5 visible items that is 3 each side, clipped to the
        // adapter's range.
        int half = visibleItems / 2 + 1;
        int first = Math.max(0, currentItem - half);
        int last = Math.min(count - 1, currentItem + half);
        // Every row goes back to the recycle list first, and rows are then refilled in index
        // order, so each rebuild hands old rows to the adapter to rebind.
        for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
            View row = itemsLayout.getChildAt(i);
            itemsLayout.removeViewAt(i);
            recycledRows.add(row);
        }
        // When the count is 0, last is -1 and the loop does not run, so no adapter is touched.
        for (int i = first; i <= last; i++) {
            View cached = recycledRows.isEmpty() ? null : recycledRows.removeFirst();
            View row = viewAdapter.getItem(i, cached, itemsLayout);
            if (row != null) {
                itemsLayout.addView(row);
            }
        }
        firstItem = first;
        // Changed data may change row heights, and itemHeight is only read in onMeasure.
        if (dataChanged) {
            requestLayout();
        }
        placeItems();
        invalidate();
    }

    /** Moves the rows so that the current item sits in the middle, shifted by the offset. */
    private void placeItems() {
        // Example: height 200, itemHeight 40, currentItem 5 and firstItem 2 at rest give top 80 -
        // 120 = -40, which puts the fourth child, at y 120 in the layout, at y 80, the middle
        // band.
        int top = (getHeight() - itemHeight) / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset;
        itemsLayout.setTranslationY(top);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rows get the wheel's width exactly unless the parent leaves the width open; their
        // heights are unbounded, so each row keeps its own height.
        int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        itemsLayout.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Every row is taken to be as high as the first.
        itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
        int desiredWidth = Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
        // Example: rows 40 high with 5 visible items ask for 200 pixels, and resolveSize then
        // applies the parent's limits.
        int desiredHeight = Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The items layout always sits at the top; placeItems moves it by translation, which needs
        // no new layout pass.
        itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
        placeItems();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the rows, on top of them, marking the middle band.
        super.dispatchDraw(canvas);
        if (itemHeight > 0) {
            float top = (getHeight() - itemHeight) / 2f;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }
}
