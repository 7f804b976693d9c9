/*
 * Builds a GET address from the typed keyword and a customer number, and turns the JSON answer
 * into a KeywordGroup when it holds a words array. setParams must run before getUrl, which reads
 * both values; either value may be empty. Both failure paths give a false result with no payload.
 */
package com.mivaro.mobile.hkebuy.search.history.presenter;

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
 * 联想词接口: the words that start with what the user has typed, as a KeywordGroup ("words").
 */
public class AssociateWordTask extends SuningJsonTask {

    private String keyword;
    private String custNum;

    public void setParams(String keyword, String custNum) {
        this.keyword = keyword;
        this.custNum = custNum;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // e.g. DS_SUNING_CN + "ds/assc/" + encoded keyword + "-" + custNum + ".json"
        StringBuilder buffer = new StringBuilder(SuningUrl.DS_SUNING_CN).append("ds/assc/");
        // An empty or null keyword still leaves the dash, so the address keeps its shape: with no
        // keyword and custNum 123 the tail is "ds/assc/-123.json".
        buffer.append(TextUtils.isEmpty(keyword) ? "" : SearchViewUtil.urlEncode(keyword)).append("-");
        // A missing customer number is left out, so the tail ends in "-.json".
        if (!TextUtils.isEmpty(custNum)) {
            buffer.append(custNum);
        }
        return buffer.append(".json").toString();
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
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // Only the presence of a words array is checked; an empty array still counts as success
        // and is passed to KeywordGroup.
        if (jsonObject.optJSONArray("words") == null) {
            return new BasicNetResult(false);
        }
        return new BasicNetResult(true, new KeywordGroup(jsonObject));
    }
}
