package com.mivaro.mobile.hkebuy.base.host.location.city;

import com.jalnolia.umeng.lib.YXPushManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.base.host.push.ui.PushedMsgStore;

/**
 * Applies the user's push setting after a change of configuration or city: push is switched on or
 * off as the "receive all messages" setting says.
 */
public class CityChangeHandler {

    private static final String TAG = "CityChangeHandler";

    public void handle(String changeType) {
        boolean enabled = PushedMsgStore.readFlag("push_msg_select_whole", true);
        SuningLog.i(TAG, changeType + ": push enabled " + enabled);
        YXPushManager.setPushEnable(enabled);
    }

    public void notifyChange(String changeType) {
        handle(changeType);
    }
}
