/*
 * Draws the image clipped to a rounded outline, with corners of the set radius or, for
 * TYPE_CIRCLE, half the view's shorter side. It then strokes a border along that outline. Each
 * setter stores its value and calls invalidate, and onDraw rebuilds the outline from the current
 * size on every pass.
 */
package com.mivaro.mobile.commonview.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners (radius in pixels, 0 for square ones) or, as type
 * TYPE_CIRCLE, a circle, and an optional border of the given width and colour.
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int roundType = TYPE_ROUND;
    private float roundRadius;
    private int borderWidth;
    /**
     * The constructor sets the stroke style, so the border is only outlined and never filled.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRoundRadius(float radius) {
        roundRadius = radius;
        invalidate();
    }

    public void setRoundType(int type) {
        roundType = type;
        invalidate();
    }

    public void setBorderWith(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // A 200x100 view as TYPE_CIRCLE gets radius 50, so its ends are half circles; only a
        // square view gives a full circle.
        float radius = roundType == TYPE_CIRCLE ? Math.min(getWidth(), getHeight()) / 2f : roundRadius;
        if (radius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // The save and restore limit the clip to the image, so the border drawn after restore
            // is not clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            // A stroke is centred on its outline, so insetting by half its width keeps the whole
            // border inside the view; a width of 4 shrinks the rect by 2 on each side.
            float half = borderWidth / 2f;
            rect.inset(half, half);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }
}
