/*
 * Records one search history entry by encoding everything into a GET URL path: the raw keyword,
 * the URL-encoded text, a fixed "7" segment and a signed callback token. Call setHistory before
 * running the task, because getUrl reads both fields and there is no request body. Both response
 * handlers return the same code -1 result with an empty message, so the result carries no server
 * data.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.search.util.SearchSignUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 添加搜索历史
 *
 */

public class AddHistoryTask extends SuningJsonTask {

    private String text;
    private String keyword;


    public void setHistory(String text, String keyword){
        this.text = text;
        this.keyword = keyword;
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
        buffer.append("ds/his/ext/add/");

        // Stays empty when keyword is empty, which also drops the callback segment below.
        String sVerifyValue = "";// 动态校验码

        if (!TextUtils.isEmpty(keyword)) {
            buffer.append(keyword);
            //动态校验码的生成规则(用关键字和add组合)
            String verifySrcString = (new StringBuilder()).append(keyword).append("+add").toString();
            sVerifyValue = SearchSignUtil.sign(verifySrcString);
        }

        buffer.append("-");

        // Example: keyword "k1" and text "tv" give
        // ".../ds/his/ext/add/k1-tv-7-callback_<sign>.json"; an empty keyword gives
        // ".../add/-tv-7-.json".
        if (!TextUtils.isEmpty(text)){
            buffer.append(SearchViewUtil.urlEncode(text));
        }

        buffer.append("-7-");

        if (!TextUtils.isEmpty(sVerifyValue)){
            buffer.append("callback_");
            buffer.append(sVerifyValue);
        }
        return buffer.append(".json").toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError errorResponse) {
        // Network errors and replies produce the identical -1 result.
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        return new BasicNetResult(-1, "");
    }
}
