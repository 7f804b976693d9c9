package com.mivaro.sastatistics.track;

import android.view.MotionEvent;
import android.view.View;

import com.mivaro.sastatistics.StatisticsProcessor;

/**
 * Turns the clicks that AutoInject hands over into click events of the statistics, with the view's
 * id name and where the touch that led to the click went down.
 */
public class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    private float lastDownX;
    private float lastDownY;

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownX = ev.getRawX();
            lastDownY = ev.getRawY();
        }
    }

    public void onViewClick(View v) {
        String idName = "";
        if (v.getId() != View.NO_ID) {
            try {
                idName = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                idName = String.valueOf(v.getId());
            }
        }
        StatisticsProcessor.setCustomEvent("autoclick", "view$@$x$@$y",
                idName + "$@$" + (int) lastDownX + "$@$" + (int) lastDownY);
    }
}
