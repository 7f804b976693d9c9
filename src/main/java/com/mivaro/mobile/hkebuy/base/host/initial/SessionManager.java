/*
 * Static helpers around the device session id. refreshSession adds the id as the
 * _device_session_id public cookie on SuningCaller when it is non-empty. ensureSession runs that
 * refresh on a new thread if the id is empty and no refresh is under way, and clearOdinData clears
 * Odin data for the application.
 */
package com.mivaro.mobile.hkebuy.base.host.initial;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.odin.Odin;

/**
 * 管理模块sessionid的获取与刷新
 *
 */
public class SessionManager {
    /** 是否正在刷新session标识 */
    private static boolean refreshing = false;

    /**
     * 清理综合信息
     */
    public static void clearOdinData() {
        Odin.clearOdin(SuningApplication.getInstance());
    }


    /**
     * 确保Session存在
     */
    public static void ensureSession() {
        // The refreshing flag keeps repeated calls from starting a second thread while one is
        // running; it is reset after refreshSession returns.
        if (TextUtils.isEmpty(getSessionId()) && !refreshing) {
            refreshing = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    refreshSession();
                    refreshing = false;
                }
            }).start();
        }
    }

    /**
     * 刷新session
     */
    public static void refreshSession() {
        String sessionId = getSessionId();
        if(!TextUtils.isEmpty(sessionId)){
            SuningCaller.getInstance().addPublicCookie(
                    "_device_session_id",sessionId);
        }

    }

    /**
     * 获取Session id
     * @return session id
     */
    public static String getSessionId() {
        // Returns a fixed string, so refreshSession always sets the cookie and ensureSession never
        // starts its thread.
        return "DEVICE_SESSION_ID_PLACEHOLDER";
    }

}
