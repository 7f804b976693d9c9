/*
 * A FrameLayout that stacks adapter-supplied children vertically, placing child i at scrollDis * i
 * * speed from the top, and lets drags and flings change that spacing. Every touch goes to a
 * GestureDetector. A drag step, or one frame of a fling, hands a distance to invalidateChild,
 * which adds it to scrollDis and lays out the children again while the spacing stays in range. A
 * fling runs on a Scroller that doScrolling advances once per draw, called from dispatchDraw. A
 * tap reports the index of the lowest child whose top lies above it.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.ItemProvider;

public class CommodityTextCategoryLayout extends FrameLayout implements
        OnGestureListener {
    /**
     * The detector calls back into this view's OnGestureListener methods below.
     */
    private final GestureDetector gestureDetector = new GestureDetector(this);

    private ItemProvider mAdapter;
    /**
     * Scales scrollDis into the gap between children; with 400 and 0.4 the children sit 160 px
     * apart.
     */
    private final float speed = (float) 0.4;
    /**
     * Used as the bottom edge of every child.
     */
    private int height;// 屏幕高度
    private float startY;
    private Scroller scroller;
    private OnItemClickListener mOnitemClickListener;
    /**
     * Unscaled spacing, changed only by invalidateChild.
     */
    private int scrollDis = 400;
    /**
     * Counts the frames skipped at the start of a fling; onFling resets it to 0.
     */
    private int position = 0;
    /**
     * -1 after a fling with upward velocity, otherwise 1.
     */
    private int isplusMinus = 1;

    public CommodityTextCategoryLayout(Context context) {
        super(context);
        init(context);
    }

    public CommodityTextCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommodityTextCategoryLayout(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(getContext());
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        height = metrics.heightPixels;
    }

    public void setAdapter(ItemProvider adapter) {
        this.mAdapter = adapter;
    }

    public ItemProvider getAdapter() {
        return mAdapter;
    }

    private void initChildren() {
        removeAllViews();
        // mAdapter must be set; the children are rebuilt from scratch on each call.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i);
            addView(child);
        }
    }

    /**
     * Does nothing until an adapter has been set.
     */
    public void changeDataView() {

        if (mAdapter != null) {
            initChildren();
            initChildLayout();
        }
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after FrameLayout's own layout, so the spaced positions replace it on every layout
        // pass.
        initChildLayout();
    }

    private void initChildLayout() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // e.g. with scrollDis 400 and speed 0.4, child 2 gets its top at 320 plus the top
            // padding.
            int y = (int) (scrollDis * i * speed);
            child.layout(getPaddingLeft(), y + getPaddingTop(), getWidth()
                            - getPaddingLeft() - getPaddingRight(),
                    height);
        }
    }

    /**
     * The fling starts from zero, is fixed at x = 0 and has no vertical bounds. Its limits come
     * only from invalidateChild.
     */
    private void startScrolling(float velocity) {
        // Because the fling starts at 0, getCurrY is the total distance so far, which doScrolling
        // turns into per-frame steps.
        scroller.fling(0, 0, 0, (int) velocity, 0, 0,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        // Triggers dispatchDraw, which starts the doScrolling loop.
        postInvalidate();
    }

    private void doScrolling() {
        if (scroller.isFinished()) {
            return;
        }
        // The first frame only increments position; later frames apply the change in |currY| since
        // the last frame, signed by isplusMinus, e.g. currY 0, 120, 200 gives steps 120 then 80.
        // While isplusMinus is negative the else branch is always taken.
        if (position != 0 && isplusMinus > 0) {
            float distance = Math.abs(scroller.getCurrY())
                    - Math.abs(sDistances);
            invalidateChild(distance * isplusMinus);
            sDistances = Math.abs(scroller.getCurrY());
        } else {
            position++;
        }
        // Advances the scroller, and asks for another frame only while it is still running.
        if (scroller.computeScrollOffset()) {
            postInvalidate();
        }
    }
    /**
     * |currY| at the previous frame, reset to 0 by onFling.
     */
    private float sDistances;
    private void invalidateChild(float distances) {
        int childCount = getChildCount();
        // Example: height 900 with 4 children gives hExtra 300; one child gets the whole height.
        int hExtra = getHeight() / Math.max(1, childCount - 1);
        // Stop scrolling once the spacing leaves the allowed range
        if (((scrollDis + distances) * speed < (getPaddingTop() + 5))
                || ((scrollDis + distances) * speed > (getPaddingTop() + hExtra))) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        } else {
            // e.g. with padding 0 and hExtra 300, the scaled spacing must stay between 5 and 300,
            // so scrollDis can range from 12.5 to 750.
            scrollDis += distances;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int y = (int) (scrollDis * i * speed);
                // A child whose new top falls outside padding + 5*i to padding + hExtra*i keeps
                // its old place. The left edge here is 0 rather than the left padding used in
                // initChildLayout.
                if (y < (getPaddingTop() + (5 * i))
                        || y > (getPaddingTop() + (hExtra) * i)) {
                    continue;
                }
                SuningLog.d("", "WSSSSSSSSSSSSSSSSSSy = " + y);
                child.layout(0, y + (getPaddingTop()), getWidth()
                                - getPaddingLeft() - getPaddingRight(),
                        height);
            }

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Every event is taken by the detector and reported consumed, so children get no touches
        // through normal dispatch; taps reach them only as an index from onSingleTapUp.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Touching down stops a running fling.
        scroller.forceFinished(true);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Scanning from the last child backwards, the first child whose top is above the tap wins;
        // a tap above every child reports nothing.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (e.getY() > child.getY()) {
                if (mOnitemClickListener != null) {
                    mOnitemClickListener.onItemClick(i);
                }
                break;
            }

        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // distanceY is the old position minus the new one, so negating it makes a downward drag
        // widen the spacing.
        invalidateChild(-distanceY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (velocityY < 0) {
            isplusMinus = -1;
        } else {
            isplusMinus = 1;
        }
        // Resetting both makes doScrolling skip the first frame and measure from the start of the
        // fling.
        sDistances = 0;
        position = 0;
        startScrolling(velocityY);
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Each draw advances a running fling by one step.
        doScrolling();
    }

    public void setOnitemClickListener(OnItemClickListener onitemClickListener) {
        this.mOnitemClickListener = onitemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

}
