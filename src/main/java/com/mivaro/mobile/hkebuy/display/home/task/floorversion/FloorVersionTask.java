/*
 * Fetches the home-floor version info with a GET request and turns its "data" object into a map of
 * version strings. The URL host depends on SuningUrl.ENVIRONMENT, and the path carries the app's
 * version name. The result is successful only when "code" is "0" and "data" is an object; every
 * other case gives an unsuccessful BasicNetResult.
 */
package com.mivaro.mobile.hkebuy.display.home.task.floorversion;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 楼层版本号Task和数据解析
 */

public class FloorVersionTask extends SuningJsonTask {

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        // The "sit" environment, matched ignoring case, uses a fixed host; any other value uses
        // M_SUNING_COM. For example, version name "9.1.0" gives the path "apv/30121_9.1.0.do".
        if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            sb.append("http://pre.mall.example/");
        } else {
            sb.append(SuningUrl.M_SUNING_COM);
        }
        sb.append("apv/30121_").append(ApkUtils.getAppVersionName(SuningApplication.getInstance())).append(".do");
        return sb.toString();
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
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // Logs the whole response at error level.
        SuningLog.e(this, "------------NgHomeFloorVersionProcessor------------->" + response);
        JSONObject versionResult = null;
        String code = "";
        if (response != null) {
            code = response.optString("code");
            versionResult = response.optJSONObject("data");
        }
        // optString returns "" for a missing key, so a missing code fails the same way as a
        // non-"0" one. A null response also leaves code as "".
        if (code == null || !"0".equals(code)) {
            return new BasicNetResult(false, "");
        }
        if (versionResult == null) {
            return new BasicNetResult(false, "");
        } else {
            // 楼层版本号
            String currentFloorVersion = versionResult.optString("v1");
            // 楼层切换的动态指令
            String currentSwitchVersion = versionResult.optString("v2");
            // 城市列表版本号
            String currentCityListVersion = "1";
            // The city-list version falls back to "1" only when key v3 is absent. The other keys
            // are read with optString, which gives "" when the key is missing.
            if (versionResult.has("v3")) {
                currentCityListVersion = versionResult.optString("v3");
            }
            // 切换配置版本号
            String currentSwitchConfigVersion = versionResult.optString("v4");

            // ABTest动态指令版本号
            String currentABTestVersion = versionResult.optString("v5");
            String currentV6 = versionResult.optString("v6");

            // B层楼层版本号
            String currentFloorBVersion = versionResult.optString("v7");

            // 天气版本号
            String weatherVersion = versionResult.optString("v8");
            
            // Callers read these fixed key names from the map carried by the successful result.
            HashMap<String,String> paramMap = new HashMap<>();
            paramMap.put("currentFloorVersion", currentFloorVersion);
            paramMap.put("currentSwitchVersion", currentSwitchVersion);
            paramMap.put("currentCityListVersion", currentCityListVersion);
            paramMap.put("currentSwitchConfigVersion", currentSwitchConfigVersion);
            paramMap.put("currentABTestVersion", currentABTestVersion);
            paramMap.put("currentV6", currentV6);
            paramMap.put("currentFloorBVersion", currentFloorBVersion);
            paramMap.put("weatherVersion", weatherVersion);

            return new BasicNetResult(true, paramMap);
        }
    }

}
