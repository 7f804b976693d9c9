/*
 * Feeds each touch event first to a ScaleGestureDetector and then to the parent's drag handling,
 * so pinch and drag are tracked on one event stream. Each pinch step reports its factor and focus
 * point through the inherited listener's onScale, and isScaling reports whether a pinch is under
 * way.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Drag and fling of MultiPointerDragDetector plus pinch zoom (onScale).
 */
@TargetApi(8)
public class ModernCompat extends MultiPointerDragDetector {

    private final ScaleGestureDetector scaleDetector;

    public ModernCompat(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A NaN or infinite factor is dropped; returning false makes the detector measure
                // the next factor from the last reported step.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true accepts every pinch; false would make the detector ignore it.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's result is ignored; only the drag handling's answer is returned.
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
