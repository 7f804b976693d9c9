/*
 * Searches goods by a query key and parses the goods array of the JSON reply into GoodsEntity
 * objects. Every parameter is encoded into a dash-separated URL path. setQueryKey must be called
 * before getUrl, since the key is placed in the path as is. The city code comes from the
 * application's location service. The customer number from the user service is added only when the
 * remote switch mycoupon_search_user reads exactly "1", its default being "0".
 */
package com.mivaro.mobile.hkebuy.p.d.coupon;

import com.google.gson.reflect.TypeToken;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.coupon.util.GsonFactory;
import com.mivaro.mobile.hkebuy.transaction.myticket.bean.GoodsEntity;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.UserService;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponGoodsListTask extends BaseNetRequest {
    private String queryKey;

    public CouponGoodsListTask() {
        super(-1);
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }


    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // No body: all parameters travel in the URL built by getUrl.
        return null;
    }

    @Override
    public String getUrl() {
        LocationService locationServiceInterface = SuningApplication.getInstance().getLocationService();
        UserService userService = SuningApplication.getInstance().getUserService();

        StringBuilder sb = new StringBuilder();
        // For city C and key K the path so far is quan/hkapp/C-K-0---9-0-0-0-, and the final URL
        // ends ...-0--.json with the switch off or ...-0--N-.json with customer number N when it
        // is on.
        sb.append(SuningUrl.TSS_SUNING_COM).append("quan").append("/hkapp").append("/").append
                (locationServiceInterface.getCityB2CCode()).append("-").append(queryKey).append("-0").append("-").append("-").
                append("-9").append("-0").append("-0").append("-0").append("-");
        //开关打开时带上会员编号
        if ("1".equals(SwitchManager.getInstance(SuningApplication.getInstance()).getSwitchValue ("mycoupon_search_user", "0"))) {
            sb.append("-").append(userService.getCustNum());
        }
        sb.append("-").append(".json");
        return sb.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // optString returns an empty string for a missing key, so a reply without errorCode counts
        // as success, while a missing goods array still gives a failed result.
        if (json.optString("errorCode").equals("")) {
            JSONArray jsonArray = json.optJSONArray("goods");
            if (jsonArray != null) {
                Type datasetListType = new TypeToken<List<GoodsEntity>>() {
                }.getType();
                List<GoodsEntity> goodsEntities = GsonFactory.createGson().fromJson(jsonArray.toString(),
                        datasetListType);
                return new BasicNetResult(true, goodsEntities);
            }
        }
        return new BasicNetResult(false);
    }
}
