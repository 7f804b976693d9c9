/*
 * RecyclerView that keeps its parent from intercepting any of its touches and tells a listener
 * when a gesture ends with the list scrolled to its horizontal end.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryRecyclerView extends RecyclerView {
    private float gTouchStartX, gTouchStartY;
    private GalleryMoveListener moveListener;

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isDown = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 禁止父布局拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Visible extent plus offset reaching the range means the right end is shown:
                // range 2000, extent 1080 and offset 920 give 2000 >= 2000. The callback fires on
                // each UP or CANCEL while the list stays there.
                if (computeHorizontalScrollExtent() + computeHorizontalScrollOffset() >= computeHorizontalScrollRange() && moveListener != null)
                    moveListener.onReachEnd();
                break;
            }
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void setOnMoveListener(GalleryMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface GalleryMoveListener {

        void onReachEnd();
    }
}
