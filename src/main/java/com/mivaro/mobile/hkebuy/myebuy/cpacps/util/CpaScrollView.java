/*
 * ScrollView that tells an optional listener when a touch starts and ends, then handles the event
 * as a normal ScrollView.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CpaScrollView extends ScrollView {

    private OnTouchUpDownListener mUpDownListener;

    public CpaScrollView(Context context) {
        super(context);
    }

    public CpaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CpaScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // DOWN reports true; UP and CANCEL both report false, so a cancelled gesture also ends the
        // touched state. Other actions, moves included, are not reported.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mUpDownListener != null) {
                mUpDownListener.onTouchStateChanged(true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mUpDownListener != null) {
                mUpDownListener.onTouchStateChanged(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passing null stops the reports.
     */
    public void setOnTouchUpDownListener(OnTouchUpDownListener upDownListener) {
        mUpDownListener = upDownListener;
    }

    public interface OnTouchUpDownListener {

        void onTouchStateChanged(boolean isDown);
    }
}
