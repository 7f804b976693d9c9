/*
 * Posts a caller-supplied parameter list to the coupon list endpoint and parses the reply into a
 * CouponList. Success depends only on the presence of a data object; the response code is read
 * only for failure reporting.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.base.net.task.BusinessJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CouponList;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public class CouponListRequest extends BusinessJsonTask {

    /**
     * Held by reference and returned as-is, so changes the caller makes to the list after
     * construction reach the request.
     */
    private List<NameValuePair> requestBody;

    /**
     * businessId is passed straight to the base task, where the other requests here pass a fixed
     * string resource.
     */
    public CouponListRequest(int businessId, List<NameValuePair> body) {
        super(businessId);
        requestBody = body;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return requestBody;
    }

    @Override
    public  String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM +
                "hk/app/cardcoupon/private/queryCouponListInfoHKApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {

        JSONObject data = jsonObject.optJSONObject("data");
        // A data object alone is enough, so a reply whose code signals an error but still carries
        // data is treated as success.
        if (data != null) {
            reportSuccess();
            CouponList couponList = new CouponList(data);
            return new BasicNetResult(true, couponList);
        }

        reportFailure(jsonObject.optString("code"), jsonObject.optString("msg"));
        // The failure result carries no message, whereas the other requests return the msg text.
        return new BasicNetResult(false);
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
