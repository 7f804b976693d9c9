package com.mivaro.mobile.hkebuy.display.category.task;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.category.data.CategoryJsonParser;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryList;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 分类数据接口: the category tree of categoryId ("999999" the whole catalogue, other ids the
 * overseas tree). A success is cached in SuningSP ("category" or "overseas_category") with its
 * version as both the local and the last server version, and gives the CategoryList. A failure
 * gives data type 257 (the server answered without data) or 258 (no answer), for which the caller
 * falls back to the cache.
 */
public class CategoryInfoTask extends SuningJsonTask {

    private final String categoryId;
    private final boolean forceRequest;

    public CategoryInfoTask(String categoryId, boolean forceRequest) {
        this.categoryId = categoryId;
        this.forceRequest = forceRequest;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // e.g. DS_SUNING_CN + "ds/terminal/categoryInfo/999999-1.json" for a forced request.
        return new StringBuilder().append(SuningUrl.DS_SUNING_CN).append("ds/terminal/")
                .append("categoryInfo/").append(categoryId).append("-")
                .append(forceRequest ? "1" : "0").append(".json").toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, 258, null);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (!"200".equals(json.optString("status"))) {
            return new BasicNetResult(false, 257, null);
        }
        CategoryList list = new CategoryList(CategoryJsonParser.parseCategoryList("rs", json, categoryId));
        if (list.items.isEmpty()) {
            return new BasicNetResult(false, 257, null);
        }
        String version = json.optString("version");
        boolean root = "999999".equals(categoryId);
        SuningSP.getInstance().putPreferencesObj(root ? "category" : "overseas_category", list);
        SuningSP.getInstance().putPreferencesVal(root ? "category_version_code" : "overseas_category_version_code", version);
        SuningSP.getInstance().putPreferencesVal(root ? "category_last_version_code" : "overseas_category_last_version_code", version);
        return new BasicNetResult(true, list);
    }
}
