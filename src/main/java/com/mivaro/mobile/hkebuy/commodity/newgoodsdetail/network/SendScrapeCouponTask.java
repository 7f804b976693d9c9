/*
 * Network task that asks the scrape service to send a coupon for a given order, member and coupon
 * type. setParams must be called before getUrl, which places the three values in the query string
 * of a GET request with no body. The reply's status fields are copied into a ScrapeResult the same
 * way ExecuteScrapeTask does, but with no coupon list.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ScrapeResult;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 刮刮乐
 */
public class SendScrapeCouponTask extends SuningJsonTask {

    private String orderId;
    private String couponType;
    private String memberId;

    public void setParams(String orderId, String memberId, String couponType) {
        this.orderId = orderId;
        this.memberId = memberId;
        this.couponType = couponType;
    }

    @Override
    public String getUrl() {
        // A null value appears as the text "null" in the query string.
        return SuningUrl.YZDH_SUNING_COM + "yzdh-web/voucher/scrape/ajax/sendScrapeCoupon.do?orderId=" + orderId + "&memberId=" + memberId + "&couponType=" + couponType;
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
        // Same mapping as the draw task: groupDesc holds result, groupId resultType, groupCode
        // successMsg and groupName failedReson.
        scrapeResult.groupDesc = result;
        scrapeResult.groupId = resultType;
        scrapeResult.groupCode = successMsg;
        scrapeResult.groupName = failedReson;

        // Success needs result to be exactly "1"; a failure still returns the ScrapeResult, which
        // is empty only after a network error.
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
