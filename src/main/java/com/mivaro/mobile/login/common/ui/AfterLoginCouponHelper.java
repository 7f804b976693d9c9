/*
 * Sends a registration coupon after login when server-configured rules match this device. The
 * constructor starts the chain: when update is true and a ticket is present, the "CIFCouponReg"
 * switch is read from the local switch cache or, if absent, fetched with a SwitchConfigTask.
 * Either way the JSON reaches sendCouponIfMatched, which caches a freshly fetched copy, walks its
 * "data" rules and fires one SendCouponTask with the stored ticket on the first matching rule.
 * Both tasks report to onResult, which tells them apart by their ids 1002 and 1001.
 */
package com.mivaro.mobile.login.common.ui;

import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.login.register.task.SendCouponTask;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.switchs.task.SwitchConfigTask;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册或登录成功后发送优惠券
 *
 *
 */
public class AfterLoginCouponHelper implements SuningNetTask.OnResultListener {

    /**
     * Set once in the constructor and sent with the coupon request.
     */
    private String couponTicket;

    public AfterLoginCouponHelper(boolean update, String couponTicket) {
        SuningLog.i(this, "start AfterLogin");
        this.couponTicket = couponTicket;
        /**
         * 发送优惠券：1、登录 2、CouponTicket必须存在 3、优惠券注册开关匹配
         **/
        SuningLog.i("---coupon ticket-->", TextUtils.isEmpty(couponTicket) ? "null" : couponTicket);
        // Nothing is queried or sent when update is false or the ticket is empty.
        if (update && !TextUtils.isEmpty(couponTicket)) {
            queryCouponSwitch();
        }
    }

    private void queryCouponSwitch() {
        SwitchConfigManager switchManager = SwitchConfigManager.getInstance(LoginEnvironment.getApplication());
        // Queries the server only when no switch value is cached. A cached value is matched
        // locally instead.
        boolean result = TextUtils.isEmpty(switchManager.getSwitchValue("CIFCouponReg"));
        if (!result) {
            try {
                // true marks the JSON as coming from the cache, so it is not written back.
                sendCouponIfMatched(new JSONObject(switchManager.getSwitchValue("CIFCouponReg")), true);
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
            return;
        }

        SwitchConfigTask task = new SwitchConfigTask("CIFCouponReg");
        task.setLoadingType(0);
        // The id lets onResult route this task's result to the matching step.
        task.setId(1002);
        task.setOnResultListener(this);
        task.execute();
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // 1001 is the coupon send, whose outcome is only logged; 1002 is the switch fetch.
        if (task.getId() == 1001) {
            if (result.isSuccess()) {
                SuningLog.d("---send coupon success---");
            } else {
                SuningLog.d("---send coupon fail---");
            }
        } else if (task.getId() == 1002) {
            if (result.isSuccess()) {
                try {
                    // A null payload passes the cast and is dropped by the null check in
                    // sendCouponIfMatched; a payload that is not a JSONObject is logged and
                    // ignored. A failed fetch sends nothing.
                    sendCouponIfMatched((JSONObject) result.getData(), false);
                } catch (ClassCastException e) {
                    SuningLog.e(this, e);
                }
            }
        }
    }

    private void sendCouponIfMatched(JSONObject response, boolean isLocal) {
        if(response == null) {
            return ;
        }
        // save json data to cache
        if (!isLocal) {
            SwitchConfigManager switchManager = SwitchConfigManager.getInstance(LoginEnvironment.getApplication());
            switchManager.putString("CIFCouponReg", response.toString());
            switchManager.saveSwitchConfigPreference();
        }

        boolean isSend = false;
        DeviceInfoService mDeviceInfoService = LoginEnvironment.getInstance().getDeviceInfoService();
        String realSystemModel = Build.MODEL;
        String systemVersion = mDeviceInfoService.versionName;
        String marketId = mDeviceInfoService.channelID;

        // A response without a "data" array sends nothing, though a fetched response has already
        // been cached above.
        JSONArray jsonArray = response.optJSONArray("data");
        if (jsonArray == null) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String couponScene = jsonObject.optString("couponScene");
                // Each field is a "|"-separated list; a missing or empty field places no
                // restriction.
                String mobileTypes = jsonObject.optString("mobileTypes", "");
                String appVersions = jsonObject.optString("appVersions", "");
                String appSources = jsonObject.optString("appSources", "");

                // Rules for any other scene are skipped.
                if ("register".equals(couponScene)) {

                    // check if match the correct
                    boolean mobileTypesResult = true;
                    boolean appVersionsResult = true;
                    boolean appSourcesResult = true;

                    // check mobile types
                    if (!TextUtils.isEmpty(mobileTypes)) {
                        mobileTypesResult = false;
                        // Models are trimmed on both sides before a case-insensitive compare, so
                        // the rule "MI 6| Pixel 3" matches a Build.MODEL of "pixel 3".
                        for (String devModel : mobileTypes.split("\\|")) {
                            if(devModel.trim().equalsIgnoreCase(realSystemModel.trim())) {
                                mobileTypesResult = true;
                                break;
                            }
                        }
                    }

                    // check app version
                    if (!TextUtils.isEmpty(appVersions)) {
                        appVersionsResult = false;
                        for (String version : appVersions.split("\\|")) {
                            // Versions here and channel ids below are compared case-insensitively
                            // but untrimmed, so " 9.0" in a rule would not equal "9.0".
                            if(version.equalsIgnoreCase(systemVersion)) {
                                appVersionsResult = true;
                                break;
                            }
                        }
                    }

                    // check app source
                    if (!TextUtils.isEmpty(appSources)) {
                        appSourcesResult = false;

                        for (String source : appSources.split("\\|")) {
                            if(source.equalsIgnoreCase(marketId)) {
                                appSourcesResult = true;
                                break;
                            }
                        }
                    }

                    SuningLog.i("send coupon", "json:" + jsonObject.toString() + " result:" + mobileTypesResult + appVersionsResult
                                    + appSourcesResult);
                    // The loop stops at the first rule passing all three checks, so at most one
                    // coupon request goes out per call.
                    if (mobileTypesResult && appVersionsResult && appSourcesResult) {
                        isSend = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }

        if (isSend) {
            sendCoupon(couponTicket);
        }
    }

    private void sendCoupon(String couponTicket) {
        SendCouponTask task = new SendCouponTask(couponTicket);
        task.setLoadingType(0);
        task.setId(1001);
        task.setOnResultListener(this);
        task.execute();
    }
}
