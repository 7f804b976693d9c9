/*
 * Lets taps reach the visible views inside a gallery item. On a single tap it finds the item under
 * the finger and searches that item's children from last to first. It clicks the first visible
 * child whose bounds hold the tap, then still runs the gallery's own tap handling.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.view.GalleryFlow;

/**
 * 倒影图片支持点击，修复不支持点击的bug
 */
public class PatchGalleryFlow extends GalleryFlow {

    public PatchGalleryFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PatchGalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatchGalleryFlow(Context context) {
        super(context);
    }

    /**
     * Reused for hit tests and created lazily on the first tap.
     */
    private Rect mTouchFrame;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }
        final int x = (int) e.getX();
        final int y = (int) e.getY();
        // `pointToPosition` gives an adapter position, so the first visible position is subtracted
        // to get the child index.
        int pos = pointToPosition(x, y);
        int firstPos = getFirstVisiblePosition();
        if (pos >= 0) {
            View child = getChildAt(pos - firstPos);
            // Only items whose root view is a `RelativeLayout` have their children searched.
            if (child != null && child instanceof RelativeLayout) {
                RelativeLayout gv = (RelativeLayout) child;
                int count = gv.getChildCount();
                // Children are scanned from last to first, so the child drawn on top wins where
                // bounds overlap.
                for (int i = count - 1; i >= 0; i--) {
                    View v = gv.getChildAt(i);
                    if (v.getVisibility() == VISIBLE) {
                        v.getHitRect(frame);
                        // Hit rects are in the item's own coordinates, so the tap point is shifted
                        // by the item's left and top.
                        if (frame.contains(x - gv.getLeft(), y - gv.getTop())) {
                            v.performClick();
                            break;
                        }
                    }
                }
            }
        }
        // Runs even after a child click, so the gallery's item tap handling still happens.
        return super.onSingleTapUp(e);
    }
}
