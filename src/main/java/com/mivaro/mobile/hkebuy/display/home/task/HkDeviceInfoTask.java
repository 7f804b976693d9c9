/*
 * Asks the server for a device's new-member status and reduces the reply to a status string. The
 * GET request carries only the deviceId field. onNetResponse hands the JSON to resolveStatus,
 * which reads the field named by getResultKey, so a subclass can reuse the parsing with another
 * key. A transport error yields a failed result with no data.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据设备id查询新会员状态
 */
public class HkDeviceInfoTask extends SuningJsonTask {
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null.
     */
    private String deviceId;

    public HkDeviceInfoTask() {

    }

    public HkDeviceInfoTask(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(SuningUrl.NMQS_SUNING_COM);
        urlBuilder.append("newMember/json/getHKDeviceInfoNotLogin.do");
        return urlBuilder.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("deviceId", deviceId));
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // The success flag is true for every parsed reply, even when resolveStatus gives an empty
        // string, so callers must check the data value.
        return new BasicNetResult(true, resolveStatus(response));
    }

    /**
     * Overridable hook: resolveStatus looks up this field, so a subclass only changes which field
     * is read.
     */
    protected String getResultKey() {
        return "deviceHKNewmember";
    }

    // "0" 或 "1" 取自结果字段，其余情况返回空串
    private String resolveStatus(JSONObject response) {
        // Both branches need code "0". For example {"code":"0","deviceHKNewmember":"1"} gives "1",
        // while code "1" or a value "2" falls through to "".
        if ("0".equals(response.optString("code")) && "0".equals(response.optString(getResultKey()))) {
            return "0";
        } else if ("0".equals(response.optString("code"))
                && "1".equals(response.optString(getResultKey()))) {
            return "1";
        }
        return "";
    }
}
