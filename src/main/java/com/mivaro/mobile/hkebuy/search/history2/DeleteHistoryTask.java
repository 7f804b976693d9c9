/*
 * Deletes one search history entry by encoding the raw keyword, the URL-encoded text, a fixed "7"
 * segment and a signed callback token into a GET URL path. Call setHistory before running the
 * task, because getUrl reads both fields and there is no request body. Both response handlers
 * return the same code -1 result with an empty message.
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
 * 删除搜索历史
 *
 */

public class DeleteHistoryTask extends SuningJsonTask{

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
        buffer.append("ds/his/ext/del/");

        //动态校验码
        String sVerifyValue = "";
        // When keyword is empty, nothing is appended or signed, so the callback segment is
        // skipped.
        if (!TextUtils.isEmpty(keyword)) {
            buffer.append(keyword);
            //动态校验码的生成规则
            String verifySrcString = (new StringBuilder()).append(keyword).append("+del").toString();
            sVerifyValue = SearchSignUtil.sign(verifySrcString);
        }

        buffer.append("-");

        // Example: keyword "k1" and text "tv" give
        // ".../ds/his/ext/del/k1-tv-7-callback_<sign>.json"; empty text gives
        // ".../del/k1--7-callback_<sign>.json".
        if (!TextUtils.isEmpty(text)){
            buffer.append(SearchViewUtil.urlEncode(text));
        }

        //-7
        buffer.append("-7-");

        if (!TextUtils.isEmpty(sVerifyValue)) {
            //callback_
            buffer.append("callback_");
            buffer.append(sVerifyValue);
        }
        return buffer.append(".json").toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError errorResponse) {
        // Errors and replies both yield code -1, so callers cannot tell a delete that succeeded
        // from one that failed.
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        return new BasicNetResult(-1, "");
    }
}
