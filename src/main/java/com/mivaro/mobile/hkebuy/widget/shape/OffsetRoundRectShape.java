/*
 * Draws a rounded rectangle stretched past the shape's bounds on the sides chosen by direction, so
 * only the corners left inside the bounds appear rounded. draw copies rect(), expandRect moves the
 * chosen edges out by radius, and the result uses radius for both corner radii.
 */
package com.mivaro.mobile.hkebuy.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

public class OffsetRoundRectShape extends RectShape {
    private float radius = 0;
    /**
     * 1, or any value outside 2 to 9, leaves the rectangle unchanged, so all four corners are
     * rounded.
     */
    private int direction = 1;

    public OffsetRoundRectShape(float radius, int direction){
        this.radius = radius;
        setDirection(direction);
    }

    public void setDirection(int direction){
        this.direction = direction;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Copied so that expandRect changes a local rectangle, not the shape's own rect().
        RectF newRect = new RectF(rect());
        newRect = expandRect(newRect);
        canvas.drawRoundRect(newRect, radius, radius, paint);
    }

    private RectF expandRect(RectF originRect){
        // For example, bounds 0,0,100,40 with radius 8 and direction 2 become 0,0,108,48, which
        // leaves top-left as the only rounded corner within the bounds.
        if(direction == 2){
            originRect.bottom += radius;
            originRect.right += radius;
        }else if(direction == 3){
            originRect.bottom += radius;
            originRect.left -= radius;
        }else if(direction == 4){
            originRect.top -= radius;
            originRect.right += radius;
        }else if(direction == 5){
            originRect.top -= radius;
            originRect.left -= radius;
        }else if(direction == 6){
            originRect.right += radius;
        }else if(direction == 7){
            originRect.bottom += radius;
        }else if(direction == 8){
            originRect.left -= radius;
        }else if(direction == 9){
            originRect.top -= radius;
        }
        return originRect;
    }
}
