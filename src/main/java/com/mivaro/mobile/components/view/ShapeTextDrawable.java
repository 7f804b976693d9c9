/*
 * Fills a round rectangle in one colour and draws one line of text centred on it. The builder
 * collects the text colour, font, size and an optional fixed width and height. buildRoundRect
 * makes the shape and hands every setting to the private constructor, which copies them once.
 * beginConfig and endConfig only return the builder.
 */
package com.mivaro.mobile.components.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/**
 * A filled shape with a text centred on it (e.g. a price tag), made through its builder:
 * builder().beginConfig()...endConfig().buildRoundRect(text, color, radius).
 */
public class ShapeTextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint;
    private final int width;
    private final int height;

    private ShapeTextDrawable(Builder builder) {
        super(builder.shape);
        this.text = builder.text;
        this.width = builder.width;
        this.height = builder.height;
        getPaint().setColor(builder.color);
        getPaint().setAntiAlias(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A text size of -1 (unset) keeps the paint's default size.
        if (builder.textSize > 0) {
            textPaint.setTextSize(builder.textSize);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // -1 means the text is drawn within the bounds. A set width instead centres the text in
        // that many pixels from the left edge, not in the whole bounds.
        int w = width < 0 ? r.width() : width;
        int h = height < 0 ? r.height() : height;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text's ascent-to-descent box vertically: height 40, ascent -28 and descent 8
        // give top + 20 + 10 = top + 30.
        float baseline = r.top + h / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, r.left + w / 2f, baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // This is -1 when no width was set, which tells a view the drawable has no intrinsic size.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static class Builder {
        private String text = "";
        private int color;
        private int textColor;
        private Typeface font = Typeface.DEFAULT;
        private int textSize = -1;
        private int width = -1;
        private int height = -1;
        private RoundRectShape shape;

        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder textSize(int size) {
            this.textSize = size;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * @param radius the corners' radius in pixels
         */
        public ShapeTextDrawable buildRoundRect(String text, int color, int radius) {
            float[] radii = new float[8];
            // The eight values are an x and a y radius for each of the four corners, all the same.
            // There is no inset rectangle, so the shape is solid.
            Arrays.fill(radii, radius);
            this.shape = new RoundRectShape(radii, null, null);
            this.text = text;
            this.color = color;
            return new ShapeTextDrawable(this);
        }
    }
}
