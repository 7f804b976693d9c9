/*
 * An ImageSpan that reports font metrics built around its drawable's height, so the line grows to
 * fit the image. getSize sets the line's top and bottom, and draw then centres the image between
 * the bounds it is given.
 */
package com.mivaro.mobile.hkebuy.ui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Centered Image Span
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the drawable's bounds height within the line. For example, with top 0, bottom 60
        // and a drawable 40 high, the offset is (60 - 0 - 40) / 2 + 0 = 10.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmptxt = paint.getFontMetricsInt();
            int fontHeight = fmptxt.bottom - fmptxt.top;
            int drHeight = bounds.bottom - bounds.top;
            int centerY = drHeight / 2;
            int fmMdiff = fontHeight / 4 ;// 取文字高度的1/4用作偏移
            // Example: a drawable 40 high and a font 32 high give centerY 20 and an offset of 8,
            // so ascent becomes -28 and descent 12. The image then sits 28 above and 12 below the
            // baseline.
            int top = centerY - fmMdiff;

            fm.ascent = -(centerY + fmMdiff);
            fm.top = fm.ascent;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width reported is bounds.right, which equals the drawable's width only when its left
        // bound is 0.
        return bounds.right;
    }
}
