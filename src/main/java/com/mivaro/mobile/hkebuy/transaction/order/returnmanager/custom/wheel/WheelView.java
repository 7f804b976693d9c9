/*
 * Draws a vertical picker: one multi-line StaticLayout of the items around the current one slides
 * by scrollingOffset, and at rest the current item is drawn on its own in valuePaint. A drag feeds
 * doScroll from the GestureDetector; a fling runs a Scroller whose positions scrollStep feeds to
 * doScroll through the main-thread Handler. doScroll turns each whole row of offset into
 * setCurrentItem, which tells the changing listeners and clears the layouts. A drag's release or a
 * fling's end calls justify, which snaps to the nearest row and ends the turn; onMeasure, or
 * onDraw when the layouts are missing, rebuilds them.
 */
package com.mivaro.mobile.hkebuy.transaction.order.returnmanager.custom.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel drawn as text: the items of its adapter in a column, visibleItems rows high, the
 * current item in the middle (drawn larger, between the center lines) and an optional label beside
 * it. Dragging or flinging turns it; it comes to rest on the nearest item. Changing listeners hear
 * each change of the current item, scrolling listeners the start and end of a turn. Subclasses
 * restyle it through the protected paints, layouts and drawing steps.
 */
public class WheelView extends View {

    private static final int ITEM_OFFSET = 10;
    /**
     * Extra pixels between lines, part of the measured row height.
     */
    private static final int ADDITIONAL_ITEM_HEIGHT = 15;
    /**
     * Scaled by screen density in initPaints: 24 × 2.0 = 48 px.
     */
    private static final int TEXT_SIZE = 24;
    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int PADDING = 10;
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached on first measurement from the items layout and kept afterwards.
     */
    private int itemHeight;
    private String label;

    private TextPaint itemsPaint;
    private TextPaint valuePaint;
    private StaticLayout itemsLayout;
    private StaticLayout valueLayout;
    private StaticLayout labelLayout;
    private Drawable centerDrawable;

    /**
     * Set for a whole drag or fling; while set, the current item is drawn inside the items text.
     */
    private boolean isScrollingPerformed;
    /**
     * Pixels the text is moved from rest, positive toward earlier items; clearing the layouts
     * zeroes it.
     */
    private int scrollingOffset;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private int lastScrollY;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during a fling stops it without reaching justify, so the turn stays open
                // and the new drag continues it.
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                    handler.removeCallbacks(scrollStep);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is old minus new y, so negating it makes a downward drag a positive
                // offset.
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = currentItem * getItemHeight() + scrollingOffset;
                int maxY = adapter == null ? 0 : adapter.getItemsCount() * getItemHeight();
                // Positions stay within 0 to maxY, e.g. 10 rows of 40 px give 0 to 400; the
                // velocity is halved after the int cast.
                scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, 0, maxY);
                startScrolling();
                handler.post(scrollStep);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // From 120 to 150 the delta is -30, moving the text up toward later items; once the
            // scroller stops, justify ends the turn.
            int delta = lastScrollY - y;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                handler.post(this);
            } else {
                justify();
            }
        }
    };

    public static int getItemOffset() {
        return ITEM_OFFSET;
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * The cleared layouts are rebuilt from the new adapter by the next measure or draw.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidateLayouts();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        // Only redraws; the text built for the old count stays until the layouts are next cleared.
        visibleItems = count;
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        labelLayout = null;
        invalidateLayouts();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index (clamped to the adapter's items) the current item and tells the listeners. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // With 12 items, 15 becomes 11 and -3 becomes 0; an unchanged index neither notifies nor
        // redraws.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidateLayouts();
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected TextPaint getItemsPaint() {
        return itemsPaint;
    }

    protected void setItemsPaint(TextPaint itemsPaint) {
        this.itemsPaint = itemsPaint;
    }

    protected TextPaint getValuePaint() {
        return valuePaint;
    }

    protected void setValuePaint(TextPaint valuePaint) {
        this.valuePaint = valuePaint;
    }

    protected StaticLayout getItemsLayout() {
        return itemsLayout;
    }

    protected void setItemsLayout(StaticLayout itemsLayout) {
        this.itemsLayout = itemsLayout;
    }

    protected StaticLayout getValueLayout() {
        return valueLayout;
    }

    protected void setValueLayout(StaticLayout valueLayout) {
        this.valueLayout = valueLayout;
    }

    protected StaticLayout getLabelLayout() {
        return labelLayout;
    }

    protected void setLabelLayout(StaticLayout labelLayout) {
        this.labelLayout = labelLayout;
    }

    public Drawable getCenterDrawable() {
        return centerDrawable;
    }

    public void setCenterDrawable(Drawable centerDrawable) {
        this.centerDrawable = centerDrawable;
    }

    protected boolean isScrollingPerformed() {
        return isScrollingPerformed;
    }

    protected int getItemTextColor() {
        return Color.GRAY;
    }

    protected int getValueTextColor() {
        return Color.BLACK;
    }

    /** The height of one row, measured from the items layout once it exists. */
    protected int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        } else if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
            itemHeight = itemsLayout.getLineTop(2) - itemsLayout.getLineTop(1);
            return itemHeight;
        }
        return getHeight() / Math.max(1, visibleItems);
    }

    /** The visible items around the current one, one per line; the current one left out while the
     * value is drawn on its own. */
    protected CharSequence buildText(boolean useCurrentValue) {
        StringBuilder text = new StringBuilder();
        // One spare row on each side lets the text slide a row without a gap: 5 visible items give
        // lines current-3 to current+3. Rows past the ends stay empty so each row keeps its place.
        int addItems = visibleItems / 2 + 1;
        for (int i = currentItem - addItems; i <= currentItem + addItems; i++) {
            if (useCurrentValue || i != currentItem) {
                String item = adapter == null ? null : adapter.getItem(i);
                if (item != null) {
                    text.append(item);
                }
            }
            if (i < currentItem + addItems) {
                text.append('\n');
            }
        }
        return text.toString();
    }

    protected int getDesiredHeight(Layout layout) {
        if (layout == null) {
            return 0;
        }
        // With 40 px rows and 5 items: 200 - 20 - 15 = 165.
        int desired = getItemHeight() * visibleItems - ITEM_OFFSET * 2 - ADDITIONAL_ITEM_HEIGHT;
        return Math.max(desired, getSuggestedMinimumHeight());
    }

    protected void createLayouts(int widthItems, int widthLabel) {
        // With a label the items sit against it on the opposite side; without one they are
        // centered.
        Alignment alignment = widthLabel > 0 ? Alignment.ALIGN_OPPOSITE : Alignment.ALIGN_CENTER;
        // increaseWidthTo can only widen, so a layout wider than the new width is rebuilt; a
        // narrower one keeps its text, which every change of item clears anyway.
        if (itemsLayout == null || itemsLayout.getWidth() > widthItems) {
            itemsLayout = new StaticLayout(buildText(isScrollingPerformed), itemsPaint, widthItems, alignment, 1,
                    ADDITIONAL_ITEM_HEIGHT, false);
        } else {
            itemsLayout.increaseWidthTo(widthItems);
        }
        // While scrolling, the current item is inside the items text, so no value layout exists.
        if (!isScrollingPerformed && (valueLayout == null || valueLayout.getWidth() > widthItems)) {
            String text = adapter == null ? null : adapter.getItem(currentItem);
            valueLayout = new StaticLayout(text != null ? text : "", valuePaint, widthItems, alignment, 1,
                    ADDITIONAL_ITEM_HEIGHT, false);
        } else if (isScrollingPerformed) {
            valueLayout = null;
        } else {
            valueLayout.increaseWidthTo(widthItems);
        }
        if (widthLabel > 0) {
            if (labelLayout == null || labelLayout.getWidth() > widthLabel) {
                labelLayout = new StaticLayout(label, valuePaint, widthLabel, Alignment.ALIGN_NORMAL, 1,
                        ADDITIONAL_ITEM_HEIGHT, false);
            } else {
                labelLayout.increaseWidthTo(widthLabel);
            }
        }
    }

    /**
     * Empty hook for subclasses, painted last over everything.
     */
    protected void drawShadows(Canvas canvas) {
    }

    protected void drawCenterRect(Canvas canvas) {
        if (centerDrawable == null) {
            return;
        }
        // A full-width band one row high around the center: height 165 and rows of 40 give 62 to
        // 102.
        int center = getHeight() / 2;
        int offset = getItemHeight() / 2;
        centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
        centerDrawable.draw(canvas);
    }

    private void initPaints() {
        float density = getResources().getDisplayMetrics().density;
        if (itemsPaint == null) {
            itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            itemsPaint.setTextSize(TEXT_SIZE * density);
        }
        if (valuePaint == null) {
            valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            valuePaint.setTextSize(TEXT_SIZE * density);
        }
    }

    private void invalidateLayouts() {
        itemsLayout = null;
        valueLayout = null;
        // The offset belongs to the old layouts; the label layout is kept.
        scrollingOffset = 0;
    }

    /** Lays out the text for a total width and answers the width the wheel needs. */
    private int calculateLayoutWidth(int widthSize, int mode) {
        initPaints();
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // Assumes every character is as wide as "0": 2 characters of 26.4 px give ceil(52.8) = 53.
        int itemsWidth = maxLength > 0 ? (int) Math.ceil(maxLength * Layout.getDesiredWidth("0", itemsPaint)) : 0;
        int labelWidth = label == null || label.length() == 0 ? 0
                : (int) Math.ceil(Layout.getDesiredWidth(label, valuePaint));
        int width = itemsWidth + labelWidth + PADDING * 2;
        // An exact spec always wins; an at-most spec only cuts a larger width.
        if (mode == MeasureSpec.EXACTLY || (mode == MeasureSpec.AT_MOST && width > widthSize)) {
            width = widthSize;
        }
        int pureWidth = Math.max(0, width - PADDING * 2);
        if (labelWidth > 0 && itemsWidth + labelWidth > 0) {
            // Room inside the padding is split by natural widths: items 53 and label 40 in 200 px
            // give (int)(53 × 200 / 93) = 113 and 87.
            int newItemsWidth = (int) ((double) itemsWidth * pureWidth / (itemsWidth + labelWidth));
            labelWidth = pureWidth - newItemsWidth;
            itemsWidth = newItemsWidth;
        } else {
            itemsWidth = pureWidth;
        }
        // With no room for items no layouts are built, and onDraw draws only the center band and
        // shadows.
        if (itemsWidth > 0) {
            createLayouts(itemsWidth, labelWidth);
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = calculateLayoutWidth(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getMode(widthMeasureSpec));
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Width is measured first, since it builds the items layout this height comes from.
            int desired = getDesiredHeight(itemsLayout);
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(desired, height) : desired;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layouts cleared by an item change or a turn's end are rebuilt at the current width;
        // before the view has a width nothing is drawn.
        if (itemsLayout == null) {
            if (getWidth() == 0) {
                return;
            }
            calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
        }
        if (itemsLayout != null && itemsLayout.getWidth() > 0) {
            canvas.save();
            canvas.translate(PADDING, -ITEM_OFFSET);
            canvas.save();
            int top = itemsLayout.getLineTop(1);
            canvas.translate(0, -top + scrollingOffset);
            itemsPaint.setColor(getItemTextColor());
            itemsPaint.drawableState = getDrawableState();
            itemsLayout.draw(canvas);
            canvas.restore();
            valuePaint.setColor(getValueTextColor());
            valuePaint.drawableState = getDrawableState();
            if (labelLayout != null) {
                canvas.save();
                // The label stays fixed around the center; the value layout below moves with
                // scrollingOffset.
                canvas.translate(itemsLayout.getWidth() + PADDING, getHeight() / 2 - getItemHeight() / 2);
                labelLayout.draw(canvas);
                canvas.restore();
            }
            if (valueLayout != null) {
                canvas.save();
                canvas.translate(0, getHeight() / 2 - getItemHeight() / 2 + scrollingOffset);
                valueLayout.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
        drawCenterRect(canvas);
        drawShadows(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        // A release not taken as a fling ends the turn here; a fling ends it from scrollStep.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        if (height <= 0 || adapter == null) {
            return;
        }
        // Division truncates toward zero: with rows of 40, item 5 and offset 95 give count 2, item
        // 3 and 15 left; offset -50 gives item 6 and -10 left.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        // Past an end the move is cut and the rest stays as offset: item 1 and offset 120 give
        // item 0 and 80 left.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= adapter.getItemsCount()) {
            count = currentItem - adapter.getItemsCount() + 1;
            pos = adapter.getItemsCount() - 1;
        }
        // setCurrentItem zeroes scrollingOffset by clearing the layouts, so the offset is saved
        // first.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * height;
        // Folds a large downward offset to between one and two view heights: 400 in a view 165
        // high gives 70 + 165 = 235.
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Comes to rest on the nearest item and ends the turn. */
    private void justify() {
        if (adapter == null) {
            return;
        }
        lastScrollY = 0;
        int offset = scrollingOffset;
        int height = getItemHeight();
        // Past half a row the rest is scrolled to the next row: with rows of 40, offset 25 scrolls
        // 15 to the earlier item, and -25 scrolls -15 to the later one.
        if (height > 0 && Math.abs(offset) > height / 2) {
            doScroll(offset > 0 ? height - offset : -height - offset);
        }
        scrollingOffset = 0;
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING || isScrollingPerformed) {
            invalidate();
        }
        if (isScrollingPerformed) {
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            isScrollingPerformed = false;
        }
        // The next draw rebuilds the layouts at rest, with the current item in its own value
        // layout.
        invalidateLayouts();
        invalidate();
    }
}
