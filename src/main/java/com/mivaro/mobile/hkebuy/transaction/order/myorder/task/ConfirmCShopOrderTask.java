/*
 * Confirms receipt of goods for a C-shop order with a GET request that carries the order id, item
 * ids and vendor code given to setOrderInfo. The reply's "result" field becomes a BasicNetResult
 * whose success flag, int code and data tell the caller what happened. On success the item ids are
 * handed back.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @category C店订单确认收货
 */
public class ConfirmCShopOrderTask extends BaseNetRequest {

    private String orderId;
    private String orderItemIds;
    private String cshopVendorCode;

    public ConfirmCShopOrderTask() {
        super("C店订单确认收货");
    }

    public void setOrderInfo(String orderId, String orderItemIds, String cshopVendorCode) {
        this.orderId = orderId;
        this.orderItemIds = orderItemIds;
        this.cshopVendorCode = cshopVendorCode;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("orderId", orderId));
        // The request key is spelled "orderitemIds", which is not the same casing as the field
        // name.
        list.add(new BasicNameValuePair("orderitemIds", orderItemIds));
        list.add(new BasicNameValuePair("cshopVendorCode", cshopVendorCode));
        return list;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/order/operation/confirmCShopOrder.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.errorType, "");
    }

    /**
     * Maps the result value. "0" succeeds with code 1 and returns orderItemIds as data. "1" and
     * "2" fail with code -1, return that same digit as data and are both reported with description
     * "1". An empty or any other result fails with code -1 and empty data. For example, result "2"
     * gives BasicNetResult(false, -1, "2").
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String result = json.optString("result");
        if (TextUtils.isEmpty(result)) {
            reportError(result, "");
            return new BasicNetResult(false, -1, "");
        }
        if (result.equals("0")) {
            //确认收货成功
            reportSuccess();
            return new BasicNetResult(true, 1, orderItemIds);
        } else if (result.equals("1")) {
            reportError(result, "1");
            return new BasicNetResult(false, -1, "1");
        } else if (result.equals("2")) {
            reportError(result, "1");
            return new BasicNetResult(false, -1, "2");
        }
        reportError(result, "");
        return new BasicNetResult(false, -1, "");
    }
}
