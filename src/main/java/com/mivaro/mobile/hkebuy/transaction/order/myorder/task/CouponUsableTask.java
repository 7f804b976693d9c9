/*
 * Asks the server whether an order may use a voucher and reduces the answer to a plain success
 * flag. The order id and vendor code from setQueryParams form the whole GET body. The reply's
 * canUseCouponFlag decides the result, and a network error is also turned into a negative result.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 验证该订单是否可以使用代金券
 */
public class CouponUsableTask extends BaseNetRequest {
    private static final String LOG_TAG = "m";

    private String orderId;
    private String vendorCode;

    public CouponUsableTask() {
        super(-1);
    }

    public void setQueryParams(String orderId, String vendorCode) {
        this.orderId = orderId;
        this.vendorCode = vendorCode;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
        nameValuePairs.add(new BasicNameValuePair("vendorCode", vendorCode));
        return nameValuePairs;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "mobile/v2/promotion/queryCouponUsable.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network failure comes back like a "not usable" answer, with an empty string as data,
        // so the flag alone cannot tell the two apart.
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // optString yields an empty string when the key is missing, so only a flag of exactly "1"
        // counts as usable; "0", "" or any other value gives a false result.
        String useCoupon = json.optString("canUseCouponFlag");
        SuningLog.d(LOG_TAG, "onNetResponse canUseCouponFlag = " + useCoupon);
        if ("1".equals(useCoupon)) {
            return new BasicNetResult(true);
        } else {
            return new BasicNetResult(false);
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
