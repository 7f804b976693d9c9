/*
 * Turns touches on a RecyclerView into item click and long-press callbacks without consuming the
 * touches. Every intercepted event passes through a GestureDetector. A completed tap is reported
 * from onInterceptTouchEvent, while a long press is reported from the detector's own callback.
 * Each callback gets the child view under the finger and its adapter position.
 */
package com.mivaro.mobile.hkebuy.p.d.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemLongPress(View view, int position);

        void onItemClick(View view, int position);
    }

    private GestureDetector gestureDetector;

    private OnItemClickListener listener;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, OnItemClickListener l) {
        listener = l;
        // 用GestureDetector处理单击和长按事件
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null && listener != null) {
                            // getChildAdapterPosition can return RecyclerView.NO_POSITION when the
                            // child's data is not yet laid out, so listeners should check the
                            // position.
                            listener.onItemLongPress(child, recyclerView.getChildAdapterPosition(child));
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true makes gestureDetector.onTouchEvent report true on the up
                        // event of a tap, which is what triggers onItemClick.
                        return true;
                    }
                });
    }

    /**
     * 单击子项时回调点击事件，本身不拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Always false, so the RecyclerView and its children still handle every event, and
        // onTouchEvent below is never called for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
