/*
 * Fetches the default hot search word through a GET whose URL carries the keyword. The first
 * returned word goes both into the result and into the static SearchActivity.defaultHotWord. Any
 * transport error, non-200 status, or missing or empty word list produces a result built from -1
 * and an empty string.
 */
package com.mivaro.mobile.hkebuy.display.home.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.model.WordItem;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索默认热词提示
 */
public class HotSearchHintTask extends SuningJsonTask {
    /**
     * Starts empty so getUrl never appends "null" when setKeyword is not called before the
     * request.
     */
    private String keyword = "";

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(SuningUrl.DS_SUNING_CN).append("ds/his/terminal/hotword/").append(keyword);
        // The middle segment depends on SuningUrl.ENVIRONMENT being exactly "prexg"; every other
        // environment gets the other segment.
        urlBuilder.append("prexg".equals(SuningUrl.ENVIRONMENT) ? "-10007-" : "-99999974-").append("mbc-.json");
        return urlBuilder.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        if (response.optInt("status") == 200) {
            JSONObject rs = response.optJSONObject("rs");
            if (rs != null) {
                JSONArray words = rs.optJSONArray("defaultWord");
                if (words != null && words.length() > 0) {
                    // Chained assignment: the same WordItem is stored in the static field shared
                    // with SearchActivity and returned in the result, so it outlives this task.
                    // Only the element at index 0 is used.
                    WordItem wordItem = SearchActivity.defaultHotWord = new WordItem(words.optJSONObject(0));
                    return new BasicNetResult(true, wordItem);
                }
            }
        }
        SuningLog.e("HotSearchHintTask", "failer");
        return new BasicNetResult(-1, "");
    }

}
