/*
 * Wraps one location client that is created on first use and reused across start calls, and arms a
 * single timeout message on the caller's handler for each start.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 执行一次定位：启动定位客户端，并在超时后向调用方的 handler 发 what 为 2 的消息。
 */
public class LocationExecutor {

    /** 超时消息的 what */
    static final int MSG_TIME_OUT = 2;

    private final Context mContext;
    private AMapLocationClient mClient;

    public LocationExecutor(Context context) {
        // Holding the application context, when there is one, keeps the long-lived client from
        // referencing a short-lived context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 开始定位，结果交给 listener；timeoutMs 毫秒后 handler 收到超时消息。无法启动时返回 false。
     */
    public synchronized boolean start(AMapLocationListener listener, Handler handler, int timeoutMs) {
        try {
            if (mClient == null) {
                mClient = new AMapLocationClient(mContext);
            }
            mClient.setLocationListener(listener);
            // Removing any pending timeout first leaves at most one timeout message on this
            // handler, so a restart also resets the countdown.
            handler.removeMessages(MSG_TIME_OUT);
            handler.sendEmptyMessageDelayed(MSG_TIME_OUT, timeoutMs);
            mClient.startLocation();
            return true;
        } catch (RuntimeException e) {
            SuningLog.e(this, e);
            // On failure the timeout just armed is withdrawn, so the caller sees only the false
            // return.
            handler.removeMessages(MSG_TIME_OUT);
            return false;
        }
    }

    /**
     * 停止定位。已发出的超时消息不撤回。
     */
    public synchronized void stop() {
        if (mClient != null) {
            mClient.stopLocation();
        }
    }
}
