package com.mivaro.mmds;

import android.app.Application;
import android.os.Build;
import android.util.Base64;

import com.mivaro.detect.service.DeviceParams;
import com.mivaro.detect.service.GestureUtils;
import com.mivaro.mobile.utils.DeviceFpManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Collects what the server's risk checks need when a sensitive page sends a request (login,
 * register, vouchers, code checks): the page, the device, its fingerprint token and the touches
 * seen, as the "detect" parameter (Base64 of a JSON object).
 */
public class MmdsCollector {

    public enum PageType {
        LOGIN, REGISTER, VOUCHER, VALIDATE, OTHER
    }

    private static final MmdsCollector instance = new MmdsCollector();

    private Application application;

    public static MmdsCollector getInstance() {
        return instance;
    }

    public String reportPage(Application application, PageType pageType) {
        this.application = application;
        return reportPage(pageType);
    }

    public String reportPage(PageType pageType) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", pageType.name().toLowerCase());
            json.put("time", System.currentTimeMillis());
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("os", "android " + Build.VERSION.RELEASE);
            if (application != null) {
                json.put("package", application.getPackageName());
            }
            json.put("dfpToken", DeviceFpManager.getToken());
            json.put("detectToken", DeviceParams.token != null ? DeviceParams.token : "");
            json.put("gesture", GestureUtils.getParam());
        } catch (JSONException e) {
            return "";
        }
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
