/*
 * Fetches order detail in one of two modes, chosen by which setParams overload was called. After
 * the two-argument form has set omsOrderId, every request method checks it to pick the v2
 * store-order URL, body, error handling and MyOrderDetailNew parsing. Otherwise the v1
 * online-order path parses a MyOrderDetail, and buildResult reshapes it when only package data is
 * wanted. Nothing clears omsOrderId, so a reused instance stays in v2 mode.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.config.net.request.BaseNetRequest;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderDetailNew;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 订单详情接口: by orderId (v1, MyOrderDetail), or by omsOrderId and vendorCode (v2 store order,
 * MyOrderDetailNew).
 *
 */
public class OrderDetailTask extends BaseNetRequest {

    /**
     * Query parameters come from setParams. statusCode is also handed to the MyOrderDetail
     * parser, and packageOnly changes the shape of the result.
     */
    private String orderId;
    private String supplierCode;
    private String statusCode;
    private boolean packageOnly;
    private String omsOrderId;
    private String vendorCode;

    public OrderDetailTask() {
        super(-1);
    }

    public void setParams(String orderId, String supplierCode, String statusCode, boolean packageOnly) {

        this.orderId = orderId;
        this.supplierCode = supplierCode;
        this.statusCode = statusCode;
        this.packageOnly = packageOnly;
    }

    /**
     * Sets only the v2 fields; the v1 fields keep whatever they held before.
     */
    public void setParams(String omsOrderId, String vendorCode) {
        this.omsOrderId = omsOrderId;
        this.vendorCode = vendorCode;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // In v2 mode the body holds only these two values and returns early, so the v1 fields are
        // never sent.
        if (omsOrderId != null) {
            nameValuePairs.add(new BasicNameValuePair("omsOrderId", omsOrderId));
            nameValuePairs.add(new BasicNameValuePair("vendorCode", vendorCode));
            return nameValuePairs;
        }
        nameValuePairs.add(new BasicNameValuePair("storeId", "10052"));
        nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
        SuningLog.d("cax", "==cax==statusCode====" + statusCode);
        // The package flag is added only for these three status codes; any other status, including
        // null, leaves it out.
        if ("SDR".equals(statusCode) || "SDT".equals(statusCode) || "SC".equals(statusCode)) {
            nameValuePairs.add(new BasicNameValuePair("packageFlag", "packageFlag"));
        }
        nameValuePairs.add(new BasicNameValuePair("supplierCode", supplierCode));
        return nameValuePairs;
    }

    @Override
    public String getUrl() {
        if (omsOrderId != null) {
            return SuningUrl.ORDER_SUNING_COM + "mobile/v2/storeOrder/queryOrderDetail.do";
        }
        return SuningUrl.ORDER_SUNING_COM + "mobile/v1/onlineOrder/queryOrderDetail.do";

    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // v2 errors use the inherited handling, while v1 errors keep only the error type, with
        // empty data.
        if (omsOrderId != null) {
            return super.onNetErrorResponse(error);
        }
        return new BasicNetResult(error.errorType, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (omsOrderId != null) {
            // v2 succeeds only on retCode "0"; otherwise the result holds just the server's
            // errMsg.
            if ("0".equals(json.optString("retCode"))) {
                return new BasicNetResult(true, new MyOrderDetailNew(json));
            }
            return new BasicNetResult(json.optString("errMsg"));
        }
        String errorCode = json.optString("errorCode");
        // On the v1 path an errorCode of "1" marks success and statusCode goes to the parser with
        // the JSON; any other code gives a bare false result.
        if ("1".equals(errorCode)) {
            return buildResult(new MyOrderDetail(json, statusCode), json);
        } else {
            return new BasicNetResult(false);
        }
    }

    /**
     * With packageOnly set, exactly one package gives code 1 with a map of itemIds, orderId and
     * supplierCode. An empty list or two or more packages give code 2 with an empty string, and a
     * null list falls back to code 0 with the full detail. Without packageOnly the result is
     * always code 0 with the detail.
     */
    public BasicNetResult buildResult(MyOrderDetail orderDetail, JSONObject json) {
//订单详情返回中结合了包裹信息的解析，若只需包裹信息，做以下处理
        BasicNetResult result;
        Map<String, String> data;
        if (packageOnly) {
            if (orderDetail.getOrderPackages() != null) {
                if (orderDetail.getOrderPackages().size() == 1) {
                    data = new HashMap<String, String>();
                    // Order id and supplier code here come from the parsed detail, not from the
                    // fields set on this task.
                    data.put("itemIds", orderDetail.getOrderPackages().get(0).getItemIds());
                    data.put("orderId", orderDetail.getOrderId());
                    data.put("supplierCode", orderDetail.getSupplierCode());
                    result = new BasicNetResult(true, 1, data);
                } else {
                    result = new BasicNetResult(true, 2, "");
                }
            } else {
                result = new BasicNetResult(true, 0, orderDetail);
            }
        } else {
            result = new BasicNetResult(true, 0, orderDetail);
        }
        return result;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

}
