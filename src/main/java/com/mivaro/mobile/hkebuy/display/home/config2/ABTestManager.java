/*
 * Stores A/B experiment assignments and the A/B test version in shared preferences, keyed by
 * experiment id or by the app version name with its dots removed. updateVersion records the
 * version that later results are stamped with. handleResult writes each experiment's mode, stamps
 * that version, and then posts a sticky HomeEvent with code 5; updateVersion posts the same event
 * when the stored version already matches. A failed or array-less result sets the known A/B keys
 * back to defaults through resetDefaults. The getters read stored values, each with its own
 * default.
 */
package com.mivaro.mobile.hkebuy.display.home.config2;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.config.HomeEvent;
import com.mivaro.mobile.hkebuy.util.ApkUtils;

import org.json.JSONArray;

public class ABTestManager {

    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static ABTestManager instance;
    /**
     * Null until updateVersion receives a non-empty value; handleResult stamps it as
     * sp_abtestversion.
     */
    private String abTestVersion;

    private ABTestManager() {
        // Passes only results of the task with id task_getabtest_id to handleResult; results of
        // other tasks are ignored.
        new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task,
                                     SuningNetResult result) {
                if (task.getId() == R.id.task_getabtest_id) {
                    handleResult(result);
                }
            }

        };
    }

    public static ABTestManager getInstance() {
        if (instance == null) {
            instance = new ABTestManager();
        }
        return instance;
    }

    /**
     * The key is the version name without dots, so "5.2.1" gives key "521", and the method returns
     * "0" when that key is unset. A null version name becomes the key "null" through the string
     * concatenation.
     */
    public String getDeviceAbFlag() {
        String abDeviceFlag = ApkUtils.getAppVersionName(SuningApplication.getInstance());
        if (!TextUtils.isEmpty(abDeviceFlag)) {
            abDeviceFlag = abDeviceFlag.replace(".", "");
        }
        return SuningSP.getInstance().getPreferencesVal(abDeviceFlag + "", "0");
    }
    /**
     * Reads the same dot-stripped version key as getDeviceAbFlag, but defaults to an empty string
     * instead of "0".
     */
    public String getDeviceAbVersion(){
        String appVersion = ApkUtils.getAppVersionName(SuningApplication.getInstance());
        if (!TextUtils.isEmpty(appVersion)) {
            appVersion = appVersion.replace(".", "");
        }
        return SuningSP.getInstance().getPreferencesVal(appVersion + "", "");
    }

    /**
     * An empty version is ignored and leaves the previous one in place. The refresh event is
     * posted here only when the stored sp_abtestversion already equals the new version; otherwise
     * this method posts nothing.
     */
    public void updateVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return;
        }
        abTestVersion = version;
        String versionStore = SuningSP.getInstance()
                .getPreferencesVal("sp_abtestversion", "");
        if (!TextUtils.isEmpty(versionStore) && versionStore.equals(version)) {
            postRefreshEvent();
        }
    }

    /**
     * Each array entry's mode is stored under its expId. When force is anything but "0", including
     * a missing force that optString reads as "", the mode is inverted: "0" becomes "1" and any
     * other value becomes "0". Example: dstMode "0" with force "1" stores "1", while dstMode "0"
     * with force "0" stores "0". An entry without dstMode stores "" under its expId.
     */
    private void handleResult(SuningNetResult result) {
        if (result.isSuccess()) {//处理A/B流量控制
            JSONArray jsonArray = (JSONArray) result.getData();
            if (jsonArray != null) {
                int length = jsonArray.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        String expId = jsonArray.optJSONObject(i).optString("expId");
                        String dstMode = jsonArray.optJSONObject(i).optString("dstMode");
                        String force = jsonArray.optJSONObject(i).optString("force");
                        if (!TextUtils.isEmpty(dstMode)) {//有对应关系
                            if (!"0".equals(force)) {
                                if ("0".equals(dstMode)) {
                                    dstMode = "1";
                                } else {
                                    dstMode = "0";
                                }
                            }
                            SuningSP.getInstance().putPreferencesVal(expId, dstMode);
                        } else {
                            SuningSP.getInstance().putPreferencesVal(expId, "");
                        }

                        // Written once per entry inside the loop, so an empty array leaves the
                        // stored version untouched but still posts the refresh event below.
                        SuningSP.getInstance().putPreferencesVal("sp_abtestversion", abTestVersion);

                    }
                }
            } else {
                resetDefaults();
            }
        } else {
            resetDefaults();
        }
        // Posted after success, after an empty array and after a reset alike.
        postRefreshEvent();
    }

    /**
     * Used when the request fails or returns no array: goshopAB falls back to "0", and shouye and
     * commdityAB fall back to empty.
     */
    private void resetDefaults() {
        saveHomeAb("");
        saveDeviceAbFlag("");
        saveGoshopAb("0");
        saveCommodityAb("");
        saveDeviceAbCode("0");
        saveDeviceAbVersion("0");
    }

    private void postRefreshEvent() {
        EventBusProvider.postSticky(new HomeEvent(5));
    }
    public void saveDeviceAbCode(String value){
        SuningSP.getInstance().putPreferencesVal("", value);
    }
    public void saveHomeAb(String value){
        SuningSP.getInstance().putPreferencesVal("shouye", value);
    }
    public void saveGoshopAb(String value){
        SuningSP.getInstance().putPreferencesVal("goshopAB", value);
    }
    public void saveDeviceAbVersion(String value){
        SuningSP.getInstance().putPreferencesVal("", value);
    }
    public void saveDeviceAbFlag(String value){
        SuningSP.getInstance().putPreferencesVal("", value);
    }

    /**
     * Appends the dot-stripped version to the goshopAB key, so "5.2.1" reads "goshopAB521", with a
     * default of "0".
     */
    public String getGoshopAb(){
        String appVersion = ApkUtils.getAppVersionName(SuningApplication.getInstance());
        if (!TextUtils.isEmpty(appVersion)) {
            appVersion = appVersion.replace(".", "");
        }
        return SuningSP.getInstance().getPreferencesVal("goshopAB" + appVersion, "0");
    }
    public void saveCommodityAb(String value){
        SuningSP.getInstance().putPreferencesVal("commdityAB", value);
    }

}
