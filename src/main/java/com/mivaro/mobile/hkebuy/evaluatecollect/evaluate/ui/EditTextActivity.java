/*
 * Gives every subclass screen one behavior: a touch that goes down outside the focused EditText
 * hides the soft keyboard. dispatchTouchEvent checks each ACTION_DOWN with isTouchOutside, calls
 * hideSoftKeyboard with the focused view's window token, and then passes the event on unchanged.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.hkebuy.SuningActivity;

/**
 * 处理点击edittext之外关闭软键盘的问题
 */
public abstract class EditTextActivity extends SuningActivity {

    /**
     * Compares the touch point with the view's position from getLocationInWindow. xOutside holds
     * the bottom edge and yOutside the right edge. Edges are exclusive, so a touch exactly on the
     * border counts as outside.
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int yOutside;
            int xOutside;
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            xOutside = v.getHeight() + top;
            yOutside = v.getWidth() + left;
            boolean xInView = event.getX() > left && event.getX() < yOutside;
            boolean yInView = event.getY() > top && event.getY() < xOutside;
            if (xInView && yInView) {
                return false;
            }
            return true;
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only down events are checked, so drags and lifts never close the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                hideSoftKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void hideSoftKeyboard(IBinder token) {
        // A null token, as for a detached view, skips the call; HIDE_NOT_ALWAYS leaves a keyboard
        // that was opened explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
