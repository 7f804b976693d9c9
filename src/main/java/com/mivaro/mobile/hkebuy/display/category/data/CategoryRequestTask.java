package com.mivaro.mobile.hkebuy.display.category.data;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 分类版本接口: the server's version of the category tree of categoryId, kept in SuningSP as the
 * last server version, so that the cache check afterwards knows whether the cached tree is
 * current. A failure keeps the version stored before.
 */
public class CategoryRequestTask extends SuningJsonTask {

    private final String categoryId;

    public CategoryRequestTask(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // e.g. DS_SUNING_CN + "ds/terminal/categoryVersion/999999.json"
        return new StringBuilder().append(SuningUrl.DS_SUNING_CN).append("ds/terminal/")
                .append("categoryVersion/").append(categoryId).append(".json").toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String version = json.optString("version");
        if (!"200".equals(json.optString("status")) || version.length() == 0) {
            return new BasicNetResult(false);
        }
        SuningSP.getInstance().putPreferencesVal("999999".equals(categoryId)
                ? "category_last_version_code" : "overseas_category_last_version_code", version);
        return new BasicNetResult(true, version);
    }
}
