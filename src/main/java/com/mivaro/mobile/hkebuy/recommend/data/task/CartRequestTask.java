/*
 * Builds and parses the cart's recommendation requests, with one kind of request for each type
 * given to the constructor. Each kind has its own setter that clears and refills the shared
 * parameter list, and getRequestBody returns that list as it stands. So the setter matching the
 * type must be the last one called before the task runs. onNetResponse reads the sugGoods array.
 * Type 2 yields a map from scene id to products, type 5 a product list and type 8 a list of
 * activity models.
 */
package com.mivaro.mobile.hkebuy.recommend.data.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.recommend.data.model.ActivityProductModel;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.ActivityInfoModel;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cart's recommendation requests, by type: 2 the products that top an order up to free
 * shipping (setRequestParams; the result maps each scene to its products), 5 the products like
 * one out of stock (setParams; a list), 8 the products of a C shop's free-shipping activities
 * (setOrderParams; a list of activities).
 */
public class CartRequestTask extends BaseNetRequest {

    public static final int TYPE_MAKE_ORDER = 2;
    public static final int TYPE_NO_STOCK = 5;
    public static final int TYPE_CSHOP_MAKE_ORDER = 8;

    private final int type;
    /**
     * Reused across setter calls; each setter clears it first, so parameters from an earlier
     * setter never leak into the next request.
     */
    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    public CartRequestTask(int type) {
        super(-1);
        this.type = type;
        // Only types 2 and 8 set a page resource here; type 5 and any other value set none.
        if (type == TYPE_MAKE_ORDER) {
            setPageResId(R.string.cp_cart_suning_makeorder);
        } else if (type == TYPE_CSHOP_MAKE_ORDER) {
            setPageResId(R.string.cp_cart_cshop_makeorder);
        }
    }

    /** Type 2: the order's items, whether it has store items, the scene, channel, device, customer and city. */
    public void setRequestParams(List<CartItem> items, int withStore, String sceneId, String channelCode,
                                 String deviceId, String custNum, String cityCode) {
        params.clear();
        params.add(new BasicNameValuePair("u", custNum));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        StringBuilder vendors = new StringBuilder();
        for (CartItem item : items) {
            // The name "parameters" repeats once per item. VendorId joins the items' supplier
            // codes with "_" in the same order, and a null code leaves an empty segment: suppliers
            // "A", null and "B" give "A__B". With no items there are no "parameters" pairs and
            // VendorId is empty.
            params.add(new BasicNameValuePair("parameters", item.getItemNo()));
            if (vendors.length() > 0) {
                vendors.append('_');
            }
            vendors.append(item.supplierCode == null ? "" : item.supplierCode);
        }
        params.add(new BasicNameValuePair("VendorId", vendors.toString()));
        params.add(new BasicNameValuePair("flag", String.valueOf(withStore)));
        params.add(new BasicNameValuePair("channel", channelCode));
        params.add(new BasicNameValuePair("sceneIds", sceneId));
        params.add(new BasicNameValuePair("cityId", cityCode));
    }

    /** Type 5: the product out of stock and the city. */
    public void setParams(String productCode, String cityCode) {
        params.clear();
        params.add(new BasicNameValuePair("parameter", productCode));
        // The out-of-stock request always uses this fixed scene and count.
        params.add(new BasicNameValuePair("sceneIds", "10-53"));
        params.add(new BasicNameValuePair("count", "16"));
        params.add(new BasicNameValuePair("cityId", cityCode));
    }

    /** Type 8: customer, device, the shop, its activity groups (":"-joined ids, full prices and types), scene, city and count. */
    public void setOrderParams(String custNum, String deviceId, String shopCode, String groupIds, String sceneId,
                               String cityCode, String groupFullPrices, String groupTypes, String count) {
        params.clear();
        params.add(new BasicNameValuePair("u", custNum));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("vendorId", shopCode));
        params.add(new BasicNameValuePair("activityId", groupIds));
        params.add(new BasicNameValuePair("sceneIds", sceneId));
        params.add(new BasicNameValuePair("cityId", cityCode));
        params.add(new BasicNameValuePair("priceSpread", groupFullPrices));
        params.add(new BasicNameValuePair("flag", groupTypes));
        params.add(new BasicNameValuePair("count", count));
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return params;
    }

    @Override
    public String getUrl() {
        // Only type 5 uses the v2 endpoint; every other type, including unknown values, goes to
        // paramsBiz.
        if (type == TYPE_NO_STOCK) {
            return SuningUrl.TUIJIAN_SUNING_COM + "recommend-portal/recommendv2/biz.jsonp";
        }
        return SuningUrl.TUIJIAN_SUNING_COM + "recommend-portal/recommend/paramsBiz.jsonp";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject data) {
        JSONArray sugGoods = data.optJSONArray("sugGoods");
        // A reply without the sugGoods array counts as a failure for every type. The reply's msg
        // is reported and the result is built from it.
        if (sugGoods == null) {
            reportFailure("", data.optString("msg"));
            return new BasicNetResult(data.optString("msg"));
        }
        if (type == TYPE_MAKE_ORDER) {
            // each scene with its products; a scene answered "02" (nothing) is left out
            Map<String, List<ActivityProductModel>> regions = new HashMap<String, List<ActivityProductModel>>();
            // The map may be empty while the result still succeeds. A repeated sceneId keeps its
            // last scene, a scene without an id is skipped, and a scene without skus maps to an
            // empty list.
            for (int i = 0; i < sugGoods.length(); i++) {
                JSONObject scene = sugGoods.optJSONObject(i);
                if (scene != null && !TextUtils.isEmpty(scene.optString("sceneId"))
                        && !"02".equals(scene.optString("resCode"))) {
                    regions.put(scene.optString("sceneId"), products(scene.optJSONArray("skus")));
                }
            }
            reportSuccess();
            return new BasicNetResult(true, regions);
        }
        // Types 5 and 8 read only the first scene. A missing scene, a "02" answer or no skus fails
        // with the scene's resCode, or with an empty code when there is no scene.
        JSONObject scene = sugGoods.optJSONObject(0);
        if (scene == null || "02".equals(scene.optString("resCode")) || scene.optJSONArray("skus") == null) {
            reportFailure(scene == null ? "" : scene.optString("resCode"), "");
            return new BasicNetResult(false);
        }
        JSONArray skus = scene.optJSONArray("skus");
        reportSuccess();
        if (type == TYPE_CSHOP_MAKE_ORDER) {
            List<ActivityInfoModel> activities = new ArrayList<ActivityInfoModel>();
            for (int i = 0; i < skus.length(); i++) {
                JSONObject json = skus.optJSONObject(i);
                if (json != null) {
                    // Each object in skus becomes one activity model; entries that are not objects
                    // are skipped.
                    activities.add(new ActivityInfoModel(json));
                }
            }
            return new BasicNetResult(true, activities);
        }
        return new BasicNetResult(true, products(skus));
    }

    /**
     * A null array gives an empty list, and entries that are not JSON objects are skipped, so the
     * list can be shorter than skus.
     */
    private static List<ActivityProductModel> products(JSONArray skus) {
        List<ActivityProductModel> products = new ArrayList<ActivityProductModel>();
        if (skus != null) {
            for (int i = 0; i < skus.length(); i++) {
                JSONObject json = skus.optJSONObject(i);
                if (json != null) {
                    products.add(new ActivityProductModel(json));
                }
            }
        }
        return products;
    }
}
