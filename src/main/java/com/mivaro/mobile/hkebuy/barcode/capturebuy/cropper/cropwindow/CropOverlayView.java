/*
 * Draws a crop window over the picture: the part of maxRect outside the window is masked, and the
 * window gets a border. The four edges are the CropEdge enum constants, so their coordinates are
 * static state shared with any other user of CropEdge. setmMaxRect should come before
 * resetCropOverlayView, which clamps CaptureResultActivity.cropCoordinates into those bounds. A
 * press starts either an edge drag through findHandler or a move of the whole window, and up or
 * cancel ends it.
 */
package com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.cropwindow.edge.CropEdge;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.cropwindow.handle.EdgeHandler;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.ui.CaptureResultActivity;

/**
 * The crop window over the picture of the picture search: the area outside it is dimmed, its
 * sides and corners are dragged to resize it and its inside to move it, always within the picture
 * bounds (setmMaxRect).
 */
public class CropOverlayView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    /**
     * Both radii are dp times the screen density. At density 2, a touch within 48 px of an edge
     * grabs it, and an edge within 6 px of the border snaps onto it.
     */
    private final float touchRadius;
    private final float snapRadius;
    private Rect maxRect = new Rect();
    private EdgeHandler pressedHandler;
    private boolean moving;
    private float lastX;
    private float lastY;

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        snapRadius = 3 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        maskPaint.setColor(0x99000000);
    }

    /**
     * The picture's bounds in this view, which the window stays in.
     */
    public void setmMaxRect(Rect rect) {
        maxRect = new Rect(rect);
    }

    /**
     * Places the window on the crop area of CaptureResultActivity (in view pixels), kept within
     * the picture bounds.
     */
    public void resetCropOverlayView() {
        Rect crop = CaptureResultActivity.cropCoordinates;
        // Each edge is clamped into maxRect; for example, a crop left of -10 with a bound of 0
        // gives 0.
        CropEdge.LEFT.setCoordinate(Math.max(crop.left, maxRect.left));
        CropEdge.TOP.setCoordinate(Math.max(crop.top, maxRect.top));
        CropEdge.RIGHT.setCoordinate(Math.min(crop.right, maxRect.right));
        CropEdge.BOTTOM.setCoordinate(Math.min(crop.bottom, maxRect.bottom));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = CropEdge.LEFT.getCoordinate();
        float top = CropEdge.TOP.getCoordinate();
        float right = CropEdge.RIGHT.getCoordinate();
        float bottom = CropEdge.BOTTOM.getCoordinate();
        // The four mask rectangles tile maxRect around the window: full-width bands above and
        // below it, then side strips only between top and bottom, so no area is darkened twice.
        canvas.drawRect(maxRect.left, maxRect.top, maxRect.right, top, maskPaint);
        canvas.drawRect(maxRect.left, bottom, maxRect.right, maxRect.bottom, maskPaint);
        canvas.drawRect(maxRect.left, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, maxRect.right, bottom, maskPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandler = findHandler(x, y);
                // A press inside the window counts as a move only when no edge is within
                // touchRadius; near an edge the handler wins.
                moving = pressedHandler == null && x > CropEdge.LEFT.getCoordinate() && x < CropEdge.RIGHT.getCoordinate()
                        && y > CropEdge.TOP.getCoordinate() && y < CropEdge.BOTTOM.getCoordinate();
                lastX = x;
                lastY = y;
                // Returning false for a press elsewhere means Android delivers no further events
                // of that gesture to this view.
                return pressedHandler != null || moving;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandler != null) {
                    // EdgeHandler passes the point to CropEdge.adjustCoordinate, which snaps an
                    // edge onto the border once it comes within snapRadius of it.
                    pressedHandler.updateCropWindow(x, y, 1f, maxRect, snapRadius);
                } else if (moving) {
                    moveWindow(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedHandler = null;
                moving = false;
                return true;
            default:
                return false;
        }
    }

    /**
     * A touch near a corner takes its two edges, near a side that one edge; elsewhere null.
     */
    private EdgeHandler findHandler(float x, float y) {
        CropEdge vertical = null;
        CropEdge horizontal = null;
        boolean withinHeight = y > CropEdge.TOP.getCoordinate() - touchRadius && y < CropEdge.BOTTOM.getCoordinate() + touchRadius;
        boolean withinWidth = x > CropEdge.LEFT.getCoordinate() - touchRadius && x < CropEdge.RIGHT.getCoordinate() + touchRadius;
        // LEFT is tested before RIGHT, and TOP before BOTTOM, so in a narrow window a touch near
        // both edges takes the first. For example, with touchRadius 48, left 100 and right 140, x
        // = 130 picks LEFT.
        if (withinHeight && Math.abs(x - CropEdge.LEFT.getCoordinate()) < touchRadius) {
            vertical = CropEdge.LEFT;
        } else if (withinHeight && Math.abs(x - CropEdge.RIGHT.getCoordinate()) < touchRadius) {
            vertical = CropEdge.RIGHT;
        }
        if (withinWidth && Math.abs(y - CropEdge.TOP.getCoordinate()) < touchRadius) {
            horizontal = CropEdge.TOP;
        } else if (withinWidth && Math.abs(y - CropEdge.BOTTOM.getCoordinate()) < touchRadius) {
            horizontal = CropEdge.BOTTOM;
        }
        if (vertical == null && horizontal == null) {
            return null;
        }
        return EdgeHandler.forEdges(horizontal, vertical);
    }

    private void moveWindow(float dx, float dy) {
        // Each delta is clamped so the window stops at the border with its size unchanged. With
        // bounds 0 to 500, a window at 400 to 480 and dx 50, min(50, 20) = 20, so the window ends
        // at 420 to 500.
        dx = Math.max(maxRect.left - CropEdge.LEFT.getCoordinate(), Math.min(dx, maxRect.right - CropEdge.RIGHT.getCoordinate()));
        dy = Math.max(maxRect.top - CropEdge.TOP.getCoordinate(), Math.min(dy, maxRect.bottom - CropEdge.BOTTOM.getCoordinate()));
        CropEdge.LEFT.offset(dx);
        CropEdge.RIGHT.offset(dx);
        CropEdge.TOP.offset(dy);
        CropEdge.BOTTOM.offset(dy);
    }
}
