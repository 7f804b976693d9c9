/*
 * Runs one shared countdown that ticks every second, re-evaluates every registered coupon timer on
 * each tick and tells that timer's callback how long remains until the coupon starts. startTimer
 * or ensureStarted create and start the single instance, setStates supplies the handlers, and
 * addTimer registers TimerModel entries in a static list. On each tick, onTick moves the shared
 * CouponStateManager to one of the handler fields for each entry and hands the remaining time to
 * dispatchRemaining, which splits it into hours, minutes and seconds. cancelTimer stops the
 * instance and clears it so the next startTimer builds a fresh one, while clearTimers empties the
 * registrations.
 */
package com.mivaro.mobile.hkebuy.coupon.util;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.coupon.action.CouponSubmitListener;
import com.mivaro.mobile.hkebuy.coupon.state2.CouponStateManager;
import com.mivaro.mobile.hkebuy.coupon.state2.OverStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.ReceiveStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.RemindStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.UseStateHandler;
import com.mivaro.mobile.hkebuy.coupon.state2.WillStateHandler;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.TimerModel;

import java.util.concurrent.CopyOnWriteArrayList;

public class CouponCountdownTimer extends CountDownTimer {

    /**
     * Static, so registrations outlive a cancelled instance until clearTimers runs;
     * CopyOnWriteArrayList lets addTimer run while onTick is iterating.
     */
    private static CopyOnWriteArrayList<TimerModel> timers = new CopyOnWriteArrayList<>();
    private static CouponCountdownTimer instance;
    private static long baseTime = 0;
    /**
     * -1 means no tick has run yet, in which case getCurrentTime and isAtOrAfterNow fall back to
     * baseTime; cancelTimer does not reset it.
     */
    private static long lastTickTime = -1;
    private ReceiveStateHandler expiredState;
    private RemindStateHandler normalState;
    private OverStateHandler endedState;
    private WillStateHandler urgentState;
    //状态模式

    private static CouponStateManager currentView;

    public CouponCountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        baseTime = millisInFuture;
    }

    public static CouponCountdownTimer startTimer(long time) {
        // Only the first call creates and starts a timer. Later calls ignore the time passed in
        // until cancelTimer clears instance, though every call refreshes currentView.
        if (instance == null) {
            synchronized (CouponCountdownTimer.class) {
                baseTime = time;
                // The countdown lasts the given number of milliseconds and ticks every 1000 ms.
                instance = new CouponCountdownTimer(time, 1000);
                instance.start();
            }
        }

        currentView = CouponStateManager.getInstance();

        return instance;
    }

    private String padTime(long src) {
        if (src < 0) {
            return "00";
        } else {
            if (src < 10) {
                return "0" + src;
            } else {
                return src + "";
            }
        }
    }

    public static void ensureStarted(long systemTime) {
        startTimer(systemTime);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (timers == null) {
            return;
        } else {
            for (int i = 0; i < timers.size(); i++) {
                if (timers.get(i) != null) {
                    // diffTime is the time elapsed since the countdown began, and the current time
                    // is taken as baseTime plus that; with baseTime 1000000 and 997000 left,
                    // elapsed is 3000 and the current time is 1003000.
                    long diffTime = baseTime - millisUntilFinished;
                    long startTimeMillis = CommonUtils.toMillis(timers.get(i).getStartTime());
                    long endTimeMillis = CommonUtils.toMillis(timers.get(i).getEndTime());

                    long currentTimeMillis = 0;

                    currentTimeMillis = baseTime + diffTime;

                    lastTickTime = currentTimeMillis;

                    long toStartMillis = startTimeMillis - currentTimeMillis;

                    // Checks run in this order: end reached, then start more than zero but at most
                    // 300000 ms away (five minutes), then start further away, then start reached.
                    // An end time that fails to parse converts to 0 and always lands here; for
                    // 120000 ms before start the urgentState branch is taken and the callback
                    // receives 00:02:00.
                    if (endTimeMillis <= currentTimeMillis) {
                        //已过期
                        currentView.setHandler(endedState);
                        currentView.setEnabled(false);
                        dispatchRemaining(currentView, timers.get(i).getActId(), toStartMillis, timers.get(i).getTimeCallbackI());

                    } else {
                        if (toStartMillis > 0) {
                            //如果小于五分钟，进入倒计时
                            if (toStartMillis <= 1000 * 60 * 5) {
                                currentView.setHandler(urgentState);
                                currentView.setEnabled(true);
                                dispatchRemaining(currentView, timers.get(i).getActId(), toStartMillis, timers.get(i).getTimeCallbackI());
                            } else {

                                currentView.setHandler(normalState);
                                currentView.setEnabled(true);
                                dispatchRemaining(currentView, timers.get(i).getActId(), toStartMillis, timers.get(i).getTimeCallbackI());
                            }
                        } else if (toStartMillis <= 0) {
                            //就绪状态

                            currentView.setHandler(expiredState);
                            currentView.setEnabled(false);
                            dispatchRemaining(currentView, timers.get(i).getActId(), toStartMillis, timers.get(i).getTimeCallbackI());

                        }
                    }
                }
            }
        }
    }

    public static void clearTimers() {
        if (timers != null) {
            timers.clear();
        }
    }

    @Override
    public void onFinish() {
    }

    public static void cancelTimer() {

        if (null != instance) {
            instance.cancel();
        }
        baseTime = 0;
        instance = null;
    }

    public void setStates(ReceiveStateHandler expiredState, UseStateHandler normalState, RemindStateHandler reviewedState, OverStateHandler lockedState, WillStateHandler endedState) {
        this.expiredState = expiredState;

        this.normalState = reviewedState;
        this.endedState = lockedState;

        this.urgentState = endedState;
    }

    public long getCurrentTime() {
        // Before the first tick this is the time passed to the constructor; afterwards it is the
        // current time computed by the last tick.
        if (lastTickTime == -1) {
            return baseTime;
        } else {
            return lastTickTime;
        }
    }

    public void addTimer(TimerModel model) {
        if (timers != null && model != null) {
            // The oldest entry is dropped even when the new one is then rejected, and the list
            // never grows beyond 21 entries.
            if (timers.size() > 20) {
                timers.remove(0);
            }

            // Only timers whose start is not earlier than the current tick time (or baseTime
            // before any tick) are registered; an empty start time is rejected.
            if (isAtOrAfterNow(model.getStartTime())) {
                timers.add(model);
            }
        }
    }

    public boolean isAtOrAfterNow(String startTimeStr) {
        if (TextUtils.isEmpty(startTimeStr)) {
            return false;
        } else {
            long startTimeMillis = CommonUtils.toMillis(startTimeStr);

            if (lastTickTime == -1) {
                return baseTime <= startTimeMillis;
            } else {
                return lastTickTime <= startTimeMillis;
            }
        }
    }

    public void dispatchRemaining(CouponStateManager view, String actId, long toStartMillis, CouponSubmitListener timeCallback) {
        // Integer division truncates toward zero: 3725999 ms gives 3725 s, split as 1 h, 2 min and
        // 5 s and sent as "01", "02", "05". A negative value, as in the ended and ready cases,
        // yields parts that are all zero or negative, which padTime turns into "00".
        long second = toStartMillis / 1000;
        long hour = second / 60 / 60;
        long minute = (second - hour * 60 * 60) / 60;
        long secondInMin = second - hour * 60 * 60 - minute * 60;

        String hourStr = padTime(hour);
        String minuteStr = padTime(minute);
        String secondStr = padTime(secondInMin);

        if (null != timeCallback) {
            timeCallback.onCouponSubmit(view, actId, hourStr, minuteStr, secondStr);
        }
    }
}
