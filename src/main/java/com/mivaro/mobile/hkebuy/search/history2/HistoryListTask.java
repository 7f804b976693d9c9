/*
 * Requests the search page's history word list through a GET URL that carries the URL-encoded
 * keyword and no signature. Every parsed reply counts as success and is wrapped in a KeywordGroup,
 * whose constructor does all the parsing.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.search.model.KeywordGroup;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 搜索页历史搜索词任务
 *
 */

public class HistoryListTask extends SuningJsonTask {

    /**
     * Starts as "", and setKeyword ignores empty values, so an earlier keyword stays when a later
     * call passes an empty one.
     */
    private String keyword = "";

    /**
     * The second parameter is never read.
     */
    public void setKeyword(String newKeyword, String unused) {
        if (!TextUtils.isEmpty(newKeyword)) {
            keyword = newKeyword;
        }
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
    public String getUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(SuningUrl.DS_SUNING_CN);
        buffer.append("ds/his/new/");
        // Example: keyword "ab" gives "ds/his/new/-ab-7--.json"; an empty keyword gives
        // "ds/his/new/--7--.json".
        buffer.append("-");

        if (!TextUtils.isEmpty(keyword)) {
            buffer.append(SearchViewUtil.urlEncode(keyword));
            buffer.append("-");
        } else {
            buffer.append("-");
        }
        buffer.append("7--");
        buffer.append(".json");
        return buffer.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError errorResponse) {
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        KeywordGroup keywordData = new KeywordGroup(response);
        // No status check happens here; any reply that reaches this method counts as success.
        return new BasicNetResult(true, keywordData);
    }
}
