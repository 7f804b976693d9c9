/*
 * Builds and sends one channel search request as a GET to the clientSearch path and turns the JSON
 * reply into a result holding a SearchResult. setRequestParams must run before the task sends,
 * because getRequestBody reads the fields it fills. Without it the request carries no parameters
 * at all.
 */
package com.mivaro.mobile.hkebuy.channelsearch.net;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.search.model.ChannelSearchParam;
import com.mivaro.mobile.hkebuy.search.model.SearchResult;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 频道页搜索网络请求
 */
public class ChannelSearchTask extends SuningJsonTask {

    /**
     * Supplies most query values. While it is null, getRequestBody returns an empty list.
     */
    private ChannelSearchParam searchParams;


    private int pageIndex;

    private String cityId;

    /**
     * Starts true, so a task whose params were never set never adds the "nonfirst" flag.
     */
    private boolean firstPage = true;

    /**
     * Stores the values read later by getRequestBody. An empty or null cityId is replaced at once
     * by SearchViewUtil.getCityId(), so the "cityId" pair never comes from an empty argument.
     */
    public void setRequestParams(ChannelSearchParam params, int pageIndex, String cityId, boolean firstPage) {
        this.searchParams = params;
        this.pageIndex = pageIndex;
        this.cityId = cityId;
        if (TextUtils.isEmpty(cityId)) {
            this.cityId = SearchViewUtil.getCityId();
        }

        this.firstPage = firstPage;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // A new list is built on every call, so repeated calls give the same pairs for the same
        // stored state.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        if (searchParams != null) {
            nvps.add(new BasicNameValuePair("ch", searchParams.channelId));
            nvps.add(new BasicNameValuePair("iv", searchParams.ivParam));
            nvps.add(new BasicNameValuePair("keyword", searchParams.keyword));
            nvps.add(new BasicNameValuePair("cityId", cityId));
            nvps.add(new BasicNameValuePair("ci", searchParams.categoryId));
            // The page index is sent as its decimal text, and the page size "ps" is fixed at 10
            // items.
            nvps.add(new BasicNameValuePair("cp", pageIndex + ""));
            nvps.add(new BasicNameValuePair("ps", "10"));
            nvps.add(new BasicNameValuePair("st", searchParams.sortType));
            nvps.add(new BasicNameValuePair("cf", searchParams.filterCondition));
            nvps.add(new BasicNameValuePair("ct", searchParams.ctParam));
            nvps.add(new BasicNameValuePair("sp", searchParams.spParam));

            // Any page index other than 0 adds sg=1. For example, pageIndex 2 with firstPage false
            // adds both sg=1 and nonfirst=1.
            if (pageIndex != 0) {
                nvps.add(new BasicNameValuePair("sg", "1"));
            }

            if (!firstPage) {
                nvps.add(new BasicNameValuePair("nonfirst", "1"));
            }

            nvps.add(new BasicNameValuePair("v", "1.0"));
        }
        return nvps;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.EBUY_SUNING_COM + "mobile/clientSearch";
    }

    /**
     * Logs only the status code and returns a failed result with no data.
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.e("ChannelSearchResultTask", "" + error.statusCode);
        SuningNetResult result = new com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult(false);
        return result;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Success requires an "errorCode" key whose value is the empty string. A missing key falls
        // back to "-1" and counts as failure, as does any other non-empty code.
        if ("".equals(json.optString("errorCode", "-1"))) {
            SearchResult data = new SearchResult(json);
            com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult result = new com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult(true, data);
            return result;
        } else {
            com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult result = new com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult(false);
            return result;
        }
    }

}
