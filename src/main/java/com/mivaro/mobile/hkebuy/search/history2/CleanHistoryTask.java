/*
 * Clears the search history stored under a keyword by building a signed GET URL with no request
 * body. Call setKeyword before running the task. A reply counts as success only when its status
 * reads "200".
 */
package com.mivaro.mobile.hkebuy.search.history2;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.search.util.SearchSignUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 清空搜索历史
 *
 */

public class CleanHistoryTask extends SuningJsonTask{

    private String keyword;

    public void setKeyword(String keyword) {this.keyword = keyword;}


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
        // Unlike the add and delete tasks, there is no text segment: the keyword is followed
        // directly by "-7-".
        buffer.append("/ds/his/ext/clean/");
        //动态校验码
        String sVerifyValue = "";
        if (!TextUtils.isEmpty(keyword)) {
            buffer.append(keyword);
            //动态校验码的生成规则
            String verifySrcString = (new StringBuilder()).append(keyword).append("+clean").toString();
            sVerifyValue = SearchSignUtil.sign(verifySrcString);
        }

        buffer.append("-7-");

        // With an empty keyword nothing is signed, and the URL ends in ".../clean/-7-.json".
        if (!TextUtils.isEmpty(sVerifyValue)) {
            buffer.append("callback_");
            buffer.append(sVerifyValue);
        }
        return buffer.append(".json").toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError errorResponse) {
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optString also turns a numeric 200 into "200", so either JSON form passes; a missing
        // status becomes "" and fails.
        String status = response.optString("status");
        if ("200".equals(status)) {
            return new BasicNetResult(true);
        } else {
            // Failure uses code -1 with an empty message, the same shape as the network error
            // result.
            return new BasicNetResult(-1, "");
        }
    }
}
