/*
 * Searches shops five per page with a GET request and no body, working through a ShopResultAdapter
 * that it both reads and updates. The adapter's current page, not the page string sent in the
 * request, decides first-page handling. On page 0 the total count is read and a page count is
 * pushed to the adapter. Parsed shops are handed to the adapter through onDataLoaded before the
 * result is returned. Failures return -1 on the first page and -1000 on later pages.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.display.search.model.ShopInfo;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.display.search.adapter.ShopResultAdapter;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopSearchTask extends SuningJsonTask {

    /**
     * Dereferenced in both response callbacks, so it must not be null.
     */
    private ShopResultAdapter resultHandler;

    private String keyword;

    private String sort;

    private String pageIndex;

    public ShopSearchTask(ShopResultAdapter adapter) {
        this.resultHandler = adapter;
    }

    /**
     * pageIndex is sent as given. It should match the adapter's current page, because the response
     * handling reads the page from the adapter.
     */
    public void setParams(String keyword, String sort, String pageIndex) {
        this.keyword = keyword;
        this.sort = sort;
        this.pageIndex = pageIndex;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("keyword", keyword));
        params.add(new BasicNameValuePair("st", sort));
        params.add(new BasicNameValuePair("cp", pageIndex));
        params.add(new BasicNameValuePair("ps", "5"));
        // The city is read from SearchViewUtil each time the body is built, not passed in through
        // setParams.
        params.add(new BasicNameValuePair("cityCode", SearchViewUtil.getCityId()));
        params.add(new BasicNameValuePair("app", "shopsearch"));
        return params;

    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPSEARCH_SUNING_COM + "shop/newMobileShopSearch.json";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Code -1 marks a failure on the first page and -1000 a failure on a later page.
        if (resultHandler.getCurrentPage() == 0) {
            return new BasicNetResult(-1, "");
        } else {
            return new BasicNetResult(-1000, "");
        }
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        int total = 0;
        if (resultHandler.getCurrentPage() == 0) {
            String totalCount = response.optString("totalCount", "0");
            // A non-numeric totalCount makes Integer.valueOf throw a NumberFormatException.
            total = Integer.valueOf(totalCount);
            // The page count rounds up over five shops per page. A total of 12 gives 12 / 5 + 1 =
            // 3, and a total of 10 gives 2.
            int lastIndex = total % 5 == 0 ? total / 5 : total / 5 + 1;
            // The page count goes to setTotalCount and the raw total goes to setLastIndex.
            resultHandler.setTotalCount(lastIndex);
            resultHandler.setLastIndex(Integer.parseInt(totalCount));
            SuningLog.i("店铺总页数====", lastIndex + "");
        }

        JSONArray array = response.optJSONArray("goodsList");
        if (null != array && array.length() > 0) {
            List<ShopInfo> shopList = new ArrayList<ShopInfo>();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = array.optJSONObject(i);
                ShopInfo shop = new ShopInfo(item);
                shopList.add(shop);
            }
            // Shops reach the adapter here. The returned total stays 0 on any page after the
            // first, because it is only set when the adapter is on page 0.
            resultHandler.onDataLoaded(true, shopList);
            return new BasicNetResult(true, Integer.valueOf(total));
        } else {
            // A missing or empty list is a failure, coded by page in the same way as a network
            // error.
            if (resultHandler.getCurrentPage() == 0) {
                return new BasicNetResult(-1, "");
            } else {
                return new BasicNetResult(-1000, "");

            }
        }
    }
}
