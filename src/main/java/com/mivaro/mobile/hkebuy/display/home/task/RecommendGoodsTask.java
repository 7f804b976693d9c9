/*
 * Requests recommended goods through a GET URL built from the customer number, device id and city,
 * then turns the reply's sugGoods array into a list of SpecialSaleData. getUrl fetches the user
 * and device_info services from the application on every call, so both must be available by then.
 * A null reply, a missing or empty sugGoods array, or a transport error gives a failed result with
 * null data.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.model.SpecialSaleData;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐商品请求
 */
public class RecommendGoodsTask extends SuningJsonTask {
    /**
     * Default city, sent when setCityId is not called.
     */
    private String cityId = "HK4";

    public RecommendGoodsTask() {
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        // The host depends on SuningUrl.ENVIRONMENT: "sit" uses a fixed internal address, and
        // every other value uses SuningUrl.TUIJIAN_SUNING_COM.
        urlBuilder.append("sit".equals(SuningUrl.ENVIRONMENT) ? "http://10.19.90.232:9080/" : SuningUrl.TUIJIAN_SUNING_COM);
        urlBuilder.append("recommend-portal/dyBase.jsonp?");
        UserService userService = (UserService) SuningApplication.getInstance().getService("user");
        urlBuilder.append("u=").append(userService.getCustNum());
        DeviceInfoService deviceInfoService = (DeviceInfoService) SuningApplication.getInstance().getService(
                "device_info");
        urlBuilder.append("&c=").append(deviceInfoService.deviceId);
        urlBuilder.append("&cityId=").append(cityId);
        // The scene id and a count of 15 are fixed; only cityId varies between instances of this
        // task.
        urlBuilder.append("&sceneIds=26-6");
        urlBuilder.append("&count=15");
        SuningLog.e("HWG", "remUrl---" + urlBuilder.toString());
        return urlBuilder.toString();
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
            int len = responseObj.length();
            List<SpecialSaleData> list = new ArrayList<SpecialSaleData>();
            for (int i = 0; i < len; i++) {
                JSONObject data = responseObj.optJSONObject(i);
                // The list keeps array order. optJSONObject returns null for a non-object element,
                // and that null is passed to SpecialSaleData.
                list.add(new SpecialSaleData(data));
            }
            return new BasicNetResult(true, list);

        }
        return new BasicNetResult(false, null);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
