/*
 * Fetches the details of one order by GET and, when the reply's retCode is "0", parses the whole
 * JSON into an OrderInfo. The order is identified by omsOrderId when that is set and by orderId
 * otherwise. Either way the request also sends the vendor code, an "android" client type and the
 * app version.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderInfo;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询订单详情任务
 *
 */
public class QueryOrderDetailTask extends BaseNetRequest {

    private String orderId;
    private String vendorCode;
    private String omsOrderId;

    public QueryOrderDetailTask() {
        super("查询订单详情");
    }

    /**
     * The arguments come in the order orderId, omsOrderId, vendorCode, which is not the order in
     * which the fields are declared.
     */
    public void setParams(String orderId, String omsOrderId, String vendorCode) {
        this.orderId = orderId;
        this.omsOrderId = omsOrderId;
        this.vendorCode = vendorCode;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Only one identifier is sent: a non-empty omsOrderId wins, and orderId is then left out
        // entirely.
        if (!TextUtils.isEmpty(omsOrderId)) {
            list.add(new BasicNameValuePair("omsOrderId", omsOrderId));
        } else {
            list.add(new BasicNameValuePair("orderId", orderId));
        }
        list.add(new BasicNameValuePair("vendorCode", vendorCode));
        list.add(new BasicNameValuePair("clientType", "android"));
        list.add(new BasicNameValuePair("version", AppConfig.getVersion()));
        return list;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ORDER_SUNING_COM + "hk/mobile/v1/order/queryOrderDetail.do";
    }

    /**
     * Success returns the OrderInfo as data. Any other retCode, including a missing one, is
     * reported with errMsg and returns a result built from errMsg alone.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        String code = json.optString("retCode");
        String errMsg = json.optString("errMsg");
        if ("0".equals(code)) {
            reportSuccess();
            return new BasicNetResult(true, new OrderInfo(json));
        }
        reportError(code, errMsg);
        return new BasicNetResult(errMsg);
    }
}
