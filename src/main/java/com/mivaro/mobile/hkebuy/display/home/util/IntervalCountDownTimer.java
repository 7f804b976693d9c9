/*
 * Counts down to a deadline measured on SystemClock.elapsedRealtime, calling onTick about every
 * countDownInterval and onFinish once time is up. start fixes the stop time and posts the first
 * message, and TimerHandler then reschedules itself. cancel removes pending messages and sets a
 * flag so that a tick already running does not post another.
 */
package com.mivaro.mobile.hkebuy.display.home.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class IntervalCountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeMillis;
    private TimerHandler handler;
    private boolean cancelled = false;

    /**
     * Holds the timer weakly, so pending messages do not keep it alive, and once it is collected
     * they are ignored. The no-argument Handler constructor binds to the creating thread's Looper,
     * so the timer must be built on a Looper thread, and callbacks run there.
     */
    public static class TimerHandler extends Handler {
        WeakReference<IntervalCountDownTimer> timerRef;

        public TimerHandler(IntervalCountDownTimer timer) {
            this.timerRef = new WeakReference(timer);
        }

        @Override
        public void handleMessage(Message message) {
            IntervalCountDownTimer timer = this.timerRef.get();
            if (timer != null) {
                synchronized (this) {
                    long remaining = timer.stopTimeMillis - SystemClock.elapsedRealtime();
                    if (remaining <= 0) {
                        timer.onFinish();
                    } else if (remaining < timer.countDownInterval) {
                        sendMessageDelayed(obtainMessage(1), remaining);
                    } else {
                        long start = SystemClock.elapsedRealtime();
                        timer.onTick(remaining);

                        // Subtracts the time onTick took, and if it overran, adds whole intervals
                        // so that missed ticks are skipped: interval 1000 and an onTick of 2500
                        // give -1500, then -500, then 500.
                        long delay = (start + timer.countDownInterval) - SystemClock.elapsedRealtime();
                        for (; delay < 0; delay += timer.countDownInterval) {
                        }

                        if (!timer.cancelled) {
                            sendMessageDelayed(obtainMessage(1), delay);
                        }
                    }
                }
            }
        }
    }

    public IntervalCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.handler = new TimerHandler(this);
    }

    public final void cancel() {
        handler.removeMessages(1);
        cancelled = true;
    }

    public abstract void onFinish();

    public abstract void onTick(long remainingMillis);

    public synchronized final IntervalCountDownTimer start() {
        // A non-positive duration finishes at once on the calling thread without posting any
        // message.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(1));
            cancelled = false;
        }
        return this;
    }
}
