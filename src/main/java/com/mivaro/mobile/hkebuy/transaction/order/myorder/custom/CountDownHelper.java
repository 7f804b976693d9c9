package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * notifications of intervals along the way.
 *
 */
public abstract class CountDownHelper {

    /**
     * Total duration of the countdown in millis.
     */
    private final long totalMillis;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countdownInterval;

    /**
     * Deadline on the elapsedRealtime clock, which keeps counting through deep sleep and ignores
     * wall-clock changes.
     */
    private long finishTime;

    /*
     * 暂停时候的剩余时间
     */
    private long pausedRemaining;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean stopped = false;

    /**
     * boolean representing if the timer was paused
     */
    private boolean paused = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
    	// An interval above 1000 ms adds 15 ms to the total. For example, 60000 with a 2000 ms
    	// interval becomes 60015, while with a 1000 ms interval it stays 60000.
    	totalMillis = countDownInterval > 1000 ? millisInFuture + 15 : millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        stopped = true;
        handler.removeMessages(MSG);
    }

    private synchronized CountDownHelper startTimer(long millisInFuture){
        stopped = false;
        paused = false;
        // A zero or negative duration calls onFinish() at once, on the caller's thread, with no
        // onTick().
        if (millisInFuture <= 0) {
            onFinish();
            return CountDownHelper.this;
        }
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;

        handler.sendMessage(handler.obtainMessage(MSG));

        return CountDownHelper.this;
    }
    /*
     * 继续
     */
    public final synchronized void resume() {
        if(stopped || !paused) {
            return;
        }
        paused = false;
        startTimer(pausedRemaining);
    }

    /**
     * Start the countdown.
     */
    public final synchronized void start() {
        startTimer(totalMillis);
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 暂停当前计时
     */
    public final synchronized void pause(){
        if(stopped) {
            return;
        }
        paused = true;
        // If this is called before start(), finishTime is still 0. The remaining time then goes
        // negative, so a later resume() finishes at once.
        pausedRemaining = finishTime - SystemClock.elapsedRealtime();
        handler.removeMessages(MSG);
    }

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    /**
     * The handler binds to the Looper of the thread that constructs this object, so construct it
     * on a thread with a Looper. All callbacks then run on that thread.
     */
    private static final int MSG = 1;


    // handles counting down
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Callbacks run while this object's lock is held, so pause() or cancel() from another
            // thread waits until onTick() returns.
            synchronized (CountDownHelper.this) {
                if (stopped || paused) {
                    return;
                }

                final long millisLeft = finishTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countdownInterval;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

}
