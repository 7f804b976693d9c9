package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The search pages' root: a touch going down anywhere in it tells the listener, which hides the
 * soft keyboard. The touch itself goes on to the children.
 */
public class TouchFrameLayout extends FrameLayout {

    public interface OnTouchHideKeyBoardListener {
        void onTouchHideKeyBoard();
    }

    private OnTouchHideKeyBoardListener listener;

    public TouchFrameLayout(Context context) {
        super(context);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchHideKeyBoardListener(OnTouchHideKeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTouchHideKeyBoard();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
