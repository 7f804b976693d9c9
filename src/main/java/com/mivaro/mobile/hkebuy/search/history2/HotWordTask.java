/*
 * Requests hot search words keyed by a keyword, which HistoryPresenter sets to the customer
 * number. The keyword, an environment-dependent segment and a fixed suffix form the GET URL. Only
 * a status of 200 with an rs object yields success, carrying a SearchWordResult.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.search.model.SearchWordResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 热词
 *
 */

public class HotWordTask extends SuningJsonTask{

    /**
     * The default "" means an unset keyword puts nothing between the path and the middle segment.
     */
    private String keyword = "";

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
        // The middle segment depends only on whether the environment constant equals "prexg".
        String param = "prexg".equals(SuningUrl.ENVIRONMENT) ?
        "-10007-" : "-99999974-";
        // Example: keyword "k" outside that environment gives
        // ".../ds/his/terminal/hotword/k-99999974-mbc-.json".
        buffer.append(SuningUrl.DS_SUNING_CN)
                .append("ds/his/terminal/hotword/")
                .append(keyword).append(param)
                .append("mbc")
                .append("-.json");
        return buffer.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError errorResponse) {
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optInt returns 0 when status is absent, which falls through to the failure result.
        int status = response.optInt("status");
        if (status == 200) {
            JSONObject content = response.optJSONObject("rs");
            if (content != null) {
                SearchWordResult data = new SearchWordResult(content);
                return new BasicNetResult(true, data);
            } else {
                // A status of 200 without an rs object also fails with code -1.
                return new BasicNetResult(-1, "");
            }
        }
        return new BasicNetResult(-1, "");
    }
}
