/*
 * Requests the logistics detail of an order as a GET and parses the reply into a LogisticDetail.
 * One of the two setters fills in the order id and vendor code before the request runs.
 * setLogisticParams also records an omsOrderId, which, when non-empty, replaces the plain order id
 * in the query. Both setters replace an empty or null vendor code with a fixed default.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.LogisticDetail;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LogisticDetailTask extends BaseNetRequest {
    private static final String TAG = "f";
    private String orderId;
    private String vendorCode;
    private String omsOrderId;

    public LogisticDetailTask() {
        // Passes -1 where the other base requests in this package pass a string resource id.
        super(-1);
    }

    public void setLogisticParams(String orderId, String vendorCode, String omsOrderId) {
        this.orderId = orderId;
        this.vendorCode = vendorCode;
        this.omsOrderId = omsOrderId;
        // fall back to the default vendor code when none is given
        if (TextUtils.isEmpty(vendorCode)) {
            this.vendorCode = "0000000000";
        }
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // Only one order key is sent. For example, omsOrderId "A1" with orderId "B2" sends
        // omsOrderId=A1 and the vendor code, and leaves orderId out.
        if (!TextUtils.isEmpty(omsOrderId)) {
            params.add(new BasicNameValuePair("omsOrderId", omsOrderId));
        } else {
            params.add(new BasicNameValuePair("orderId", orderId));
        }
        params.add(new BasicNameValuePair("vendorCode", vendorCode));
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/logistic/queryLogisticDetail.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);

    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // Every parsed reply is returned as a success, and the parsed detail is logged under TAG.
        LogisticDetail logisticDetailMode = new LogisticDetail(json);
        SuningLog.e(TAG, "logisticDetailMode =" + logisticDetailMode.toString());
        SuningNetResult result = new BasicNetResult(true, logisticDetailMode);

        return result;
    }

    /**
     * Works like setLogisticParams but leaves omsOrderId untouched, so a value stored by an
     * earlier setLogisticParams call on this instance still takes precedence in the body.
     */
    public void setVendorParams(String orderId, String vendorCode) {
        this.orderId = orderId;
        this.vendorCode = vendorCode;
        if (TextUtils.isEmpty(vendorCode)) {
            this.vendorCode = "0000000000";
        }
    }

}
