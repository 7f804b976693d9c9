/*
 * An ImageSpan whose draw override centres the drawable vertically on the text line rather than
 * using the default alignment, by translating the canvas to a computed offset and drawing the
 * drawable within its own bounds there.
 */
package com.mivaro.mobile.hkebuy.display.home.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // y is the baseline and ascent is negative, so this is the midpoint of the text's extent;
        // e.g. y=100, ascent=-30, descent=10 gives 90, and a drawable with bounds.bottom 40 is
        // drawn from 70 so its own middle also sits at 90.
        int textCenter = (y + metrics.descent + y + metrics.ascent) / 2;
        int transY = textCenter - (drawable.getBounds().bottom / 2);

        // save/restore keeps the translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
