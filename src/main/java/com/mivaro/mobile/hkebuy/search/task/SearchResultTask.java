/*
 * Builds the GET request for one page of search results and parses a successful JSON reply into a
 * SearchResult for that page. setParams stores the search conditions, page number, city and flags,
 * and must run first, because getRequestBody sends nothing when the conditions are null. The page
 * number, the sort-change flag and the index flag together decide how the category, price range
 * and sort parameters are sent. Remote switch settings can add optional filter-group and A/B
 * parameters.
 */
package com.mivaro.mobile.hkebuy.search.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchAbTestUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.search.result.SearchResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:新版搜索接口返回结果
 */
public class SearchResultTask extends SuningJsonTask {
    private SearchParams condition;
    private boolean sortChanged;
    private String cityId;
    private int pageNo;
    private boolean useIndex;
    /**
     * Defaults to true and is overwritten by setParams. When it is false, the request adds
     * nonfirst=1.
     */
    private boolean isFirstPage = true;

    /**
     * Must be called before the request is built. An empty cityCode falls back to
     * SearchViewUtil.getCityId().
     */
    public void setParams(SearchParams param, int page, String cityCode, boolean isSort, boolean isUseIndex, boolean isFirstPage) {
        condition = param;
        pageNo = page;
        if (TextUtils.isEmpty(cityCode)) {
            cityId = SearchViewUtil.getCityId();
        } else {
            cityId = cityCode;
        }
        sortChanged = isSort;
        useIndex = isUseIndex;
        this.isFirstPage = isFirstPage;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // With null conditions the list stays empty and the request carries no parameters.
        if (condition != null) {
            list.add(new BasicNameValuePair("set", "5"));
            list.add(new BasicNameValuePair("ps", "" + 10));
            list.add(new BasicNameValuePair("channelId", "MOBILE"));
            list.add(new BasicNameValuePair("keyword", condition.keyword));
            list.add(new BasicNameValuePair("st", condition.brandId));
            // Three cases set ci, cf and sc. With useIndex, ci keeps the category on page 0 or
            // when the sort is unchanged, and sc is always 0. Without useIndex, page 0 or an
            // unchanged sort sends both category and price, with sc empty when neither is chosen.
            // Otherwise the category is cleared. For example, useIndex false, page 2, sort changed
            // and price 100-200 give ci empty, cf 100-200 and sc 0.
            if(useIndex){
                if (pageNo == 0 || !sortChanged) {
                    list.add(new BasicNameValuePair("ci", condition.categoryId));
                } else {
                    list.add(new BasicNameValuePair("ci", ""));
                }
                list.add(new BasicNameValuePair("cf", condition.priceRange));
                list.add(new BasicNameValuePair("sc", "0"));
            } else if (pageNo == 0 || !sortChanged) {
                list.add(new BasicNameValuePair("ci", condition.categoryId));
                list.add(new BasicNameValuePair("cf", condition.priceRange));
                // 未选分类和价格区间时，sort条件传空
                if(TextUtils.isEmpty(condition.priceRange) && TextUtils.isEmpty(condition.categoryId)){
                    list.add(new BasicNameValuePair("sc", ""));
                } else {
                    list.add(new BasicNameValuePair("sc", "0"));
                }
            } else {
                // A changed sort on a later page drops the category, so sc depends only on whether
                // a price range is set.
                list.add(new BasicNameValuePair("ci", ""));
                list.add(new BasicNameValuePair("cf", condition.priceRange));
                // 未选价格区间时，sort条件传空
                if(TextUtils.isEmpty(condition.priceRange)){
                    list.add(new BasicNameValuePair("sc", ""));
                } else {
                    list.add(new BasicNameValuePair("sc", "0"));
                }
            }

            list.add(new BasicNameValuePair("cityId", cityId));
            list.add(new BasicNameValuePair("cp", "" + pageNo));
            list.add(new BasicNameValuePair("iv", condition.stockFlag));
            list.add(new BasicNameValuePair("ct", condition.sortField));
            list.add(new BasicNameValuePair("sp", condition.filterValues));
            list.add(new BasicNameValuePair("prune", condition.pageIndex));
            // sg=1 is added for every page after page 0.
            if (pageNo != 0) {
                list.add(new BasicNameValuePair("sg", "1"));
            }
            list.add(new BasicNameValuePair("operate", condition.freeShipping));
            list.add(new BasicNameValuePair("istongma", "1"));
            if (!TextUtils.isEmpty(condition.extra)) {
                list.add(new BasicNameValuePair("babyAge", condition.extra));
            }

            //过滤多组生成的string
            if ("1".equals(SearchViewUtil.getSwitchConfig("search_filter_sort")) && !TextUtils.isEmpty(SearchViewUtil.getFilterGroupString())) {
                // Filter groups are sent as cn only when the search_filter_sort switch is 1 and
                // the group string is non-empty.
                list.add(new BasicNameValuePair("cn", SearchViewUtil.getFilterGroupString()));
            }
            //查询ab————sab
            if ("1".equals(SearchViewUtil.getSwitchConfig("search_ab_sort"))) {
                String abConfig = SuningSP.getInstance().getPreferencesVal("search_ab_test", "");
                if (!TextUtils.isEmpty(SearchAbTestUtil.extractFuncName(abConfig, condition))) {
                    // sesab is sent only when the search_ab_sort switch is 1 and a function name
                    // can be extracted from the stored search_ab_test preference for these
                    // conditions. The extraction runs twice, once to test the value and once to
                    // send it.
                    list.add(new BasicNameValuePair("sesab", SearchAbTestUtil.extractFuncName(abConfig, condition)));
                }
            }
            if (!isFirstPage) {
                list.add(new BasicNameValuePair("nonfirst", "1"));
            }
            list.add(new BasicNameValuePair("v", "1.15"));
        }
        return list;
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SEARCH_SUNING_COM + "emall/mobile/clientSearch.jsonp";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The status code is logged, and the caller gets a failure result without data.
        SuningLog.e("NewSearchResultTask", "" + error.statusCode);
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject reponseJson) {
        // A missing errorCode defaults to -1, so success requires the field to be present and
        // empty. For example, {"errorCode":"E1"} and a reply without the field both return
        // failure.
        String errorCode = reponseJson.optString("errorCode", "-1");
        if (!"".equals(errorCode)) {
            return new BasicNetResult(false);
        }
        // The page number from setParams is handed to SearchResult along with the reply.
        SearchResult result = new SearchResult(reponseJson, pageNo);
        return new BasicNetResult(true, result);
    }
}
