package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down to a moment and shows the time left as HH:mm:ss, once a second; at zero the listener
 * is told. start replaces a countdown still running.
 */
public class CountdownView extends TextView {

    /** Told when a countdown reaches zero. */
    public interface OnCountdownEndListener {
        void onCountdownEnd(CountdownView countdownView);
    }

    private CountDownTimer timer;
    private OnCountdownEndListener listener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    /** Counts down millis milliseconds from now. */
    public void start(long millis) {
        if (timer != null) {
            timer.cancel();
        }
        show(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                if (listener != null) {
                    listener.onCountdownEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    private void show(long millis) {
        long seconds = Math.max(0, millis / 1000);
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
