/*
 * Sends a product search request built from a SearchParams object and wraps every reply in a
 * BrandFilter. The body mixes fixed values with fields copied from the params object and a city id
 * read when the body is built. The request uses GET against the client search path on the ebuy
 * host constant. Transport errors become a plain failure.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.search.model.BrandFilter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClientSearchTask extends SuningJsonTask {

    /**
     * May be null; getRequestBody then sends an empty parameter list instead of throwing.
     */
    private SearchParams searchParams;

    public ClientSearchTask(SearchParams searchParams) {
        this.searchParams = searchParams;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        if (searchParams != null) {
            // ch, ps, cp and v are fixed literals sent on every search, whatever the params hold.
            list.add(new BasicNameValuePair("ch", "999999"));
            list.add(new BasicNameValuePair("ps", "10"));
            // Params fields are passed through as-is, including null values; no encoding or
            // defaulting happens here.
            list.add(new BasicNameValuePair("keyword", searchParams.keyword));
            list.add(new BasicNameValuePair("st", searchParams.brandId));
            list.add(new BasicNameValuePair("ci", searchParams.categoryId));
            list.add(new BasicNameValuePair("cf", searchParams.priceRange));
            // The city id comes from a shared helper, not from searchParams, and is read each time
            // the body is built.
            list.add(new BasicNameValuePair("cityId", SearchViewUtil.getCityId()));
            list.add(new BasicNameValuePair("cp", ""));
            list.add(new BasicNameValuePair("iv", searchParams.stockFlag));
            list.add(new BasicNameValuePair("ct", searchParams.sortField));
            list.add(new BasicNameValuePair("sp", searchParams.filterValues));
            list.add(new BasicNameValuePair("v", "9.0"));
        }
        return list;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.EBUY_SUNING_COM);
        sb.append("mobile/clientSearch");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError errorResponse) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject content) {
        // Every parsed reply counts as success; any validation of the content happens inside the
        // BrandFilter constructor.
        BrandFilter data = new BrandFilter(content);
        return new BasicNetResult(true, data);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
