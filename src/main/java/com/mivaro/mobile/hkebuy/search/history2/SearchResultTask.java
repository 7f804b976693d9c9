/*
 * Runs a paged product search against the same GET endpoint as SearchListTask. setParams must be
 * called first to set the query, page and city. The page index is sent as a parameter and is also
 * handed to SearchResult when the response is parsed. A response succeeds only when it holds an
 * "errorCode" whose value is empty. A missing code, a non-empty code or a network error all give a
 * failed result.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.model.SearchResult;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchResultTask extends SuningJsonTask {

    private SearchParams searchParam;

    private String cityCode;

    private int pageIndex;

    private boolean clearCity;

    private boolean isLocal;

    /**
     * An empty cityId is replaced by the stored city id. nearbySearch is accepted but not stored.
     */
    public void setParams(SearchParams searchParam, int pageIndex, String cityId, boolean clearCity, boolean isLocal, boolean nearbySearch) {
        this.searchParam = searchParam;
        this.pageIndex = pageIndex;
        this.cityCode = cityId;
        if (TextUtils.isEmpty(cityCode)) {
            this.cityCode = SearchViewUtil.getCityId();
        }
        this.clearCity = clearCity;
        this.isLocal = isLocal;

    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (searchParam != null) {
            params.add(new BasicNameValuePair("ch", "999999"));
            params.add(new BasicNameValuePair("ps", "10"));
            params.add(new BasicNameValuePair("keyword", searchParam.keyword));
            params.add(new BasicNameValuePair("st", searchParam.brandId));
            // The category is sent empty only when clearCity is true and the page is not the
            // first. For example, page 0 with clearCity true still sends the category, while page
            // 2 with clearCity true sends "". The price range is sent in every case.
            if (isLocal) {
                if (!(pageIndex != 0 && true == clearCity)) {
                    params.add(new BasicNameValuePair("ci", searchParam.categoryId));
                } else {
                    params.add(new BasicNameValuePair("ci", ""));
                }
                params.add(new BasicNameValuePair("cf", searchParam.priceRange));
            } else {
                if (!(pageIndex != 0 && true == clearCity)) {
                    params.add(new BasicNameValuePair("ci", searchParam.categoryId));
                    params.add(new BasicNameValuePair("cf", searchParam.priceRange));
                } else {
                    params.add(new BasicNameValuePair("ci", ""));
                    params.add(new BasicNameValuePair("cf", searchParam.priceRange));
                }
            }
            params.add(new BasicNameValuePair("cityId", cityCode));
            // The int page index is sent as text, so page 3 becomes "3".
            params.add(new BasicNameValuePair("cp", "" + pageIndex));
            params.add(new BasicNameValuePair("iv", searchParam.stockFlag));
            params.add(new BasicNameValuePair("ct", searchParam.sortField));
            params.add(new BasicNameValuePair("sp", searchParam.filterValues));
            // Unlike SearchListTask, this request also carries the free-shipping value under
            // "operate".
            params.add(new BasicNameValuePair("operate", searchParam.freeShipping));
            params.add(new BasicNameValuePair("v", "9.0"));
        }
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.EBUY_SUNING_COM + "mobile/clientSearch";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The error is dereferenced for logging, so it must not be null.
        SuningLog.e("SearchResultTask", error.statusCode + "");
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // The default "-1" means a missing key counts as an error. Only an explicitly empty
        // errorCode reaches the success branch, and a value such as "E1" fails.
        String code = response.optString("errorCode", "-1");
        if ("".equals(code)) {
            // Passing pageIndex ties the parsed result to the page that was requested.
            SearchResult searcheResult = new SearchResult(response, pageIndex);
            return new BasicNetResult(true, searcheResult);
        } else {
            return new BasicNetResult(false);
        }
    }
}
