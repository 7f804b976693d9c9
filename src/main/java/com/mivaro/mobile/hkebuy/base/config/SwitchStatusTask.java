/*
 * Runs the shared switch-config request under the given tag and copies selected switch values from
 * a successful reply into SuningSP preferences. The listener field is initialised before the
 * constructor body runs, so setOnResultListener receives a non-null listener. A failed result or a
 * null data object changes nothing.
 */
package com.mivaro.mobile.hkebuy.base.config;

import android.app.Application;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.switchs.task.SwitchConfigTask;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;

import org.json.JSONObject;

/**
 * 开关状态配置接口
 */
public class SwitchStatusTask extends SwitchConfigTask {

    public SwitchStatusTask(String tag) {
        super(tag);
        setOnResultListener(resultListener);
    }

    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result.isSuccess()) {
                JSONObject jsonObjectData = (JSONObject) result.getData();
                if (null != jsonObjectData) {
                    Application application = SuningApplication.getInstance();
                    // switchname1 goes to both SuningSP and SwitchConfigManager, which is saved
                    // right away. switchname1 to switchname3 are written only when non-empty, so
                    // an absent value keeps whatever was stored before.
                    String switchName1 = jsonObjectData.optString("switchname1");
                    if (!TextUtils.isEmpty(switchName1)) {
                        SuningSP.getInstance().putPreferencesVal("hk_pluginCheckMaxTim", switchName1);
                        SwitchConfigManager configManager = SwitchConfigManager.getInstance(application.getApplicationContext());
                        configManager.putString("hk_pluginCheckMaxTim", switchName1);
                        configManager.saveSwitchConfigPreference();
                    }
                    String switchName2 = jsonObjectData.optString("switchname2");
                    if (!TextUtils.isEmpty(switchName2)) {
                        SuningSP.getInstance().putPreferencesVal("yx_notify_icon_switch", switchName2);
                    }
                    String switchName3 = jsonObjectData.optString("switchname3");
                    if (!TextUtils.isEmpty(switchName3)) {
                        SuningSP.getInstance().putPreferencesVal("yx_notify_icon_value", switchName3); //云信图片url
                    }
                    // Unlike the others, sp_AndroidGifSwitch is always written: a missing or empty
                    // switchname4 stores an empty string and clears any earlier value.
                    String switchName4 = jsonObjectData.optString("switchname4");
                    if (!TextUtils.isEmpty(switchName4)) {
                        SuningSP.getInstance().putPreferencesVal("sp_AndroidGifSwitch", switchName4); //Gif开关
                    } else {
                        SuningSP.getInstance().putPreferencesVal("sp_AndroidGifSwitch", ""); //Gif开关
                    }
                }
            }
        }
    };


}
