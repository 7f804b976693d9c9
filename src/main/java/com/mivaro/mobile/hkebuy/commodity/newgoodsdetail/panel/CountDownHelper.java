/*
 * Runs a countdown that calls onTimerTick about once a second and onTimerFinish at the end, and
 * subclasses supply both callbacks.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.os.CountDownTimer;

/**
 * 实现倒计时辅助类
 */
public abstract class CountDownHelper {
    
    private CountDownTimer timer;
    
    public void start(long miliseconds) {
        
        // Cancelling a running timer first keeps only one countdown active, so a restart does not
        // double the callbacks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        
        timer = new CountDownTimer(miliseconds, 1000) {
            @Override
            public void onTick(long l) {
                onTimerTick();
            }
            
            @Override
            public void onFinish() {
                onTimerFinish();
            }
        }.start();
        
    }
    
    /**
     * 停止
     */
    public void stop() {
        // Does nothing when no timer runs, and a cancelled timer fires neither callback again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    
    protected abstract void onTimerFinish();
    
    protected abstract void onTimerTick();
}
