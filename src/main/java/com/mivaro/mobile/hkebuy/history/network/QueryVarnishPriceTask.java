/*
 * Queries product prices with a GET request whose parameters are all encoded in the URL path.
 * setProducts first joins the product keys and the shop codes into two comma-separated lists.
 * getUrl combines those lists with the current city code from the location service. onNetResponse
 * turns each element of the returned JSON array into a ProductItem.
 */
package com.mivaro.mobile.hkebuy.history.network;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.home.model.KeyValue;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 查询商品价格
 * 接口参数格式：productIds_cityCode__shopCodes_2_.vhtm，productIds和shopCodes以逗号分隔
 *
 */
public class QueryVarnishPriceTask extends SuningJsonArrayTask {

    private String productIds;

    private String shopCodes;

    /**
     * Wraps every array element in a ProductItem, in order; onNetResponse has already turned away
     * null or empty arrays.
     */
    private List<ProductItem> parseProducts(JSONArray prodsArr) {
        List<ProductItem> mProducts = new ArrayList<ProductItem>();
        int len = prodsArr.length();
        for (int i = 0; i < len; i++) {
            ProductItem item = new ProductItem(prodsArr.optJSONObject(i));
            mProducts.add(item);
        }
        return mProducts;
    }

    /**
     * Keys and values are joined in the same order, so the i-th product id lines up with the i-th
     * shop code. Keys "A" and "B" with values "S1" and "S2" give the two toDisplayText results
     * joined by a comma, and codes "S1,S2"; an empty list gives two empty strings.
     */
    public void setProducts(List<KeyValue> items) {
        int len = items.size();
        StringBuilder ids = new StringBuilder();
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < len; i++) {
            ids.append(HomeFloorHelper.toDisplayText(items.get(i).key));
            codes.append(items.get(i).value);
            // A comma follows every element except the last, so there is no trailing separator.
            if (i < len - 1) {
                ids.append(",");
                codes.append(",");
            }
        }
        this.productIds = ids.toString();
        this.shopCodes = codes.toString();
    }


    @Override
    public List<NameValuePair> getRequestBody() {
        // No body, because everything travels in the URL of this GET.
        return null;
    }

    @Override
    public String getUrl() {
        // Builds ids_city__codes_2_.vhtm: ids "P1,P2", city "C1" and codes "S1,S2" give
        // ".../P1,P2_C1__S1,S2_2_.vhtm". setProducts must run before this.
        StringBuilder sb = new StringBuilder(SuningUrl.ICPS_SUNING_COM).append("icps-web/getVarnishAllPrice014/");
        // The city code is read each time the URL is built, so it follows the current location.
        LocationService locationService = (LocationService) SuningApplication.getInstance().getService("location");
        sb.append(productIds).append("_").append(locationService.getCityPDCode()).append("__")
                .append(shopCodes).append("_2_.vhtm");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONArray result) {
        if (result == null || result.length() <= 0) {
            return new BasicNetResult(false, "");
        }
        return new BasicNetResult(true, parseProducts(result));
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
