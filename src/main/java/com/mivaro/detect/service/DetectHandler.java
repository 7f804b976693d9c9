package com.mivaro.detect.service;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Given every touch of a screen (from its dispatchTouchEvent), it keeps the touches' down and up
 * points for the risk checks (GestureUtils).
 */
public class DetectHandler {

    private final Context context;

    public DetectHandler(Context context) {
        this.context = context;
    }

    public void invoke(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            GestureUtils.addTouch(action, event.getRawX(), event.getRawY(), event.getEventTime());
        }
    }
}
