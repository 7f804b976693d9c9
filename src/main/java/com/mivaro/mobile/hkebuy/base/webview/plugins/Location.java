/*
 * Supplies the device location to web pages as a comma-separated string. Each action registers a
 * one-shot callback with a localizer: getGeoPosition uses the real-time one and getLesPosition the
 * smart one. The callback formats the location and posts the success call to the main thread.
 * Missing or near-zero values become empty fields and clear the leading flag, so the page can tell
 * a full fix from a partial one. getLesPosition also fills a default city name and appends a city
 * code.
 */
package com.mivaro.mobile.hkebuy.base.webview.plugins;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.ucwv.plugin.Args;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;

import org.json.JSONException;

public class Location extends Plugin {
    protected static final String TAG = "SnappApp";
    Activity activity;

    @Override
    public boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {
        // Matched actions return true at once, before the location arrives. Unknown actions get an
        // empty error callback and false.
        if ("getGeoPosition".equals(action)) {
            getGeoPosition(callbackContext);
            return true;
        }else if ("getLesPosition".equals(action)) {
            getLesPosition(callbackContext);
            return true;
        }
        callbackContext.error("");
        return false;
    }

    public void getGeoPosition(final CallbackContext callbackContext) {
        Localizer.OnInterceptedCallback mInterceptedCallback = new Localizer.OnInterceptedCallback() {
            @Override
            public void onDataDelivered(boolean isExpired, EBuyLocation location) {
                // With no location, the page receives flag 0 followed by six empty fields.
                if (location == null)
                    new Handler(Looper.getMainLooper()) {
                        public void handleMessage(Message msg) {
                            callbackContext.success("0,,,,,,");
                        }
                    }.sendEmptyMessage(0);
                else {
                    double longitude = location.longitude;
                    double latitude = location.latitude;
                    String province = location.province;
                    String cityName = location.cityName;
                    String district = location.district;
                    String street = location.street;

                    int type = 0;
                    // A coordinate below 0.001 counts as missing, so negative values are treated
                    // like zero. Any missing coordinate or empty address part sets type to 1.
                    if (longitude - 0.001 < 0 || latitude - 0.001 < 0 || TextUtils.isEmpty(province) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(district) || TextUtils.isEmpty(street)) {
                        type = 1;
                    }

                    // The format is flag,longitude,latitude,province,city,district,street, and the
                    // flag is 1 only when nothing was missing. For example, longitude 118.5,
                    // latitude 0 and all names present give 0,118.5,,P,C,D,S, with the names in
                    // place of P, C, D and S.
                    final String finalData = new StringBuffer()
                            .append(type == 1 ? 0 : 1).append(",")
                            .append(longitude - 0.001 < 0 ? "" : longitude).append(",")
                            .append(latitude - 0.001 < 0 ? "" : latitude).append(",")
                            .append(TextUtils.isEmpty(province) ? "" : province).append(",")
                            .append(TextUtils.isEmpty(cityName) ? "" : cityName).append(",")
                            .append(TextUtils.isEmpty(district) ? "" : district).append(",")
                            .append(TextUtils.isEmpty(street) ? "" : street)
                            .toString();

                    new Handler(Looper.getMainLooper()) {
                        public void handleMessage(Message msg) {
                            callbackContext.success(finalData);
                        }
                    }.sendEmptyMessage(0);

                }
            }
        };
        Localizer mLocalizer = Localizer.getRealTimeLocalizer(SuningApplication.getInstance());
        mLocalizer.locate(mInterceptedCallback);
    }
    public void getLesPosition(final CallbackContext callbackContext) {
        Localizer.OnInterceptedCallback mInterceptedCallback = new Localizer.OnInterceptedCallback() {
            @Override
            public void onDataDelivered(boolean isExpired, EBuyLocation location) {
                if (location == null)
                    new Handler(Looper.getMainLooper()) {
                        public void handleMessage(Message msg) {
                            callbackContext.success("0,,,,,,");
                        }
                    }.sendEmptyMessage(0);
                else {
                    double longitude = location.longitude;
                    double latitude = location.latitude;
                    String province = location.province;
                    String cityName = location.cityName;
                    String district = location.district;
                    String street = location.street;
                    String cityCodeLPD = location.cityCodePd;
                    int type = 0;
                    // This is the same completeness test as in getGeoPosition. The city-name and
                    // city-code defaults below do not change the flag.
                    if (longitude - 0.001 < 0 || latitude - 0.001 < 0 || TextUtils.isEmpty(province) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(district) || TextUtils.isEmpty(street)) {
                        type = 1;
                    }

                    // This adds an eighth field: cityCodePd, or the fixed code "025" when that is
                    // empty. An empty city name is replaced by the location_failed_def_cityname
                    // string resource rather than left blank, while the flag still reads 0.
                    final String finalData = new StringBuffer()
                            .append(type == 1 ? 0 : 1).append(",")
                            .append(longitude - 0.001 < 0 ? "" : longitude).append(",")
                            .append(latitude - 0.001 < 0 ? "" : latitude).append(",")
                            .append(TextUtils.isEmpty(province) ? "" : province).append(",")
                            .append(TextUtils.isEmpty(cityName) ? StringUtil.getStringRes(R.string.location_failed_def_cityname) : cityName).append(",")
                            .append(TextUtils.isEmpty(district) ? "" : district).append(",")
                            .append(TextUtils.isEmpty(street) ? "" : street).append(",")
                            .append(TextUtils.isEmpty(cityCodeLPD) ? "025" : cityCodeLPD)
                            .toString();

                    new Handler(Looper.getMainLooper()) {
                        public void handleMessage(Message msg) {
                            callbackContext.success(finalData);
                        }
                    }.sendEmptyMessage(0);

                }
            }
        };
        // The smart localizer is used here in place of the real-time one.
        Localizer mLocalizer = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        mLocalizer.locate(mInterceptedCallback);
    }
    @Override
    protected void pluginInitialize() {
        this.activity = mWebviewInterface.getActivity();
    }
}
