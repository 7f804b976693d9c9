/*
 * Requests a channel's category tree with a GET call that sends no body, to a URL built from
 * channelId. A reply counts as success only when "status" is the string "200" and "rs" is a
 * non-empty array. Each object in "rs" is parsed into a FirstCategory, which in turn parses its
 * second- and third-level entries. The result holds that list; any error or other reply gives a
 * failed result with no data.
 */
package com.mivaro.mobile.hkebuy.category.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.category.model.FirstCategory;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *<p>频道类目接口
 */
public class ChannelCategoryTask extends SuningJsonTask {

    private String channelId;

    public ChannelCategoryTask(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // For channelId "abc" the path after the DS_SUNING_CN base is
        // "ds/terminal/categoryInfo/channel/abc-.json"; a null channelId is appended as the text
        // "null".
        return new StringBuilder().append(SuningUrl.DS_SUNING_CN).append("ds/terminal/")
                .append("categoryInfo/").append("channel/")
                .append(channelId).append("-.json").toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors carry no data; callers only see a failed result.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // status is compared as a string, so a numeric 200 read through optString still matches
        // "200".
        if("200".equals(json.optString("status"))) {
            JSONArray arr = json.optJSONArray("rs");
            if (arr != null && arr.length() > 0) {
                List<FirstCategory> list = new ArrayList<FirstCategory>();
                JSONObject obj = null;
                for (int i = 0, size = arr.length(); i < size; i++) {
                    obj = arr.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than "rs", or even empty while the result still counts as success.
                    if (obj != null) {
                        FirstCategory category = new FirstCategory(obj);
                        list.add(category);
                    }
                }
                return new BasicNetResult(true, list);
            }
        }
        return new BasicNetResult(false);
    }
}
