/*
 * Network task that requests product recommendations. init must run first: it reads the customer
 * number, device id and city code from the activity's services and stores the scene ids, count,
 * parameter, anonymity flag and vendor id. getRequestBody turns these into GET parameters, and
 * onNetResponse builds a SuggestGoods list from the first sugGoods entry. Every failure path
 * returns the same result code 2037 with empty data.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.SuggestGoods;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品推荐
 */
public class RecommendGoodsTask extends SuningJsonTask {

    private String custNum;
    private String deviceId;
    private String parameter;
    private String count;
    private String vendorId;
    private String cityCode;
    private String sceneIds;
    private boolean anonymous;

    public void init(SuningActivity activity,
            String sceneIds,
            String count,
            String parameter,
            boolean anonymous, String vendorId) {
        this.custNum = activity.getUserService().getCustNum();
        this.deviceId = activity.getDeviceInfoService().deviceId;
        this.cityCode = activity.getLocationService().getCityPDCode();
        this.sceneIds = sceneIds;
        this.count = count;
        this.parameter = parameter;
        this.anonymous = anonymous;
        this.vendorId = vendorId;
        // A logged-out user or a null customer number is sent as an empty u value rather than the
        // stored number.
        if (!activity.isLogin() || this.custNum == null) {
            this.custNum = "";
        }
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> body = new ArrayList<NameValuePair>();
        // Anonymous requests leave out both the user (u) and device (c) parameters.
        if (!anonymous) {
            body.add(new BasicNameValuePair("u", custNum));
            body.add(new BasicNameValuePair("c", deviceId));
        }
        body.add(new BasicNameValuePair("sceneIds", sceneIds));
        body.add(new BasicNameValuePair("cityId", cityCode));
        // parameter and vendorId are optional and left out when null or empty; sceneIds, cityId
        // and count are always sent.
        if (!TextUtils.isEmpty(parameter)) {
            body.add(new BasicNameValuePair("parameter", parameter));
        }
        body.add(new BasicNameValuePair("count", count));
        if (!TextUtils.isEmpty(vendorId)) {
            body.add(new BasicNameValuePair("vendorId", vendorId));
        }
        return body;
    }

    @Override
    public String getUrl() {
        return SuningUrl.TUIJIAN_SUNING_COM + "recommend-portal/recommendv2/biz.jsonp";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        JSONObject jsonObject;
        //sugGoods
        JSONArray jsonArray = json.optJSONArray("sugGoods");
        if (jsonArray != null && jsonArray.length() > 0) {
            // Only the first sugGoods entry is read; later entries are ignored.
            jsonObject = jsonArray.optJSONObject(0);

            String resCode = jsonObject.optString("resCode");
            // Only resCode "01" or "03" goes on to read skus; any other code falls through to the
            // 2037 failure.
            if ("01".equals(resCode) || "03".equals(resCode)) {
                //skus
                JSONArray pArray = jsonObject.optJSONArray("skus");
                if (pArray != null && pArray.length() > 0) {
                    List<SuggestGoods> products = new ArrayList<SuggestGoods>();
                    int len = pArray.length();
                    for (int index = 0; index < len; ++index) {
                        // Each sku object becomes one SuggestGoods, kept in response order.
                        jsonObject = pArray.optJSONObject(index);
                        products.add(new SuggestGoods(jsonObject));
                    }
                    return new BasicNetResult(true, products);
                } else {
                    // An accepted code with no skus fails the same way as a rejected code.
                    return new BasicNetResult(2037, "");
                }
            }

        }
        return new BasicNetResult(2037, "");
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors report the same 2037 code as an empty or rejected response.
        return new BasicNetResult(2037, "");
    }
}
