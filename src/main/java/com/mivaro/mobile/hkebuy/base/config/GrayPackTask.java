/*
 * Builds a GET request for one gray-pack update page, keyed by the id given to the constructor.
 * start() only runs execute(), and no request body is sent. Both response hooks return null, so
 * callers get no parsed result from this class.
 */
package com.mivaro.mobile.hkebuy.base.config;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public class GrayPackTask extends SuningJsonTask {

    private String grayPackId;

    public GrayPackTask(String id) {
        grayPackId = id;
    }

    public void start() {
        this.execute();
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        StringBuilder urlStr = new StringBuilder();
        // For id "88" the URL is the VFAST_SUNING_COM base followed by
        // channelpack/updateGrayPack_88_1_2.html; a null id is appended as the text null.
        urlStr.append(SuningUrl.VFAST_SUNING_COM).append("channelpack/updateGrayPack_").
                append(grayPackId).append("_1_2.html");
        return urlStr.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        return null;
    }
}
