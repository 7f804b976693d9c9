package com.mivaro.detect.service;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the last touches that DetectHandlers saw (action, position, time) and gives them as one
 * parameter, "action,x,y,time" per touch joined by ";".
 */
public class GestureUtils {

    private static final int MAX_TOUCHES = 20;

    private static final Deque<String> touches = new ArrayDeque<>();

    static synchronized void addTouch(int action, float x, float y, long time) {
        touches.addLast(action + "," + (int) x + "," + (int) y + "," + time);
        while (touches.size() > MAX_TOUCHES) {
            touches.removeFirst();
        }
    }

    public static synchronized String getParam() {
        StringBuilder sb = new StringBuilder();
        for (String touch : touches) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(touch);
        }
        return sb.toString();
    }
}
