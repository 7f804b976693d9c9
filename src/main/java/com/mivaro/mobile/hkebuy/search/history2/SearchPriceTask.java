/*
 * Requests products for a category and city from a GET URL whose path holds every input, sending
 * no body. setParams must be called before the URL is built; otherwise the unset fields are
 * appended as the text "null". The path mixes the city code passed in with a code, longitude and
 * latitude read from the smart localizer on every call. A response counts only when its status is
 * 200 and its "rs" array is non-empty. Each object in that array becomes a ProductItem.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;
import com.mivaro.service.ebuy.service.location.localization.SmartLocalizer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPriceTask extends SuningJsonTask {

    private String categoryId;
    private String cityCode;
    private String sortType;

    /**
     * Prefers the located city code. If the localizer, its location or the code is missing or
     * empty, it falls back to SearchViewUtil.getCityId().
     */
    private String getCityCode() {
        SmartLocalizer sl = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        String code = null;
        EBuyLocation location = null;
        if (sl != null) {
            location = sl.getLocationData();
        }
        if (location != null) {
            code = location.cityCodePd;
        }

        // Turning null into an empty string lets the single isEmpty test below send both cases to
        // the fallback.
        if (code == null) {
            code = "";
        }
        if (TextUtils.isEmpty(code)) {
            code = SearchViewUtil.getCityId();
        }
        return code;
    }

    /**
     * An empty or null cityCode is replaced by the stored city id, so the first city segment of
     * the URL is never empty from this path. It can then equal the located code that follows it.
     */
    public void setParams(String categoryId, String cityCode, String sortType) {
        this.categoryId = categoryId;
        this.cityCode = cityCode;
        if (TextUtils.isEmpty(cityCode)) {
            this.cityCode = SearchViewUtil.getCityId();
        }
        this.sortType = sortType;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        // Example: categoryId "12", cityCode "9", located code "9", longitude "118.7", latitude
        // "32.0" and sortType "0" give "ds/generalForHk/12-9_9_118.7_32.0---321-0-xxx.json" after
        // the host. With no location, the coordinates are empty and the path shows "9_9__---".
        StringBuffer url = new StringBuffer();
        url.append(SuningUrl.DS_SUNING_CN);
        url.append("ds/");
        url.append("generalForHk/");
        url.append(categoryId);
        url.append("-");
        url.append(this.cityCode);
        url.append("_");
        url.append(getCityCode());
        url.append("_");
        url.append(getLongitude());
        url.append("_");
        url.append(getLatitude());
        url.append("-");
        url.append("-");
        url.append("-");
        url.append("321");
        url.append("-");
        url.append(sortType);
        url.append("-");
        url.append("xxx.json");
        // The full URL is logged at error level each time it is built.
        SuningLog.e("SearchPriceTask", url.toString());
        return url.toString();
    }

    /**
     * The localizer is queried again here and in getLatitude, so one getUrl call reads location
     * data three times.
     */
    private String getLongitude() {
        SmartLocalizer sl = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        EBuyLocation location = null;
        if (sl != null) {
            location = sl.getLocationData();
        }
        String longitude = "";
        if (location != null) {
            longitude += location.longitude;
        }
        if (!TextUtils.isEmpty(longitude)) {
            // Dashes separate the path segments, so a negative coordinate such as "-33.9" is sent
            // as "~33.9". This keeps it from adding an extra separator.
            longitude = longitude.replace("-", "~");
        }
        return longitude;
    }

    private String getLatitude() {
        SmartLocalizer sl = Localizer.getSmartLocalizer(SuningApplication.getInstance());
        EBuyLocation location = null;
        if (sl != null) {
            location = sl.getLocationData();
        }
        String latitude = "";
        if (location != null) {
            latitude += location.latitude;
        }
        // Same rule as the longitude: only a non-empty value is rewritten.
        if (!TextUtils.isEmpty(latitude)) {
            latitude = latitude.replace("-", "~");
        }
        return latitude;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Failure is signalled by the code -1 with an empty string, the same result as an unusable
        // response.
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optInt returns 0 for a missing status, so a response without one is treated as a
        // failure.
        int status = response.optInt("status");
        if (status == 200) {
            JSONArray priceArr = response.optJSONArray("rs");
            if (null != priceArr && priceArr.length() > 0) {
                int len = priceArr.length();
                List<ProductItem> productList = new ArrayList<ProductItem>();
                for (int i = 0; i < len; i++) {
                    JSONObject item = priceArr.optJSONObject(i);
                    // Non-object entries are skipped. The list can therefore be shorter than the
                    // array, or empty while still reported as a success.
                    if (item != null) {
                        ProductItem productItem = new ProductItem(item);
                        productList.add(productItem);
                    }
                }
                return new BasicNetResult(true, productList);
            }
        }
        return new BasicNetResult(-1, "");
    }
}
