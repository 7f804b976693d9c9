/*
 * Draws a row of page indicator shapes, circles, squares or rounded rectangles, and picks out the
 * current page in a second color. Style, colors and sizes come from XML attributes with pixel
 * defaults. setupViewPager registers this view as a page listener, so each selected page updates
 * the current position and redraws. The owner must call setCount for the shapes to appear, and the
 * measured size follows the count and style.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.hkebuy.R;

public class LoopIndicator extends View implements ViewPager.OnPageChangeListener {

    public static final int style_circle = 0;
    public static final int style_square = 1;
    public static final int style_rectangle = 2;

    private int indicatorBgcolor;//指示条未选中背景色
    private int indicatorColor;//指示条选中背景色

    /*
     * 指示条的样式
     * 圆形
     * 正方形
     * 矩形
     */
    private int indicatorStyle;

    /**
     * Pixel gap between neighbouring shapes, used both in drawing and in onMeasure.
     */
    private int indicatorSpace;
    private int indicatorSize;//形状大小如圆点的大小
    private int indicatorRectangleWidth;//矩形的宽高
    private int indicatorRectangleHeight;//矩形的宽高

    private int count;
    private int currentPosition;

    private Paint mPaint;
    private RectF rectF;

    public LoopIndicator(Context context) {
        this(context, null);
    }

    public LoopIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoopIndicator(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoopIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLoopIndicator(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initLoopIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoopIndicator, defStyleAttr, defStyleRes);
        try {
            // Attributes are read by styleable index; absent colors fall back to holo greens.
            indicatorBgcolor = typedArray.getColor(1, this.getResources().getColor(android.R.color.holo_green_light));
            indicatorColor = typedArray.getColor(2, this.getResources().getColor(android.R.color.holo_green_dark));

            indicatorStyle = typedArray.getInt(9, style_circle);
            // Pixel defaults when an attribute is absent: gap 20, size 10, rectangle 30 by 10.
            indicatorSpace = typedArray.getDimensionPixelSize(8, 20);
            indicatorSize = typedArray.getDimensionPixelSize(7, 10);
            indicatorRectangleWidth = typedArray.getDimensionPixelSize(6, 30);
            indicatorRectangleHeight = typedArray.getDimensionPixelSize(5, 10);
        } finally {
            typedArray.recycle();
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every shape is drawn in the background color first, then the current one is drawn again
        // on top in the selected color.
        mPaint.setColor(indicatorBgcolor);
        for (int index = 0; index < count; index++) {
            drawShape(canvas, index);
        }

        mPaint.setColor(indicatorColor);
        drawShape(canvas, currentPosition);
    }

    private void drawShape(Canvas canvas, int index) {
        if (indicatorStyle == style_circle) {
            // indicatorSize acts as the radius. With gap 20 and radius 10, the centres fall at x =
            // 10, 50, 90 and y = 10.
            canvas.drawCircle((indicatorSpace + indicatorSize * 2) * index + indicatorSize, indicatorSize, indicatorSize, mPaint);
        } else if (indicatorStyle == style_rectangle) {
            limitRectF(index, indicatorRectangleWidth, indicatorRectangleHeight);
            // Corner radius equals the rectangle height, so the ends are fully rounded.
            canvas.drawRoundRect(rectF, indicatorRectangleHeight, indicatorRectangleHeight, mPaint);
        } else if (indicatorStyle == style_square) {
            // Square side is twice indicatorSize, matching the circle's diameter, so squares and
            // circles share the same layout.
            limitRectF(index, indicatorSize * 2, indicatorSize * 2);
            canvas.drawRect(rectF, mPaint);
        }
    }

    private void limitRectF(int index, int width, int height) {
        // Each shape moves right by its width plus the gap; e.g. width 30 and gap 20 give lefts at
        // 0, 50, 100.
        int left = (indicatorSpace + width) * index;
        rectF.set(left, 0, left + width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = 0;
        int measuredHeight = 0;
        if (indicatorStyle == style_rectangle) {
            // Ignores the measure specs. E.g. 3 rectangles of width 30 with gap 20 give 3*30 +
            // 2*20 = 130 by 10.
            measuredWidth = count * indicatorRectangleWidth + (count - 1) * indicatorSpace;
            measuredHeight = indicatorRectangleHeight;
        } else {
            // Circles and squares both use a diameter of 2 * indicatorSize; 3 dots of size 10 with
            // gap 20 give 60 + 40 = 100 wide.
            measuredWidth = count * 2 * indicatorSize + (count - 1) * indicatorSpace;
            measuredHeight = indicatorSize * 2;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Only adds the listener. The owner still has to call setCount with the pager's page count.
     */
    public void setupViewPager(ViewPager viewPager){
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stores the count only; the next measure and draw pick it up.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // postInvalidate schedules the redraw on the UI thread, so this also works when called
        // from another thread.
        postInvalidate();
    }
}
