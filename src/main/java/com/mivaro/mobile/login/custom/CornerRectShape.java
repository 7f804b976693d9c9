package com.mivaro.mobile.login.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
 * Rounded rectangle that can keep only one corner rounded inside its bounds.
 */
public class CornerRectShape extends RectShape {
    private float radius = 0;
    private int mode = 1;

    public CornerRectShape(float radius, int mode) {
        this.radius = radius;
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rect = new RectF(rect());
        rect = adjustRect(rect);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /**
     * Modes 2 to 5 grow the rect by the radius past two edges, so three corners curve outside the
     * bounds. Mode 2 keeps top-left, 3 top-right, 4 bottom-left, 5 bottom-right. Any other mode
     * rounds all four. With radius 10 and width 100, mode 2 sets right to 110.
     */
    private RectF adjustRect(RectF rect) {
        if (mode == 2) {
            // extend past the bottom and right edges
            rect.bottom += radius;
            rect.right += radius;
        } else if (mode == 3) {
            // extend past the bottom and left edges
            rect.bottom += radius;
            rect.left -= radius;
        } else if (mode == 4) {
            // extend past the top and right edges
            rect.top -= radius;
            rect.right += radius;
        } else if (mode == 5) {
            // extend past the top and left edges
            rect.top -= radius;
            rect.left -= radius;
        }
        return rect;
    }
}
