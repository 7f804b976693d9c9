/*
 * Loads the full district list for delivery by GET and keeps the last non-empty list in the
 * default SharedPreferences, under the key returned by getDeliveryDistrictCacheTag. Both the fresh
 * response and the cached fallback go through parseDistricts. A network error is answered from
 * that cache, so a list that has loaded once can still be shown while offline. Subclasses change
 * the URL and the cache key to reuse the same caching and parsing.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.DistrictItem;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryDistrictTask extends SuningJsonTask {

    @Override
    public String getUrl() {
        final String url = SuningUrl.IPSERVICE_SUNING_COM + "hk/app/getAllDistrictData_.htm";
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // A missing data array makes the result false with a null list, and an empty array makes
        // it false with an empty list.
        JSONArray districtArray = json.optJSONArray("data");
        boolean result = districtArray != null && districtArray.length() > 0;
        if (result) {
            // Only non-empty arrays are written, so a bad response never replaces a good cached
            // copy.
            PreferenceManager.getDefaultSharedPreferences(SuningApplication.getInstance()).edit().putString(getDeliveryDistrictCacheTag(), districtArray.toString()).apply();
        }
        return new BasicNetResult(result, parseDistricts(districtArray));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // With nothing cached the default is an empty string, which the JSONArray constructor
        // rejects, so the catch returns false with the original error. Any cache that parses is
        // therefore non-empty, and the result is true.
        try {
            String cache = PreferenceManager.getDefaultSharedPreferences(SuningApplication.getInstance()).getString(getDeliveryDistrictCacheTag(), "");
            JSONArray districtArray = new JSONArray(cache);
            boolean result = !TextUtils.isEmpty(cache);
            return new BasicNetResult(result, parseDistricts(districtArray));
        } catch (JSONException e) {
            return new BasicNetResult(false, error);
        }
    }

    /**
     * Returns null only for a null array. Otherwise it builds one DistrictItem per element, in
     * array order.
     */
    protected List<DistrictItem> parseDistricts(JSONArray districtArray) {
        if (districtArray == null) {
            return null;
        }
        List<DistrictItem> items = new ArrayList<>();
        for(int i = 0; i < districtArray.length(); i++) {
            items.add(new DistrictItem(districtArray.optJSONObject(i)));
        }
        return items;
    }

    /**
     * Overridable so that each kind of list has its own preference key and fresh data for one
     * never overwrites another.
     */
    protected String getDeliveryDistrictCacheTag() {
        return "DELIVERY_CACHE";
    }

}
