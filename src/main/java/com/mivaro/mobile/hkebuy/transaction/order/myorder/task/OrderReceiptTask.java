/*
 * Queries the receipt-confirmation endpoint by GET for one order and vendor, then parses the reply
 * into a LogisticDetail. Before returning, onNetResponse reports success or failure to the base
 * request based on the reply's retCode. The returned result is marked successful either way, so
 * callers must decide from the model itself.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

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

public class OrderReceiptTask extends BaseNetRequest {
    private static final String TAG =CShopConfirmTask.class.getSimpleName();
    private String orderId;
    private String vendorCode;



    public OrderReceiptTask() {
        super("确认收货中间接口");
    }

    public void setQueryParams(String orderId, String vendorCode) {
        this.orderId = orderId;
        this.vendorCode = vendorCode;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderId", orderId));
        // Fall back to the default vendor code when none is given
        if(TextUtils.isEmpty(vendorCode))
            vendorCode = "0000000000";
        // The fallback is written back into the field, so later builds of this request keep it
        // until setQueryParams is called again.
        params.add(new BasicNameValuePair("vendorCode", vendorCode));

        return params;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/order/queryOrderConfirm.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError snError) {
        return super.onNetErrorResponse(snError);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String retCode = json.optString("retCode");
        String errMsg = json.optString("errMsg");

        // Only a retCode of exactly "0" counts as success. A missing retCode reads as an empty
        // string and, like a retCode of "2", goes to reportFailure together with errMsg.
        if("0".equals(retCode)){
            this.reportSuccess();
        }else{
            this.reportFailure(retCode,errMsg);
        }
        // The model is built and returned even when reportFailure ran, so a failed confirmation
        // still reaches the caller as a successful result.
        LogisticDetail logisticDetailModel = new LogisticDetail(json);
        SuningLog.d(TAG, "onNetResponse logisticDetailModel = "+logisticDetailModel.toString());
        return new BasicNetResult(true, logisticDetailModel);
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }
}
