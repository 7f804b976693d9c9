/*
 * Draws the parent class's circular image and, once a border width is set, strokes a ring of that
 * width on top of it.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.mivaro.mobile.commonview.CircleImageView;

/**
 * A CircleImageView with an optional ring around it (setBorderWith, setBorderColor).
 */
public class HeaderImageView extends CircleImageView {
    public HeaderImageView(Context context) {
        super(context);
    }

    public HeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;

    /**
     * Width of the ring in dp; 0 draws none.
     */
    public void setBorderWith(float widthDp) {
        // Converts dp to pixels: 2 dp at density 3 gives 6 px.
        borderWidth = widthDp * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    /**
     * Colour of the ring, e.g. "#ffffff".
     */
    public void setBorderColor(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse; until this
        // is called, the paint keeps its default black.
        borderPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so taking half the border off keeps the ring inside
            // the view: a 100 px view with a 6 px border gets radius 47, whose outer edge reaches
            // 50.
            float radius = (Math.min(getWidth(), getHeight()) - borderWidth) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
        }
    }
}
