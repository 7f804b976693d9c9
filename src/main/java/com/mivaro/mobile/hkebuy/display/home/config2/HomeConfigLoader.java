/*
 * Acts on the version map fetched elsewhere and on the network results for the home floor and
 * switch configuration. handleConfigMap first stores the A/B version and clears the switch-config
 * cache if its version changed. It then reuses or refetches the switches, updates the city list,
 * starts a native resource update when the V6 value changes, and stores the weather version. Both
 * fetches report to one listener, which turns their results into sticky HomeDataEvent or
 * HomeSimpleEvent posts. Applying switch state builds an HttpsUrlFilter from the switches and
 * installs it on the network caller and the image loader.
 */
package com.mivaro.mobile.hkebuy.display.home.config2;

import android.content.Context;
import android.text.TextUtils;

import app.cyrevik.NativeResourceManager;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.config.HomeDataEvent;
import com.mivaro.mobile.hkebuy.display.home.config.HomeSimpleEvent;
import com.mivaro.mobile.hkebuy.display.home.task.HomeFloorListTask;
import com.mivaro.mobile.hkebuy.image.ImageNetConnector;
import com.mivaro.mobile.hkebuy.image.HttpsUrlFilter;
import com.mivaro.mobile.switchs.task.SwitchTask;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.mobile.switchs.util.SwitchManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeConfigLoader {

    /**
     * Used for switch lookups; when it is null, applySwitchState skips the HTTPS setup entirely.
     */
    private Context context;
    /**
     * Set by handleConfigMap and read later by the asynchronous switch callback, so it holds the
     * value from the most recently handled map.
     */
    private String abVersion;

    public HomeConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * The stored version defaults to "0", and nothing happens when the map lacks the key. On a
     * match the cached switches are reused: event 3 is posted here, and applySwitchState(false)
     * keeps it from being posted twice. On a change the new version is saved before the request.
     * If that request fails, resetSwitchVersion sets it back to "0"; for example, stored "12" and
     * new "13" end as "0", so the next check sees a difference and refetches.
     */
    public void checkSwitchVersion(HashMap<String, String> newVersion) {
        String lastSwitchVersion = SuningSP.getInstance().getPreferencesVal("currentswitchversion", "0");
        String currentSwitchVersion = newVersion.get("currentSwitchVersion");
        SuningLog.i(this, "=====>currentSwitchVersion " + currentSwitchVersion + "=====>lastSwitchVersion " + lastSwitchVersion);
        if (currentSwitchVersion != null) {
            if (lastSwitchVersion.equals(currentSwitchVersion)) {
                postSwitchEvent(3);
                saveAbTest(abVersion);
                applySwitchState(false);
            } else {
                SuningSP.getInstance().putPreferencesVal("currentswitchversion", currentSwitchVersion);
                requestSwitchConfig();
            }
        }
    }

    /**
     * A missing currentV6 does nothing; a value that differs from the stored one starts a
     * NativeResourceManager update check for that value.
     */
    public void checkV6Version(HashMap<String, String> newVersion) {
        String lastV6 = SuningSP.getInstance().getPreferencesVal("", "");
        String newV6 = newVersion.get("currentV6");
        SuningLog.i(this, "=====>currentV6 " + newV6 + "=====>lastV6 " + lastV6);
        if (newV6 != null && !lastV6.equals(newV6)) {
            NativeResourceManager manager = NativeResourceManager.getInstance(SuningApplication.getInstance());
            manager.setCallback(new NativeResourceManager.Listener() {});
            manager.checkUpdate(newV6);
        }
    }

    /**
     * abVersion must be set before checkSwitchVersion runs, because its match path passes
     * abVersion to saveAbTest straight away.
     */
    public void handleConfigMap(HashMap<String, String> map) {
        abVersion = map.get("currentABTestVersion");
        updateSwitchConfig(map);//取出switch版本号 本地保存的switchconfig版本号 如果不一样 则清理switchconfig缓存
        checkSwitchVersion(map);

        String currentCityListVersion = map.get("currentCityListVersion");
        updateCity(currentCityListVersion);

        checkV6Version(map);

        saveWeatherVersion(map);
    }

    /**
     * Shared by the switch and floor tasks, which it tells apart by task id. A switch success
     * applies state with force, so event 3 is posted, and then records the A/B version. A floor
     * result counts as a success only when it also carries data.
     */
    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            switch (task.getId()) {
                case R.id.task_switch_id:
                    if (result.isSuccess()) {
                        applySwitchState(true);
                        saveAbTest(abVersion);
                    } else {
                        resetSwitchVersion();
                    }
                    break;
                case R.id.task_home_floor_id:
                    if (result.isSuccess() && result.getData() != null) {//获取数据成功
                        postResult(result);
                    } else {
                        postFloorFailure();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void saveAbTest(String abVersion) {
        ABTestManager.getInstance().updateVersion(abVersion);
    }

    /**
     * A missing key changes nothing. A changed version clears the SwitchConfigManager preferences
     * and then records the new version, so the clear happens once per version.
     */
    public void updateSwitchConfig(HashMap<String, String> map) {
        String lastSwitchConfigVersion = SuningSP.getInstance().getPreferencesVal("sp_switchconfigversion", "");
        String currentSwitchConfigVersion = map.get("currentSwitchConfigVersion");
        SuningLog.i(this, "=====>currentSwitchConfigVersion " + currentSwitchConfigVersion + "=====>lastSwitchConfigVersion " + lastSwitchConfigVersion);
        if (currentSwitchConfigVersion != null
                && !lastSwitchConfigVersion.equals(currentSwitchConfigVersion)) {
            SwitchConfigManager.getInstance(SuningApplication.getInstance()).clearSwitchConfigPreference();
            SuningSP.getInstance().putPreferencesVal("sp_switchconfigversion", currentSwitchConfigVersion);
        }
    }

    public void updateCity(String city) {
        SuningApplication.getInstance().getLocationService().updateAllCity(city);
    }

    /**
     * 按类型位加载配置：1 首页楼层配置，2 开关配置；3 两者都加载
     */
    public void loadConfig(int type) {
        // Any other bits are ignored, so type 4 or type 0 requests nothing.
        if ((type & 1) != 0) {
            requestHomeConfig();
        }
        if ((type & 2) != 0) {
            requestSwitchConfig();
        }
    }

    public void requestHomeConfig() {
        SuningNetTask<JSONObject> homeFloorListTask = new HomeFloorListTask();
        homeFloorListTask.setId(R.id.task_home_floor_id);
        homeFloorListTask.setLoadingType(0);
        homeFloorListTask.setOnResultListener(resultListener);
        homeFloorListTask.execute();
    }

    /**
     * Clears the SwitchManager preferences before issuing the task, which is tagged with the
     * device channel id; its result arrives in resultListener under task_switch_id.
     */
    public void 	requestSwitchConfig() {
        SwitchManager.getInstance(SuningApplication.getInstance()).clearSwitchPreference();
        String channelId = SuningApplication.getInstance().getDeviceInfoService().channelID;
        SuningNetTask<JSONObject> switchTask = new SwitchTask(SuningApplication.getInstance(), channelId);
        switchTask.setId(R.id.task_switch_id);
        switchTask.setOnResultListener(resultListener);
        switchTask.setLoadingType(0);
        switchTask.execute();
    }

    /**
     * Fallback for when the version map cannot be fetched: clears the floor version, requests both
     * configurations directly, then updates the city list with an empty version.
     */
    public void resetFloorVersion() {
        SuningSP.getInstance().putPreferencesVal("currentfloorversion", "");
        requestHomeConfig();
        requestSwitchConfig();
        updateCity("");
    }

    /**
     * Event 4 reports a failed switch fetch; the stored "0" makes the next checkSwitchVersion see
     * a change and refetch.
     */
    public void resetSwitchVersion() {
        SuningSP.getInstance().putPreferencesVal("currentswitchversion", "0");
        postSwitchEvent(4);
    }

    /**
     * Floor failure and floor success share event code 1; a null payload marks the failure.
     */
    public void postFloorFailure() {
        SuningSP.getInstance().putPreferencesVal("currentfloorversion", "");
        postHomeEvent(1, null);
    }

    public void postResult(SuningNetResult result) {
        postHomeEvent(1, result.getData());
    }

    public void postHomeEvent(int eventCode, Object data) {
        EventBusProvider.postSticky(new HomeDataEvent(eventCode, data));
        SuningLog.i("HomeFragment", "postHomeEvent " + eventCode);
    }

    public void postSwitchEvent(int eventCode) {
        EventBusProvider.postSticky(new HomeSimpleEvent(eventCode));
        SuningLog.i("HomeFragment", "SwitchEvent " + eventCode);
    }

    public void saveWeatherVersion(HashMap<String, String> map) {
        String newVersion = map.get("weatherVersion");
        SuningSP.getInstance().putPreferencesVal("sp_weatherversion", newVersion);
    }

    /**
     * resultListener passes true after a fresh switch fetch, while checkSwitchVersion passes false
     * because it posts event 3 itself. When hk_coreTrade_use is "1", the three core-trade hosts
     * are written into hk_https_blacklist. Otherwise getBlacklistHosts returns "", nothing is
     * written, and applyHttpsConfig reads whatever blacklist is already stored.
     */
    public void applySwitchState(boolean force) {
        if (force) {
            postSwitchEvent(3);
        }
        if (context != null) {

            String coreTradeUseValue = SwitchManager.getInstance(context).getSwitchValue("hk_coreTrade_use", "0");
            SwitchConfigManager switchConfig = SwitchConfigManager.getInstance(SuningApplication.getInstance());

            if ("1".equals(coreTradeUseValue)) {//主域名
                String blackHost = BlacklistHosts.getBlacklistHosts(true);
                if (!TextUtils.isEmpty(blackHost) && blackHost.length() > 0) {
                    switchConfig.putString("hk_https_blacklist", blackHost);
                    switchConfig.saveSwitchConfigPreference();
                }
                applyHttpsConfig(true);
            } else {
                String blackHost = BlacklistHosts.getBlacklistHosts(false);
                if (!TextUtils.isEmpty(blackHost) && blackHost.length() > 0) {
                    switchConfig.putString("hk_https_blacklist", blackHost);
                    switchConfig.saveSwitchConfigPreference();
                }
                applyHttpsConfig(false);
            }
        }
    }

    public void applyHttpsConfig(boolean coreTradeUse) {
        List<String> blacklistHosts = new ArrayList<>();
        String httpsBlacklist = SwitchConfigManager.getInstance(SuningApplication.getInstance()).getSwitchValue("hk_https_blacklist");
        if (!TextUtils.isEmpty(httpsBlacklist)) {
            // split drops trailing empty pieces, so "a.com;b.com;c.com;" yields three hosts; an
            // empty or missing blacklist leaves the list empty.
            String[] split = httpsBlacklist.split(";");
            blacklistHosts = Arrays.asList(split);
        }
        // Only the value "1" forces HTTPS; the default "0" and any other value do not.
        String httpsUse = SwitchManager.getInstance(context).getSwitchValue("hk_android_https_use", "0");
        HttpsUrlFilter httpsUrlFilter = new HttpsUrlFilter(coreTradeUse, blacklistHosts);
        if ("1".equals(httpsUse)) {//https请求
            httpsUrlFilter.setForceHttps(true);
        } else {//http请求
            httpsUrlFilter.setForceHttps(false);
        }
        // One filter instance serves as task URL filter, URL modifier and image connector, so all
        // three follow the same settings.
        SuningCaller.getInstance().setTaskUrlFilter(httpsUrlFilter);
        SuningCaller.getInstance().setHttpUrlModifier(httpsUrlFilter);
        ImageLoader.setNetConnector(new ImageNetConnector(httpsUrlFilter));
    }
}
