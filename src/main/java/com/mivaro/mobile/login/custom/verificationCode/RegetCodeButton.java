/*
 * Shows a countdown on a button, ticking once per second, and re-enables the button when the count
 * ends. startCount seeds remainTime from totalTime and posts a runnable to a handler. Each run
 * shows the seconds left, disables the button, decrements and posts itself again until remainTime
 * reaches zero. At zero it restores the enabled look and calls the listener. stopCount cancels the
 * chain and restores the same enabled look without notifying anyone. The frequency value is only
 * passed through to the listener callbacks.
 */
package com.mivaro.mobile.login.custom.verificationCode;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivaro.mobile.login.R;

public class RegetCodeButton extends Button {

    private int totalTime = 0;

    /**
     * The runnable reads this on every tick, so a value written from outside changes what the next
     * tick shows.
     */
    public int remainTime;

    private static final int SECONDS = 1000;
    /**
     * Built without a looper argument, so ticks run on the thread that constructed the button.
     */
    private Handler handler = new Handler();

    private CountDownListener listener;

    private int frequency = 1;

    public interface CountDownListener {
        void onCountDownMilestone(int frequency);

        void onCountDownFinished(int frequency);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public RegetCodeButton(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RegetCodeButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setTime(int time) {
        this.totalTime = time;
    }

    public void startCount() {
        if (totalTime == 0) {
            // A zero time falls back to 90 seconds and stores 90 into totalTime, so later calls
            // also count from 90 unless setTime runs again.
            totalTime = 90;
        }
        remainTime = totalTime;
        // Removing any pending tick first keeps a restart from running two chains at once. The
        // first tick fires one second after the call, not immediately.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, SECONDS);
    }

    public void stopCount() {
        // Clears everything posted to this button's own handler. Unlike the zero branch of the
        // runnable, it does not call onCountDownFinished.
        handler.removeCallbacksAndMessages(null);
        setText(getResources().getString(R.string.reget_checkcode));
        setEnabled(true);
        setTextColor(getResources().getColorStateList(
                R.color.pub_login_color_twenty_one));
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (remainTime == 0) {
                setText(getResources().getString(R.string.reget_checkcode));
                setEnabled(true);
                setTextColor(getResources().getColorStateList(
                        R.color.pub_login_color_twenty_one));
                if (listener != null) {
                    listener.onCountDownFinished(frequency);
                }
            } else {
                setText(Integer.toString(remainTime)
                        + getResources().getString(R.string.app_time_second));
                if (listener != null) {
                    // notify once 20 seconds of the countdown have passed
                    if (totalTime - remainTime == 20) {
                        // With totalTime 90, the first tick comes one second after startCount and
                        // shows 90. This call therefore fires on the tick that shows 70, about 21
                        // seconds in. A totalTime of 20 or less never reaches it, because zero is
                        // handled by the other branch.
                        listener.onCountDownMilestone(frequency);
                    }
                }
                remainTime--;
                setEnabled(false);
                setTextColor(getResources().getColorStateList(
                        R.color.grey_secound));
                // Only the zero branch or stopCount ends the chain. With totalTime 90, the zero
                // branch runs about 91 seconds after startCount.
                handler.postDelayed(this, SECONDS);
            }

        }
    };

}
