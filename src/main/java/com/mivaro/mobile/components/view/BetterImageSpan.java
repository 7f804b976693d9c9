/*
 * Draws a drawable in place of its characters in a spanned text. getSize reports the drawable's
 * width and widens the line's metrics so the image fits. draw then puts the image's top at the
 * baseline plus offsetAbove, the same offset getSize used, so the space reserved and the image
 * drawn line up. Both steps read the drawable's bounds, so those must be set before layout.
 */
package com.mivaro.mobile.components.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ReplacementSpan;

/**
 * An image in a line of text, aligned with the text's bottom, baseline or centre; the line grows
 * to fit an image taller than its text.
 */
public class BetterImageSpan extends ReplacementSpan {

    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;

    private final Drawable drawable;
    private final int alignment;
    /**
     * Scratch metrics, overwritten from the paint on each getSize and draw call.
     */
    private final Paint.FontMetricsInt fontMetricsInt = new Paint.FontMetricsInt();

    public BetterImageSpan(Drawable drawable, int verticalAlignment) {
        this.drawable = drawable;
        this.alignment = verticalAlignment;
    }

    /**
     * Maps DynamicDrawableSpan's alignment (ALIGN_BOTTOM, ALIGN_BASELINE, ALIGN_CENTER) to this
     * span's; anything else is baseline.
     */
    public static int normalizeAlignment(int alignment) {
        switch (alignment) {
            case DynamicDrawableSpan.ALIGN_BOTTOM:
                return ALIGN_BOTTOM;
            case ALIGN_CENTER:
                return ALIGN_CENTER;
            case DynamicDrawableSpan.ALIGN_BASELINE:
            default:
                return ALIGN_BASELINE;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = drawable.getBounds();
        if (fm != null) {
            paint.getFontMetricsInt(fontMetricsInt);
            int top = offsetAbove(fontMetricsInt, bounds);
            int bottom = top + bounds.height();
            // This only ever grows the line. With ascent -30 and descent 8, a centred 50-pixel
            // image spans -36 to 14, so ascent becomes -36 and descent 14; a 20-pixel one spans
            // -21 to -1 and leaves both as they were.
            fm.ascent = Math.min(fontMetricsInt.ascent, top);
            fm.top = Math.min(fontMetricsInt.top, top);
            fm.descent = Math.max(fontMetricsInt.descent, bottom);
            fm.bottom = Math.max(fontMetricsInt.bottom, bottom);
        }
        return bounds.width();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        paint.getFontMetricsInt(fontMetricsInt);
        // y is the baseline, so drawTop lands where offsetAbove says, e.g. 50 pixels above it for
        // a 50-pixel image on the baseline.
        int drawTop = y + offsetAbove(fontMetricsInt, drawable.getBounds());
        canvas.save();
        canvas.translate(x, drawTop);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** The image's top, relative to the baseline. */
    private int offsetAbove(Paint.FontMetricsInt fm, Rect bounds) {
        switch (alignment) {
            case ALIGN_BOTTOM:
                // The image's bottom edge sits on the text's descent.
                return fm.descent - bounds.height();
            case ALIGN_CENTER:
                int textHeight = fm.descent - fm.ascent;
                return fm.ascent + (textHeight - bounds.height()) / 2;
            case ALIGN_BASELINE:
            default:
                return -bounds.height();
        }
    }
}
