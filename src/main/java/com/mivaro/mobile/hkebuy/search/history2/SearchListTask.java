/*
 * Sends a product search as a GET request built from a SearchParams and a city id, with no page
 * value. The whole JSON response is parsed into SearchConditions and returned as a success. The
 * constructor's boolean picks whether the result is tagged 1 or 2, so the receiver can tell which
 * kind of request the answer belongs to.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.search.model.SearchConditions;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchListTask extends SuningJsonTask {
    private SearchParams searchParam;

    /**
     * Chooses the integer tag of the success result: true gives 1 and false gives 2.
     */
    private boolean resultType;

    private String cityId;

    public SearchListTask(SearchParams searchParam, boolean resultType, String cityId) {
        this.searchParam = searchParam;
        this.resultType = resultType;
        this.cityId = cityId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // When searchParam is null the list stays empty and the request goes out with no query
        // parameters.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (searchParam != null) {
            // The values for "ch", "ps" and "v" are fixed here and match the ones SearchResultTask
            // sends to the same endpoint.
            params.add(new BasicNameValuePair("ch", "999999"));
            params.add(new BasicNameValuePair("ps", "10"));
            params.add(new BasicNameValuePair("keyword", searchParam.keyword));
            params.add(new BasicNameValuePair("st", searchParam.brandId));
            params.add(new BasicNameValuePair("ci", searchParam.categoryId));
            params.add(new BasicNameValuePair("cf", searchParam.priceRange));
            params.add(new BasicNameValuePair("cityId", cityId));
            // The page value is sent empty, unlike SearchResultTask, which sends its page index
            // under the same key.
            params.add(new BasicNameValuePair("cp", ""));
            params.add(new BasicNameValuePair("iv", searchParam.stockFlag));
            params.add(new BasicNameValuePair("ct", searchParam.sortField));
            params.add(new BasicNameValuePair("sp", searchParam.filterValues));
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
        // Same endpoint as SearchResultTask. The two tasks differ only in their parameters and in
        // how they parse the response.
        return SuningUrl.EBUY_SUNING_COM + "mobile/clientSearch";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network error gives a failed result with no payload and no tag.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // The error code in the response is not checked, so every parsed response is reported as a
        // success; only the tag differs.
        SearchConditions searheResult = new SearchConditions(response);
        if (resultType) {
            return new BasicNetResult(true, 1, searheResult);
        } else {
            return new BasicNetResult(true, 2, searheResult);
        }
    }
}
