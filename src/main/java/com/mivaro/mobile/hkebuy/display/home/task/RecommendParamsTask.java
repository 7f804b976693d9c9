/*
 * Requests recommended goods from the paramsBiz endpoint with a caller-supplied parameter and a
 * count of 20, then checks a resCode on the first returned item. setParams must run first, because
 * getUrl appends parameter and onNetResponse uses the activity to load texts for BusyStatistic.
 * resCode "02" is reported and fails the result; "03" is reported, but the list is still returned.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.model.SpecialSaleData;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.statistics.BusyStatistic;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按参数请求推荐商品
 */
public class RecommendParamsTask extends SuningJsonTask {
    /**
     * Default city, replaced by whatever setParams receives, including null.
     */
    private String cityId = "HK4";
    private String parameter;
    /**
     * Used only when resCode "02" or "03" is reported; its getString calls supply the page name
     * and error texts.
     */
    private SuningActivity activity;

    public void setParams(String cityId, String parameter, SuningActivity activity) {
        this.cityId = cityId;
        this.parameter = parameter;
        this.activity = activity;
    }

    @Override
    public String getUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        // "sit" selects a fixed internal address; any other environment uses
        // SuningUrl.TUIJIAN_SUNING_COM.
        urlBuilder.append("sit".equals(SuningUrl.ENVIRONMENT) ? "http://10.19.90.232:9080/" : SuningUrl.TUIJIAN_SUNING_COM);
        urlBuilder.append("recommend-portal/recommend/paramsBiz.jsonp?");
        UserService userService = (UserService) SuningApplication.getInstance().getService("user");
        urlBuilder.append("u=").append(userService.getCustNum());
        DeviceInfoService deviceInfoService = (DeviceInfoService) SuningApplication.getInstance().getService("device_info");
        urlBuilder.append("&c=").append(deviceInfoService.deviceId);
        urlBuilder.append("&cityId=").append(cityId);
        // If setParams was not called, parameter is null and appears as "null" in the URL.
        urlBuilder.append("&parameter=").append(parameter);
        urlBuilder.append("&sceneIds=26-4");
        urlBuilder.append("&count=").append("20");
        SuningLog.e("HWG", "remUrl---" + urlBuilder.toString());
        return urlBuilder.toString();
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, null);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        if (response == null) {
            return new BasicNetResult(false, null);
        }
        JSONArray responseObj = response.optJSONArray("sugGoods");
        if (responseObj != null && responseObj.length() > 0) {
            // When the first item lacks resCode, the "-1" default matches neither branch, so the
            // list is built normally. Only item 0 is checked: for example, resCode "03" on item 0
            // sends one report and still returns every item.
            String resCode = "-1";
            if (responseObj.optJSONObject(0).has("resCode")) {
                resCode = responseObj.optJSONObject(0).optString("resCode");
            }
            if ("02".equals(resCode)) {
                // Calling getUrl here rebuilds the URL from the services and logs it again, so the
                // report gets the request address.
                BusyStatistic.fail(activity.getString(R.string.home_page), activity,
                        getUrl(), activity.getString(R.string.home_error_code_interfacefail_two),
                        activity.getString(R.string.home_error_message_interfacefail),
                        this);
                return new BasicNetResult(false, null);
            } else if ("03".equals(resCode)) {
                BusyStatistic.fail(activity.getString(R.string.home_page), activity,
                        getUrl(), activity.getString(R.string.home_error_code_interfacefail_two),
                        activity.getString(R.string.home_error_message_interfacefail),
                        this);
            }
            int len = responseObj.length();
            List<SpecialSaleData> list = new ArrayList<SpecialSaleData>();
            for (int i = 0; i < len; i++) {
                JSONObject sample = responseObj.optJSONObject(i);
                list.add(new SpecialSaleData(sample));
            }
            return new BasicNetResult(true, list);
        }
        return new BasicNetResult(false, null);
    }

}
