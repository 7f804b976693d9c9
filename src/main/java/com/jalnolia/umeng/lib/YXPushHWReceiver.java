/*
 * Receives Huawei push callbacks and hands them to the receivers held in YXPushManager's static
 * fields. A new token is first saved to shared preferences, then forwarded to
 * mHWPushRegisterResultReceiver. Pass-through bytes are decoded as UTF-8 and passed to
 * mHWPushMessageReceiver. Notification opens and button clicks cancel the shown notification and
 * forward its "pushMsg" extra. Those fields are filled by YXPushManager.initHuaWeiPush and
 * setYXPushHWMessageReceiver, so a callback arriving while a field is null is logged and dropped.
 */
package com.jalnolia.umeng.lib;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class YXPushHWReceiver extends PushReceiver {
    public static final String TAG = "[YXPushHWReceiver]";

    public YXPushHWReceiver() {
        super();
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        if (YXPushManager.debugMode) {
            Log.i(TAG, "[onToken] 获取服务端华为 Token = " + token);
        }

        //存储到本地
        YXPushManager.saveHuaWeiTokenToPref(context, token);

        //传递给业务端
        YXPushRegisterResultReceiver mHWPushRegisterResultReceiver = YXPushManager.mHWPushRegisterResultReceiver;
        // The static field is copied to a local first, so the check and the call below use the
        // same reference.
        if (mHWPushRegisterResultReceiver == null) {
            Log.i(TAG, "[onToken] mHWPushRegisterResultReceiver 为空");
            return;
        }

        mHWPushRegisterResultReceiver.onPushRegisterSuccess(token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        if (YXPushManager.debugMode) {
            Log.i(TAG, "[onEvent] 获取服务端自定义透传消息处理");
        }

        try {
            // If the charset name is not supported, the exception is caught below and only logged.
            String content = new String(msg, "UTF-8");
            if (YXPushManager.debugMode) {
                Log.i(TAG, "[onToken] 获取服务端自定义透传消息 content = " + content);
            }
            //传递给业务端
            if (YXPushManager.mHWPushMessageReceiver == null) {
                Log.i(TAG, "[onToken] mHWPushRegisterResultReceiver 为空");
                // Every path through this method returns false, whether or not the message was
                // delivered.
                return false;
            }

            YXPushManager.mHWPushMessageReceiver.onMessageReceive(context, content);
        } catch (Exception e) {
            if (YXPushManager.debugMode) {
                Log.i(TAG, "[onPushMsg] 获取服务端自定义透传消息失败：" + e);
            }
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (YXPushManager.debugMode) {
            Log.i(TAG, "[onEvent] 获取服务端通知栏消息点击事件处理");
        }

        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default for a missing extra, so no notification is cancelled in that case.
            int notifyId = extras.getInt("pushNotifyId", 0);
            // If "pushMsg" is absent, content is null and is forwarded as null.
            String content = (String) extras.get("pushMsg");
            if (0 != notifyId) {
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }

            if (YXPushManager.debugMode) {
                Log.i(TAG, "[onEvent] 获取服务端通知栏消息 content = " + content);
            }

            //传递给业务
            YXPushHWMessageReceiver mHWPushMessageReceiver = YXPushManager.mHWPushMessageReceiver;
            if (mHWPushMessageReceiver == null) {
                Log.i(TAG, "[onToken] mHWPushRegisterResultReceiver 为空");
                // This early return also skips super.onEvent; it is reached only for open or click
                // events that have no receiver set.
                return;
            }

            mHWPushMessageReceiver.onActionReceive(context, content);
        }
        // Reached for every other event type, and for open or click events after they are
        // delivered.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean isPushAvailable) {
        if (YXPushManager.debugMode) {
            Log.i(TAG, "[onPushState] Push连接状态为:" + isPushAvailable);
        }
    }
}
