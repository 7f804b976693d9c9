/*
 * Network task that runs a scrape draw for a product, store and city. setParams stores the request
 * values, captures a detection token and a device fingerprint token, and must be called before
 * getUrl, which puts every value in the query string of a GET request with no body. onNetResponse
 * copies the status fields into a ScrapeResult and collects the coupons. Success requires result
 * "1"; a network error yields a failed, empty ScrapeResult.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import com.mivaro.mmds.MmdsCollector.PageType;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.Coupon;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ScrapeResult;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.mmds.MmUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 刮刮乐
 */
public class ExecuteScrapeTask extends SuningJsonTask {

    private String storeId;
    private String productId;
    private String cityId;
    private String marketingActivityType;
    private String detectToken;
    private String dfpToken;

    public void setParams(String storeId, String productId, String marketingActivityType, String cityId) {
        this.storeId = storeId;
        this.productId = productId;
        this.marketingActivityType = marketingActivityType;
        this.cityId = cityId;

        // Tokens are fetched when setParams runs, not per request, so a reused task sends the
        // tokens from its last setParams call.
        detectToken = MmUtils.getMMParam(SuningApplication.getInstance(), PageType.OTHER);
        dfpToken = DeviceFpManager.getToken();
    }

    @Override
    public String getUrl() {
        // A null field appears as the text "null"; channelId, showDistrict and terminalType are
        // fixed values.
        return SuningUrl.YZDH_SUNING_COM + "yzdh-web/voucher/scrape/ajax/executeScrape.do?storeId=" + storeId + "&productId=" + productId + "&channelId=32&cityId=" + cityId + "&showDistrict=1&marketingActivityType=" + marketingActivityType + "&detect=" + detectToken + "&deviceId=&dfpToken=" + dfpToken + "&terminalType=" + "2";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, new ScrapeResult());
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String result = json.optString("result");
        String resultType = json.optString("resultType");
        String successMsg = json.optString("successMsg");
        String failedReson = json.optString("failedReson");

        ScrapeResult scrapeResult = new ScrapeResult();
        // The ScrapeResult group fields carry the status: groupDesc holds result, groupId
        // resultType, groupCode successMsg and groupName failedReson.
        scrapeResult.groupDesc = result;
        scrapeResult.groupId = resultType;
        scrapeResult.groupCode = successMsg;
        scrapeResult.groupName = failedReson;

        JSONArray couponList = json.optJSONArray("couponList");

        List<Coupon> resultList = new ArrayList<Coupon>();
        // A missing or empty couponList leaves an empty item list rather than null.
        if (couponList != null && couponList.length() > 0) {
            int len = couponList.length();
            Coupon coupon;
            JSONObject jObj;
            for (int index = 0; index < len; ++index) {
                jObj = couponList.optJSONObject(index);
                // Only couponType, couponDisplayMsg and orderId reach the Coupon, as name, value
                // and id; missing keys become empty strings through optString.
                coupon = new Coupon();
                String couponDetail = jObj.optString("couponDetail");
                coupon.name = jObj.optString("couponType");
                coupon.value = jObj.optString("couponDisplayMsg");
                String couponStartTime = jObj.optString("couponStartTime");
                String couponEndTime = jObj.optString("couponEndTime");
                String couponValue = jObj.optString("couponValue");
                coupon.id = jObj.optString("orderId");
                resultList.add(coupon);
            }
        }
        scrapeResult.setItems(resultList);
        // The ScrapeResult is attached on both outcomes, so callers can read failedReson from a
        // failed result.
        return "1".equals(result) ? new BasicNetResult(true, scrapeResult) : new BasicNetResult(false, scrapeResult);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }
}
