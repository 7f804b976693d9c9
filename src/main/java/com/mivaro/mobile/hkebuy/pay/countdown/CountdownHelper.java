/*
 * Counts down a duration given as a millisecond string, ticking once a second and pushing hours,
 * minutes and seconds into a TsTimerView, then calling the listener at zero. start parses the
 * string and checks its range, then shows the view and starts a CountDownTimer. The timer's ticks
 * go to updateCountdown and its finish goes to notifyFinished. cancel stops the timer, drops it
 * and hides the view.
 */
package com.mivaro.mobile.hkebuy.pay.countdown;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.pay.util.PriceSpanUtil;
import com.mivaro.mobile.hkebuy.service.pay.view.TsTimerView;

public class CountdownHelper {
    private CountDownTimer timer;
    private Activity activity;
    private TsTimerView timerView;
    private CountdownListener listener;
    private long durationMillis;
    private long hours;
    private long minutes;
    private long seconds;

    /**
     * One day, 86,400,000 ms; isValid rejects any longer duration.
     */
    private long maxDurationMillis = 24 * 60 * 60 * 1000;

    public interface CountdownListener {
        void onFinish();
    }

    public CountdownHelper(Activity activity, TextView payTips, TsTimerView timerView, CountdownListener listener) {
        this.activity = activity;
        this.timerView = timerView;
        this.listener = listener;
    }

    private void notifyFinished() {
        // Skips the final redraw and the callback when there is no activity or it is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Draws zero before the listener runs, because the last tick can stop above zero.
        updateCountdown(0);
        listener.onFinish();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerView != null) {
            timerView.setVisibility(View.GONE);
        }
    }

    public void start(String durationString) {
        durationMillis = PriceSpanUtil.parseLongSafe(durationString);
        // A zero, negative or over-one-day value hides the view and starts no timer.
        if (!isValid()) {
            timerView.setVisibility(View.GONE);
            return;
        }

        timer = new CountDownTimer(durationMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                notifyFinished();
            }
        };

        timerView.setVisibility(View.VISIBLE);
        timer.start();
    }

    // 更新时间显示
    private void updateCountdown(long millisUntilFinished) {
        long residue = millisUntilFinished;
        // Example: 3,725,000 ms gives 0 days, then 1 hour, 2 minutes and 5 seconds; whole days are
        // left out of the display.
        long day = residue / (24 * 60 * 60 * 1000);
        residue = residue - day * 24 * 60 * 60 * 1000;
        hours = residue / (60 * 60 * 1000);
        minutes = (residue - hours * 60 * 60 * 1000) / (60 * 1000);
        seconds = (residue - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
        // The fields are updated even while the view is hidden; only the redraw is skipped.
        if (timerView.getVisibility() == View.GONE) {
            return;
        }
        timerView.invalidateTimer(hours, minutes, seconds);
    }

    public boolean isValid() {
        // Valid range is above 0 and up to 86,400,000 ms inclusive.
        return durationMillis > 0 && durationMillis <= maxDurationMillis;
    }
}
