package com.mivaro.mobile.switchs.task;

import com.mivaro.mobile.config.url.ModuleUrl;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;

import org.json.JSONObject;

import java.util.List;

/**
 * Fetches one switch configuration by its name. The result's data is the configuration, a JSON
 * object whose fields the caller knows; the caller keeps it in SwitchConfigManager.
 */
public class SwitchConfigTask extends SuningJsonTask {

    private final String configName;

    public SwitchConfigTask(String configName) {
        this.configName = configName;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return ModuleUrl.MPCS_SUNING_COM + "switchconfig/" + configName + ".json";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        return new BasicNetResult(true, response);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, error.getMessage());
    }
}
