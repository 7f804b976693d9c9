package com.mivaro.mobile.components.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A floating icon (an entry over a page) that the user can drag around: it follows the finger
 * and stays inside the screen less the height that the page's bars take (the offset), and a tap
 * that does not move it runs its click listener.
 */
public class EbuyFlowIcon {

    private EbuyFlowIcon() {
    }

    /**
     * @param view     the floating icon
     * @param follow   true: the icon follows the finger; false: it stays put and only takes taps
     * @param listener run on a tap
     * @param offset   the part of the screen height (bars, header) the icon may not enter
     */
    public static void setFollowing(View view, boolean follow, View.OnClickListener listener, int offset) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new FollowTouchListener(follow, listener, offset));
    }

    private static class FollowTouchListener implements View.OnTouchListener {
        private final boolean follow;
        private final View.OnClickListener listener;
        private final int offset;
        private float downRawX;
        private float downRawY;
        private float lastRawX;
        private float lastRawY;
        private boolean moved;

        FollowTouchListener(boolean follow, View.OnClickListener listener, int offset) {
            this.follow = follow;
            this.listener = listener;
            this.offset = offset;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = lastRawX = event.getRawX();
                    downRawY = lastRawY = event.getRawY();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (!moved && Math.abs(event.getRawX() - downRawX) <= slop
                            && Math.abs(event.getRawY() - downRawY) <= slop) {
                        return true;
                    }
                    moved = true;
                    if (follow) {
                        moveBy(v, event.getRawX() - lastRawX, event.getRawY() - lastRawY);
                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!moved && listener != null) {
                        listener.onClick(v);
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void moveBy(View v, float dx, float dy) {
            int maxX = v.getResources().getDisplayMetrics().widthPixels - v.getWidth();
            int maxY = v.getResources().getDisplayMetrics().heightPixels - offset - v.getHeight();
            float x = Math.max(0, Math.min(v.getX() + dx, Math.max(0, maxX)));
            float y = Math.max(0, Math.min(v.getY() + dy, Math.max(0, maxY)));
            v.setX(x);
            v.setY(y);
        }
    }
}
