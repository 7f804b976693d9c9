/*
 * Serves location actions to web pages as a plugin: reading the current city codes, choosing an
 * area in a dialog, and switching the app's address by a city code. execute dispatches on the
 * action name and stores the latest callbackContext, and every reply goes through that field. A
 * dialog or query answering later therefore replies on the context of the most recent execute
 * call. pluginInitialize must have stored the host activity before selectCity can show its dialog.
 */
package com.mivaro.mobile.hkebuy.base.webview.plugins;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginResult;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.view.SelectAreaDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cities extends Plugin {

    // logging tag
    protected static final String TAG = "SnappApp";

    CallbackContext callbackContext;
    Activity activity;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        try {

            if ("selectCity".equals(action)) {
                // selectCity and changeCity run only with exactly two arguments. Any other count
                // does nothing, yet execute still returns true.
                if (args.length() == 2) {
                    selectCity(args.optString(0), args.optString(1));
                }
            } else if ("getCityInfo".equals(action)) {
                getCityInfo();
            } else if ("changeCity".equals(action)) {
                if (args.length() == 2) {
                    changeCity(args.optString(0), args.optString(1));
                }
            } else if ("getCityCode".equals(action)) {
                getCityCode();
            } else if ("changeCityByLes".equals(action)) {
                // optString gives "" when the argument is absent, so the query still runs.
                changeCityByLesCode(args.optString(0));
            }

            // Known and unknown actions alike return true. Only an exception thrown while
            // dispatching returns false.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void getCityInfo() {

        // If the lookup fails, the reply still goes out, holding only the keys put before the
        // failure, possibly none.
        JSONObject rObject = new JSONObject();
        String provinceId = "";
        String cityCode = "";


        try {

            LocationService locationService = SuningApplication.getInstance().getLocationService();

            provinceId = locationService.getProvinceB2CCode();
            cityCode = locationService.getCityB2CCode();

            rObject.put("provinceCode", provinceId);
            rObject.put("cityCode", cityCode);

        } catch (JSONException e) {
            SuningLog.e("JSONException", e);
        } catch (Exception e) {
        }


        this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, rObject));


    }

    /**
     * 保存宿主 Activity，用于弹出地区选择框
     */
    @Override
    protected void pluginInitialize() {
        activity = this.mWebviewInterface.getActivity();
    }

    /**
     * @descri 选择城市
     */
    public void selectCity(String province, String flag) {

        Intent intent = new Intent();
        intent.putExtra("cityCode",SuningSP.getInstance().getPreferencesVal("cityCode", "9173"));
        // The area type is chosen in this order: "city" gives 1, "district" gives 2, otherwise
        // flag "1" gives 4, and anything else gives 3. SelectAreaDialog defines what each type
        // offers.
        if (("city").equals(province)) {
            showSelectDialog(1);
        } else if (("district").equals(province)) {
            showSelectDialog(2);
        } else if (("1").equals(flag)) {
            showSelectDialog(4);
        } else {
            showSelectDialog(3);
        }
    }

    private void showSelectDialog(int areaType) {
        SelectAreaDialog.Builder builder = new SelectAreaDialog.Builder();
        LocationService locationService = SuningApplication.getInstance().getLocationService();
        // The dialog starts from the location service's current address.
        builder.setAddress(locationService.getAddress());
        builder.setAreaType(areaType);
        builder.setOnAreaSelectedListener(new SelectAreaDialog.OnAreaSelectedListener() {

            @Override
            public void onAreaSelected(SNAddress address) {
                JSONObject rObject = new JSONObject();

                try {

                    // Null parts of the chosen address become "", so the page always receives all
                    // eight keys.
                    rObject.put("provinceCode", address.getProvinceB2CCode() == null ? "" : address.getProvinceB2CCode());// 省份code
                    rObject.put("provinceName", address.getProvinceName() == null ? "" : address.getProvinceName());
                    rObject.put("cityCode", address.getCityB2CCode() == null ? "" : address.getCityB2CCode());// 城市code
                    rObject.put("cityName", address.getCityName() == null ? "" : address.getCityName());
                    rObject.put("districtCode", address.getDistrictB2CCode() == null ? "" : address.getDistrictB2CCode());// 城区code
                    rObject.put("districtName", address.getDistrictName() == null ? "" : address.getDistrictName());
                    rObject.put("streetCode", address.getTownB2CCode() == null ? "" : address.getTownB2CCode());// 社区code
                    rObject.put("streetName", address.getTownName() == null ? "" : address.getTownName());
                } catch (JSONException e) {
                    SuningLog.e(this, e);
                }

                // Each selection replies through the stored callbackContext, which may belong to a
                // later execute call than the one that opened the dialog.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, rObject));

            }
        });
        builder.show(activity.getFragmentManager());
    }

    public void changeCity(String cityCode, String event) {
        final LocationService locationService = SuningApplication.getInstance().getLocationService();
        // Updates the service's address once the query answers; nothing is sent back to the page.
        locationService.queryAddressByCityCode(cityCode, new LocationService.QueryAddressCallback() {
            @Override
            public void onQueryResult(SNAddress address) {
                locationService.updateAddress(address);
            }
        });
    }

    private void getCityCode() {
        LocationService locationService = SuningApplication.getInstance().getLocationService();
        String b2cCityCode = locationService.getCityB2CCode();
        String mdmCityCode = locationService.getCityMDMCode();
        String lesCityCode = locationService.getCityPDCode();
        JSONObject jsCityCode = new JSONObject();
        try {
            jsCityCode.put("b2cCityCode", b2cCityCode);
            jsCityCode.put("mdmCityCode", mdmCityCode);
            jsCityCode.put("lesCityCode", lesCityCode);
        } catch (JSONException e) {
            SuningLog.e(this, e);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        // These codes are sent as a JSON string, whereas getCityInfo sends an object.
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsCityCode.toString()));
    }

    private void changeCityByLesCode(String param) {
        final LocationService locationService = SuningApplication.getInstance().getLocationService();
        // Uses the same query as changeCity, but this one replies with the resulting address's
        // getCityPDCode, or "" when the query returns no address.
        locationService.queryAddressByCityCode(param, new LocationService.QueryAddressCallback() {

            @Override
            public void onQueryResult(SNAddress address) {
                locationService.updateAddress(address);
                String cityCode = address == null ? "" : address.getCityPDCode();
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, cityCode));
            }
        });
    }
}
